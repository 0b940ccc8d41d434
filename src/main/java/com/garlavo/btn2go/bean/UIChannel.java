/*
 * Represents a channel as access-controlled, playable content: id, names, description, purchase
 * items, an access flag and an access type. generatePPT builds a CHANNEL publish-point request
 * keyed by the id and adds resource and token parameters only when they are given. getMvpdResID
 * reads its inputs from configuration rather than from this channel's fields, so every instance
 * returns the same value.
 */
package com.garlavo.btn2go.bean;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.io.Serializable;
import java.util.List;

public class UIChannel implements AccessibleContent, Serializable{
    private static final long serialVersionUID = -3751941895754190569L;

    /**
     * Sent as a string by generatePPT, so an id that was never set goes out as "0".
     */
    private int id;

    /** Description*/
    private String description;
    private String seoName;
    private String name;

    /** Available purchase items*/
    private List<UIPurchaseItem> purchaseItems;

    /**
     * Set through setAccess and read through hasAccess; it is kept apart from type, which
     * getAccessType returns.
     */
    private boolean hasAccess;

    private AccessType type;

    @Override
    public AccessType getAccessType() {
        return type;
    }

    @Override
    public List<UIPurchaseItem> getPurchaseItems() {
        return purchaseItems;
    }

    public void setType(AccessType type) {
        this.type = type;
    }

    public void setPurchaseItems(List<UIPurchaseItem> purchaseItems) {
        this.purchaseItems = purchaseItems;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public NLSPublishPointRequest generatePPT(Context context) {
        // Passes null resource id and token, so neither optional block in the full overload runs
        // and the request carries only the type and id.
        return generatePPT(context, null, null);
    }
    @Override
    public NLSPublishPointRequest generatePPT(Context context, String resId, String token) {
        // Hands over the application context rather than the caller's context.
        NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.CHANNEL, String.valueOf(id));
        // TextUtils.isEmpty treats null and "" the same, so either skips both resource parameters.
        // Otherwise aprid comes from the btnResourceId setting under nl.service.adobepass and
        // apridrss is the given id.
        if (!TextUtils.isEmpty(resId)) {
            request.setAprid(AppConfig.ShareUrlBuilder.getValue("nl.service.adobepass", "btnResourceId"));
            request.setApridrss(resId);
        }
        // A null or empty token leaves aptoken unset.
        if (!TextUtils.isEmpty(token))
            request.setAptoken(token);
        return request;
    }

    public void setAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }
    public boolean hasAccess() {
        return hasAccess;
    }


    @Override
    public String getMvpdResID() {
        // Both the live id and the live name come from the same configuration group, and the third
        // argument is empty. No field of this channel takes part.
        String liveID = AppConfig.ShareUrlBuilder.getValue("nl.service.adobepass", "btnliveVideoID");
        return ActivityResultDispatcher.buildMvpdResId(AppConfig.ShareUrlBuilder.getValue("nl.service.adobepass", "btnliveVideoName"), liveID, "");
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSeoName() {
        return seoName;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
