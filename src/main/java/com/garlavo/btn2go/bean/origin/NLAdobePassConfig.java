/*
 * Serializable parsed config holding an array of MVPD entries and an env flag. The list getters
 * return fresh copies of that array. getMVPDConfig looks entries up by id through a map that it
 * builds on its first call and keeps in mvpdMap after that.
 */
package com.garlavo.btn2go.bean.origin;

import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.common.parser.ParserTypes;
import com.garlavo.common.parser.annotation.ParserField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class NLAdobePassConfig implements ParserTypes.ParseableConfig, Serializable {
    private static final long serialVersionUID = -4450675668826257723L;
    @ParserField(name = "mvpds")
    private NLMvpd[] mvpd;
    @ParserField(name = "env", parent = "android")
    private boolean env;
    private ArrayList<NLMvpd> mvpdList;
    private HashMap<String, NLMvpd> mvpdMap;

    /**
     * True when no MVPD array was parsed; the list getters and getMVPDConfig then return null.
     */
    public boolean isNull() {
        return mvpd == null;
    }

    /**
     * @return a copy of all parsed MVPD configs, or null when none were parsed.
     */
    public ArrayList<NLMvpd> getMVPDList() {
        return mvpd == null ? null : new ArrayList<>(Arrays.asList(mvpd));
    }

    /**
     * @return a copy of all parsed MVPD configs, or null when none were parsed.
     */
    @Deprecated
    public ArrayList<NLMvpd> getAllMVPDList() {
        return mvpd == null ? null : new ArrayList<>(Arrays.asList(mvpd));
    }

    public NLMvpd getMVPDConfig(String mvpdId) {
        if (mvpd == null) {
            return null;
        }

        // Built once from the array; duplicate ids keep the last entry, since later puts replace
        // earlier ones.
        if (mvpdMap == null) {
            mvpdMap = new HashMap<>();
            for (NLMvpd m : getAllMVPDList()) {
                mvpdMap.put(m.getId(), m);
            }
        }

        // Null for an id not present in the config.
        return mvpdMap.get(mvpdId);
    }

    public boolean isEnv() {
        return env;
    }

    public void setEnv(boolean env) {
        this.env = env;
    }
}
