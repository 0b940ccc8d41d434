/*
 * Serializable parseable config wrapping a list of TwitterStatus entries; the getter returns the
 * stored list itself, so changes made through it show up in this object.
 */
package com.garlavo.btn2go.bean.origin.twitter;

import com.garlavo.common.parser.ParserTypes;

import java.io.Serializable;
import java.util.ArrayList;

public class Tweetriver implements ParserTypes.ParseableConfig, Serializable {
    private static final long serialVersionUID = -8962197419609934243L;
    private ArrayList<TwitterStatus> status;

    public ArrayList<TwitterStatus> getStatus() {
        return status;
    }

    public void setStatus(ArrayList<TwitterStatus> status) {
        this.status = status;
    }
}
