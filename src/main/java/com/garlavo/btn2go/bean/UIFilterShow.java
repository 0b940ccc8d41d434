package com.garlavo.btn2go.bean;

/**
 * A show (a series) of the video filters; its sub-categories are the categories offered once it
 * is picked.
 */
public class UIFilterShow extends UIFilterCategory {

    private static final long serialVersionUID = 32101580914064L;
}
