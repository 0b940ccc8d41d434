package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlavo.media.R;

/**
 * The pop-up of a volume, brightness or seek gesture: a bar with the gesture's level and, when a
 * strategy is set, a text for it.
 */
public class CommonGesturePopupLayout extends CommonPopupLayout {

    public interface GestureStrategy {
        /** @param label the gesture's own text, or null */
        CharSequence getText(float percent, CharSequence label);
    }

    /** The gesture's own text, else the level in percent. */
    public static class DefaultGestureStrategy implements GestureStrategy {
        @Override
        public CharSequence getText(float percent, CharSequence label) {
            return label != null ? label : Math.round(percent * 100) + "%";
        }
    }

    private GestureStrategy gestureStrategy;
    private ProgressBar progressView;
    private TextView textView;

    public CommonGesturePopupLayout(Context context) {
        super(context);
    }

    public CommonGesturePopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = (ProgressBar) findViewById(R.id.media_gesture_progress);
        textView = (TextView) findViewById(R.id.media_gesture_text);
    }

    public void setGestureStrategy(GestureStrategy strategy) {
        this.gestureStrategy = strategy;
    }

    /** @param percent the level from 0 to 1 */
    public void update(float percent, CharSequence label) {
        if (progressView != null) {
            progressView.setProgress(Math.round(percent * progressView.getMax()));
        }
        if (textView != null) {
            final CharSequence text = gestureStrategy != null ? gestureStrategy.getText(percent, label) : null;
            textView.setText(text);
            textView.setVisibility(text != null ? VISIBLE : GONE);
        }
    }
}
