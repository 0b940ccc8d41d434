/*
 * A mutable sport entry with a numeric id, a display name and an SEO name. The setters store
 * values unchecked, and an unset id stays 0.
 */
package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * A sport of the game filters.
 */
public class UISport implements Serializable {

    private static final long serialVersionUID = -2291404306460520866L;

    private int id;
    private String name;
    private String seoName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeoName() {
        return seoName;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }
}
