package com.garlavo.services.util;

import android.util.Base64;

/**
 * Base64 text of the lib config file. Line breaks in the text are allowed.
 */
public class Base64Utils {

    private Base64Utils() {
    }

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String src) {
        return Base64.decode(src, Base64.DEFAULT);
    }
}
