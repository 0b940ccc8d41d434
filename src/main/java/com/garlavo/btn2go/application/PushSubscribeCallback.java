/*
 * Logs how a Parse push subscription save ended: a debug line with the application's package name
 * on success, an error line carrying the exception otherwise.
 */
package com.garlavo.btn2go.application;

import android.util.Log;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Hears whether the push channel subscription of the application's start went through.
 */
class PushSubscribeCallback implements SaveCallback {

    private final BTNApplication application;

    PushSubscribeCallback(BTNApplication application) {
        this.application = application;
    }

    @Override
    public void done(ParseException e) {
        // Parse passes a null exception when the save succeeded.
        if (e == null) {
            Log.d("BTNApplication", "subscribed to the broadcast channel of " + application.getPackageName());
        } else {
            Log.e("BTNApplication", "failed to subscribe for push", e);
        }
    }
}
