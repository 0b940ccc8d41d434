/*
 * Text view that applies a bold font from the app's assets; each of the three constructors calls
 * applyFont after the base constructor, so the font applies whether the view is built in code or
 * inflated from XML.
 */
package com.garlavo.btn2go.emojikeyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewMontserratBoldFont extends TextView {


    public TextViewMontserratBoldFont(Context context) {
        super(context);
        applyFont(context);

    }

    private void applyFont(Context context) {
        // A new typeface is loaded for every instance.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat-bold.ttf");
        setTypeface(customFont);

    }

    public TextViewMontserratBoldFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);

    }

    public TextViewMontserratBoldFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }


}
