package com.garlavo.btn2go.bean;

/**
 * A sport of the video filters.
 */
public class UIFilterSport extends UIFilterCategory {

    private static final long serialVersionUID = 9922387061391L;
}
