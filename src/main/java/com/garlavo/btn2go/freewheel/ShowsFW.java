/*
 * Ad view for shows in which callers set both the network id and the custom id directly, with no
 * configuration lookup. Both setters must run before setRequest; otherwise the request is built
 * with null values.
 */
package com.garlavo.btn2go.freewheel;

import android.content.Context;
import android.util.AttributeSet;

public class ShowsFW extends BTNFreeWheelBase {

    private String ssid;
    private String customId;

    public ShowsFW(Context context) {
        super(context);
    }

    public ShowsFW(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowsFW(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getSSID() {
        return ssid;
    }

    @Override
    protected String getCustomId() {
        return customId;
    }

    /**
     * Made public here so callers can set the network id from outside.
     */
    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
    }
    
    /**
     * Stored as given and returned unchanged to setRequest.
     */
    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
