/*
 * Opens the home screen and waits until both the games and videos lists have adapters. It then
 * taps the first row of each and checks the started activity and the serialized item it carries.
 * Last, the games "more" control must switch the main content to a GamesFragment.
 */
package com.garlavo.btn2go.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.ui.activity.GameDetailActivity;
import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.activity.ShowVideosDetailActivity;
import com.garlavo.btn2go.util.PlaybackHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The home page: a tapped game or video opens its screen; "more" opens the games page. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeFragmentTest {

    @Test
    public void aTappedGameOrVideoOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Ui.launch()).setup().get();
        AbsListView games = (AbsListView) main.findViewById(R.id.games_list);
        AbsListView videos = (AbsListView) main.findViewById(R.id.videos_list);
        assertTrue(Ui.await(() -> games.getAdapter() != null && videos.getAdapter() != null));

        // Items are clicked with a null view at position and id 0, so only the list's item click
        // handling runs; the started intent is then read back from the activity's shadow.
        games.performItemClick(null, 0, 0);
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        // The UIGame travels as a Serializable extra, so its SEO name identifies which game was
        // opened.
        assertEquals("prairie-state-at-lakeshore-basketball",
                ((UIGame) game.getSerializableExtra(GameDetailActivity.EXTRA_GAME_ITEM)).getSeoName());

        videos.performItemClick(null, 0, 0);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowVideosDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("River City at North Woods: Highlights",
                ((UIProgram) video.getSerializableExtra(PlaybackHelper.EXTRA_SHOW_PROGRAM)).getTitle());

        main.findViewById(R.id.games_more).performClick();
        // The switch is awaited rather than checked at once, so the fragment change has time to
        // land after the click.
        assertTrue(Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content) instanceof GamesFragment));
    }
}
