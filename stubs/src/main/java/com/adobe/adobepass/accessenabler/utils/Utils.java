package com.adobe.adobepass.accessenabler.utils;

import java.util.List;

/**
 * Stand-in for the Adobe Pass AccessEnabler SDK (a TV-provider sign-in service, not served here):
 * text helpers.
 */
public final class Utils {

    private Utils() {
    }

    public static String joinStrings(List<String> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String item : items) {
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(item);
        }
        return text.toString();
    }
}
