package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Blackout of a game or program; filled by NLSParseUtil (tags as in the app's BTNBlackout).
 */
public class NLSBlackoutInfo implements Serializable {

    private static final long serialVersionUID = 3349113254606712066L;

    private String isDeny;
    private String description;

    public String getIsDeny() {
        return isDeny;
    }

    public String getDescription() {
        return description;
    }
}
