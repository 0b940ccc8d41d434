/*
 * Fetches and decodes the library's remote configuration and answers the signature check, both
 * over the shared NLSHttpHandler. parse builds the config URL from the CDN host and app id,
 * downloads it, Base64-decodes and AES-decrypts it with the upper-cased app id, unescapes HTML
 * entities and reads selected XML elements into an NLSConfiguration. signatureValidation fetches
 * an XML reply and reads its first result element. Both catch their own failures and report them
 * as null or false rather than throwing.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.services.NLSException;
import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.util.AESUtils;
import com.garlavo.services.util.Base64Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class NLSLibConfigParser {
    /**
     * The app id is inserted as given. The decryption key is the upper-cased id, so the file name
     * and the key may differ in case. The host comes from the setting CDN_SETTING (a JVM system
     * property holding scheme, host and port) and is the library's own CDN without it.
     */
    private static final String CONFIG_FORMAT = "%s/commonlib/sdk/config/%s_config_lib.nmc";
    static final String CDN_SETTING = "nls.cdn.url";
    private static final String CDN_DEFAULT = "https://cdn.example";
    /**
     * Static helpers only; no instances are made.
     */
    private NLSLibConfigParser() {}

    /**
     * Returns true only when the first result element, at any depth, has text that
     * Boolean.parseBoolean accepts, which is "true" in any case; "yes", "1", an empty body, no
     * result element or any fetch or parse error all give false.
     */
    public static boolean signatureValidation(NLSHttpHandler httpHandler, String url) {
        boolean result = false;

        try {
            String xmlContent = httpHandler.doGet(url, null);
            if (!TextUtils.isEmpty(xmlContent)) {
                InputStream dataStream = new ByteArrayInputStream(xmlContent.getBytes());
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlParser = parserFactory.newPullParser();
                xmlParser.setInput(dataStream, "UTF-8");
                xmlParser.nextTag();

                // next() only reports start tags, end tags, text and end of document, so each pass
                // of the loop advances the parser until it reaches END_DOCUMENT.
                for (int type = xmlParser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xmlParser.getEventType()) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            if (TextUtils.equals("result", xmlParser.getName())) {
                                result = Boolean.parseBoolean(xmlParser.nextText());
                                return result;
                            }
                            xmlParser.next();
                            break;
                        case XmlPullParser.END_TAG:
                        case XmlPullParser.TEXT:
                            xmlParser.next();
                            break;
                    }
                }
            }

        } catch (NLSException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static NLSConfiguration parse(NLSHttpHandler httpHandler, String appId) {
        // With the property unset and appId abc this fetches CDN_DEFAULT followed by
        // /commonlib/sdk/config/abc_config_lib.nmc and decrypts with the key ABC.
        String source = String.format(CONFIG_FORMAT, System.getProperty(CDN_SETTING, CDN_DEFAULT), appId);
        NLSConfiguration configuration = null;

        try {
            String data = httpHandler.doGet(source, null);
            String xmlContent = decrypt(appId.toUpperCase(Locale.US), data);
            // decrypt returns empty text when the download cannot be Base64-decoded, which leaves
            // the configuration null and makes setup report failure.
            if (!TextUtils.isEmpty(xmlContent)) {
                InputStream dataStream = new ByteArrayInputStream(xmlContent.getBytes());
                configuration = parseRawData(dataStream);
            }
        } catch (NLSException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return configuration;
    }

    /**
     * Elements are matched by name at any nesting depth, and if one appears twice the later text
     * wins. Unknown elements are skipped one event at a time, so their children are still
     * examined.
     */
    private static NLSConfiguration parseRawData(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlParser = parserFactory.newPullParser();
        xmlParser.setInput(stream, "UTF-8");

        NLSConfiguration configuration = new NLSConfiguration(null, null);
        xmlParser.nextTag();
        for (int type = xmlParser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xmlParser.getEventType()) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    final String tagName  = xmlParser.getName();
                    if (TextUtils.equals("locServer", tagName)) {
                        // nextText leaves the parser on the element's end tag, which the END_TAG
                        // case then steps past.
                        configuration.setLocServer(xmlParser.nextText());
                    } else if (TextUtils.equals("locServer_Secure", tagName)) {
                        configuration.setLocServerSecure(xmlParser.nextText());
                    } else if (TextUtils.equals("locServer_SignatureValidation", tagName)) {
                        configuration.setLocServerSignatureValidation(xmlParser.nextText());
                    } else if (TextUtils.equals("logging", tagName)) {
                        // The logging element switches the library's debug log as a side effect
                        // during parsing, before setup reports success or failure.
                        NLSClient.setLogging(Boolean.parseBoolean(xmlParser.nextText()));
                    } else {
                        xmlParser.next();
                    }
                    break;
                case XmlPullParser.END_TAG:
                case XmlPullParser.TEXT:
                    xmlParser.next();
                    break;
            }
        }

        return configuration;
    }

    /**
     * A Base64 failure is printed and ends in empty text; otherwise the bytes are AES-decrypted
     * with the given key and decoded as UTF-8 before entity unescaping.
     */
    private static String decrypt(String key, String src) {
        byte[] bytes = null;
        try {
            bytes = Base64Utils.decode(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] data = null;
        if (bytes != null) {
            try {
                data = AESUtils.decrypt(bytes, key);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String jsonStr = "";
        if (bytes != null) {
            try {
                jsonStr = formateText(new String(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return jsonStr;
    }

    /**
     * Replacements run in this order. Because &amp; is decoded before &lt; and &gt;, "&amp;lt;"
     * ends up as "<", not "&lt;". &nbsp; becomes an ordinary space.
     */
    private static String formateText(String text) {
        // TextUtils.isEmpty treats null as empty, so null and "" both map to "".
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text
                    .replace("&lsquo;", "\u2018")
                    .replace("&rsquo;", "\u2019")
                    .replace("&ldquo;", "\u201c")
                    .replace("&rdquo;", "\u201d")
                    .replace("&trade;", "\u2122")
                    .replace("&amp;", "&")
                    .replace("&frasl;", "/")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&hellip;", "\u2026")
                    .replace("&ndash;", "\u2013")
                    .replace("&quot;", "\"")
                    .replace("&nbsp;", " ");
        }
    }
}
