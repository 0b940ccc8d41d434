package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A single purchase offered for a program; filled by NLSParseUtil from the "programPurchases" list.
 */
public class NLSProgramPurchase implements Serializable {

    private static final long serialVersionUID = -2911776383180123906L;
}
