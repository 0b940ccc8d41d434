/*
 * Builds a ShowcaseView overlay from optional settings and places it over an activity's window.
 * The static showInActivity creates a non-legacy instance and applies each argument only when it
 * is set. It then adds the view to the window's decor view and shows it. The constructor registers
 * a ShowcaseEventListener that was created with this view.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;

public class CastShowcaseView extends ShowcaseView {

    private final OnShowcaseEventListener eventListener = new ShowcaseEventListener(this);

    public static void showInActivity(Activity activity, Target target, String content, int style,
                                      String buttonText, RelativeLayout.LayoutParams buttonLayoutParams) {

        CastShowcaseView castShowcaseView = new CastShowcaseView(activity, false);

        // A null target falls back to Target.NONE instead of leaving the target unset.
        if (target != null) {
            castShowcaseView.setTarget(target);
        } else {
            castShowcaseView.setTarget(Target.NONE);
        }

        if (content != null) {
            castShowcaseView.setContentTitle(content);
        }

        // A style of zero or below keeps the view's default style.
        if (style > 0) {
            castShowcaseView.setStyle(style);
        }

        if (buttonText != null) {
            castShowcaseView.setButtonText(buttonText);
        }

        if (buttonLayoutParams != null) {
            castShowcaseView.setButtonPosition(buttonLayoutParams);
        }

        ((ViewGroup) activity.getWindow().getDecorView()).addView(castShowcaseView);
        // The view was added to the decor view just before this call, so it is shown over the
        // window's content.
        castShowcaseView.show();
    }

    public CastShowcaseView(Context context, boolean legacyStyle) {
        super(context, legacyStyle);
        setOnShowcaseEventListener(eventListener);
    }
}
