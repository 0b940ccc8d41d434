/*
 * Holds one category's details, its paging, subcategories and programs, which innerParse fills by
 * handing this object to NLSParseUtil.simpleParse. No field is assigned in this class itself and
 * there are no setters, so every value, code included, comes from that call; before it runs, all
 * strings and lists are null.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class NLSCategoryProgramsResponse extends NLSResponse implements Serializable {

    private static final long serialVersionUID = -1209241624740815276L;

    private String code;
    private NLSProgramPaging paging;
    private String id;
    private String seoName;
    private String name;
    private String description;
    private String releaseDate;

    /**
     * The listItem values name the child element that forms each list entry: category for
     * subCategories and program for programs.
     */
    @NLSParseAnnotations(listItem = "category")
    private List<NLSCategory> subCategories;

    @NLSParseAnnotations(listItem = "program")
    private List<NLSProgram> programs;

    public String getCode() {
        return code;
    }

    public NLSProgramPaging getPaging() {
        return paging;
    }

    public String getId() {
        return id;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public List<NLSCategory> getSubCategories() {
        return subCategories;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    @Override
    protected void innerParse(String response) {
        NLSParseUtil.simpleParse(response, this);
    }
}
