package com.garlavo.engine.ui.callback;

/**
 * How a load went, handed to each ResultCallback call: silent when it ran without the user asking
 * (a background refresh), and on failure the kind of error when known.
 */
public class RequestResult {

    public enum ErrorType {
        CONNECTION_ERROR
    }

    private final boolean silent;
    private final ErrorType errorType;

    public RequestResult(boolean silent) {
        this(silent, null);
    }

    public RequestResult(boolean silent, ErrorType errorType) {
        this.silent = silent;
        this.errorType = errorType;
    }

    public boolean isSilent() {
        return silent;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
