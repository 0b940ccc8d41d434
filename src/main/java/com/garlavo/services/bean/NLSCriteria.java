package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * The criteria a search reply echoes; filled by NLSParseUtil.
 */
public class NLSCriteria implements Serializable {

    private static final long serialVersionUID = 6020462744893811352L;
}
