/*
 * Opens a PKCS#12 keystore from a stream and keeps the first private key it finds among the
 * aliases. The same password unlocks both the store and its key entries. Any failure other than
 * the class's own AccessEnablerException is wrapped in one, so callers only ever handle that
 * single exception type.
 */
package com.garlavo.android.adobepass.crypto;

import com.adobe.adobepass.accessenabler.api.AccessEnablerException;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;

/**
 * The requestor's signing key: the first private key of a PKCS#12 file opened with its password.
 */
public class SigningCredential {

    private final PrivateKey privateKey;

    public SigningCredential(InputStream pkcs12, String password) throws AccessEnablerException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(pkcs12, password.toCharArray());
            PrivateKey key = null;
            // The loop stops at the first key entry. With several key entries, the first one in
            // the keystore's alias order wins, and certificate-only entries are skipped.
            for (Enumeration<String> aliases = keyStore.aliases(); key == null && aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    key = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                }
            }
            // A store that loads but holds no key entry ends up here rather than with a null key.
            if (key == null) {
                throw new AccessEnablerException("no private key in the credential");
            }
            privateKey = key;
        } catch (AccessEnablerException e) {
            // Rethrown unchanged, so the generic catch below does not rewrap the "no private key"
            // message. A null password fails at toCharArray and is reported there as "cannot read
            // the credential".
            throw e;
        } catch (Exception e) {
            throw new AccessEnablerException("cannot read the credential", e);
        }
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
