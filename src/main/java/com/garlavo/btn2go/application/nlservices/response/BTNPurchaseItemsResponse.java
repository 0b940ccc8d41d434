/*
 * Reads the items that can be bought from an XML response with its own XmlPullParser loop. The
 * loop keeps two things: the text of the code element, which isFailedgeo checks, and a list built
 * from the item children of bundlePurchaseModels, each filled by NLSParseUtil.parseObject. Parse
 * errors are printed and swallowed, so fields set before an error keep their values.
 */
package com.garlavo.btn2go.application.nlservices.response;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.bean.BTNPurchasableItem;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BTNPurchaseItemsResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = -2209646262202963752L;

    private String code;
    
    private List<BTNPurchasableItem> bundlePurchases;

    public List<BTNPurchasableItem> getBundlePurchases()
    {
        return bundlePurchases;
    }
    
    /**
     * Compares case-insensitively, so FailedGeo also matches; a null code gives false.
     */
    public boolean isFailedgeo() {
    	return "failedgeo".equalsIgnoreCase(code);
    }

    @Override
    protected void innerParse(String str)
    {
        XmlPullParser parser=null;

	    ByteArrayInputStream input = null;      
        try
        {
            input =new ByteArrayInputStream(str.getBytes("UTF-8"));      
            parser=XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(input,"UTF-8");
            parser.nextTag();
            int eventType = parser.getEventType();
            String tag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    // The inner loop reads this element's children itself, so the outer switch
                    // never sees them.
                    if(TextUtils.equals("bundlePurchaseModels", tag)) {
                        List<BTNPurchasableItem> purchases = new ArrayList<BTNPurchasableItem>(); 
                        while(true) {
                            int event = parser.next();
                            // Stops at the first END_TAG that next() returns. That is the closing
                            // bundlePurchaseModels tag only if parseObject and skip each leave the
                            // parser on their own child's end tag. For an empty
                            // bundlePurchaseModels element it comes at once, giving an empty list.
                            if(event == XmlPullParser.END_TAG) break;
                            if(parser.getEventType() == XmlPullParser.START_TAG) {
                            	if(TextUtils.equals(parser.getName(), "item")) {
                            		BTNPurchasableItem purchase = new BTNPurchasableItem();
                            		NLSParseUtil.parseObject(parser, purchase);
                            		purchases.add(purchase);
                            	} else {
                            		// Children other than item are passed to skip rather than
                            		// parsed as purchases.
                            		NLSParseUtil.skip(parser);
                            	}
                            }
                        }
                        // Assigned even when empty, so a bundlePurchaseModels element yields a
                        // non-null list; an exception inside the loop skips this line.
                        this.bundlePurchases = purchases;
                    } else if(TextUtils.equals("code", tag)) {
                        this.code = NLSParseUtil.readText(parser);
                    } else {
                        // Any other start tag, including the root, is passed one event at a time,
                        // so nested code and bundlePurchaseModels elements are still reached.
                        parser.next();
                    }
                    break;
                case XmlPullParser.TEXT:
                case XmlPullParser.END_TAG:
                    parser.next();
                    break;
                }
                
                eventType = parser.getEventType();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        finally {
            NLSUtil.closeQuietly(input);
        }
    }

}
