package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * A day of a month's schedule and how many games it has; filled by NLSParseUtil from a
 * "gamedate" element.
 */
public class UIGameDate implements Serializable {

    private static final long serialVersionUID = 5591806094468431094L;

    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }
}
