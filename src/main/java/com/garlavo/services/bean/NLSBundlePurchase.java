package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A bundle offered with a program; filled by NLSParseUtil from the "bundlePurchases" list.
 */
public class NLSBundlePurchase implements Serializable {

    private static final long serialVersionUID = 4188390911528462637L;
}
