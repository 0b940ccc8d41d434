package com.garlavo.services.request;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSDeviceLinkingResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Authenticates either by a link token or by username, password and this device's id. byToken is
 * fixed by the constructor used, and it decides both what validate checks and which parameters are
 * sent.
 */
public class NLSDeviceLinkingRequest extends NLSAbsRequest<NLSDeviceLinkingResponse> {

    private String username;
    private String password;
    private String deviceid;
    private String devicename;
    /**
     * Default device type sent in username/password mode; setDevicetype replaces it. Token mode
     * never sends it.
     */
    private String devicetype = "8";
    private String token;
    private boolean byToken;

    /**
     * The constructor of Device Linking Request by username and password; the device type
     * defaults to "8"
     *
     * @param context        android context
     * @param username       user's username
     * @param userpassword   user's password
     */
    public NLSDeviceLinkingRequest(Context context, final String username, final String userpassword) {
        // The device id is read once, at construction, from the given context. The token
        // constructor never sets it, so deviceid stays null in that mode.
        deviceid = NLSUtil.getDeviceId(context);
        this.username = username;
        this.password = userpassword;
        byToken = false;
    }

    /**
     * Token mode: username, password and deviceid stay null and are neither validated nor sent.
     */
    public NLSDeviceLinkingRequest(final String linkToken) {
        token = linkToken;
        byToken = true;
    }

    /**
     * Gets username.
     *
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Gets password.
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets token.
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * Verifies Device Linking by Token.
     *
     * @return <code>true</code> Device Linking by Token; Otherwise, <code>false</code>
     */
    public boolean isByToken() {
        return byToken;
    }

    /**
     * Gets devicename.
     *
     * @return devicename
     */
    public String getDevicename() {
        return devicename;
    }

    /**
     * Sets devicename.
     * optional
     *
     * @param deviceid device name
     */
    public void setDevicename(String deviceid) {
        // Optional; it is sent only when non-empty.
        this.devicename = deviceid;
    }

    /**
     * Gets devicetype.
     *
     * @return devicetype
     */
    public String getDevicetype() {
        return devicetype;
    }

    /**
     * Sets devicetype.
     *
     * @param type devicetype
     */
    public void setDevicetype(final String type) {
        // Unlike devicename, devicetype is put as given in username/password mode, even when null
        // or empty.
        this.devicetype = type;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getMethodName()
     */
    @Override
    public String getMethodName() {
        return "/secure/authenticate";
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getResponseClass()
     */
    @Override
    public Class<NLSDeviceLinkingResponse> getResponseClass() {
        return NLSDeviceLinkingResponse.class;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#validate()
     */
    @Override
    public void validate() throws NLSValidateException {
        if (byToken) {
            if (TextUtils.isEmpty(token)) {
                throw new NLSValidateException("Token must not be empty");
            }
        } else {
            // deviceid is not validated in this branch, though it is always put alongside the
            // credentials.
            if (TextUtils.isEmpty(username)) {
                throw new NLSValidateException("Username Id must not be empty");
            }

            if (TextUtils.isEmpty(password)) {
                throw new NLSValidateException("Password must not be empty");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.request.NLSAbsRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();

        // Exactly one mode's fields go out: the token alone, or the credentials plus device
        // fields, never both.
        if (byToken) {
            params.put("token", token);
        } else {
            params.put("username", username);
            params.put("password", password);
            params.put("deviceid", deviceid);
            params.put("devicetype", devicetype);

            if (!TextUtils.isEmpty(devicename)) {
                params.put("devicename", devicename);
            }
        }
        return params;
    }
}
