/*
 * Exercises the videos page under Robolectric. videosPage deep-links the main activity to the
 * videos menu and waits for its six programmes. openFilter clicks the page's filter menu item,
 * builds the filter activity from the captured intent and opens one of its lists. applyFilter
 * confirms the dialog and the activity, then hands the activity's result code back to the main
 * activity by hand. The phone tests tick rows on the filter dialog and check that the page's
 * programs list shrinks to one; the first then taps that row and reads the detail intent. The
 * tablet test, with its own screen qualifiers, plays one video in the page and then picks one that
 * asks for sign-in.
 */
package com.garlavo.btn2go.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.player.BTNVideoController;
import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.activity.ShowVideoCategoryFilterActivity;
import com.garlavo.btn2go.ui.activity.ShowVideosDetailActivity;
import com.garlavo.btn2go.util.PlaybackHelper;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.stream.Collectors;

/** The videos page: all videos, a school chosen on the filter screen narrows them, a tapped video opens its screen (on a tablet it plays in the page). */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ShowVideosFragmentTest {

    @Test
    public void theFilterScreenNarrowsTheVideosAndARowOpensItsVideo() {
        ShowVideosFragment page = videosPage();
        MainActivity main = (MainActivity) page.getActivity();
        // The all-schools list opens the dialog whose rows are searched by text below.
        ShowVideoCategoryFilterActivity filter = openFilter(main, R.id.fragment_show_videos_sellector_all_schools);
        View dialog = filter.getSupportFragmentManager().findFragmentByTag(ShowFilterFragment.class.getSimpleName()).getView();
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.comp_show_videos_filter_item_pan);
        // Each row of the panel is matched by its visible text. The loop does not stop at the
        // first match, so every row showing the school gets its checkbox clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Ui.texts(rows.getChildAt(i)).contains("River City Otters")) {
                rows.getChildAt(i).findViewById(R.id.filter_checkbox).performClick();
            }
        }
        applyFilter(main, filter, dialog);
        // The result of Ui.await is asserted. The test therefore fails if the list has not shrunk
        // to the one programme when the wait ends.
        assertTrue(Ui.await(() -> page.programs.size() == 1));
        assertEquals("River City at North Woods: Highlights", page.programs.get(0).getTitle());

        // the row that shows the video is tapped
        ListView list = page.listView.getRefreshableView();
        // Only rows that exist as child views can be searched, so the test waits until some child
        // row shows the title.
        assertTrue(Ui.await(() -> Ui.texts(list).contains("River City at North Woods: Highlights")));
        View row = null;
        // The last child showing the title wins. row stays null if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains("River City at North Woods: Highlights")) {
                row = list.getChildAt(i);
            }
        }
        // performItemClick needs the row's adapter position, which getPositionForView maps from
        // the child view. The id argument 0 is not checked afterwards.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowVideosDetailActivity.class.getName(), video.getComponent().getClassName());
        // The programme travels as a serializable extra under the PlaybackHelper key. 403 is the
        // id this video has in the test data, and the tablet test's media URL uses the same id.
        assertEquals(403, ((UIProgram) video.getSerializableExtra(PlaybackHelper.EXTRA_SHOW_PROGRAM)).getId());
    }

    @Test
    public void aShowTickedOnTheFilterScreenUnticksTheOneTickedBefore() {
        ShowVideosFragment page = videosPage();
        MainActivity main = (MainActivity) page.getActivity();
        // The all-videos list shows one checkbox row per show. The two rows are found by text, and
        // each reference stays null if its row is missing.
        ShowVideoCategoryFilterActivity filter = openFilter(main, R.id.fragment_show_videos_sellector_all_videos);
        View dialog = filter.getSupportFragmentManager().findFragmentByTag(ShowFilterFragment.class.getSimpleName()).getView();
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.comp_show_videos_filter_item_pan);
        CheckBox journal = null;
        CheckBox campusWeek = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Ui.texts(rows.getChildAt(i)).contains("The Journal")) {
                journal = (CheckBox) rows.getChildAt(i).findViewById(R.id.filter_checkbox);
            } else if (Ui.texts(rows.getChildAt(i)).contains("Campus Week")) {
                campusWeek = (CheckBox) rows.getChildAt(i).findViewById(R.id.filter_checkbox);
            }
        }
        // Order matters here. The Journal is ticked first, so ticking Campus Week second must
        // clear it, leaving Campus Week alone in the applied filter.
        journal.performClick();
        campusWeek.performClick();
        // one show at a time: the show ticked before is unticked
        assertFalse(journal.isChecked());
        assertTrue(campusWeek.isChecked());
        applyFilter(main, filter, dialog);
        assertTrue(Ui.await(() -> page.programs.size() == 1));
        assertEquals("Campus Week: Lakeshore", page.programs.get(0).getTitle());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletAPickedVideoPlaysInThePage() {
        // ShadowMediaPlayer prepares a data source using the media info registered for it. Here
        // video 403's URL gets a 60000 ms duration and a 100 ms preparation delay, so the page's
        // player can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NlsRunner.baseUrl() + "/media/video/403.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        // The deep-link extra on the base intent selects the videos menu. On this landscape tablet
        // screen the content fragment is the tablet class.
        Intent intent = Ui.launch().putExtra(MainActivity.EXTRA_DEEPLINK_MENU, "kVideos");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShowVideosFragmentTablet page = (ShowVideosFragmentTablet) main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content);
        // programs is read only once it is non-null, since it is set when loading finishes. The
        // count must match the phone's six.
        assertTrue(Ui.await(() -> page.programs != null && page.programs.size() == 6));

        // The grid position is the index of id 403 in programs, which assumes the grid shows
        // programmes in list order. indexOf gives -1 if the id is absent.
        int row = page.programs.stream().map(UIProgram::getId).collect(Collectors.toList()).indexOf(403);
        ((PullToRefreshGridView) page.getView().findViewById(R.id.comp_show_videos_grid_view)).getRefreshableView()
                .performItemClick(null, row, row);
        BTNVideoController player = (BTNVideoController) page.getView().findViewById(R.id.btn_video_controller);
        assertTrue(Ui.await(player::isPlaying));
        // the player panel shows in place of the grid, with the picked video's title
        TextView title = (TextView) page.getView().findViewById(R.id.comp_media_title);
        assertEquals("River City at North Woods: Highlights", title.getText().toString());
        assertTrue(title.isShown());
        assertTrue(player.isShown());
        // While playing, the grid panel is GONE, so the player panel takes its place.
        assertEquals(View.GONE, page.getView().findViewById(R.id.fragment_show_videos_grid_view_pan).getVisibility());

        // back to the grid; a BTN+ video picked there asks the guest to sign in, in the panel
        main.onBackPressed();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.fragment_show_videos_grid_view_pan).getVisibility());
        // The same lookup is done for id 406, the subscribers' video in the test data. With no
        // sign-in it must bring up the sign-in prompt inside the player panel.
        row = page.programs.stream().map(UIProgram::getId).collect(Collectors.toList()).indexOf(406);
        ((PullToRefreshGridView) page.getView().findViewById(R.id.comp_show_videos_grid_view)).getRefreshableView()
                .performItemClick(null, row, row);
        View panel = page.getView().findViewById(R.id.fragment_show_videos_player_pan);
        assertTrue(Ui.await(() -> Ui.texts(panel).contains(main.getString(R.string.b2app_prompt_plus_sign_in))));
        assertEquals("The Journal: Week Two", title.getText().toString());
        assertTrue(title.isShown());
        // the free video stopped, and the message shows over the picked video's poster
        assertTrue(page.getVideoPlayer().getPosterView().isShown());
        assertFalse(player.isPlaying());
    }

    /** The phone's videos page with all its videos loaded. */
    private static ShowVideosFragment videosPage() {
        Intent intent = Ui.launch().putExtra(MainActivity.EXTRA_DEEPLINK_MENU, "kVideos");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShowVideosFragment page = (ShowVideosFragment) main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content);
        assertTrue(Ui.await(() -> page.programs != null && page.programs.size() == 6));
        return page;
    }

    /** Opens the filter screen from the page's menu and picks one of its lists, whose dialog then shows. */
    private static ShowVideoCategoryFilterActivity openFilter(MainActivity main, int list) {
        // clickMenuItem returns whether the activity handled the item, so a missing filter menu
        // item fails here.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_item_media_filter));
        Intent open = shadowOf(main).getNextStartedActivity();
        ShowVideoCategoryFilterActivity filter = Robolectric.buildActivity(ShowVideoCategoryFilterActivity.class, open).setup().get();
        // list is the view id of one of the filter screen's lists. Clicking it brings up the
        // ShowFilterFragment dialog, which is tagged with its simple class name.
        filter.findViewById(list).performClick();
        assertTrue(Ui.await(() -> filter.getSupportFragmentManager().findFragmentByTag(ShowFilterFragment.class.getSimpleName()) != null));
        return filter;
    }

    /** Confirms the dialog and the filter screen, and hands the screen's result back to the page. */
    private static void applyFilter(MainActivity main, ShowVideoCategoryFilterActivity filter, View dialog) {
        // The dialog's confirm button is clicked before the screen's confirm menu item, in the
        // order a user would tap them.
        dialog.findViewById(R.id.comp_show_videos_filter_sure).performClick();
        assertTrue(shadowOf(filter).clickMenuItem(R.id.menu_item_confirm));
        // Results are not passed between separately built activities, so the filter's result code
        // is handed to the main activity against the intent that started the filter. The data is
        // null, so only the result code travels this way.
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), null);
    }
}
