package com.garlavo.btn2go.application.access;

import android.content.Intent;

import com.garlavo.android.adobepass.bean.ResourceInfo;
import com.garlavo.android.adobepass.componet.ResourceIdStringBuilder;
import com.garlavo.engine.application.manager.AppConfig;

import java.io.Serializable;

/**
 * Turns the results of the access screens into AccessItems for the screen that started them: the
 * TV provider screen (request code 10) hands back its AccessItem; the BTN+ screen (request code
 * 12, result 1 after a sign-in or purchase) hands back the AccessRequest, which becomes a BTN+
 * item marked purchased.
 */
public final class ActivityResultDispatcher {

    public static final int REQUEST_MVPD = 10;
    public static final int REQUEST_PLUS = 12;
    public static final int RESULT_PLUS_OK = 1;
    public static final String EXTRA_ACCESS_REQUEST = "com.garlavo.btn.intent.extra.EXTRA_ACCESS_REQUEST";
    public static final String EXTRA_ACCESS_ITEM = "com.garlavo.btn.intent.extra.EXTRA_ACCESS_ITEM";

    private ActivityResultDispatcher() {
    }

    /**
     * The AccessItem of a result, or null when it carries none.
     */
    public static AccessItem toAccessItem(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return null;
        }
        Serializable item = data.getSerializableExtra(EXTRA_ACCESS_ITEM);
        if (requestCode == REQUEST_MVPD && item instanceof AccessItem) {
            return (AccessItem) item;
        }
        Serializable request = data.getSerializableExtra(EXTRA_ACCESS_REQUEST);
        if (requestCode == REQUEST_PLUS && resultCode == RESULT_PLUS_OK && request instanceof AccessRequest) {
            AccessItem plus = new AccessItem(AccessibleContent.AccessType.PLUS);
            plus.setContent(((AccessRequest) request).getContent());
            plus.setPurchased(true);
            plus.setGranted(true);
            return plus;
        }
        return null;
    }

    public static void dispatch(int requestCode, int resultCode, Intent data, AccessListener listener) {
        AccessItem item = toAccessItem(requestCode, resultCode, data);
        if (item != null && listener != null) {
            listener.onResultReceived(item);
        }
    }

    /**
     * The Adobe Pass resource id of a content: an MRSS item with its name, id and rating.
     */
    public static String buildMvpdResId(String name, String id, String rating) {
        return new ResourceIdStringBuilder().getResourceIdString(new ResourceInfo(escape(name), escape(id), escape(rating)));
    }

    /**
     * Whether the display ads leave out the click overlay: the configuration's "disableAdOverlay"
     * setting.
     */
    public static boolean isOverlayDisabled() {
        return Boolean.parseBoolean(AppConfig.ShareUrlBuilder.getSetting("disableAdOverlay"));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
