/*
 * Holds a blackout's isDeny and description strings; it only exposes getters, so nothing in the
 * class writes either field.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

public class BTNBlackout implements Serializable {
    private static final long serialVersionUID = -7680900614559652637L;
    private String isDeny;
    private String description;

    public String getIsDeny() {
        return isDeny;
    }

    public String getDescription() {
        return description;
    }
}
