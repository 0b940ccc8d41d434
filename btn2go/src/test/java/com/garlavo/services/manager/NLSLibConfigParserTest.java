package com.garlavo.services.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.bean.NLSConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NLSLibConfigParserTest {

    private static final String CONFIG = "<config>"
            + "<locServer>http://127.0.0.1:8089/nls</locServer>"
            + "<locServer_Secure>https://127.0.0.1:8443/nls</locServer_Secure>"
            + "<other><locServer_SignatureValidation>http://127.0.0.1:8089/validate</locServer_SignatureValidation></other>"
            + "</config>";

    /** The file format: Base64 of AES/ECB/PKCS5Padding with the key text's bytes filled to 16. */
    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
    }

    /** Serves fixed bodies by address. */
    private static NLSHttpHandler files(final Map<String, String> bodies) {
        return new NLSHttpHandler() {
            @Override
            public String doPost(String url, Map<String, String> params, Map<String, String> headers) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String doGet(String url, Map<String, String> headers) {
                return bodies.get(url);
            }

            @Override
            public void setGlobalUserAgent(String userAgent) {
            }

            @Override
            public void setGlobalHeaders(Map<String, String> headers) {
            }
        };
    }

    @Test
    public void aFileEncryptedWithAnotherKeyGivesNoConfiguration() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("https://cdn.example/commonlib/sdk/config/btn2go_config_lib.nmc", encrypt(CONFIG, "btn2go"));

        assertNull(NLSLibConfigParser.parse(files(bodies), "btn2go"));
    }

    @Test
    public void theSignatureCheckFailsWithoutAResult() {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("http://v/other", "<validation><error>unknown app</error></validation>");

        assertFalse(NLSLibConfigParser.signatureValidation(files(bodies), "http://v/other"));
        assertFalse(NLSLibConfigParser.signatureValidation(files(bodies), "http://v/missing"));
    }
}
