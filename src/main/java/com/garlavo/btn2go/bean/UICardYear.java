package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * The range of card expiry years the purchase form offers; filled by NLSParseUtil.
 */
public class UICardYear implements Serializable {

    private static final long serialVersionUID = -3035718939779938446L;

    private String min;
    private String max;

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }
}
