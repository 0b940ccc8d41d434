package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garlavo.btn2go.chromecast.CastMediaRouteActionProvider;

/**
 * The mini controller bar of casting: its route button comes from the action provider it
 * creates; the bar shows only while casting is available.
 */
public class NLCommonCastControlBar extends LinearLayout {

    private CastMediaRouteActionProvider actionProvider;

    public NLCommonCastControlBar(Context context) {
        super(context);
        init(context);
    }

    public NLCommonCastControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        actionProvider = createActionProvider(context, 0);
        addView(actionProvider.onCreateActionView());
        setVisibility(actionProvider.isVisible() ? VISIBLE : GONE);
    }

    /**
     * @param primary the color of the route button, 0 for the theme's
     */
    protected CastMediaRouteActionProvider createActionProvider(Context context, int primary) {
        return new CastMediaRouteActionProvider(context);
    }
}
