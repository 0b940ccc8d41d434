package com.parse;

/**
 * Stand-in for the Parse SDK (its service is shut down): the error of a background call.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int CONNECTION_FAILED = 100;

    private final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
