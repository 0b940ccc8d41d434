/*
 * Ad view for live channels that works out its network id from the context each time it is asked,
 * so setSSID has nothing to store. The custom id is read from the configuration, using the live
 * phone key or the live tablet key depending on the device type.
 */
package com.garlavo.btn2go.freewheel;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.engine.application.manager.AppConfig;

public class ChannelFW extends BTNFreeWheelBase {

    /**
     * Kept because both getSSID and getCustomId need it after construction.
     */
    private Context context;

    public ChannelFW(Context context) {
        super(context);
        this.context = context;
    }

    public ChannelFW(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChannelFW(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected String getSSID() {
        // Resolved on every call rather than cached.
        return SsidResolver.resolve(context);
    }

    @Override
    protected String getCustomId() {
        return DeviceUtils.isPhone(context) ?
                AppConfig.ShareUrlBuilder.getString("nl.service.freewheel", "live.phone.customId") :
                AppConfig.ShareUrlBuilder.getString("nl.service.freewheel", "live.tablet.customId");
    }

    /**
     * Intentionally ignored, since getSSID does not read a stored value.
     */
    @Override
    protected void setSSID(String ssid) {

    }
}
