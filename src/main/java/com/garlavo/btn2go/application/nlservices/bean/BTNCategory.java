/*
 * Serializable category node with a numeric id, display name and seoName, plus a list of child
 * categories of the same type, so categories can nest to any depth.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import com.garlavo.services.util.NLSParseAnnotations;

import java.io.Serializable;
import java.util.List;

public class BTNCategory implements Serializable {
    private static final long serialVersionUID = -1020061329036556060L;
    private int id;
    private String name;
    private String seoName;
    /**
     * The listItem attribute is "category", naming this class's own type. getSubCategories returns
     * this same list, which stays null when nothing sets it.
     */
    @NLSParseAnnotations(listItem = "category")
    private List<BTNCategory> subCategories;

    public String getSeoName() {
        return this.seoName;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<BTNCategory> getSubCategories() {
        return this.subCategories;
    }
}
