/*
 * Supplies the UI pieces used by the Adobe Pass flows. These are a dialog for each action type,
 * the login fragment, and nested callback contracts for the login WebView and the MVPD list.
 */
package com.garlavo.android.adobepass.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.ui.fragment.BaseAdobePassLoginFragment;

import java.util.ArrayList;

public interface AdobePassWidgetFactory
{
	/**
	 * Names the flows that getDialog can be asked to build a dialog for.
	 */
	public enum ActionType
	{
		CHECK_AUTHORIZATION, CHECK_AUTHORIZED, RESET, LOGOUT, VALIDATETOKEN;
	}

	/**
	 * 整个流程的dialog，整个流程只会实例化一个对象
	 * 
	 * @param activity
	 */
	public Dialog getDialog(Context activity, ActionType type);

	/**
	 * 整个流程getAuthorization方法的popup，该接口只提供方法的结果回调，由调用方参与处理事件，非整个流程全程参与
	 */
	public BaseAdobePassLoginFragment getAdobePassLoginFragment();

	/**
	 * Exposes the login WebView together with its client, so the redirect-watching client can be
	 * reached.
	 */
	public interface MvpdLoginViewer
	{
		public WebView getLoginWebView();

		public AdobePassWebViewClient getLoginWebViewClient();
	}

	public interface MvpdListSelectedListener
	{
		public void notifySelectedMvpd(NLMvpd nlMvpd);
	}

	/**
	 * Receives the loaded MVPD list and, through the inherited method, the MVPD that was picked.
	 */
	public interface MvpdListViewer extends MvpdListSelectedListener
	{
		public void onMvpdListLoaded(ArrayList<NLMvpd> list);
	}
}
