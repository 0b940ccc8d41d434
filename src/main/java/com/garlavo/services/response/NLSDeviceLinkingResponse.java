/*
 * Parses the reply to linking a device: a code plus a token, username, first name and three
 * account flags, read from anywhere in the XML by one pull-parser loop. Success means the code is
 * "loginsuccess"; the setters let callers fill or change the same fields without parsing.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NLSDeviceLinkingResponse extends NLSAbsCodeResponse {

    /**
     * Stays null unless the reply has a token element and parsing reaches it before any error.
     */
    private String token;
    private String username;
    private String firstName;
    private boolean hasSubscription;
    private boolean hasFutureSubscription;
    private boolean isVIP;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public boolean isHasSubscription() {
        return hasSubscription;
    }

    public void setHasSubscription(boolean hasSubscription) {
        this.hasSubscription = hasSubscription;
    }

    public boolean isHasFutureSubscription() {
        return hasFutureSubscription;
    }

    public void setHasFutureSubscription(boolean hasFutureSubscription) {
        this.hasFutureSubscription = hasFutureSubscription;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean isVIP) {
        this.isVIP = isVIP;
    }

    @Override
    public boolean isSuccess() {
        return TextUtils.equals("loginsuccess", getCode());
    }

    /**
     * Overrides the base parse, which only looks for code before the first end tag, so that code
     * and the account fields are found at any depth.
     */
    @Override
    protected void innerParse(String response) {
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");

            // After nextTag the parser is on the root start tag, and the loop runs until
            // END_DOCUMENT; every case of the switch moves the parser forward by at least one
            // event.
            parser.nextTag();
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (TextUtils.equals("code", name)) {
                            // nextText stops on this element's end tag, which the END_TAG case
                            // skips next; an element holding child elements makes nextText throw,
                            // ending the parse with earlier fields kept.
                            setCode(parser.nextText());
                        } else if (TextUtils.equals("token", name)) {
                            setToken(parser.nextText());
                        } else if (TextUtils.equals("username", name)) {
                            setUsername(parser.nextText());
                        } else if (TextUtils.equals("firstName", name)) {
                            setFirstName(parser.nextText());
                        } else if (TextUtils.equals("hasSubscription", name)) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case,
                            // so a missing or different value leaves the flag false.
                            setHasSubscription(Boolean.parseBoolean(parser.nextText()));
                        } else if (TextUtils.equals("hasFutureSubscription", name)) {
                            setHasFutureSubscription(Boolean.parseBoolean(parser.nextText()));
                        } else if (TextUtils.equals("isVIP", name)) {
                            setVIP(Boolean.parseBoolean(parser.nextText()));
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
            // Errors are only printed: fields parsed before the error stay set, and isSuccess is
            // false if code was never reached.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            NLSUtil.closeQuietly(in);
        }
    }

}
