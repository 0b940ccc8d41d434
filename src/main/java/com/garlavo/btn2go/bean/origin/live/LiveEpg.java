package com.garlavo.btn2go.bean.origin.live;

import com.garlavo.common.parser.ParserTypes;

import java.io.Serializable;

/**
 * A programme of the live channel's guide feed (nl.btn.feed.epg): local start and end times
 * ("yyyy-MM-dd'T'HH:mm:ss.SSS"), the duration in minutes and whether it is on now.
 */
public class LiveEpg implements ParserTypes.ParseableBean, Serializable {

    private static final long serialVersionUID = -1990536416961451287L;

    private String title;
    private String description;
    private String startTime;
    private String endTime;
    private int duration;
    private boolean live;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isLive() {
        return live;
    }
}
