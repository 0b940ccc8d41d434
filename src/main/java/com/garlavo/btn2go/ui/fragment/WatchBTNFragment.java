/*
 * Watch screen that inflates its own layout and, once the activity exists, starts today's schedule
 * load and the channel load inherited from its base class.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UILiveEpg;

public class WatchBTNFragment extends WatchBTNFragmentBase{

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_btn, container, false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first, so the base class finishes its own onActivityCreated work before
        // either load starts.
        super.onActivityCreated(savedInstanceState);
        // Starts loading today's schedule before loadChannel runs.
        loadEpgForDate(getToday(), true);
        loadChannel();
    }

    @Override protected void displayEpg(UILiveEpg epg) {

    }
}
