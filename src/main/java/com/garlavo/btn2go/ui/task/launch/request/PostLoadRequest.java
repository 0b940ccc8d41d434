package com.garlavo.btn2go.ui.task.launch.request;

import android.util.Log;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNHomeRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNHomeResponse;
import com.garlavo.services.NLSException;
import com.garlavo.toolkit.task.request.Request;

/**
 * What the app loads once the configuration is in: the schools, sports and categories of the
 * home reply (school menu and filters), the BTN+ account kept from an earlier start, and whether
 * the device is on a campus network. None of them stops the launch.
 */
public class PostLoadRequest extends Request {

    private static final String TAG = "PostLoadRequest";

    @Override
    protected void run() {
        AppContainer.ApiManager api = AppContainer.ApiManager.getInstance();
        try {
            BTNHomeResponse home = api.execute(new BTNHomeRequest());
            AppContainer.HomeManager.getInstance().setHome(home);
        } catch (NLSException e) {
            Log.w(TAG, "home lists", e);
        }
        try {
            api.refreshAccount();
        } catch (NLSException e) {
            Log.w(TAG, "account", e);
        }
        try {
            api.checkSchool();
        } catch (NLSException e) {
            Log.w(TAG, "campus check", e);
        }
    }
}
