/*
 * Ad view for the schedule screen whose network id is whatever setSSID last stored. The custom id
 * comes from the schedule phone or schedule tablet configuration key, depending on the device
 * type. setSSID must be called before setRequest, or the request is built with a null network id.
 */
package com.garlavo.btn2go.freewheel;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.engine.application.manager.AppConfig;

public class ScheduleFW extends BTNFreeWheelBase {

    private Context context;
    /**
     * Null until setSSID is called; returned as the network id.
     */
    private String ssid;

    public ScheduleFW(Context context) {
        super(context);
        this.context = context;
    }

    public ScheduleFW(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScheduleFW(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected String getSSID() {
        return ssid;
    }

    @Override
    protected String getCustomId() {
        // The device type picks between the phone key and the tablet key under
        // nl.service.freewheel.
        return DeviceUtils.isPhone(context) ?
                AppConfig.ShareUrlBuilder.getString("nl.service.freewheel", "schedule.phone.customId") :
                AppConfig.ShareUrlBuilder.getString("nl.service.freewheel", "schedule.tablet.customId");
    }

    @Override
    protected void setSSID(String ssid) {
        // Must run before setRequest so the request picks up this network id.
        this.ssid = ssid;
    }
}
