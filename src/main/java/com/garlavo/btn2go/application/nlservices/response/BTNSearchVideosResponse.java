/*
 * Holds one page of video search results from a service response: a status code, paging data and
 * the matching programs, each taken from a program element. innerParse passes the raw text and
 * this object to NLSParseUtil.simpleParse. The getters return the parsed values, or null for any
 * that were not set.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.application.nlservices.bean.BTNPaging;
import com.garlavo.btn2go.application.nlservices.bean.BTNProgram;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNSearchVideosResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = 7809552260535928991L;

    private String code;
    
    private BTNPaging paging;
    
    @NLSParseAnnotations(listItem = "program")
    private List<BTNProgram> programs;

    public String getCode()
    {
        return code;
    }

    public BTNPaging getPaging()
    {
        return paging;
    }

    public List<BTNProgram> getPrograms()
    {
        return programs;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
