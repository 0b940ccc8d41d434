/*
 * Base for a typed call. Subclasses name the server method, choose HTTPS and POST or GET, and give
 * the response class that NLSCoreClient instantiates. Parameters and headers collect in two maps,
 * where a repeated key replaces the earlier value.
 */
package com.garlavo.services;

import java.util.HashMap;
import java.util.Map;

public abstract class NLSRequest <T extends NLSResponse>{
	
	private Map<String, String> mParams = new HashMap<String, String>();
	private Map<String, String> mHeaders = new HashMap<String, String>();
	
	/**
	 * Accepts everything by default; override it to throw NLSValidateException before anything is
	 * sent.
	 */
	public void validate() throws NLSValidateException{
		
	}
	
	public abstract String getMethodName();
	
	public abstract boolean isUseHttps();
	
	public abstract boolean isUsePost();
	
	public abstract Class<T> getResponseClass();
	
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public Map<String, String> getRequestParams() {
		return mParams;
	}
	
	public void putParam(String key, String value) {
		mParams.put(key, value);
	}
	
	public void putHeader(String key, String value) {
		mHeaders.put(key, value);
	}
	
	public void putParams(Map<String, String> params) {
		if (params != null) {
			mParams.putAll(params);
		}
	}
	
	public void putHeaders(Map<String, String> headers) {
		if (headers != null) {
			mHeaders.putAll(headers);
		}
	}
	
}
