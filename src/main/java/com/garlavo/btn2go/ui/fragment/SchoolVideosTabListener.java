package com.garlavo.btn2go.ui.fragment;

/**
 * The videos tab of a school page.
 */
class SchoolVideosTabListener extends SchoolGamesTabListener {

    SchoolVideosTabListener(SchoolFragment fragment) {
        super(fragment, VIDEOS);
    }
}
