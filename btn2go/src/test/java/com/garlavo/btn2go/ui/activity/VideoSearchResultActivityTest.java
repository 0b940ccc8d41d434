/*
 * Drives a search from the videos page through to the results screen and checks which video titles
 * come back. A deep link opens MainActivity on the videos menu, the search bar's cover is clicked
 * to reveal the edit field, and a search action on that field finishes the activity. A fresh
 * MainActivity and then VideoSearchResultActivity are each built from Ui.started of the activity
 * before it, and the result list's UIProgram rows are read once they have loaded.
 */
package com.garlavo.btn2go.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.bean.UIProgram;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A term searched on the videos page opens the search results: the videos that name it. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class VideoSearchResultActivityTest {

    @Test
    public void aSearchedTermShowsTheVideosThatNameIt() {
        Intent intent = Ui.launch().putExtra(MainActivity.EXTRA_DEEPLINK_MENU, "kVideos");
        MainActivity videos = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        videos.findViewById(R.id.search_bar_cover).performClick();
        EditText term = (EditText) videos.findViewById(R.id.search_edit_frame);
        term.setText("journal");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(videos.isFinishing());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, Ui.started(videos)).setup().get();
        VideoSearchResultActivity results = Robolectric.buildActivity(VideoSearchResultActivity.class,
                Ui.started(restarted)).setup().get();
        ListView list = ((PullToRefreshListView) results.findViewById(R.id.btn_base_content)).getRefreshableView();
        List<String> titles = new ArrayList<String>();
        // Waits for more than one row; the adapter can hold rows that are not UIProgram, which the
        // loop below skips, so only program titles reach the list.
        assertTrue(Ui.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof UIProgram) {
                titles.add(((UIProgram) rows.getItem(i)).getTitle());
            }
        }
        // Titles keep the adapter's order, so Week Two must come before Week One.
        assertEquals("[The Journal: Week Two, The Journal: Week One]", titles.toString());
    }
}
