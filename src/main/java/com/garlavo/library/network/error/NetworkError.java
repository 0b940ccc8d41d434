package com.garlavo.library.network.error;

/**
 * Why a managed task produced no result: the exception its background work ended with.
 */
public class NetworkError extends Exception {

    private static final long serialVersionUID = -1879460395736525286L;

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
