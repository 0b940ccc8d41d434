/*
 * Serializable lead item whose int type tells which payload applies: a game, a program detail, a
 * link string or a channel. The platform field is a bit mask read through isPhoneEnable and
 * isTabletEnable, so one lead can target phones, tablets, both or neither.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

public class BTNDynamicLead implements Serializable {

    public static final int TYPE_GAME = 0;
    public static final int TYPE_PROGRAM = 1;
    public static final int TYPE_LINK = 2;
    public static final int TYPE_CHANNEL = 4;

    /**
     * Masks for platform: tablet is bit value 2 and phone is bit value 4, so each is tested on its
     * own.
     */
    private static final int PLATFORM_TABLET = 2;
    private static final int PLATFORM_PHONE = 4;

    private static final long serialVersionUID = 8705119537076237722L;
    private int id;
    private int type;
    private String title;
    private String subTitle;
    private String description;
    private String template;
    private int platform;
    private String link;
    private BTNGame game;
    private BTNProgramDetail program;
    private BTNChannel channel;

    /**
     * Tests only the phone bit. For example, platform 6 is true here and in isTabletEnable,
     * platform 2 is false here, and platform 0 is false in both.
     */
    public boolean isPhoneEnable() {
        return (platform & PLATFORM_PHONE) != 0;
    }

    public boolean isTabletEnable() {
        return (platform & PLATFORM_TABLET) != 0;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplate() {
        return template;
    }

    public int getPlatform() {
        return platform;
    }

    public String getLink() {
        return link;
    }

    public BTNGame getGame() {
        return game;
    }

    public BTNChannel getChannel() {
        return channel;
    }

    public BTNProgramDetail getProgram() {
        return program;
    }
}
