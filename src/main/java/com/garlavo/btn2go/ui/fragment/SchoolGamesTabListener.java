/*
 * Builds the child page for one tab of a school page and swaps it into the SchoolFragment's
 * fragment_content area. The tab kind is a fixed int chosen at construction, and the videos and
 * headlines subclasses only pass VIDEOS or HEADLINES to the second constructor.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.util.DeviceUtils;

/**
 * The tabs of a school page (games, videos, headlines): a checked tab shows that school's page.
 */
class SchoolGamesTabListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * GAMES is the default used by the one-argument constructor. Any value other than GAMES or
     * VIDEOS is handled as headlines.
     */
    static final int GAMES = 0;
    static final int VIDEOS = 1;
    static final int HEADLINES = 2;

    private final SchoolFragment fragment;
    private final int tab;

    SchoolGamesTabListener(SchoolFragment fragment) {
        this(fragment, GAMES);
    }

    SchoolGamesTabListener(SchoolFragment fragment, int tab) {
        this.fragment = fragment;
        this.tab = tab;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking a tab, a missing team, or a fragment not attached to its activity all leave
        // the current page in place.
        if (!checked || fragment.team == null || !fragment.isAdded()) {
            return;
        }
        Fragment page;
        if (tab == GAMES) {
            page = GamesFragment.newInstance(fragment.team.getId(), true, fragment.team.getName());
        } else {
            // Only the videos and headlines pages get this Bundle; the games page receives its
            // school id and name through newInstance.
            Bundle args = new Bundle();
            args.putString("com.garlavo.btn.intent.extra.ARGUMENTS_TRACING_PAGE_FROM", "school_page_view");
            if (tab == VIDEOS) {
                page = DeviceUtils.isTablet(fragment.getActivity()) ? new ShowVideosFragmentTablet() : new ShowVideosFragment();
                args.putInt("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_CATEGORIES", fragment.team.getId());
                args.putBoolean("com.garlavo.btn.intent.extra.ARGUMENTS_FROM_SCHOOL_VIDEO_FILTER", true);
            } else {
                page = new HeadLinesFragment();
                args.putString("com.garlavo.btn.intent.extra.NEWS_SCHOOL_NAME", fragment.team.getSeoName());
            }
            page.setArguments(args);
        }
        // currentFragment is set before the transaction, so the fragment holds the new page even
        // before the swap completes.
        fragment.currentFragment = page;
        // commitAllowingStateLoss lets the swap go ahead even after the state was saved, at the
        // cost of losing this change if that state is restored.
        fragment.getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, page).commitAllowingStateLoss();
    }
}
