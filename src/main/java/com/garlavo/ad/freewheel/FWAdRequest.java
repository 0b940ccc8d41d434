/*
 * Holds the fields of one pre-roll request, filled in-package by the factory and read back through
 * getters; autoPlay and exact start true. copyFrom turns this request into a field-by-field copy
 * of another.
 */
package com.garlavo.ad.freewheel;

import android.text.TextUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * A pre-roll request: the FreeWheel server, network and profile, the site section, the video
 * asset and extra key-values. It is valid with a server, a profile, a positive network and a site
 * section.
 */
public class FWAdRequest {

    String server;
    int network;
    String profile;
    String siteSection;
    String videoAssetUrl;
    String customId;
    boolean autoPlay = true;
    boolean exact = true;
    int flags;
    int assetType;
    final ArrayList<BasicNameValuePair> keyValues = new ArrayList<BasicNameValuePair>();

    /**
     * Pairs are appended, so adding the same key twice keeps both entries.
     */
    public void addKeyValue(String key, String value) {
        keyValues.add(new BasicNameValuePair(key, value));
    }

    /**
     * The key-value list is final, so its contents are replaced rather than the list shared;
     * copying from itself returns early because clear followed by addAll of the same list would
     * leave it empty.
     */
    public void copyFrom(FWAdRequest other) {
        if (other == this) {
            return;
        }
        server = other.server;
        network = other.network;
        profile = other.profile;
        siteSection = other.siteSection;
        videoAssetUrl = other.videoAssetUrl;
        customId = other.customId;
        autoPlay = other.autoPlay;
        exact = other.exact;
        flags = other.flags;
        assetType = other.assetType;
        keyValues.clear();
        keyValues.addAll(other.keyValues);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(server) && !TextUtils.isEmpty(profile) && network > 0 && !TextUtils.isEmpty(siteSection);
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

    public String getVideoAssetUrl() {
        return videoAssetUrl;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isExact() {
        return exact;
    }

    public int getFlags() {
        return flags;
    }

    public int getAssetType() {
        return assetType;
    }

    /**
     * Returns the live list, so changes made by the caller change this request.
     */
    public ArrayList<BasicNameValuePair> getKeyValues() {
        return keyValues;
    }
}
