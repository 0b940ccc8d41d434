package com.garlavo.toolkit.util;

/**
 * Number parsing with a fallback.
 */
public final class ParseUtil {

    private ParseUtil() {
    }

    /**
     * The integer in text (surrounding blanks allowed), or defaultValue when there is none.
     */
    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
