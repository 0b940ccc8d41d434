/*
 * Tests the Watch Live page, reached by deep-linking the main activity to its menu. With a
 * TV-provider sign-in the channel plays and the day's programmes are listed, and the calendar's
 * next button moves to another day. A guest sees the provider prompt with nothing playing. signOut
 * runs after every test, so the first test's provider sign-in never carries into the guest test,
 * whatever order the tests run in.
 */
package com.garlavo.btn2go.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.player.BTNVideoController;
import com.garlavo.btn2go.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Watch Live: the channel plays for a TV provider sign-in, with the day's programmes; other days; a guest is asked to sign in. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WatchBTNFragmentTest {

    @Test
    public void theChannelPlaysForAProviderSignInWithTheDaysProgrammes() {
        Ui.signInWithTvProvider();
        // The channel URL's media info is registered before the page opens, so the shadow player
        // can prepare and start that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NlsRunner.baseUrl() + "/media/channel/1.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        View page = open();
        BTNVideoController player = (BTNVideoController) page.findViewById(R.id.btn_video_controller);
        assertTrue(Ui.await(player::isPlaying));
        ListView programmes = (ListView) page.findViewById(R.id.btn_base_content);
        // Four rows is the size of the first day in the test data.
        assertTrue(Ui.await(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() == 4));
        assertTrue(rows(programmes).contains("Game Day Live"));

        TextView day = (TextView) page.findViewById(R.id.comp_game_calendar_date);
        String today = day.getText().toString();
        // The first day's adapter and first item are kept so that a day change can be seen. The
        // item is compared by reference after the click.
        ListAdapter todays = programmes.getAdapter();
        Object first = todays.getItem(0);
        page.findViewById(R.id.comp_game_calendar_next).performClick();
        // The date label must change at once on the click, while the new rows come from a load and
        // are awaited.
        assertFalse(today.equals(day.getText().toString()));
        assertTrue(Ui.await(() -> programmes.getAdapter().getItem(0) != first));
        assertTrue(rows(programmes).contains("Overnight Replays"));
    }

    @After
    public void signOut() {
        Ui.signOutOfTvProvider();
    }

    @Test
    public void aGuestIsAskedForATvProviderAndNothingPlays() {
        View page = open();
        String prompt = page.getContext().getString(R.string.b2app_prompt_provider);
        assertTrue(Ui.await(() -> Ui.texts(page).contains(prompt)));
        assertFalse(((BTNVideoController) page.findViewById(R.id.btn_video_controller)).isPlaying());
    }

    /**
     * Returns the view of the fragment filling the main content without waiting, so callers do
     * their own waiting.
     */
    private static View open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Ui.launch().putExtra(MainActivity.EXTRA_DEEPLINK_MENU, "kWatchLive")).setup().get();
        return main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content).getView();
    }

    /**
     * Each row is built from the adapter with getView and no recycled view. Every row's texts are
     * therefore read even when the list has laid out no children.
     */
    private static java.util.List<String> rows(ListView list) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(Ui.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }
}
