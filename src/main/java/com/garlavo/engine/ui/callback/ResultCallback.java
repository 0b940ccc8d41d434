package com.garlavo.engine.ui.callback;

/**
 * Hears how a load goes, on the main thread: onStart, then onSuccess with the data, or onFailure
 * when the load failed, or onCancelled when it was cancelled. A loader calls those four; each also
 * answers to the other names screens use for it, so an implementation overrides the one it names:
 * onStart / onLoading / onRequestStarted / onLoadStarted / onLoadStart;
 * onSuccess / onResult / onSearchSuccess / onLoadSucceeded / onLoadSuccess;
 * onFailure, then onError / onSearchError / onLoadFailed (onCancelled also goes on to onError).
 */
public interface ResultCallback<T> {

    default void onStart(RequestResult result) {
        onLoading(result);
    }

    default void onLoading(RequestResult result) {
        onRequestStarted(result);
    }

    default void onRequestStarted(RequestResult result) {
        onLoadStarted(result);
    }

    default void onLoadStarted(RequestResult result) {
        onLoadStart(result);
    }

    default void onLoadStart(RequestResult result) {
    }

    default void onSuccess(T data, RequestResult result) {
        onResult(data, result);
    }

    default void onResult(T data, RequestResult result) {
        onSearchSuccess(data, result);
    }

    default void onSearchSuccess(T data, RequestResult result) {
        onLoadSucceeded(data, result);
    }

    default void onLoadSucceeded(T data, RequestResult result) {
        onLoadSuccess(data, result);
    }

    default void onLoadSuccess(T data, RequestResult result) {
    }

    default void onFailure(RequestResult result) {
        onError(result);
    }

    default void onCancelled(RequestResult result) {
        onError(result);
    }

    default void onError(RequestResult result) {
        onSearchError(result);
    }

    default void onSearchError(RequestResult result) {
        onLoadFailed(result);
    }

    default void onLoadFailed(RequestResult result) {
    }
}
