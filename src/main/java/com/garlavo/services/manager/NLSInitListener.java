package com.garlavo.services.manager;

/**
 * Progress of NLSClient.setupWithAppId: onStart on the calling thread, then onSuccess or onFailed
 * on the main thread.
 */
public interface NLSInitListener {

    void onStart();

    void onSuccess();

    void onFailed();
}
