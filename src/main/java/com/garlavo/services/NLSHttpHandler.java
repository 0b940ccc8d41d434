/*
 * Transport that NLSCoreClient calls: doPost and doGet return reply text for the response to
 * parse, and the two setters are called from the client's constructor.
 */
package com.garlavo.services;

import java.util.Map;

public interface NLSHttpHandler {
	
	public String doPost(String url, Map<String, String> params, Map<String, String> headers);
	
	public String doGet(String url, Map<String, String> headers);
	
	public void setGlobalUserAgent(String userAgent);
	
	public void setGlobalHeaders(Map<String, String> headers);
	
}
