/*
 * Serializable program record with an int id and string fields for seoName, name, description,
 * image, runtime, release date, purchase type id and TV rating. Each field is read through a
 * getter, and the class has no setters.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

public class BTNProgram implements Serializable {
    private static final long serialVersionUID = 7219919726752773971L;
    private int id;
    private String seoName;
    private String name;
    private String description;
    private String image;
    /**
     * runtime and releaseDate stay raw strings, with no unit or format check in this class.
     */
    private String runtime;
    private String releaseDate;
    private String purchaseTypeId;
    private String tvRating;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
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
}
