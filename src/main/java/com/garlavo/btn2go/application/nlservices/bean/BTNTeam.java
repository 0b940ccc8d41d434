package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

/**
 * A school (team) of a game or of the home reply; filled by NLSParseUtil.
 */
public class BTNTeam implements Serializable {
    private static final long serialVersionUID = 2925063186409521817L;
    private int id;
    private String seoName;
    private String name;
    private String city;
    private String logo;

    public int getId() {
        return id;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getLogo() {
        return logo;
    }
}
