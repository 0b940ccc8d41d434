/*
 * Checks the video detail screen in two situations. For a program of the PLUS access type, open()
 * builds the screen from a hand-made UIProgram: a guest must get the sign-in prompt, then a device
 * link on a background thread makes the account a subscriber, and a new screen must play the
 * program's stream. For a video picked from Home, a system property asks for two pre-rolls before
 * the screen is built, and the test follows the ad view's index, countdown and visibility on the
 * main looper clock until the content plays. idle() advances Robolectric's paused main looper and
 * sleeps so that background loading can post back.
 */
package com.garlavo.btn2go.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.freewheel.ShowsFW;
import com.garlavo.btn2go.player.BTNVideoController;
import com.garlavo.btn2go.util.PlaybackHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.freewheel.ad.AdManager;

/**
 * A BTN+ video: the access check before the publish point, for a guest and for a subscriber; a
 * video opened from Home: its pre-roll ads before the content.
 */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ShowVideosDetailActivityTest {

    @Test
    public void aBtnPlusVideoAsksAGuestToSignInAndPlaysForASubscriber() throws Exception {
        ShowVideosDetailActivity guest = open();
        String prompt = guest.getString(R.string.b2app_prompt_plus_sign_in);
        // Up to 400 rounds of idle(), which is 20 s of looper time and at least 8 s of real sleep,
        // for the access check to finish and the prompt to show.
        for (int i = 0; i < 400 && !shows(guest.getWindow().getDecorView(), prompt); i++) {
            idle();
        }
        assertTrue(shows(guest.getWindow().getDecorView(), prompt));

        // the subscriber of the stand-in's data signs in
        Thread signIn = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppContainer.ApiManager.getInstance().linkDevice("plus@example.com", "secret");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        signIn.start();
        // Waits at most 30 000 ms; if the link is still running, the next line reads the state as
        // it is at that moment.
        signIn.join(30000);
        assertTrue(AppContainer.ApiManager.getInstance().isPlusSubscriber());

        // 406 is the id open() gives the program, so the subscriber's screen is expected to ask
        // for video/406.
        String stream = NlsRunner.baseUrl() + "/media/video/406.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Built after the sign-in so that its access check sees the subscriber.
        ShowVideosDetailActivity subscriber = open();
        BTNVideoController player = (BTNVideoController) subscriber.findViewById(R.id.btn_video_controller);
        for (int i = 0; i < 400 && !player.isPlaying(); i++) {
            idle();
        }
        assertTrue(player.isPlaying());
    }

    @Test
    public void aVideoFromHomePlaysItsTwoPrerollsBeforeTheContent() throws Exception {
        // the ad server stand-in answers two pre-rolls of 15 and 10 seconds
        System.setProperty(AdManager.PREROLLS_PROPERTY, "15,10");
        try {
            MainActivity main = Ui.launchMain();
            AbsListView videos = (AbsListView) main.findViewById(R.id.videos_list);
            assertTrue(Ui.await(() -> videos.getAdapter() != null));
            String stream = NlsRunner.baseUrl() + "/media/video/403.wav";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 100));
            // Clicks the first Home row; the media entry above is for video 403, the id that row
            // is expected to carry.
            videos.performItemClick(null, 0, 0);
            ShowVideosDetailActivity screen = Robolectric.buildActivity(ShowVideosDetailActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ShowsFW ad = (ShowsFW) screen.findViewById(R.id.tc_video_player_ad);
            BTNVideoController player = (BTNVideoController) screen.findViewById(R.id.btn_video_controller);

            // Two ads queued with the first one playing is the starting state.
            assertTrue(Ui.await(() -> ad.getAdCount() == 2 && ad.getAdCurrentIndex() == 0));
            assertEquals(View.VISIBLE, ad.getVisibility());
            // the countdown of the ads' time left shows on the ad
            TextView countdown = null;
            // Keeps the last TextView child of the ad view as the countdown.
            for (int i = 0; i < ad.getChildCount(); i++) {
                if (ad.getChildAt(i) instanceof TextView) {
                    countdown = (TextView) ad.getChildAt(i);
                }
            }
            assertTrue(countdown.isShown());
            // The two pre-rolls of 15 s and 10 s add up to 25 s; the pattern accepts 20 to 25 to
            // allow for time already played.
            assertTrue(countdown.getText().toString().matches("2[0-5]"));
            // drawn on the ad's black, its digits show
            int background = ((ColorDrawable) ad.getBackground()).getColor();
            // compositeColors blends the text colour over the background by its alpha; a result
            // equal to the background, for example from a fully transparent colour, would make the
            // digits invisible.
            assertNotEquals(background, ColorUtils.compositeColors(countdown.getCurrentTextColor(), background));
            assertFalse(player.isPlaying());
            // 16 s of looper time passes the end of the 15 s first ad, so the second ad (index 1)
            // plays while the content still waits.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
            assertEquals(1, ad.getAdCurrentIndex());
            assertFalse(player.isPlaying());
            // The content starts only after the second ad ends, and the ad view is then gone.
            assertTrue(Ui.await(player::isPlaying));
            assertEquals(View.GONE, ad.getVisibility());
        } finally {
            // Cleared even when an assertion fails, so the two-pre-roll answer never reaches
            // another test.
            System.clearProperty(AdManager.PREROLLS_PROPERTY);
        }
    }

    private static ShowVideosDetailActivity open() {
        // A program of type PLUS, which the screen checks for access before playing; the id and
        // title are this test's own values.
        UIProgram journal = new UIProgram();
        journal.setId(406);
        journal.setTitle("The Journal: Week Two");
        journal.setType(AccessibleContent.AccessType.PLUS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowVideosDetailActivity.class);
        intent.putExtra(PlaybackHelper.EXTRA_SHOW_PROGRAM, journal);
        return Robolectric.buildActivity(ShowVideosDetailActivity.class, intent).setup().get();
    }

    private static void idle() throws InterruptedException {
        // 50 ms of looper time runs delayed main-thread work, and the 20 ms sleep gives background
        // threads time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Thread.sleep(20);
    }

    private static boolean shows(View view, String text) {
        // A group that is not visible ends the search, so text inside a hidden group never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
