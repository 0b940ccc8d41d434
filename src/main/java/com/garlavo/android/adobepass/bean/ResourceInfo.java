/*
 * Serializable holder for one video's name, id and rating.
 */
package com.garlavo.android.adobepass.bean;

import java.io.Serializable;

public class ResourceInfo implements Serializable {

    private static final long serialVersionUID = -5354808346432962256L;

    private String videoName;
    private String videoId;
    private String videoRating;

    /**
     * Create a new info, if the rating is null, will set "" .<br/>
     */
    public ResourceInfo(String name, String id, String rating) {
        videoName = name;
        videoId = id;
        // A null rating becomes "" only here. setVideoRating stores null exactly as given.
        videoRating = rating == null ? "" : rating;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoRating() {
        return videoRating;
    }

    public void setVideoRating(String videoRating) {
        this.videoRating = videoRating;
    }

    @Override
    public String toString() {
        return "ResourceInfo [videoName=" + videoName + ", videoId=" + videoId + ", videoRating="
                + videoRating + "]";
    }

}
