/*
 * Text view that applies a light font from the app's assets; each of the three constructors calls
 * applyFont after the base constructor, so the font applies whether the view is built in code or
 * inflated from XML.
 */
package com.garlavo.btn2go.emojikeyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewMontserratLightFont extends TextView {


    public TextViewMontserratLightFont(Context context) {
        super(context);
        applyFont(context);

    }


    private void applyFont(Context context) {
    // A new typeface is loaded for every instance.
    Typeface customFont = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat-light.ttf");
        setTypeface(customFont);

    }

    public TextViewMontserratLightFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);

    }

    public TextViewMontserratLightFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }
}
