/*
 * Serializable menu entry that pairs an int type, a string typeId and a name with the list of
 * programs listed under it.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import com.garlavo.services.util.NLSParseAnnotations;

import java.io.Serializable;
import java.util.List;

public class BTNDLMenu implements Serializable {
    private static final long serialVersionUID = -6093213973807124940L;
    private int type;
    private String typeId;
    private String name;
    /**
     * Tagged with listItem "program". The getter returns this list itself, so changes a caller
     * makes to it show up in the menu.
     */
    @NLSParseAnnotations(listItem = "program")
    private List<BTNProgram> programs;

    public int getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public List<BTNProgram> getPrograms() {
        return programs;
    }
}
