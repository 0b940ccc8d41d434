package com.garlavo.media.control.assist;

import android.view.View;

/**
 * Reads the properties in a view tag: "name: value" pairs separated by ';', e.g.
 * "visible: playing & !live; click: togglePauseResume()". Text without ':' is no property tag.
 */
public final class ViewTagsParser {

    public interface Callback {
        void onProperty(View view, String name, String value);
    }

    private ViewTagsParser() {
    }

    public static void parse(View view, String tag, Callback callback) {
        for (String property : tag.split(";")) {
            final int colon = property.indexOf(':');
            if (colon > 0) {
                final String name = property.substring(0, colon).trim();
                final String value = property.substring(colon + 1).trim();
                if (name.length() > 0) callback.onProperty(view, name, value);
            }
        }
    }
}
