package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.ui.widget.NLCommonCastControlBar;
import com.garlavo.btn2go.application.AppContainer;

/**
 * The app's screens: an action bar with an up button, and the cast mini controller that shows
 * while a screen that plays is bound to it and something is cast.
 */
public class BTNBaseActivity extends BaseGuestActivity {

    private View miniController;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shows the screen's cast mini controller while something is cast.
     */
    public void bindMiniController() {
        miniController = find(getWindow().getDecorView());
        if (miniController != null) {
            CastManager cast = AppContainer.AppCastManager.getInstance().getCastManager();
            miniController.setVisibility(cast != null && cast.isConnected() ? View.VISIBLE : View.GONE);
        }
    }

    public void unbindMiniController() {
        if (miniController != null) {
            miniController.setVisibility(View.GONE);
            miniController = null;
        }
    }

    private static View find(View view) {
        if (view instanceof NLCommonCastControlBar) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
