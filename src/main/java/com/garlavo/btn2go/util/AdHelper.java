package com.garlavo.btn2go.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.garlavo.ad.freewheel.AdParams;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.model.ConfigModel;

import java.nio.charset.Charset;

/**
 * Ad and image helpers: the display ad of a school page, the title frame of the ID3 tags a stream
 * carries (read by the stream stitcher) and image addresses of the configuration.
 */
public final class AdHelper {

    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

    private AdHelper() {
    }

    /**
     * The display ad of a school's page: the site section of the configured video item (its
     * "siteSection"), the slot named after the school.
     */
    public static AdParams createAdParams(Activity activity, ConfigModel.VideoItem item, String schoolSeoName) {
        String siteSection = item != null ? item.getValue("siteSection") : null;
        return AdParams.create(siteSection, schoolSeoName);
    }

    /**
     * An image address of the configuration: absolute ones as they are, relative ones on the
     * host of the sponsor service.
     */
    public static String buildImageUrl(String url) {
        if (TextUtils.isEmpty(url) || Uri.parse(url).isAbsolute()) {
            return url;
        }
        String base = AppConfig.ShareUrlBuilder.getUrl("nl.service.sponsor");
        return TextUtils.isEmpty(base) ? url : Uri.parse(base).buildUpon().encodedPath(url.startsWith("/") ? url : "/" + url)
                .clearQuery().build().toString();
    }

    /**
     * The text of a frame (e.g. "TIT2") of an ID3v2 tag, or null.
     */
    public static String readId3Frame(byte[] data, String frameId) {
        if (data == null || data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
            return null;
        }
        int version = data[3];
        int end = Math.min(data.length, 10 + syncSafe(data, 6));
        int offset = 10;
        while (offset + 10 <= end) {
            String id = new String(data, offset, 4, LATIN_1);
            int size = version >= 4 ? syncSafe(data, offset + 4) : int32(data, offset + 4);
            int start = offset + 10;
            if (size <= 0 || start + size > end) {
                return null;
            }
            if (id.equals(frameId)) {
                return text(data, start, size);
            }
            offset = start + size;
        }
        return null;
    }

    private static String text(byte[] data, int start, int size) {
        String charset;
        switch (data[start]) {
            case 1:
                charset = "UTF-16";
                break;
            case 2:
                charset = "UTF-16BE";
                break;
            case 3:
                charset = "UTF-8";
                break;
            default:
                charset = "ISO-8859-1";
                break;
        }
        String text = new String(data, start + 1, size - 1, Charset.forName(charset));
        int nul = text.indexOf('\0');
        return nul >= 0 ? text.substring(0, nul) : text;
    }

    private static int syncSafe(byte[] data, int offset) {
        return (data[offset] & 0x7f) << 21 | (data[offset + 1] & 0x7f) << 14 | (data[offset + 2] & 0x7f) << 7
                | (data[offset + 3] & 0x7f);
    }

    private static int int32(byte[] data, int offset) {
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
                | (data[offset + 3] & 0xff);
    }
}
