/*
 * The mutable display form of one guide entry. Every time and the duration are held as
 * ready-to-show text, so any formatting happens before the setters are called; the class does no
 * parsing. live is a plain flag set by the caller, not computed from the times.
 */
package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * A programme of the live channel's guide as shown: title, description, start and end time texts,
 * the duration text and whether it is on now.
 */
public class UILiveEpg implements Serializable {

    private static final long serialVersionUID = -7750858616018786359L;

    private String title;
    private String description;
    private String startTime;
    private String endTime;
    /**
     * Text here, unlike the feed entry's whole-minute count; the conversion happens outside this
     * class.
     */
    private String duration;
    private boolean live;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean islive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
