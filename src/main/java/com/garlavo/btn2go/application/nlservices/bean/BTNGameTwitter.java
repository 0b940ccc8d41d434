package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

/**
 * A tweet feed of a game (its name, e.g. a school's hash tag, and the URL of its statuses); filled
 * by NLSParseUtil from a "feed" element.
 */
public class BTNGameTwitter implements Serializable {
    private static final long serialVersionUID = -5262301932797208467L;
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
