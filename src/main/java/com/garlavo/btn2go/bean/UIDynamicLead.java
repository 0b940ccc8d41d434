/*
 * A mutable carousel slide. The type decides which of the game, programDetail, channel or link
 * fields is meaningful, while title, subtitle, description and image serve every type. Nothing
 * enforces that the type and the filled content field match, so readers should branch on getType
 * and allow the other content fields to be null. accessType is stored separately rather than
 * derived when read.
 */
package com.garlavo.btn2go.bean;

import com.garlavo.btn2go.application.access.AccessibleContent;

import java.io.Serializable;

/**
 * A slide of the home page's lead carousel: a game, a program, a channel, a link or the
 * subscription offer, with its texts, image and how it can be watched.
 */
public class UIDynamicLead implements Serializable {

    private static final long serialVersionUID = -2437937019618311082L;

    /**
     * Five slide kinds; only the type field records which one applies, and no setter checks it
     * against the content set.
     */
    public enum Type {
        GAME, PROGRAM, LINK, SUBSCRIPTION, CHANNEL
    }

    private Type type;
    private String title;
    private String subTitle;
    private String description;
    private String image;
    /**
     * Free text; nothing here checks that it is a valid address.
     */
    private String link;
    private UIGame game;
    private UIProgramDetail programDetail;
    private UIChannel channel;
    /**
     * Null until setAccessType is called; setGame, setProgramDetail and setChannel do not update
     * it.
     */
    private AccessibleContent.AccessType accessType;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public UIGame getGame() {
        return game;
    }

    public void setGame(UIGame game) {
        this.game = game;
    }

    public UIProgramDetail getProgramDetail() {
        return programDetail;
    }

    public void setProgramDetail(UIProgramDetail programDetail) {
        this.programDetail = programDetail;
    }

    public UIChannel getChannel() {
        return channel;
    }

    public void setChannel(UIChannel channel) {
        this.channel = channel;
    }

    /**
     * How the slide's content can be watched: that of its game, program or channel.
     */
    public AccessibleContent.AccessType getAccessType() {
        return accessType;
    }

    public void setAccessType(AccessibleContent.AccessType accessType) {
        this.accessType = accessType;
    }
}
