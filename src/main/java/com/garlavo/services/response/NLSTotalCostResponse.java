/*
 * Parses a total-cost quote into a result code and price parts: cost, discount, promo name, a
 * recurring flag, tax, total and currency. innerParse walks every element of the XML body and
 * passes the text of the known elements to their setters. Tags are matched by name at any depth,
 * so repeated elements overwrite earlier values. The reply counts as successful only when its code
 * is exactly totalcost. Parse and I/O errors are printed and end the walk, keeping the fields
 * already set.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NLSTotalCostResponse extends NLSAbsCodeResponse {

    /**
     * Amounts are stored as the text received, with no numeric parsing or rounding here.
     */
    private String cost;
    private String discount;
    private String promoname;
    /**
     * Stays false when no recurring element is parsed.
     */
    private boolean recurring;
    private String tax;
    private String total;
    private String currency;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPromoname() {
        return promoname;
    }

    public void setPromoname(String promoname) {
        this.promoname = promoname;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "totalcost");
    }

    @Override
    protected void innerParse(String content) {
        ByteArrayInputStream bais = null;
        try {
            //Instantiate a pull parser factory and pull parser
            bais = new ByteArrayInputStream(content.getBytes("UTF-8"));

            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            final XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(bais, "UTF-8");
            // Positions the parser on the root start tag; non-whitespace text before it makes
            // nextTag throw, which the catch below reports.
            xpp.nextTag();
            int eventType = xpp.getEventType();
            String currentTag;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        currentTag = xpp.getName();
                        if (TextUtils.equals("code", currentTag)) {
                            // After nextText the parser sits on the element's end tag, and the
                            // END_TAG case moves past it on the next turn. An element with child
                            // elements makes nextText throw and ends the parse.
                            setCode(xpp.nextText());
                        } else if (TextUtils.equals("cost", currentTag)) {
                            setCost(xpp.nextText());
                        } else if (TextUtils.equals("discount", currentTag)) {
                            setDiscount(xpp.nextText());
                        } else if (TextUtils.equals("promoname", currentTag)) {
                            setPromoname(xpp.nextText());
                        } else if (TextUtils.equals("recurring", currentTag)) {
                            // Only true in any letter case sets the flag; yes, 1 or empty text
                            // leave it false.
                            setRecurring(Boolean.parseBoolean(xpp.nextText()));
                        } else if (TextUtils.equals("tax", currentTag)) {
                            setTax(xpp.nextText());
                        } else if (TextUtils.equals("total", currentTag)) {
                            setTotal(xpp.nextText());
                        } else if (TextUtils.equals("currency", currentTag)) {
                            setCurrency(xpp.nextText());
                        } else {
                            // Other elements, such as the root, are entered with next so their
                            // children are still examined.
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
