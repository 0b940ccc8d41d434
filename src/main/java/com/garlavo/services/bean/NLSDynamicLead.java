package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * One lead item of the home reply; filled by NLSParseUtil from the "dynamicLead" list.
 */
public class NLSDynamicLead implements Serializable {

    private static final long serialVersionUID = -5530264512370478313L;
}
