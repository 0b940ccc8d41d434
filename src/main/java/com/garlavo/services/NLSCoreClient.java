/*
 * Sends one typed request to the configured server and turns the reply text into a response
 * object. execute validates the request, picks the plain or secure base address and appends the
 * method name, and creates a fresh response through its no-argument constructor. It then either
 * posts the parameters or folds them into a GET query string, and hands the raw reply to the
 * response's handleResponse. The constructor sets the handler's user agent and clears its global
 * headers before any request runs.
 */
package com.garlavo.services;

import android.content.Context;

import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.util.NLSLog;
import com.garlavo.services.util.NLSUtil;

import java.net.URLEncoder;
import java.util.Map;

public class NLSCoreClient {
	
	private NLSConfiguration mConfig;
	private NLSHttpHandler mHandler;
	
	public NLSCoreClient(Context context, NLSConfiguration config,
			NLSHttpHandler handler) {
		super();
		mConfig = config;
		mHandler = handler;
		mHandler.setGlobalUserAgent(NLSUtil.getNLUserAgent(context.getApplicationContext()));
		mHandler.setGlobalHeaders(null);
	}

	@SuppressWarnings("unchecked")
	public final <T extends NLSResponse> T execute(NLSRequest<T> request)
			throws NLSException {

		// Called outside the try, so an NLSValidateException reaches the caller as is, while any
		// later failure is wrapped in a new NLSException.
		request.validate();

		try {
			String url = request.isUseHttps() ? mConfig.getLocServerSecure()
					+ request.getMethodName() : mConfig.getLocServer()
					+ request.getMethodName();

			Map<String, String> params = request.getRequestParams();
			Map<String, String> headers = request.getHeaders();
			
			NLSResponse response = request.getResponseClass().newInstance();

			if (request.isUsePost()) {
				NLSLog.url(url, params);
				String ret = mHandler.doPost(url, params, headers);
				response.handleResponse(ret);
			} else {
				if (params != null) {
					// append the parameters as a query string, dropping the trailing '&'
					StringBuffer temp = new StringBuffer(url);
					if (!url.contains("?")) {
						temp.append("?");
					} else {
						temp.append("&");
					}
					for (Map.Entry<String, String> entry : params.entrySet()) {
						temp.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
						temp.append("=");
						temp.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
						temp.append("&");
					}
					url = temp.toString();
					temp.setLength(0);
					// For params a=1 and b=x y the URL gains "?a=1&b=x+y", in the map's iteration
					// order. With an empty map, the lone "?" is the character cut, so the URL is
					// unchanged.
					url = url.substring(0, url.length() - 1);
				}
				NLSLog.url(url);
				String ret = mHandler.doGet(url, headers);
				response.handleResponse(ret);
			}

			return (T) response;
		} catch (Exception e) {
			NLSLog.e("NLSException", e.getMessage());
			throw new NLSException(e);
		}
	}
}
