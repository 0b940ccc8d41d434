/*
 * Sends view intents carrying btn2go: links to the dispatcher activity, collects the activities it
 * starts, and builds the last one to check what it shows. dispatch drains every start the
 * application recorded, so each call sees only the starts for its own link. For a named section
 * the last start is the target; for a link with no host it is the main screen.
 */
package com.garlavo.btn2go.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.ui.fragment.GamesFragment;
import com.garlavo.btn2go.ui.fragment.SchoolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Deep links (scheme deeplinkScheme of the configuration) open the menu page, the game or the video they name. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LaunchDispatcherActivityTest {

    @Test
    public void linksOpenTheirPageGameOrVideo() {
        Ui.launch();
        // A section link ends at MainActivity with the section in its intent, and that becomes the
        // main content fragment.
        Intent games = dispatch("btn2go://games");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, games).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content) instanceof GamesFragment);

        Intent school = dispatch("btn2go://schools/river-city");
        main = Robolectric.buildActivity(MainActivity.class, school).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content) instanceof SchoolFragment);
        // The title comes from the school data for the river-city slug.
        assertEquals("River City Otters", main.getTitle());

        Intent game = dispatch("btn2go://game/lakeshore-at-prairie-state-football");
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, game).setup().get();
        // The title view fills in once the game loads, hence the wait; the slug names Lakeshore
        // first, the title names Prairie State first.
        assertTrue(Ui.await(() -> Ui.texts(detail.findViewById(R.id.b2app_game_title)).contains("Prairie State Bison VS Lakeshore Lakers")));

        Intent video = dispatch("btn2go://video/river-city-north-woods-highlights");
        ShowVideosDetailActivity show = Robolectric.buildActivity(ShowVideosDetailActivity.class, video).setup().get();
        assertTrue(Ui.await(() -> Ui.texts(show.getWindow().getDecorView()).contains("River City at North Woods: Highlights")));
    }

    @Test
    public void aLinkWithoutSectionOpensTheMainScreen() {
        Ui.launch();
        // btn2go:/ names no section, so the only start is the main screen.
        assertEquals(MainActivity.class.getName(), dispatch("btn2go:/").getComponent().getClassName());
    }

    /** The dispatcher starts the main screen, then what the link names; returns the last intent. */
    private static Intent dispatch(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        LaunchDispatcherActivity dispatcher = Robolectric.buildActivity(LaunchDispatcherActivity.class, intent).setup().get();
        // The dispatcher finishes within setup() rather than staying on screen.
        assertTrue(dispatcher.isFinishing());
        Intent last = null;
        // Reads the application's shadow, not the dispatcher's, and loops until it is empty, so
        // starts from one dispatch do not leak into the next.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }
}
