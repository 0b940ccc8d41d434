/*
 * Pulls a single path value out of an XML response body with a pull parser. innerParse reads
 * events from the start of the document and keeps the text of the first path element, unless an
 * end tag comes first. Empty content, parse errors and I/O errors all leave path as it was.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NLSPublishPointResponse extends NLSResponse {

    /**
     * Text of the first path element found; null until a parse finds one.
     */
    private String path;

    public String getPath() {
        return path;
    }

    @Override
    protected void innerParse(final String content) {
        // Null or empty content returns before any parser is built.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ByteArrayInputStream bais = null;
        try {
            //Instantiate a pull parser factory and pull parser
            bais = new ByteArrayInputStream(content.getBytes("UTF-8"));

            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            final XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(bais, "UTF-8");

            // Stops at the first end tag or after reading the first "path" element
            int event;
            // Example: <r><path>a</path></r> yields a, but <r><x/><path>a</path></r> stops at the
            // end tag of x and leaves path null.
            do {
                event = xpp.next();
                if (event == XmlPullParser.END_TAG) {
                    break;
                }
                if (event == XmlPullParser.START_TAG && xpp.getName().equals("path")) {
                    path = xpp.nextText();
                    break;
                }
            } while (true);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            NLSUtil.closeQuietly(bais);
        }
    }

}
