package com.garlavo.btn2go.dao.converter;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessibleContent.AccessType;

/**
 * How a content of the backend can be watched. Paid content is BTN+ for international users;
 * otherwise a program's purchase type decides (0 free, 1 TV provider, 2 BTN+ only), and paid games
 * and channels go through the TV provider.
 */
final class AccessTypes {

    private AccessTypes() {
    }

    static AccessType ofPurchaseType(String purchaseTypeId) {
        if (purchaseTypeId == null || "0".equals(purchaseTypeId.trim())) {
            return AccessType.FREE;
        }
        return "1".equals(purchaseTypeId.trim()) ? paid() : AccessType.PLUS;
    }

    static AccessType of(boolean free) {
        return free ? AccessType.FREE : paid();
    }

    private static AccessType paid() {
        return AppContainer.RegionManager.getInstance().isInternational() ? AccessType.PLUS : AccessType.MVPD;
    }
}
