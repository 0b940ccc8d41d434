package com.garlavo.btn2go.ui.fragment;

/**
 * The headlines tab of a school page.
 */
class SchoolHeadlinesTabListener extends SchoolGamesTabListener {

    SchoolHeadlinesTabListener(SchoolFragment fragment) {
        super(fragment, HEADLINES);
    }
}
