/*
 * Cast control bar that keeps its base class behavior and only changes how the action provider is
 * made: both constructors forward unchanged, and the provider override passes the primary value
 * through untouched.
 */
package com.garlavo.btn2go.chromecast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.garlavo.android.chromecast.ui.widget.NLCommonCastControlBar;
import com.garlavo.btn2go.R;

public class BTNCommonCastControlBar extends NLCommonCastControlBar {
    public BTNCommonCastControlBar(Context context) {
        super(context);
    }

    public BTNCommonCastControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Wraps the context in an AppCompat theme before the provider is created.
    @Override
    protected CastMediaRouteActionProvider createActionProvider(Context context, int primary) {
        return super.createActionProvider(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat), primary);
    }
}
