/*
 * A read-only sport entry with a numeric id, an SEO name and a display name. It has getters only,
 * so unfilled fields stay 0 or null.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

/**
 * A sport of the home reply; filled by NLSParseUtil.
 */
public class BTNSport implements Serializable {
    private static final long serialVersionUID = -4583097355113427408L;
    private int id;
    private String seoName;
    private String name;

    public int getId() {
        return id;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getName() {
        return name;
    }
}
