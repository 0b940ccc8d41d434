/*
 * Switches the shown feed when a tab is checked. It reads the feed index stored as the checked
 * tab's tag, clears the shown tweets and loads that feed's statuses.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

/**
 * A feed's tab: its tweets are loaded.
 */
class SocialBarCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final GameSocialFragment fragment;

    SocialBarCheckListener(GameSocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View tab = group.findViewById(checkedId);
        // A missing view, a tab without an Integer tag, or a check made before the feeds arrived
        // is ignored.
        if (tab == null || !(tab.getTag() instanceof Integer) || fragment.twitterGames == null) {
            return;
        }
        fragment.selectedIndex = (Integer) tab.getTag();
        if (fragment.socialAdapter != null) {
            fragment.socialAdapter.clear();
        }
        fragment.socialLoader.loadStatuses(fragment.twitterGames.get(fragment.selectedIndex).getUrl(), fragment.statusesCallback);
    }
}
