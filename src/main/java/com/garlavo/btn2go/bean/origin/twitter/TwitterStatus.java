package com.garlavo.btn2go.bean.origin.twitter;

import com.garlavo.common.parser.ParserTypes;

import java.io.Serializable;

/**
 * A tweet of a status feed: the writer's name, handle and picture, the text and when it was
 * written (GMT, "yyyy-MM-dd'T'HH:mm:ss.SSS").
 */
public class TwitterStatus implements ParserTypes.ParseableBean, Serializable {

    private static final long serialVersionUID = 3178250180245716451L;

    private String name;
    private String screen_name;
    private String profile_image_url;
    private String description;
    private String created_at;

    public String getName() {
        return name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_at() {
        return created_at;
    }
}
