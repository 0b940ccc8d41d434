/*
 * Carries a billing lookup result: a status code, a phone number, a billing address and a card.
 * innerParse hands the raw response text to NLSParseUtil.simpleParse with this object as the
 * target. The getters only read the fields that step sets, and any field it leaves unset stays
 * null.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.application.nlservices.bean.BTNBillingAddress;
import com.garlavo.btn2go.application.nlservices.bean.BTNCard;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;

public class BTNBillingInfoResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = -7055864219031167104L;

    private String code;
    
    private String phone;
    
    private BTNBillingAddress billingAddress;

    private BTNCard card;
    
    public String getCode()
    {
        return code;
    }

    public String getPhone()
    {
        return phone;
    }

    public BTNBillingAddress getBillingAddress()
    {
        return billingAddress;
    }
    
    public BTNCard getCard()
    {
        return card;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
