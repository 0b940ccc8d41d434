package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A layout shown as a pop-up in the middle of an anchor view's window.
 */
public class CommonPopupLayout extends FrameLayout {

    private PopupWindow popupWindow;

    public CommonPopupLayout(Context context) {
        super(context);
    }

    public CommonPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates a layout whose root is a CommonPopupLayout. */
    public static CommonPopupLayout create(Context context, int layoutId) {
        return (CommonPopupLayout) LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** Does nothing while the anchor is not in a window. */
    public void show(View anchor) {
        if (anchor.getWindowToken() == null) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
