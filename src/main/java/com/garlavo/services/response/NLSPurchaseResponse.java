/*
 * Parses a purchase reply into a result code and order details, and counts it as successful when
 * the code is registered or subscribedsuccess. innerParse walks every element of the XML body and
 * passes the text of code, orderid, ordertotal and orderTotalDisplay to their setters. Tags are
 * matched by name at any depth, so a later element with the same name overwrites an earlier one.
 * Parse and I/O errors are printed and end the walk, keeping whatever fields were set before the
 * failure.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NLSPurchaseResponse extends NLSAbsCodeResponse {

    private String orderid;
    /**
     * Totals stay as the text received; no number parsing is done here.
     */
    private String ordertotal;
    private String orderTotalDisplay;

    @Override
    public boolean isSuccess() {
        // The comparison is exact and case-sensitive; a null code gives false.
        return TextUtils.equals("registered", getCode()) || TextUtils.equals("subscribedsuccess", getCode());
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdertotal() {
        return ordertotal;
    }

    public void setOrdertotal(String ordertotal) {
        this.ordertotal = ordertotal;
    }

    public String getOrderTotalDisplay() {
        return orderTotalDisplay;
    }

    public void setOrderTotalDisplay(String orderTotalDisplay) {
        this.orderTotalDisplay = orderTotalDisplay;
    }

    @Override
    protected void innerParse(final String content) {
        ByteArrayInputStream bais = null;
        try {
            //Instantiate a pull parser factory and pull parser
            bais = new ByteArrayInputStream(content.getBytes("UTF-8"));

            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            final XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(bais, "UTF-8");
            // Moves to the root start tag so the loop begins on an element; non-whitespace text
            // before it makes nextTag throw.
            xpp.nextTag();
            int eventType = xpp.getEventType();
            String currentTag;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        currentTag = xpp.getName();
                        if (TextUtils.equals("code", currentTag)) {
                            // nextText leaves the parser on this element's end tag, which the
                            // END_TAG case steps past on the next turn; an element holding child
                            // elements makes nextText throw and ends the parse.
                            setCode(xpp.nextText());
                        } else if (TextUtils.equals("orderid", currentTag)) {
                            setOrderid(xpp.nextText());
                        } else if (TextUtils.equals("ordertotal", currentTag)) {
                            setOrdertotal(xpp.nextText());
                        } else if (TextUtils.equals("orderTotalDisplay", currentTag)) {
                            setOrderTotalDisplay(xpp.nextText());
                        } else {
                            // Unknown elements, the root among them, are stepped into so their
                            // children are still checked.
                            xpp.next();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                    case XmlPullParser.TEXT:
                        xpp.next();
                        break;
                    default:
                        break;
                }
                eventType = xpp.getEventType();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            NLSUtil.closeQuietly(bais);
        }
    }
}
