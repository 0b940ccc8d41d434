package com.garlavo.media.control.impl;

import android.view.View;
import android.view.ViewGroup;

/**
 * Wires the views added to the controller (and their descendants) into it and unwires the views
 * removed from it, then hands the change on to the listener set from outside.
 */
class HierarchyChangeHandler implements ViewGroup.OnHierarchyChangeListener {

    private final CommonVideoController controller;

    HierarchyChangeHandler(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        controller.mHierarchyScanner.scan(child, true);
        if (controller.mExternalHierarchyChangeListener != null) {
            controller.mExternalHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        controller.mHierarchyScanner.scan(child, false);
        if (controller.mExternalHierarchyChangeListener != null) {
            controller.mExternalHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
