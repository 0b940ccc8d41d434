package com.garlavo.services.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the lib config file: AES/ECB/PKCS5Padding, the key being the UTF-8 bytes of the key text
 * (the upper-cased app id) cut or filled with zero bytes to 16 bytes (AES-128).
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final int KEY_LENGTH = 16;

    private AESUtils() {
    }

    /**
     * Returns an empty array when the data was not encrypted with this key.
     */
    public static byte[] decrypt(byte[] data, String key) throws UnsupportedEncodingException {
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), KEY_LENGTH);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            NLSLog.e("AESUtils", e.toString());
            return new byte[0];
        }
    }
}
