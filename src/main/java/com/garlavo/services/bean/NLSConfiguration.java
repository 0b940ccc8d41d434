/*
 * Holds the server base addresses. NLSCoreClient appends the request's method name directly to
 * locServer, or to locServerSecure for HTTPS requests, so each base must already end with whatever
 * separator the method path needs.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

public class NLSConfiguration implements Serializable {

	private static final long serialVersionUID = 8643532009973132424L;
	
	private String locServer;
	
	private String locServerSecure;
	
	/**
	 * Not set by the constructor, so it stays null until its setter is called.
	 */
	private String locServerSignatureValidation;
	
	

	public NLSConfiguration(String locServer, String locServerSecure) {
		super();
		setLocServer(locServer);
		setLocServerSecure(locServerSecure);
	}

	public String getLocServer() {
		return locServer;
	}

	public void setLocServer(String locServer) {
		this.locServer = locServer;
	}

	public String getLocServerSecure() {
		return locServerSecure;
	}

	public void setLocServerSecure(String locServerSecure) {
		this.locServerSecure = locServerSecure;
	}

	public String getLocServerSignatureValidation() {
		return locServerSignatureValidation;
	}

	public void setLocServerSignatureValidation(String locServerSignatureValidation) {
		this.locServerSignatureValidation = locServerSignatureValidation;
	}
	
}
