/*
 * Base for responses whose outcome is a single code element: innerParse reads the text of a code
 * element near the start of the root into code, and each subclass's isSuccess compares that code
 * to its own expected word. Parser and I/O errors are only printed, so code stays as it was (null
 * on a fresh object), and isSuccess then returns false in the subclasses that use
 * TextUtils.equals.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

abstract class NLSAbsCodeResponse extends NLSResponse {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public abstract boolean isSuccess();

    @Override
    protected void innerParse(String response) {
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");

            // Moves to the root start tag; for "<r><code>ok</code></r>" the loop then meets code
            // as the first child, stores "ok" and breaks.
            parser.nextTag();
            // Stops at the first end tag or at the first "code" element
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if (name.equals("code")) {
                    setCode(parser.nextText());
                    break;
                }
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
