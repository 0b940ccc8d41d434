/*
 * Subclass of CommonVideoController that adds no behavior; it only passes both the code-built and
 * the layout-inflation (AttributeSet) constructor straight to the superclass.
 */
package com.garlavo.btn2go.ui.widget.media;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.control.impl.CommonVideoController;

public class NLVideoController extends CommonVideoController {
    public NLVideoController(Context context) {
        super(context);
    }

    public NLVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
