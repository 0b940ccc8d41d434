package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * A tweet as the social tab shows it: who wrote it, their picture, the text and how long ago.
 */
public class UITwitterStatus implements Serializable {

    private static final long serialVersionUID = 6420339532519964447L;

    private String name;
    private String screen_name;
    private String profile_image_url;
    private String description;
    private String time_offset;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * How long ago it was written, e.g. "5m".
     */
    public String getTime_offset() {
        return time_offset;
    }

    public void setTime_offset(String time_offset) {
        this.time_offset = time_offset;
    }
}
