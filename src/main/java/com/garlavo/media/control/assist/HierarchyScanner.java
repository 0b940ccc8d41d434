package com.garlavo.media.control.assist;

import android.view.View;
import android.view.ViewGroup;

/**
 * Visits a view and all its descendants, parents before children.
 */
public abstract class HierarchyScanner {

    public final void scan(View root, boolean added) {
        onView(root, added);
        if (root instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) root;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                scan(group.getChildAt(i), added);
            }
        }
    }

    /** @param added true when the view joined the hierarchy, false when it left it */
    protected abstract void onView(View view, boolean added);
}
