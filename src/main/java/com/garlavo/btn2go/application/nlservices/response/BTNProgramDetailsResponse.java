package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.application.nlservices.bean.BTNPurchasableItem;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNProgramDetailsResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = 6179343725225193825L;

    private String code;

    private int id;

    /**
     * All of these, including purchasable, noAccess, runtime and releaseDate, stay raw strings;
     * callers do any conversion.
     */
    private String name, seoName, description, image, runtime, releaseDate, location, venue, extId, extUrl, bigImage, purchasable, noAccess ;

    /**
     * Tags are read from "tag" elements as plain strings, not beans.
     */
    @NLSParseAnnotations(listItem = "tag")
    private List<String> tags;

    private String tvRating;

    /**
     * Bundle entries come from "purchasableItem" elements, the same name BTNChannelResponse uses.
     */
    @NLSParseAnnotations(listItem = "purchasableItem")
    private List<BTNPurchasableItem> bundlePurchases;

    public String getCode()
    {
        return code;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getSeoName()
    {
        return seoName;
    }

    public String getDescription()
    {
        return description;
    }

    public String getImage()
    {
        return image;
    }

    public String getRuntime()
    {
        return runtime;
    }

    public String getReleaseDate()
    {
        return releaseDate;
    }

    public String getLocation()
    {
        return location;
    }

    public String getVenue()
    {
        return venue;
    }

    public String getExtId()
    {
        return extId;
    }

    public String getExtUrl()
    {
        return extUrl;
    }

    public String getBigImage()
    {
        return bigImage;
    }

    public String getPurchasable()
    {
        return purchasable;
    }

    public String getNoAccess()
    {
        return noAccess;
    }

    public List<String> getTags()
    {
        return tags;
    }

    public List<BTNPurchasableItem> getBundlePurchases()
    {
        return bundlePurchases;
    }

    public String getTvRating()
    {
        return tvRating;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
