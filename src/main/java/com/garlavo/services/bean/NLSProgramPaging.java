package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Paging of a program list; filled by NLSParseUtil.
 */
public class NLSProgramPaging implements Serializable {

    private static final long serialVersionUID = 1551908766317002571L;
}
