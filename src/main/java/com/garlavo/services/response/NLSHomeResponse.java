/*
 * Holds the home screen data: a code plus lists of dynamic leads, teams and sports, populated by
 * passing this object to NLSParseUtil.simpleParse from innerParse. Each list's annotation names
 * its item element (item, team, sport); the lists stay null until that call sets them.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSSport;
import com.garlavo.services.bean.NLSTeam;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class NLSHomeResponse extends NLSResponse implements Serializable {

    private static final long serialVersionUID = 1253371873687448923L;

    private String code;

    /**
     * The dynamic lead entries use the generic element name item rather than one matching the
     * field.
     */
    @NLSParseAnnotations(listItem = "item")
    private List<NLSDynamicLead> dynamicLead;

    @NLSParseAnnotations(listItem = "team")
    private List<NLSTeam> teams;

    @NLSParseAnnotations(listItem = "sport")
    private List<NLSSport> sports;

    public String getCode() {
        return code;
    }

    public List<NLSDynamicLead> getDynamicLead() {
        return dynamicLead;
    }

    public List<NLSTeam> getTeams() {
        return teams;
    }

    public List<NLSSport> getSports() {
        return sports;
    }

    @Override
    protected void innerParse(String response) {
        NLSParseUtil.simpleParse(response, this);
    }
}
