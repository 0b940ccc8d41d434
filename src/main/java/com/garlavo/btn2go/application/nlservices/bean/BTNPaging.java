/*
 * Serializable paging state holding the current page number, the total page count and a count, all
 * ints that read as 0 until set.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

public class BTNPaging implements Serializable {

    private static final long serialVersionUID = -392142677485785843L;

    private int pageNumber;
    private int totalPages;
    private int count;

    public int getPageNumber() {
        return this.pageNumber;
    }


    public int getTotalPages() {
        return this.totalPages;
    }


    public int getCount() {
        return this.count;
    }
}
