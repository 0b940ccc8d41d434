/*
 * Carries a list of dynamic leads and a list of programs together as one value; both start null
 * and change only through their setters.
 */
package com.garlavo.btn2go.bean;

import java.util.List;

public class UIDLContainer {

    private List<UIDynamicLead> dynamicLeads;
    private List<UIProgram> programs;

    public List<UIDynamicLead> getDynamicLeads() {
        return dynamicLeads;
    }

    public void setDynamicLeads(List<UIDynamicLead> dynamicLeads) {
        this.dynamicLeads = dynamicLeads;
    }

    public List<UIProgram> getPrograms() {
        return programs;
    }

    public void setPrograms(List<UIProgram> programs) {
        this.programs = programs;
    }
}
