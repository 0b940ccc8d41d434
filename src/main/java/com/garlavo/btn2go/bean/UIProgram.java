/*
 * Represents a video program as access-controlled, playable content: id, title, descriptive text,
 * three poster URLs, runtime, rating, an access type and bundle purchases. generatePPT always
 * builds a VIDEO publish-point request keyed by the id and adds resource and token parameters only
 * when they are non-empty. getMvpdResID combines title, id and rating. Purchase items are not
 * offered through the interface (getPurchaseItems returns null), but bundle purchases have their
 * own getter.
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

public class UIProgram implements AccessibleContent, Serializable {

    private static final long serialVersionUID = -5002878776790786192L;

    /** Unique id*/
    private int id;

    /** Title*/
    private String title;
    /**
     * Kept as text; nothing here parses it.
     */
    private String itemTime;
    private String description;

    private String name;

    /** Video rating*/
    private String videoRating;

    private String seoName;

    /**
     * The three poster URLs are held independently; nothing here falls back from one to another
     * when a value is missing.
     */
    private String posterUrl;
    private String posterMiddleUrl;
    private String posterHighUrl;

    /**
     * A separate flag from type; neither is derived from the other.
     */
    private boolean noAccess;
    /** Bundle purchases through program*/
    private List<UIPurchaseItem> bundlePurchases;

    private String runtime;

    /**
     * Returned by both getType and getAccessType.
     */
    private AccessType type;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemTime() {
        return itemTime;
    }

    public void setItemTime(String itemTime) {
        this.itemTime = itemTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoRating() {
        return videoRating;
    }

    public void setVideoRating(String videoRating) {
        this.videoRating = videoRating;
    }

    public String getSeoName() {
        return seoName;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public String getPosterMiddleUrl() {
        return posterMiddleUrl;
    }

    public void setPosterMiddleUrl(String posterMiddleUrl) {
        this.posterMiddleUrl = posterMiddleUrl;
    }

    public String getPosterHighUrl() {
        return posterHighUrl;
    }

    public void setPosterHighUrl(String posterHighUrl) {
        this.posterHighUrl = posterHighUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AccessType getType() {
        return type;
    }

    public List<UIPurchaseItem> getBundlePurchases() {
        return bundlePurchases;
    }

    public void setBundlePurchases(List<UIPurchaseItem> bundlePurchases) {
        this.bundlePurchases = bundlePurchases;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public void setNoAccess(boolean noAccess) {
        this.noAccess = noAccess;
    }

    @Override
    public AccessType getAccessType() {
        return type;
    }

    @Override
    public List<UIPurchaseItem> getPurchaseItems() {
        // Always null, even when bundlePurchases is set.
        return null;
    }

    public void setType(AccessType type) {
        this.type = type;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    @Override
    public NLSPublishPointRequest generatePPT(Context context) {
        // Passes null resource id and token, so the request carries only the type and id.
        return generatePPT(context, null, null);
    }

    @Override
    public NLSPublishPointRequest generatePPT(Context context, String resId, String token) {
        // Unlike UIGame, there is no state check, so this never returns null.
        NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.VIDEO, String.valueOf(id));
        // A null or empty resId skips both parameters. Otherwise aprid comes from configuration
        // and apridrss is the given id.
        if (!TextUtils.isEmpty(resId)) {
            request.setAprid(AppConfig.ShareUrlBuilder.getValue("nl.service.adobepass", "btnResourceId"));
            request.setApridrss(resId);
        }
        if (!TextUtils.isEmpty(token))
            request.setAptoken(token);
        return request;
    }

    @Override
    public String getMvpdResID() {
        // Passes the rating as the third argument, where UIChannel and UIGame pass "".
        return ActivityResultDispatcher.buildMvpdResId(title, String.valueOf(id), videoRating);
    }

}
