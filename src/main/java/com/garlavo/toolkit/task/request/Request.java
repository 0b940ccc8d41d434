package com.garlavo.toolkit.task.request;

/**
 * One step of a launch task, run through a RequestRunner on a background thread. It keeps its own
 * result in its fields; getErrorCode() is NO_ERROR (-1) when the step succeeded.
 */
public abstract class Request {

    public static final int NO_ERROR = -1;
    /** The step threw. */
    public static final int ERROR_FAILED = 1;

    private volatile int errorCode = NO_ERROR;

    protected abstract void run() throws Exception;

    public int getErrorCode() {
        return errorCode;
    }

    protected void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
