/*
 * Holds an account's list of subscriptions read from a service response. innerParse passes the raw
 * text and this object to NLSParseUtil.simpleParse, and getSubs returns whatever list that step
 * assigned, or null if it assigned none.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.bean.UISubscription;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNAccountSubscriptionsResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = -8781557780421350713L;

    @NLSParseAnnotations(listItem = "item")
    private List<UISubscription> subs;

    public List<UISubscription> getSubs()
    {
        return subs;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
