package com.garlavo.media.control.assist;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;

import org.xmlpull.v1.XmlPullParser;

/**
 * Tags for views given by id, from an XML resource:
 * {@code <tags label="..."><tag id="@id/play" value="visible: !playing"/></tags>}.
 */
public final class ViewTagsConfig {

    private static final SparseArray<ViewTagsConfig> cache = new SparseArray<ViewTagsConfig>();

    private final String label;
    private final SparseArray<String> builtInTags;

    private ViewTagsConfig(String label, SparseArray<String> builtInTags) {
        this.label = label;
        this.builtInTags = builtInTags;
    }

    /**
     * @param mode 2 keeps the loaded config for later loads of the same resource, 1 loads anew
     * @return null when the resource cannot be read
     */
    public static ViewTagsConfig load(Context context, int xmlId, int mode) {
        if (mode == 2) {
            synchronized (cache) {
                final ViewTagsConfig cached = cache.get(xmlId);
                if (cached != null) return cached;
            }
        }
        ViewTagsConfig config = null;
        final XmlResourceParser parser = context.getResources().getXml(xmlId);
        try {
            String label = null;
            final SparseArray<String> tags = new SparseArray<String>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("tags".equals(parser.getName())) {
                    label = parser.getAttributeValue(null, "label");
                } else if ("tag".equals(parser.getName())) {
                    final int id = parser.getAttributeResourceValue(null, "id", 0);
                    final String value = parser.getAttributeValue(null, "value");
                    if (id != 0 && value != null) tags.put(id, value);
                }
            }
            config = new ViewTagsConfig(label, tags);
        } catch (Exception e) {
            return null;
        } finally {
            parser.close();
        }
        if (mode == 2) {
            synchronized (cache) {
                cache.put(xmlId, config);
            }
        }
        return config;
    }

    public String getLabel() {
        return label;
    }

    public SparseArray<String> getBuiltInTags() {
        // A copy: the controller adds its own tags to it.
        return builtInTags.clone();
    }
}
