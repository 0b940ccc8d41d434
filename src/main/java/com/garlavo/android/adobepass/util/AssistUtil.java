/*
 * True for null, empty, or text that String.trim reduces to nothing.
 */
package com.garlavo.android.adobepass.util;

public class AssistUtil {
    public static boolean isBlankSpace(String text) {
        if (null == text || text.trim().length() <= 0) {
            return true;
        }
        return false;
    }
}
