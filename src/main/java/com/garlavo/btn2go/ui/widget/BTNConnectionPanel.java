/*
 * A frame layout that, after XML inflation, keeps handles to a cast image, a connection text and a
 * progress bar, and lets callers show or hide the progress bar.
 */
package com.garlavo.btn2go.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlavo.btn2go.R;

public class BTNConnectionPanel extends FrameLayout {

    private ImageView castImage;
    private TextView connectionText;
    private ProgressBar loadingProgress;

    public BTNConnectionPanel(Context context) {
        super(context);
    }

    public BTNConnectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BTNConnectionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only here, so these fields stay null until inflation finishes,
        // and stay null when no child carries the matching id.
        castImage = (ImageView) findViewById(R.id.m_connection_cast_image);
        connectionText = (TextView) findViewById(R.id.m_connection_text);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingView);
    }


    /**
     * Does nothing when no progress bar was found; hiding uses GONE, so the bar also gives up its
     * layout space.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
