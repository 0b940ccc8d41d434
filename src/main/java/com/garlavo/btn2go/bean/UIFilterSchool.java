package com.garlavo.btn2go.bean;

/**
 * A school of the video filters.
 */
public class UIFilterSchool extends UIFilterCategory {

    private static final long serialVersionUID = 6771980619625L;
}
