package com.garlavo.services;

/**
 * Failure of a service call: transport, parsing or validation. Unchecked, because the
 * NLSHttpHandler calls throw it without declaring it.
 */
public class NLSException extends RuntimeException {

    private static final long serialVersionUID = 3186326471254906514L;

    public NLSException() {
        super();
    }

    public NLSException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NLSException(String detailMessage) {
        super(detailMessage);
    }

    public NLSException(Throwable throwable) {
        super(throwable);
    }
}
