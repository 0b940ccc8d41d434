package com.garlavo.android.adobepass.interfaces;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.garlavo.android.adobepass.bean.AdobePassConfigration;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.bean.ResourceInfo;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerInit;
import com.garlavo.android.adobepass.interfaces.listener.ValidateMVPDTokenListener;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeOnBackPressSupporter;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerCheckAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerCheckAuthorized;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerDefault;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerGetAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerReset;
import com.garlavo.android.adobepass.ui.fragment.BaseAdobePassLoginFragment;

import java.util.ArrayList;

/**
 * Entry points of the thin AdobePass integration. Per its own comment, init must run before any
 * other call. Results arrive through the listener passed to each call. The login and
 * getAuthorization overloads that take an int id return a BaseAdobePassLoginFragment; the others
 * return nothing. Back-press handling comes from AdobeOnBackPressSupporter.
 */
public interface AdobePassThinSupporter extends AdobeOnBackPressSupporter
{
	/**
	 * Get existed AdobePassConfigration
	 */
	public AdobePassConfigration getAdobePassConfig();

	/**
	 * init method must excute firstly!
	 * 
	 * @param context
	 * @param widgetFactory
	 * @param config
	 * @param listener
	 */
	public void init(Context context, final AdobePassWidgetFactory widgetFactory, AdobePassConfigration config,
			final AdobeListenerInit listener);

	/**
	 * Interrupt excuting iterator
	 */
	public void cancel();

	/**
	 * Answers login state directly, without a listener. Per its comment, getCurrentMvpd refreshes
	 * that state and returns the logged-in MVPD.
	 */
	public boolean isLogin();

	/**
	 * 刷新获取登录状态，并返回登录mvpd对象
	 */
	public NLMvpd getCurrentMvpd();

	/**
	 * 验证当前登录是否有效
	 * 
	 * @param context
	 * @param listener
	 */
	public void checkAuthorization(Context context, String resourceId, final AdobeThinListenerCheckAuthorization listener);

	/**
	 * 验证resourceIdList是否有访问权限
	 * 
	 * @param context
	 * @param listener
	 */
	public void checkAuthorized(Context context, ArrayList<String> resourceIdList, final AdobeThinListenerCheckAuthorized listener);

	/**
	 * 重置登录状态
	 * 
	 * @param context
	 * @param listener
	 */
	public void reset(Context context, final AdobeThinListenerReset listener);

	/**
	 * 注销登录状态
	 * 
	 * @param context
	 * @param listener
	 */
	public void logout(Context context, final AdobeThinListenerDefault listener);

	/**
	 * 处理登录
	 * 
	 * @param activity
	 * @param manager
	 * @param listener
	 */
	public void login(Context activity, FragmentManager manager, final AdobeThinListenerDefault listener);

	/**
	 * 处理登录(弹出webview)
	 * 
	 * @param activity
	 * @param manager
	 * @param id
	 * @param listener
	 */
	public BaseAdobePassLoginFragment login(Context activity, FragmentManager manager, final int id, final AdobeThinListenerDefault listener);

	/**
	 * 获取权限
	 * 
	 * @param activity
	 * @param manager
	 * @param id
	 * @param listener
	 */
	public BaseAdobePassLoginFragment getAuthorization(Context activity, FragmentManager manager, String resourceId, final int id,
			final AdobeThinListenerGetAuthorization listener);

	/**
	 * 获取权限
	 * 
	 * @param activity
	 * @param manager
	 * @param listener
	 */
	public void getAuthorization(Context activity, FragmentManager manager, String resourceId,
			final AdobeThinListenerGetAuthorization listener);

	/**
	 * 验证当前登录是否有效
	 * 
	 * @param activity
	 * @param resourceId
	 * @param resourceIdBuilder
	 */
	public void validateToken(Context activity, String resourceId, ResourceInfo resourceIdBuilder, final ValidateMVPDTokenListener listener);

}
