/*
 * Supplies the action bar's cast item as a plain ImageButton, built anew on each
 * onCreateActionView call. Because overridesItemVisibility returns true, the menu asks isVisible,
 * which looks the cast manager up afresh each time. A null manager hides the item and makes a tap
 * do nothing.
 */
package com.garlavo.btn2go.chromecast;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;
import android.widget.ImageButton;

import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.util.CastDialogUtil;
import com.garlavo.btn2go.application.AppContainer;

/**
 * The cast (media route) button: visible while a cast device can be reached; a tap opens the
 * device dialog.
 */
public class CastMediaRouteActionProvider extends ActionProvider {

    public CastMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        final ImageButton button = new ImageButton(getContext());
        button.setImageResource(android.R.drawable.ic_menu_share);
        button.setContentDescription("Cast");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at tap time rather than at creation, so a manager that becomes
                // available later is still found.
                CastManager manager = AppContainer.AppCastManager.getInstance().getCastManager();
                if (manager != null) {
                    CastDialogUtil.showCastDialog(getContext(), v, manager.getMediaRouteSelector(), null);
                }
            }
        });
        return button;
    }

    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    @Override
    public boolean isVisible() {
        CastManager manager = AppContainer.AppCastManager.getInstance().getCastManager();
        // Short-circuits, so isCastAvailable is never called on a null manager.
        return manager != null && manager.isCastAvailable();
    }
}
