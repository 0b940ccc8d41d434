/*
 * A relative layout that holds its size to a width-to-height ratio, 16:9 by default, set from an
 * XML attribute as a "w:h" string or in code. The string setter parses into the float setter,
 * which stores the pair and requests a layout; onMeasure then derives the free dimension from the
 * one the parent fixed exactly. A zero side turns the ratio off, and measuring then falls back to
 * plain RelativeLayout behaviour.
 */
package com.garlavo.btn2go.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garlavo.btn2go.R;

public class FixedRatioLayout extends RelativeLayout {

    private float ratioWidth;
    private float ratioHeight;

    public FixedRatioLayout(Context context) {
        super(context);
        init(context, null);
    }

    public FixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The defaults are set before the attributes are read, so a missing attribute leaves 16:9
        // in place.
        ratioWidth = 16;
        ratioHeight = 9;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioLayout, 0, 0);
            if (a.hasValue(0)) {
                setRatio(a.getString(0));
            }
            a.recycle();
        }
    }

    /**
     * A null or blank string clears the ratio through setRatio(0, 0); anything without exactly one
     * colon, or with a non-numeric side, throws IllegalArgumentException. Example: " 4 : 3 " trims
     * to the floats 4 and 3.
     */
    public void setRatio(String ratioString) {
        if (ratioString != null) {
            final String str = ratioString.trim();
            if (str.length() != 0) {
                String[] ratio = str.split(":");
                if (ratio.length != 2) {
                    throw new IllegalArgumentException("Illegal ratio string: " + str);
                }
                try {
                    setRatio(Float.parseFloat(ratio[0].trim()), Float.parseFloat(ratio[1].trim()));
                    return;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Illegal ratio string: " + str, e);
                }
            }
        }
        setRatio(0, 0);
    }

    public void setRatio(float x, float y) {
        // Negatives clamp to zero. A change is applied only if the new or the old ratio is valid,
        // so going from 0:5 to 0:0 stores nothing and requests no layout.
        x = Math.max(x, 0);
        y = Math.max(y, 0);
        final boolean ratioChanged = ratioWidth != x || ratioHeight != y;
        final boolean ratioSet = isValidRatio(x, y) || isValidRatio(ratioWidth, ratioHeight);
        if (ratioChanged && ratioSet) {
            ratioWidth = x;
            ratioHeight = y;
            this.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float ratioWidth = this.ratioWidth;
        final float ratioHeight = this.ratioHeight;
        if (isValidRatio(ratioWidth, ratioHeight)) {
            final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY) {
                // Example: an exact width of 320 at 16:9 gives 320 * 9 / 16 = 180, then is capped
                // by an AT_MOST height; the cast to int drops any fraction.
                int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth);
                if (heightSpecMode == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (heightSpecMode == MeasureSpec.EXACTLY && widthSpecMode != MeasureSpec.EXACTLY) {
                int width = (int) (MeasureSpec.getSize(heightMeasureSpec) * ratioWidth / ratioHeight);
                if (widthSpecMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        // When both specs or neither spec is EXACTLY, the ratio is not applied and the specs pass
        // through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static final boolean isValidRatio(float ratioWidth, float ratioHeight) {
        return ratioWidth > 0 && ratioHeight > 0;
    }
}
