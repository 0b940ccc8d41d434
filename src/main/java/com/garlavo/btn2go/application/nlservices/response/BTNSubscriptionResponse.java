/*
 * Holds the option lists a subscription form needs (attributes, states, countries and card types)
 * plus card-year data, all read from one response body. innerParse hands the raw content and this
 * instance to NLSParseUtil.simpleParse. The shown code has no setters and assigns no field itself,
 * so each getter returns whatever that parse left, or null if nothing was set.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.bean.UICardYear;
import com.garlavo.btn2go.bean.UIValueLabel;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNSubscriptionResponse extends NLSResponse implements Serializable {

    private static final long serialVersionUID = 1010425999121640445L;

    /** Attributes*/
    @NLSParseAnnotations(listItem = "attribute")
    private List<String> attributes;

    /** States*/
    @NLSParseAnnotations(listItem = "state")
    private List<UIValueLabel> states;

    /** Countries*/
    @NLSParseAnnotations(listItem = "country")
    private List<UIValueLabel> countries;

    /** Card types*/
    @NLSParseAnnotations(listItem = "card")
    private List<UIValueLabel> cardTypes;

    /** Card year*/
    private UICardYear cardYear;

    @Override
    protected void innerParse(String content) {

        // The listItem value on each list field names the entry element for that list; cardYear
        // carries no annotation.
        NLSParseUtil.simpleParse(content, this);
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public List<UIValueLabel> getStates() {
        return states;
    }

    public List<UIValueLabel> getCountries() {
        return countries;
    }

    public List<UIValueLabel> getCardTypes() {
        return cardTypes;
    }

    public UICardYear getCardYear() {
        return cardYear;
    }
}
