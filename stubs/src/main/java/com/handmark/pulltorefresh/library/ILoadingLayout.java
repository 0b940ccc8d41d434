package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served): the texts
 * of the refresh indicator.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
