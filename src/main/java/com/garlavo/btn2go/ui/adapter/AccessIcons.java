package com.garlavo.btn2go.ui.adapter;

import android.widget.ImageView;

import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessibleContent;

/**
 * The icon of a row that tells how its content can be watched.
 */
final class AccessIcons {

    private AccessIcons() {
    }

    /**
     * Shows the icon; true when the user can watch now.
     */
    static boolean bind(ImageView icon, AccessibleContent.AccessType type) {
        boolean access = true;
        int image = R.drawable.games_watchnow_icon;
        if (type == AccessibleContent.AccessType.MVPD && !ThinAdobePassAccount.getInstance().isLogin()) {
            image = R.drawable.games_mvpd_access_icon;
            access = false;
        } else if (type == AccessibleContent.AccessType.PLUS && !AppContainer.ApiManager.getInstance().isPlusSubscriber()) {
            image = R.drawable.games_btnplus_access_icon;
            access = false;
        }
        if (icon != null) {
            icon.setImageResource(image);
        }
        return access;
    }
}
