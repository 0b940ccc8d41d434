package com.garlavo.services.request;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlinks a device either by token or by this device's id and type. It is sent with POST over
 * plain HTTP.
 */
public class NLSDeviceUnlinkRequest extends NLSAbsRequest<NLSDeviceUnlinkResponse> {

    private String deviceid;
    private String devicetype = "8";
    private String token;
    private boolean byToken;

    /**
     * The constructor of Device Unlink Request by device id; the device type defaults to "8"
     *
     * @param context android context
     */
    public NLSDeviceUnlinkRequest(Context context) {
        // In this mode deviceid is the only identifying value sent, and validate rejects it when
        // empty.
        deviceid = NLSUtil.getDeviceId(context);
        byToken = false;
    }

    /**
     * Token mode leaves deviceid null and sends only the token, so any devicetype set is ignored.
     */
    public NLSDeviceUnlinkRequest(final String linkToken) {
        token = linkToken;
        byToken = true;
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
     * Verifies unlink device by Token.
     *
     * @return <code>true</code> unlink device by Token; Otherwise, <code>false</code>
     */
    public boolean isByToken() {
        return byToken;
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
        this.devicetype = type;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#isUseHttps()
     */
    @Override
    public boolean isUseHttps() {
        // Overrides the HTTPS default. Unlike the linking request, this one goes over plain HTTP.
        return false;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getMethodName()
     */
    @Override
    public String getMethodName() {
        return "/service/prefupdate/unlinkdevice";
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getResponseClass()
     */
    @Override
    public Class<NLSDeviceUnlinkResponse> getResponseClass() {
        return NLSDeviceUnlinkResponse.class;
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
            if (TextUtils.isEmpty(deviceid)) {
                throw new NLSValidateException("Device Id must not be empty");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.request.NLSAbsRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Mirrors validate: byToken picks exactly one set of parameters.
        if (byToken) {
            params.put("token", token);
        } else {
            params.put("deviceid", deviceid);
            params.put("devicetype", devicetype);
        }
        return params;
    }
}
