package com.garlavo.btn2go.ui.widget.media;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.control.VideoView;

/**
 * Subclass of the library VideoView that adds nothing; both constructors, plain and with layout
 * attributes, go straight to the superclass.
 */
public class NLVideoView extends VideoView {
    public NLVideoView(Context context) {
        super(context);
    }

    public NLVideoView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
}
