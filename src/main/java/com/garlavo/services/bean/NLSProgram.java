/*
 * Read-only program record: scalar details, a live state with three test methods, and lists of
 * purchase options, categories and related programs. Fields have no setters, so they are filled
 * only by reflection or deserialization. The list fields carry NLSParseAnnotations listItem values
 * for their entries.
 */
package com.garlavo.services.bean;

import com.garlavo.services.util.NLSParseAnnotations;

import java.io.Serializable;
import java.util.List;

public class NLSProgram implements Serializable {

	public static final int LIVESTATE_UPCOMING = 0;
	
	public static final int LIVESTATE_LIVE = 1;
	
	public static final int LIVESTATE_DVR = 2;
	
	/**
	 * Integer.MIN_VALUE sits outside the 0 to 2 range of the other states, so none of isUpcoming,
	 * isLive or isDVR is true for it.
	 */
	public static final int LIVESTATE_OTHER = Integer.MIN_VALUE;
	
	private static final long serialVersionUID = 6597373239690234101L;
	
	private int id;
	
	private String name;
	
	private String seoName;
	
	private String programCode;
	
	private String description;
	
	private String image;
	
	private String runtime;
	
	private int liveState;
	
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
	
	private boolean purchasable;
	
	private NLSBlackoutInfo blackout;
	
	private boolean noAccess;

	/**
	 * Both purchase lists use the same listItem value, "purchasableItem", though their element
	 * types differ.
	 */
	@NLSParseAnnotations(listItem = "purchasableItem")
	private List<NLSProgramPurchase> programPurchases;
	
	@NLSParseAnnotations(listItem = "purchasableItem")
	private List<NLSBundlePurchase> bundlePurchases;
	
	@NLSParseAnnotations(listItem = "category")
	private List<NLSCategory> categories;

	/**
	 * The three related lists hold NLSProgram itself, so a program can nest further programs to
	 * any depth.
	 */
	@NLSParseAnnotations(listItem = "program")
	private List<NLSProgram> relatedSimilar;
	
	@NLSParseAnnotations(listItem = "program")
	private List<NLSProgram> relatedCategory;
	
	@NLSParseAnnotations(listItem = "program")
	private List<NLSProgram> relatedKeyword;
	
	/**
	 * Set here because the int default 0 equals LIVESTATE_UPCOMING. Without it, a program whose
	 * state was never filled would report isUpcoming() as true.
	 */
	public NLSProgram() {
		liveState = LIVESTATE_OTHER;
	}
	
	/**
	 * Each of these three tests one exact value, so a state such as 3 or LIVESTATE_OTHER makes all
	 * three return false.
	 */
	public boolean isUpcoming() {
		return liveState == LIVESTATE_UPCOMING;
	}
	
	public boolean isLive() {
		return liveState == LIVESTATE_LIVE;
	}
	
	public boolean isDVR() {
		return liveState == LIVESTATE_DVR;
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
	 * Returns the raw int, which may be LIVESTATE_OTHER rather than one of the 0 to 2 states.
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
	
}
