package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.application.nlservices.bean.BTNCategory;
import com.garlavo.btn2go.application.nlservices.bean.BTNDLMenu;
import com.garlavo.btn2go.application.nlservices.bean.BTNDynamicLead;
import com.garlavo.btn2go.application.nlservices.bean.BTNSport;
import com.garlavo.btn2go.application.nlservices.bean.BTNTeam;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNHomeResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = 1253371873687448923L;

    private String code;

    /**
     * dynamicLead and menus both use "item" as their entry element but map to different bean
     * types.
     */
    @NLSParseAnnotations(listItem = "item")
    private List<BTNDynamicLead> dynamicLead;

    @NLSParseAnnotations(listItem = "item")
    private List<BTNDLMenu> menus;

    @NLSParseAnnotations(listItem = "team")
    private List<BTNTeam> teams;

    @NLSParseAnnotations(listItem = "sport")
    private List<BTNSport> sports;

    /**
     * Each category is read from a "category" element.
     */
    @NLSParseAnnotations(listItem = "category")
    private List<BTNCategory> categoryStructure;

    public String getCode()
    {
        return code;
    }

    public List<BTNDynamicLead> getDynamicLead()
    {
        return dynamicLead;
    }

    public List<BTNDLMenu> getMenus()
    {
        return menus;
    }

    public List<BTNTeam> getTeams()
    {
        return teams;
    }

    public List<BTNSport> getSports()
    {
        return sports;
    }

    public List<BTNCategory> getCategoryStructure()
    {
        return categoryStructure;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
