/*
 * Serializable channel record holding id, seoName, name, description, an epg flag, a list of
 * purchasable items for bundles and a noAccess string. Only noAccess has a setter, so callers can
 * overwrite it while every other field stays read-only through this class.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import com.garlavo.services.util.NLSParseAnnotations;

import java.io.Serializable;
import java.util.List;

public class BTNChannel implements Serializable {

    private static final long serialVersionUID = -8140673140810625217L;

    private int id;
    private String seoName;
    private String name;
    private String description;
    private boolean epg;
    /**
     * Annotated with listItem "purchasableItem". getBundlePurchases hands out this list itself,
     * and it stays null if never set.
     */
    @NLSParseAnnotations(listItem = "purchasableItem")
    private List<BTNPurchasableItem> bundlePurchases;
    private String noAccess;

    public int getId() {
        return this.id;
    }

    public String getSeoName() {
        return this.seoName;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isEpg() {
        return this.epg;
    }

    public List<BTNPurchasableItem> getBundlePurchases() {
        return this.bundlePurchases;
    }

    public String getNoAccess() {
        return this.noAccess;
    }

    public void setNoAccess(String noAccess) {
        this.noAccess = noAccess;
    }
}
