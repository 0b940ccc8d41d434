/*
 * Holds a search result: a code, paging data, the search criteria and a list of programs.
 * innerParse hands the whole body to NLSParseUtil.simpleParse with this object as the target, and
 * the class itself defines no setters for these fields.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSCriteria;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class NLSSearchResponse extends NLSResponse implements Serializable {

    private static final long serialVersionUID = 7809552260535928991L;
    private String code;
    private NLSProgramPaging paging;
    private NLSCriteria criteria;

    /**
     * The annotation gives program as this list's item name.
     */
    @NLSParseAnnotations(listItem = "program")
    private List<NLSProgram> programs;

    public String getCode() {
        return code;
    }

    public NLSProgramPaging getPaging() {
        return paging;
    }

    public NLSCriteria getCriteria() {
        return criteria;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    @Override
    protected void innerParse(String content) {
        NLSParseUtil.simpleParse(content, this);

    }
}
