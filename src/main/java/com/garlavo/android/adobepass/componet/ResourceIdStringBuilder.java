/*
 * Builds a resource id string by putting a video's name, id and rating into a text template. The
 * default template is an RSS item carrying a v-chip rating. getResourceIdString reads only its
 * argument, never the info stored through setResourceIdInfo.
 */
package com.garlavo.android.adobepass.componet;

import com.garlavo.android.adobepass.bean.ResourceInfo;
import com.garlavo.android.adobepass.interfaces.ResourceIdSupporter;

public class ResourceIdStringBuilder implements ResourceIdSupporter
{
	public static final String S_PARAMETER_VIDEO_NAME = "{VIDEO_NAME}";
	
	public static final String S_PARAMETER_VIDEO_ID = "{VIDEO_ID}";
	
	public static final String S_PARAMETER_VIDEO_RATING = "{VIDEO_RATING}";
	
	/**
	 * Each placeholder appears once in this default template.
	 */
	private String mFormater = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>sample-channel</title><item><title>{VIDEO_NAME}</title><guid>{VIDEO_ID}</guid><media:rating scheme=\"urn:v-chip\">{VIDEO_RATING}</media:rating></item></channel></rss>";
	
	private ResourceInfo mResourceIdInfo;
	
	public ResourceIdStringBuilder()
	{
	}

	/**
	 * Passing null here makes every later getResourceIdString call return null.
	 */
	public ResourceIdStringBuilder(String formate)
	{
		mFormater = formate;
	}

	public ResourceInfo getResourceIdInfo()
	{
		return mResourceIdInfo;
	}

	public void setResourceIdInfo(ResourceInfo resourceIdInfo)
	{
		mResourceIdInfo = resourceIdInfo;
	}
	
	public String getFormater()
	{
		return mFormater;
	}
	
	/**
	 * A null template returns null, and a null field leaves its placeholder in place. The
	 * template itself is left unfilled, so each call fills it for its own video.
	 */
	@Override
	public String getResourceIdString(ResourceInfo resourceIdInfo)
	{
		if (mFormater == null)
			return null;
		
		// A null resourceIdInfo throws NullPointerException here.
		String name = resourceIdInfo.getVideoName();
		String id = resourceIdInfo.getVideoId();
		String rating = resourceIdInfo.getVideoRating();
		String result = mFormater;
		
		// replace is literal, not a regex, and swaps every occurrence; for example the name "News"
		// turns the template's title into <title>News</title>.
		if (name != null)
			result = result.replace(S_PARAMETER_VIDEO_NAME, name);
		
		if (id != null)
			result = result.replace(S_PARAMETER_VIDEO_ID, id);
		
		if (rating != null)
			result = result.replace(S_PARAMETER_VIDEO_RATING, rating);
		
		return result;
	}
}
