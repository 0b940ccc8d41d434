/*
 * Reads game Twitter feed entries from an XML response by hand with an XmlPullParser instead of
 * the shared simpleParse. innerParse walks the document event by event, turns each feed start tag
 * into a BTNGameTwitter through NLSParseUtil.parseObject, and collects them in a local list. That
 * list is stored in result only when the walk reaches the end of the document with at least one
 * entry; otherwise result keeps its previous value.
 */
package com.garlavo.btn2go.application.nlservices.response;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.bean.BTNGameTwitter;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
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

public class BTNGameTwitterResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = -2283623328299447311L;

    @NLSParseAnnotations(listItem = "feed")
    private List<BTNGameTwitter> result;

    public List<BTNGameTwitter> getResult()
    {
        return result;
    }

    @Override
    protected void innerParse(String str)
    {
        XmlPullParser parser=null;

	    ByteArrayInputStream input = null;      
        try
        {
            // str must be non-null. Its UTF-8 bytes feed the parser, and an encoding failure is an
            // IOException caught below.
            input =new ByteArrayInputStream(str.getBytes("UTF-8"));      
            parser=XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(input,"UTF-8");
            // Moves to the root start tag so the loop begins on a START_TAG event.
            parser.nextTag();
            int eventType = parser.getEventType();
            List<BTNGameTwitter> twitters = new ArrayList<BTNGameTwitter>(); 
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if(TextUtils.equals("feed", parser.getName())) {
                        BTNGameTwitter twitter = new BTNGameTwitter();
                        NLSParseUtil.parseObject(parser, twitter);
                        twitters.add(twitter);
                        break;
                    } else {
                        // Any other start tag, including the root, is stepped over one event at a
                        // time, so feed elements nested at any depth are still reached.
                        parser.next();
                    }
                    break;
                // Text and end tags are passed without being read.
                case XmlPullParser.TEXT:
                case XmlPullParser.END_TAG:
                    parser.next();
                    break;
                }
                eventType = parser.getEventType();
            }
            // An empty list, or an exception thrown inside the loop, leaves result untouched,
            // because the assignment comes only after the loop.
            if(!twitters.isEmpty()) {
                this.result = twitters;
            }
        }
        catch (XmlPullParserException e)
        {
            // Each error is printed and swallowed, so callers see no exception, only a result that
            // was not set.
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
