/*
 * Deep-links to the lakeshore school page and walks its three tabs through SchoolFragment's
 * currentFragment field. The first tab must settle on an added GamesFragment. The second must
 * settle on a ShowVideosFragment whose programs are the school's two videos; tapping one opens
 * ShowVideosDetailActivity, whose related list must hold the same titles. The third must show a
 * headline list of two entries.
 */
package com.garlavo.btn2go.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.activity.ShowVideosDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** A school's page: its games first, then its videos (a video's screen lists the school's beside it) and its headlines on their tabs. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SchoolFragmentTest {

    @Test
    public void theTabsShowTheSchoolsGamesVideosAndHeadlines() {
        Intent intent = Ui.launch().putExtra(MainActivity.EXTRA_DEEPLINK_MENU, "kSchools")
                .putExtra(MainActivity.EXTRA_DEEPLINK_CONTENTID, "lakeshore");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SchoolFragment school = (SchoolFragment) main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content);
        ViewGroup tabs = (ViewGroup) school.getView().findViewById(R.id.option_tabs);
        assertEquals(Arrays.asList("GAMES", "VIDEOS", "HEADLINES"), Ui.texts(tabs));
        // Awaiting isAdded as well as the type waits for the fragment to be attached, not just
        // assigned.
        assertTrue(Ui.await(() -> school.currentFragment instanceof GamesFragment && school.currentFragment.isAdded()));

        tabs.getChildAt(1).performClick();
        // Waits for programs to be set, since it is read straight after.
        assertTrue(Ui.await(() -> school.currentFragment instanceof ShowVideosFragment
                && ((ShowVideosFragment) school.currentFragment).programs != null));
        assertEquals(Arrays.asList("Campus Week: Lakeshore", "Lakeshore at Prairie State: Highlights"),
                ((ShowVideosFragment) school.currentFragment).programs.stream().map(p -> p.getTitle()).collect(Collectors.toList()));
        // a tapped video's screen lists the school's videos beside it
        ((ShowVideosFragment) school.currentFragment).listView.getRefreshableView().performItemClick(null, 1, 0);
        // Built from the intent that the click on the refreshable list's position 1 started.
        ShowVideosDetailActivity video = Robolectric.buildActivity(ShowVideosDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView related = ((PullToRefreshListView) video.findViewById(R.id.comp_show_videos_list_view)).getRefreshableView();
        assertTrue(Ui.await(() -> related.getAdapter() != null));
        // The related list can hold rows that are not programs, so only UIProgram items are kept
        // before their titles are compared.
        assertEquals(Arrays.asList("Campus Week: Lakeshore", "Lakeshore at Prairie State: Highlights"),
                IntStream.range(0, related.getAdapter().getCount()).mapToObj(related.getAdapter()::getItem)
                        .filter(UIProgram.class::isInstance).map(p -> ((UIProgram) p).getTitle()).collect(Collectors.toList()));

        tabs.getChildAt(2).performClick();
        // Both the headline fragment's view and a count of two are awaited before its texts are
        // read.
        assertTrue(Ui.await(() -> school.currentFragment.getView() != null
                && ((ListView) school.currentFragment.getView().findViewById(R.id.head_line_list)).getCount() == 2));
        // Order is not checked here, only that both headlines are present.
        List<String> headlines = Ui.texts(school.currentFragment.getView().findViewById(R.id.head_line_list));
        assertTrue(headlines.containsAll(Arrays.asList("Lakeshore holds on at Prairie State", "Basketball opener tonight in Lakeshore")));
    }
}
