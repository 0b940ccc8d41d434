/*
 * Linear search that returns the first non-null provider whose id equals mvpdId. A null array, a
 * null id or no match returns null.
 */
package com.garlavo.android.adobepass.util;

import com.garlavo.android.adobepass.bean.NLMvpd;

public class AdobeUtil {
    public static NLMvpd getNLMvpd(NLMvpd[] providers, String mvpdId) {
        if (null != providers && null != mvpdId) {
            for (int i = 0; i < providers.length; i++) {
                NLMvpd provider = providers[i];
                if (null != provider && mvpdId.equals(provider.getId())) {
                    return provider;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
