package com.garlavo.media.control.impl;

import android.view.View;

import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.assist.HierarchyScanner;
import com.garlavo.media.control.assist.ViewTagsParser;

/**
 * Wires one view into the controller: its built-in tag and then its own string tag are parsed
 * into rules, texts and clicks, and the roles its type has (seek state observer or provider,
 * selector, debug render, control bar) are registered. A view leaving is unwired the same way.
 */
class TagsHierarchyScanner extends HierarchyScanner {

    private final CommonVideoController controller;

    TagsHierarchyScanner(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    protected void onView(View view, boolean added) {
        if (added) {
            final String builtInTag = controller.getBuiltInTag(view.getId());
            if (builtInTag != null) ViewTagsParser.parse(view, builtInTag, controller.mTagsCallback);
            if (view.getTag() instanceof String) ViewTagsParser.parse(view, (String) view.getTag(), controller.mTagsCallback);
        } else {
            controller.removeTagProperties(view);
            controller.unbindText(view);
        }
        if (view instanceof VideoController.PlaybackStatusListener) {
            if (added) controller.addSeekStateObserver((VideoController.PlaybackStatusListener) view);
            else controller.removeSeekStateObserver((VideoController.PlaybackStatusListener) view);
        }
        if (view instanceof VideoController.SeekState) {
            if (added) controller.addSeekStateProvider((VideoController.SeekState) view);
            else controller.removeSeekStateProvider((VideoController.SeekState) view);
        }
        if (view instanceof VideoController.SelectorSource) {
            if (added) controller.addSelector((VideoController.SelectorSource) view);
            else controller.removeSelector((VideoController.SelectorSource) view);
        }
        if (view instanceof VideoController.DebugInfoListener) {
            if (added) controller.addDebugRender((VideoController.DebugInfoListener) view);
            else controller.removeDebugRender((VideoController.DebugInfoListener) view);
        }
        if (view instanceof VideoController.VisibilityControl) {
            if (added) controller.addControlBar((VideoController.VisibilityControl) view);
            else controller.removeControlBar((VideoController.VisibilityControl) view);
        }
    }
}
