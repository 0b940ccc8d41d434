/*
 * Parses a session-check reply into the server's current date text, a logged-in flag and a user
 * id. innerParse walks the XML body and passes the text of currentDate, isLoggedIn and uid
 * elements to their setters, matching tags by name at any depth. Parse and I/O errors are printed
 * and keep the fields set so far. getDate then turns the stored text into a Date in a time zone
 * the caller chooses.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NLSSessionCheckResponse extends NLSResponse {

    /**
     * Kept as raw text; getDate converts it on demand.
     */
    private String currentDate;
    private boolean isLoggedIn;

    private String uid;

    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * The pattern has no zone field, so the timezone argument decides which instant the text
     * means. For example, 10:00:00.000 read in UTC is one hour later than the same text read in
     * UTC+1. A new formatter is built on each call, so no SimpleDateFormat instance is shared
     * between callers. Text that does not start with the pattern throws ParseException.
     */
    public Date getDate(TimeZone timezone) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        simpleDateFormat.setTimeZone(timezone);
        return simpleDateFormat.parse(currentDate);
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
            // Positions the parser on the root start tag; nextText calls below then leave it on
            // each element's end tag, which the END_TAG case steps past.
            xpp.nextTag();
            int eventType = xpp.getEventType();
            String currentTag;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        currentTag = xpp.getName();
                        if (TextUtils.equals("currentDate", currentTag)) {
                            setCurrentDate(xpp.nextText());
                        } else if (TextUtils.equals("isLoggedIn", currentTag)) {
                            // parseBoolean gives true only for true in any letter case; any other
                            // text, including empty, gives false.
                            setLoggedIn(Boolean.parseBoolean(xpp.nextText()));
                        } else if (TextUtils.equals("uid", currentTag)) {
                            setUid(xpp.nextText());
                        } else {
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
