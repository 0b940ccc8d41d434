/*
 * Makes a tapped option the single checked choice of its testing group and records that choice in
 * the default AppConfig.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.garlavo.engine.application.manager.AppConfig;

/**
 * An option of a testing group: it becomes the group's only checked option and the configuration
 * uses it.
 */
class TestingItemClickListener implements View.OnClickListener {

    private final TestingFragment.TestingGroup group;
    private final CheckedTextView optionView;
    private final String optionKey;

    TestingItemClickListener(TestingFragment.TestingGroup group, CheckedTextView optionView, String optionKey) {
        this.group = group;
        this.optionView = optionView;
        this.optionKey = optionKey;
    }

    @Override
    public void onClick(View v) {
        // Unchecks every CheckedTextView child of the option's parent, this one included; other
        // child types are left alone. Only the tapped option then ends up checked.
        if (optionView.getParent() instanceof ViewGroup) {
            ViewGroup list = (ViewGroup) optionView.getParent();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof CheckedTextView) {
                    ((CheckedTextView) list.getChildAt(i)).setChecked(false);
                }
            }
        }
        // Checked after the loop, otherwise the loop would clear it again.
        optionView.setChecked(true);
        // The group's key selects which setting changes and this option's key becomes its value.
        AppConfig.getDefault().selectOption(group.group.getKey(), optionKey);
    }
}
