/*
 * Describes one channel from a service response: its id and text fields, an EPG flag, the bundles
 * that can be bought for it and a no-access value. Parsing is delegated to
 * NLSParseUtil.simpleParse in innerParse, and afterwards the getters read the filled fields.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.application.nlservices.bean.BTNPurchasableItem;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNChannelResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = -4469956969314113198L;

    private int id;
    
    private String seoName, name, description;
    
    private boolean epg;
    
    /**
     * The annotation names purchasableItem as the element for each entry of this list.
     */
    @NLSParseAnnotations(listItem = "purchasableItem")
    private List<BTNPurchasableItem> bundlePurchases;
    
    private String noAccess;
    
    public int getId()
    {
        return id;
    }

    public String getSeoName()
    {
        return seoName;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isEpg()
    {
        return epg;
    }

    public List<BTNPurchasableItem> getBundlePurchases()
    {
        return bundlePurchases;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

	public String getNoAccess() {
		return noAccess;
	}

	/**
	 * This is the only setter in the class, so noAccess can be replaced after parsing while every
	 * other field keeps its parsed value.
	 */
	public void setNoAccess(String noAccess) {
		this.noAccess = noAccess;
	}

  
}
