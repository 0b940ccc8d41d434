package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * One sport of the home reply; filled by NLSParseUtil from the "sports" list.
 */
public class NLSSport implements Serializable {

    private static final long serialVersionUID = 2466418290118873095L;
}
