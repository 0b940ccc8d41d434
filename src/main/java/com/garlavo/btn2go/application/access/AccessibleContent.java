package com.garlavo.btn2go.application.access;

import android.content.Context;

import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.List;

/**
 * Content that plays through the publish point: a game, a program or a channel. Its access type
 * says what the user needs to watch it (nothing, a TV provider sign-in or BTN+); the publish point
 * answers whether the request is entitled.
 */
public interface AccessibleContent {

    enum AccessType {
        /** Free to watch. */
        FREE,
        /** Needs a TV provider (Adobe Pass) authorization. */
        MVPD,
        /** Needs a BTN+ subscription. */
        PLUS
    }

    AccessType getAccessType();

    /**
     * The BTN+ packages that unlock it, or null.
     */
    List<UIPurchaseItem> getPurchaseItems();

    /**
     * The publish point request without a TV provider authorization.
     */
    NLSPublishPointRequest generatePPT(Context context);

    /**
     * The publish point request with the Adobe Pass resource (the MRSS of getMvpdResID) and the
     * media token of its authorization; empty values are left out.
     */
    NLSPublishPointRequest generatePPT(Context context, String resId, String token);

    /**
     * The Adobe Pass resource id (MRSS) of the content.
     */
    String getMvpdResID();
}
