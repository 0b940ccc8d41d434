/*
 * Wraps one signing credential and turns a string into a Base64 signature, creating a fresh
 * Signature object on each call.
 */
package com.garlavo.android.adobepass.crypto;

import android.util.Base64;

import com.adobe.adobepass.accessenabler.api.AccessEnablerException;

import java.nio.charset.StandardCharsets;
import java.security.Signature;

/**
 * Signs the requestor id for AccessEnabler.setRequestor: SHA256withRSA over its UTF-8 bytes with
 * the credential's key, as Base64 text.
 */
public class SignatureGenerator {

    private final SigningCredential credential;

    public SignatureGenerator(SigningCredential credential) {
        this.credential = credential;
    }

    public String generateSignature(String data) throws AccessEnablerException {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(credential.getPrivateKey());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line without line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AccessEnablerException("cannot sign the requestor", e);
        }
    }
}
