package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Paging of a game schedule; filled by NLSParseUtil (tags as in the app's BTNPaging).
 */
public class NLSPaging implements Serializable {

    private static final long serialVersionUID = -6457045713346541436L;

    private int pageNumber;
    private int totalPages;
    private int count;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getCount() {
        return count;
    }
}
