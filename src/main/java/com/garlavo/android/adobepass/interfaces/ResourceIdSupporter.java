package com.garlavo.android.adobepass.interfaces;

import com.garlavo.android.adobepass.bean.ResourceInfo;

/**
 * Builds the resource id text the AccessEnabler authorizes (e.g. an MRSS item) from a resource.
 */
public interface ResourceIdSupporter {

    String getResourceIdString(ResourceInfo resourceInfo);
}
