/*
 * Turns a tap on the video list into a selection on the detail screen. It maps the list position
 * to an adapter index, shows that video, updates the share intent, and redraws the rows so the
 * checked row follows.
 */
package com.garlavo.btn2go.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlavo.btn2go.bean.UIProgram;

/**
 * A video of the list: the screen shows and plays it.
 */
class ShowVideosItemClickListener implements AdapterView.OnItemClickListener {

    private final ShowVideosDetailActivity activity;

    ShowVideosItemClickListener(ShowVideosDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so with one header a tap at position 3 is adapter
        // index 2.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (activity.adapter == null || index < 0 || index >= activity.adapter.getCount()) {
            return;
        }
        UIProgram program = activity.adapter.getProgram(index);
        activity.showProgram(program);
        activity.updateShareIntent(program);
        activity.adapter.notifyDataSetChanged();
    }
}
