package com.garlavo.ad.freewheel;

import android.text.TextUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * A display ad: the FreeWheel server, network and profile, the site section, the non-temporal
 * slot (custom id, type, size, URL), extra key-values and whether a close button shows. It is
 * valid with a server, a profile, a positive network, a site section and a slot custom id.
 */
public class AdParams {

    String server;
    int network;
    String profile;
    String siteSection;
    String slotCustomId;
    String slotType;
    String slotUrl;
    int slotWidth;
    int slotHeight;
    String videoAssetUrl;
    boolean closeButtonVisible;
    final ArrayList<BasicNameValuePair> keyValues = new ArrayList<BasicNameValuePair>();

    public boolean isValid() {
        return !TextUtils.isEmpty(server) && !TextUtils.isEmpty(profile) && network > 0
                && !TextUtils.isEmpty(siteSection) && !TextUtils.isEmpty(slotCustomId);
    }

    public String getServer() {
        return server;
    }

    public int getNetwork() {
        return network;
    }

    public String getProfile() {
        return profile;
    }

    public String getSiteSection() {
        return siteSection;
    }

    public String getSlotCustomId() {
        return slotCustomId;
    }

    public String getSlotType() {
        return slotType;
    }

    public String getSlotUrl() {
        return slotUrl;
    }

    public int getSlotWidth() {
        return slotWidth;
    }

    public int getSlotHeight() {
        return slotHeight;
    }

    public String getVideoAssetUrl() {
        return videoAssetUrl;
    }

    public boolean isCloseButtonVisible() {
        return closeButtonVisible;
    }

    public ArrayList<BasicNameValuePair> getKeyValues() {
        return keyValues;
    }
}
