/*
 * Reads a status reply carrying a code, a login flag, a server time and a uid by walking every
 * event of the XML with a pull parser, then exposes them through getters. innerParse must run
 * before isRefresh or getDate give meaningful answers; until then code and currentDate are null,
 * so isRefresh is false and getDate returns the device's current time.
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

public class NLSCheckGamesResponse extends NLSResponse {

    private String code;
    private boolean isLoggedIn;
    private String currentDate;
    private String uid;

    /**
     * True only when code is exactly "refresh"; a null code gives false without throwing.
     */
    public boolean isRefresh(){
        return TextUtils.equals("refresh",code);
    }

    public Date getDate(TimeZone timeZone) throws ParseException {
        Date date;
        // A missing or empty server time falls back to the device's current time instead of
        // failing.
        if (TextUtils.isEmpty(currentDate)) {
            date = new Date();
        } else {
            //yyyy-MM-dd'T'HH:mm:ss.SSS
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            // The pattern has no zone field, so the caller's timeZone decides which instant the
            // text means; text that does not match throws ParseException to the caller.
            format.setTimeZone(timeZone);
            date = format.parse(currentDate);
        }
        return date;
    }

    public String getCode() {
        return code;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public String getUid() {
        return uid;
    }

    @Override
    protected void innerParse(String response) {
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");

            // Elements are matched at any depth; nextText leaves the parser on the element's end
            // tag, which the END_TAG case steps past, while other start tags advance one event so
            // their children are still visited. A later element with the same name overwrites an
            // earlier value.
            parser.nextTag();
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (TextUtils.equals("code", name)) {
                            this.code = parser.nextText();
                        } else if (TextUtils.equals("currentDate", name)) {
                            this.currentDate = parser.nextText();
                        } else if (TextUtils.equals("isLoggedIn", name)) {
                            this.isLoggedIn = Boolean.parseBoolean(parser.nextText());
                        } else if (TextUtils.equals("uid", name)) {
                            this.uid = parser.nextText();
                        } else {
                            parser.next();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                    case XmlPullParser.TEXT:
                        parser.next();
                        break;

                }

                type = parser.getEventType();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            NLSUtil.closeQuietly(in);
        }
    }

}
