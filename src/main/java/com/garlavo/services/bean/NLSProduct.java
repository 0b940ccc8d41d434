/*
 * Holds one product as seven strings, each written through its own setter. Price and currency stay
 * separate texts, so nothing here parses amounts.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A product of the products reply; NLSGetProductsResponse reads each child tag into it.
 */
public class NLSProduct implements Serializable {

    /**
     * Fixed so that serialized products stay readable as long as the class keeps compatible
     * fields.
     */
    private static final long serialVersionUID = -1316306335946208047L;

    private String productType;
    private String sku;
    private String id;
    private String name;
    private String description;
    private String price;
    private String currency;

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
