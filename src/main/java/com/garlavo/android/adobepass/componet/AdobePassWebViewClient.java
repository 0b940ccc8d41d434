/*
 * Watches a WebView's navigation for the Adobe Pass redirect URL, then blanks and destroys the
 * view and reports to the attached listener. setCharsetName must run before loading starts,
 * because it sets the decoded redirect URL. Until then, every intercepted navigation counts as an
 * inner error. When a login listener hits the redirect, the success runner runs. When a logout
 * listener hits it, the logout cleaner runs and then onSuccess. The failure path also runs the
 * cleaner.
 */
package com.garlavo.android.adobepass.componet;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogin;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogout;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeWebViewSupporter;
import com.garlavo.android.adobepass.util.AdobeLog;

import java.net.URLDecoder;

public class AdobePassWebViewClient extends WebViewClient
{

	private static final String S_LOG_TAG = "AdobePassWebViewClient";

	private AdobeWebViewSupporter mListener;

	/**
	 * Null until setCharsetName decodes it successfully; while null, shouldOverrideUrlLoading
	 * treats every navigation as a failure.
	 */
	private String mRedirectUrl;

	/**
	 * Set only through the one-argument constructor; onSuccess and onFailed run it before
	 * notifying the listener.
	 */
	private Runnable mLogoutCleaner;

	/**
	 * Run only when a login listener reaches the redirect URL; it may stay null, in which case
	 * nothing happens.
	 */
	private Runnable mSuccessRunner;

	public AdobePassWebViewClient()
	{
		AdobeLog.d(S_LOG_TAG, "AdobePassWebViewClient created:" + this);
	}

	public AdobePassWebViewClient(Runnable cleanerRunnable)
	{
		mLogoutCleaner = cleanerRunnable;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		AdobeLog.d(S_LOG_TAG, "Loading URL: " + url);

		boolean result = false;
		// With no redirect URL the flow can never be matched. The view is blanked and destroyed,
		// and returning true stops WebView from loading the url.
		if (mRedirectUrl == null)
		{
			onFailed(AdobeFailedSupporter.AdobeError.ADOBEPASS_INNER_ERROR);
			view.loadUrl("about:blank");
			view.destroy();
			result = true;
		}
		else
		{
			// This is an exact string comparison. Any other url, or a listener of neither type,
			// leaves result false, so WebView loads the page itself.
			if (mRedirectUrl.equals(url))
			{
				if (mListener instanceof AdobeListenerLogin)
				{
					getToken();
					view.loadUrl("about:blank");
					view.destroy();
					result = true;
				}
				else if (mListener instanceof AdobeListenerLogout)
				{
					onSuccess();
					view.loadUrl("about:blank");
					view.destroy();
					result = true;
				}
			}
		}

		return result;
	}

	private void getToken()
	{
		if (mSuccessRunner != null)
			mSuccessRunner.run();
	}

	public AdobeWebViewSupporter getListener()
	{
		return mListener;
	}

	public void setListener(AdobeWebViewSupporter listener)
	{
		mListener = listener;
	}

	public void setSuccessRunner(Runnable runner)
	{
		mSuccessRunner = runner;
	}

	public void onSuccess()
	{
		if (mListener != null)
		{
			if (mListener instanceof AdobeListenerLogout)
			{
				cleanerLogoutListener();

				AdobeLog.d(S_LOG_TAG, AdobeListenerLogout.class, mListener, "onSuccess");
				((AdobeListenerLogout) mListener).onSuccess();
			}
		}
	}

	public void onFailed(AdobeFailedSupporter.AdobeError error)
	{
		if (mListener != null)
		{
			// Any listener with the failure interface gets the error, including login listeners,
			// and the cleaner runs first.
			if (mListener instanceof AdobeFailedSupporter)
			{
				cleanerLogoutListener();

				AdobeLog.d(S_LOG_TAG, AdobeListenerLogout.class, mListener, "onFailed");
				((AdobeFailedSupporter) mListener).onFailed(error);
			}
		}
	}

	private void cleanerLogoutListener()
	{
		if (mLogoutCleaner != null)
			mLogoutCleaner.run();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		AdobeLog.d(S_LOG_TAG, description);
		AdobeLog.d(S_LOG_TAG, failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);

		// A load error is routed to onSuccess, which only a logout listener acts on.
		onSuccess();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{

		AdobeLog.d(S_LOG_TAG, "Page started: " + url);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		AdobeLog.d(S_LOG_TAG, "Page loaded: " + url);
		super.onPageFinished(view, url);
	}

	public void setCharsetName(String charsetName)
	{
		try
		{
			// If decoding throws, for example on an unknown charset, mRedirectUrl keeps whatever
			// value it had before.
			mRedirectUrl = URLDecoder.decode(AccessEnabler.ADOBEPASS_REDIRECT_URL, charsetName);
		}
		catch (Exception e)
		{
			AdobeLog.e(S_LOG_TAG, "charsetName is not correct!!!");
		}
	}
}
