package com.garlavo.media.core;

/**
 * Helpers of the native player.
 */
public final class NeuTools {

    private NeuTools() {
    }

    /** The keys of an encrypted stream, handed to the native player before prepare. */
    public static class KeyData {
        public String privateKey;
        public String decryptKey;

        public KeyData(String privateKey, String decryptKey) {
            this.privateKey = privateKey;
            this.decryptKey = decryptKey;
        }
    }
}
