/*
 * Holds the full details of one program: identity, schedule times as strings, venue, images,
 * purchase and access flags, blackout info, categories and related programs, all populated by
 * passing this object to NLSParseUtil.simpleParse from innerParse. Only getters are exposed, so
 * callers read what that call set; unset strings and lists are null, unset booleans false, id 0,
 * and liveState LIVESTATE_OTHER.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.bean.NLSBundlePurchase;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPurchase;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class NLSProgramDetailsResponse extends NLSResponse implements Serializable {

    private static final long serialVersionUID = 6179343725225193825L;

    /**
     * Integer.MIN_VALUE marks an unknown or absent live state and lies far from the small codes
     * below, so it cannot collide with them.
     */
    public static final int LIVESTATE_OTHER = Integer.MIN_VALUE;
    public static final int LIVESTATE_DVR = 2;
    public static final int LIVESTATE_LIVE = 1;
    public static final int LIVESTATE_UPCOMING = 0;

    private String code;
    private int id;
    private String seoName;
    private String programCode;
    private String name;
    private String description;
    private String image;
    private String runtime;
    /**
     * Starting at LIVESTATE_OTHER matters: the int default of 0 would equal LIVESTATE_UPCOMING and
     * make a program with no state look upcoming.
     */
    private int liveState = LIVESTATE_OTHER;
    private String beginDateTime;
    private String beginDateTimeGMT;
    private String endDateTimeGMT;
    private String releaseDate;
    private String location;
    private String venue;
    private String extId;
    private String extUrl;
    private String bigImage;
    private String share;
    /**
     * purchasable and noAccess are plain booleans, so an absent element reads the same as an
     * explicit false.
     */
    private boolean purchasable;
    private NLSBlackoutInfo blackout;
    private boolean noAccess;

    /**
     * Both purchase lists name the same item element, purchasableItem, so the item name alone does
     * not tell them apart.
     */
    @NLSParseAnnotations(listItem = "purchasableItem")
    private List<NLSProgramPurchase> programPurchases;

    @NLSParseAnnotations(listItem = "purchasableItem")
    private List<NLSBundlePurchase> bundlePurchases;

    @NLSParseAnnotations(listItem = "category")
    private List<NLSCategory> categories;

    /**
     * The three related lists all use program items and hold the same bean type; they differ only
     * by the field each is stored in.
     */
    @NLSParseAnnotations(listItem = "program")
    private List<NLSProgram> relatedSimilar;

    @NLSParseAnnotations(listItem = "program")
    private List<NLSProgram> relatedCategory;

    @NLSParseAnnotations(listItem = "program")
    private List<NLSProgram> relatedKeyword;

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getRuntime() {
        return runtime;
    }

    /**
     * Returns LIVESTATE_OTHER when parsing never set the state, so callers should check for it
     * rather than treating every non-live value as upcoming.
     */
    public int getLiveState() {
        return liveState;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getBeginDateTimeGMT() {
        return beginDateTimeGMT;
    }

    public String getEndDateTimeGMT() {
        return endDateTimeGMT;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getLocation() {
        return location;
    }

    public String getVenue() {
        return venue;
    }

    public String getExtId() {
        return extId;
    }

    public String getExtUrl() {
        return extUrl;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getShare() {
        return share;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public NLSBlackoutInfo getBlackout() {
        return blackout;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public List<NLSProgramPurchase> getProgramPurchases() {
        return programPurchases;
    }

    public List<NLSBundlePurchase> getBundlePurchases() {
        return bundlePurchases;
    }

    public List<NLSCategory> getCategories() {
        return categories;
    }

    public List<NLSProgram> getRelatedSimilar() {
        return relatedSimilar;
    }

    public List<NLSProgram> getRelatedCategory() {
        return relatedCategory;
    }

    public List<NLSProgram> getRelatedKeyword() {
        return relatedKeyword;
    }


    @Override
    protected void innerParse(String response) {
        NLSParseUtil.simpleParse(response, this);
    }
}
