/*
 * Failure type for request checks. NLSCoreClient lets it propagate unwrapped because validate()
 * runs before the try, and its four constructors only pass their arguments up to NLSException.
 */
package com.garlavo.services;

public class NLSValidateException extends NLSException {

	private static final long serialVersionUID = -5204701269798252927L;

	public NLSValidateException() {
		super();
	}

	public NLSValidateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NLSValidateException(String detailMessage) {
		super(detailMessage);
	}

	public NLSValidateException(Throwable throwable) {
		super(throwable);
	}

}
