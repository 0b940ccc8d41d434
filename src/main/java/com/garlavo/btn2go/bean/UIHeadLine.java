package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * A news headline of the headlines feed: title, date text, the link of the story and its image.
 */
public class UIHeadLine implements Serializable {

    private static final long serialVersionUID = 2093431780339187645L;

    private String id;
    private String title;
    private String date;
    private String link;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    /**
     * The story's address, to open outside the app.
     */
    public String getLinkURL() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
