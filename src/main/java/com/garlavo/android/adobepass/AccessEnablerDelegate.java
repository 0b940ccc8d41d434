/*
 * Turns each AccessEnabler callback into an Android Message and posts it to the Handler given at
 * construction, so the callbacks are handled on that Handler's thread. Every message carries a
 * Bundle from createMessagePayload. The Bundle holds an integer "op_code" that tells the callbacks
 * apart (0 to 9) and a readable "message" string, plus keys specific to that callback. Each
 * callback logs through AdobeLog before it builds and sends its message.
 */
package com.garlavo.android.adobepass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;
import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.utils.Utils;
import com.garlavo.android.adobepass.interfaces.DeledateCodeSupporter;
import com.garlavo.android.adobepass.util.AdobeLog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives the AccessEnabler callbacks and forwards each of them to the handler as a message.
 */
public class AccessEnablerDelegate implements IAccessEnablerDelegate, DeledateCodeSupporter {
    /**
     * Tag used for every AdobeLog call in this class.
     */
    private static final String S_LOG_TAG = "AccessEnablerDelegate";

    /**
     * Every message from every callback is obtained from and sent to this one handler.
     */
    private Handler mHandler;

    /**
     * The handler is not checked, so a null handler makes each callback throw NullPointerException
     * at obtainMessage, after its log line.
     */
    public AccessEnablerDelegate(Handler handler) {
        mHandler = handler;
    }

    /**
     * The op code is how the receiver tells which callback fired. A null message leaves the
     * "message" key absent, so the receiver's getString("message") returns null.
     */
    private Bundle createMessagePayload(int opCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", opCode);
        if (message != null)
            bundle.putString("message", message);
        return bundle;
    }

    @Override
    public void setRequestorComplete(int status) {
        String msg = "setRequestorComplete(" + status + ")";
        AdobeLog.i(S_LOG_TAG, msg);

        // obtainMessage returns a pooled Message already targeted at mHandler. sendMessage queues
        // it, so the handler's code runs later on its looper thread, not inside this callback.
        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(0, msg);
        // The status is kept both inside the text and as a separate int that the receiver can read
        // directly.
        payload.putInt("status", status);
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void setAuthenticationStatus(int status, String error) {
        String msg = "setAuthenticationStatus(" + status + ", " + error + ")";
        AdobeLog.i(S_LOG_TAG, msg);

        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(1, msg);
        payload.putInt("auth_status", status);
        // error may be null, and it is stored as a null value under this key.
        payload.putString("auth_errorcode", error);
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void setToken(String token, String userId) {
        String msg = "setToken(" + token + ", " + userId + ")";
        // the token itself is kept out of the log
        AdobeLog.i(S_LOG_TAG, "setToken(<token>, " + userId + ")");

        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(2, msg);
        payload.putString("settoken_token", token);
        // The userId argument is stored under the "settoken_resourceId" key, so receivers read the
        // user id from that key.
        payload.putString("settoken_resourceId", userId);
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void tokenRequestFailed(String resourceId, String code, String description) {
        String msg = "tokenRequestFailed(" + resourceId + ", " + code + ", " + description + ")";

        AdobeLog.i(S_LOG_TAG, msg);

        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(3, msg);
        payload.putString("tokenFailed_resourceId", resourceId);
        payload.putString("tokenFailed_errorCode", code);
        payload.putString("tokenFailed_errorDescription", description);
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void selectedProvider(Mvpd provider) {
        // The ternary keeps a null provider from causing a getId call on null. The null itself is
        // still put into the Bundle below.
        String msg = "selectedProvider(" + ((provider != null) ? provider.getId() : "null") + ")";
        AdobeLog.i(S_LOG_TAG, msg);

        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(4, msg);
        payload.putSerializable("mvpd", provider);//Serializable
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void displayProviderDialog(ArrayList<Mvpd> mvpds) {
        // mvpds must be non-null because size() is called before the loop.
        String msg = "displayProviderDialog(" + mvpds.size() + " mvpds)";
        AdobeLog.i(S_LOG_TAG, msg);

        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(5, msg);
        ArrayList<String> mvpds_strings = new ArrayList<>();
        // Each Mvpd is turned into a string with serialize. One that throws IOException is logged
        // and skipped, so "mvpd_data" can be shorter than the input: five providers with one
        // failure give four strings.
        for (Mvpd mvpd : mvpds) {
            try {
                mvpds_strings.add(mvpd.serialize());
            } catch (IOException e) {
                AdobeLog.e(S_LOG_TAG, e.toString());
            }
        }
        payload.putStringArrayList("mvpd_data", mvpds_strings);
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void preauthorizedResources(ArrayList<String> resourceID) {
        String msg = "preauthorizedResources(" + Utils.joinStrings(resourceID, ", ") + ")";
        AdobeLog.i(S_LOG_TAG, msg);

        Message message = mHandler.obtainMessage();
        // Op codes follow no method order: this callback uses 9, while navigateToUrl uses 6.
        Bundle payload = createMessagePayload(9, msg);
        payload.putStringArrayList("resources", resourceID);
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void navigateToUrl(String url) {
        String msg = "navigateToUrl(" + url + ")";
        AdobeLog.i(S_LOG_TAG, msg);

        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(6, msg);
        payload.putString("url", url);
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void sendTrackingData(Event event, ArrayList<String> data) {
        // event must be non-null. Its type is both logged and stored as the int "event_type".
        String msg = "sendTrackingData(" + Utils.joinStrings(data, "|") + ", " + event.getType() + ")";
        AdobeLog.i(S_LOG_TAG, msg);

        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(7, msg);
        payload.putInt("event_type", event.getType());
        payload.putStringArrayList("event_data", data);
        message.setData(payload);
        mHandler.sendMessage(message);
    }

    @Override
    public void setMetadataStatus(MetadataKey key, MetadataStatus status) {
        String msg = "setMetadataStatus(" + key.getKey() + ", " + status + ")";
        AdobeLog.i(S_LOG_TAG, msg);

        Message message = mHandler.obtainMessage();
        Bundle payload = createMessagePayload(8, msg);
        // The key and status are stored as Serializable objects. The log line uses key.getKey()
        // and the string form of status.
        payload.putSerializable("metadata_key", key);
        payload.putSerializable("metadata_result", status);
        message.setData(payload);
        mHandler.sendMessage(message);
    }
}
