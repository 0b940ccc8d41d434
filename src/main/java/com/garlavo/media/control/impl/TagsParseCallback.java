package com.garlavo.media.control.impl;

import android.view.View;

import com.garlavo.media.control.assist.ViewTagsParser;

/**
 * The tag properties a view can carry: "visible", "checked" and "enabled" take a flag rule (see
 * Flags), "text" a text key such as ${loadingText}, and "click" a public no-argument method of
 * the controller such as togglePauseResume(), or "bind" for onClickBoundView.
 */
class TagsParseCallback implements ViewTagsParser.Callback {

    private final CommonVideoController controller;

    TagsParseCallback(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onProperty(View view, String name, String value) {
        final CommonVideoController.TagProperties properties;
        if ("visible".equals(name)) {
            properties = controller.getTagProperties(view);
            properties.visibleRule = CommonVideoController.FLAGS.parse(value);
        } else if ("checked".equals(name)) {
            properties = controller.getTagProperties(view);
            properties.checkedRule = CommonVideoController.FLAGS.parse(value);
        } else if ("enabled".equals(name)) {
            properties = controller.getTagProperties(view);
            properties.enabledRule = CommonVideoController.FLAGS.parse(value);
        } else {
            if ("text".equals(name)) {
                controller.bindText(view, value);
            } else if ("click".equals(name)) {
                if ("bind".equals(value)) {
                    controller.bindOnClickListener(view);
                } else {
                    controller.bindClickFunction(view, value);
                }
            }
            return;
        }
        // A view added after the first refresh gets the current state at once.
        final int flags = controller.mCurrentFlags;
        if ((flags & CommonVideoController.FLAG_INITIALIZED) != 0) properties.apply(view, flags, -1);
    }
}
