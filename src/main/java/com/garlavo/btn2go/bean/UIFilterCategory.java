package com.garlavo.btn2go.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the video filters (a node of the backend's category tree), with whether the user
 * picked it. A category with sub-categories is searched as "catId2", a leaf as "catId".
 */
public class UIFilterCategory implements Serializable {

    private static final long serialVersionUID = -1592186651478271633L;

    private int id;
    private String name;
    private String seoName;
    private boolean selected;
    private List<UIFilterCategory> subCategories;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Null for a leaf.
     */
    public List<UIFilterCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<UIFilterCategory> subCategories) {
        this.subCategories = subCategories;
    }
}
