/*
 * A read-only record of one program's details: numeric id, names, description, two image
 * addresses, runtime, release date, purchase type id, TV rating and a no-access flag. It has
 * getters only, so its values come from direct field filling. Unfilled strings stay null, the id
 * stays 0 and noAccess stays false.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

/**
 * The program of a dynamic lead; filled by NLSParseUtil (which fills declared fields only, so the
 * fields are not shared with BTNProgram).
 */
public class BTNProgramDetail implements Serializable {
    private static final long serialVersionUID = -1404776040853547716L;
    private int id;
    private String seoName;
    private String name;
    private String description;
    private String image;
    private String bigImage;
    private String runtime;
    private String releaseDate;
    /**
     * Kept as text. AccessTypes.ofPurchaseType reads such an id: null or "0" means free, "1" means
     * paid, and anything else means BTN+.
     */
    private String purchaseTypeId;
    private String tvRating;
    private boolean noAccess;

    public int getId() {
        return id;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getPurchaseTypeId() {
        return purchaseTypeId;
    }

    public String getTvRating() {
        return tvRating;
    }

    public boolean isNoAccess() {
        return noAccess;
    }
}
