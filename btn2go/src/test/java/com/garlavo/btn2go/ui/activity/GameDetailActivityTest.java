/*
 * Drives the phone game screen under Robolectric: each test opens a game through its deep-link
 * extra, waits until currentGame is set, then clicks the access panel and checks what the screen
 * starts or which dialog it shows. Free games go straight to the player. Playback is checked by
 * registering a 60-second media entry for the game's stream URL and waiting for the video
 * controller to report playing. Provider games go to the provider screen for a result; authorize
 * runs that screen to its end and feeds its result back to the game screen. The latest dialog and
 * the provider sign-in are shared between tests, so both are reset after each test.
 */
package com.garlavo.btn2go.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessRequest;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.freewheel.ScheduleFW;
import com.garlavo.btn2go.player.BTNVideoController;
import com.garlavo.engine.application.manager.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A game's screen (phone): how its access panel plays the game or asks for access, per access type and state. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameDetailActivityTest {

    /** The screen's dialogs (one at a time, app-wide) and the provider account outlive a test: the next starts without them. */
    @After
    public void close() {
        // ShadowDialog keeps the last shown dialog across tests, so a dialog left open here could
        // be what a later getLatestDialog() call returns.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Tests that call signInWithTvProvider rely on this, so the paid-game test sees no
        // provider account.
        Ui.signOutOfTvProvider();
    }

    @Test
    public void aFreeGamePlaysInThePlayer() {
        Ui.launch();
        GameDetailActivity detail = open("lakeshore-at-prairie-state-football");
        // Ui.started returns the intent the panel click made the game screen start.
        Intent play = tap(detail);
        assertEquals(BTNPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player only has a 60 s media entry with 100 ms preparation for the URL built from
        // game/101, so reaching the playing state ties it to that stream.
        assertTrue(plays(play, "game/101"));
    }

    @Test
    public void aPaidGameAsksForTheTvProviderAndAnUpcomingGameDoesNotPlay() {
        Ui.launch();
        // TV provider game: the provider screen, asked for the game's authorization
        ShadowActivity.IntentForResult provider = tapForResult(open("prairie-state-at-lakeshore-basketball"));
        assertEquals(AdobePassActivity.class.getName(), provider.intent.getComponent().getClassName());
        // The request travels as a serializable extra, and its content is the game itself; its id
        // must be the 103 of this game's data.
        assertEquals(103, ((UIGame) ((AccessRequest) provider.intent.getSerializableExtra(ActivityResultDispatcher.EXTRA_ACCESS_REQUEST)).getContent()).getId());
        // The game screen expects the provider's answer under this request code.
        assertEquals(ActivityResultDispatcher.REQUEST_MVPD, provider.requestCode);
        // a free game that has not started: a dialog, no player
        GameDetailActivity upcoming = open("prairie-state-at-north-woods-basketball");
        // Clicked directly rather than through tap(), because this click should start nothing.
        upcoming.findViewById(R.id.access_panel).performClick();
        // The dialog text is the two strings joined by a single newline, in this order.
        assertEquals(upcoming.getString(R.string.GAME_NOT_STARTED_DESC) + "\n" + upcoming.getString(R.string.GAME_CHECK_BACK),
                message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(upcoming).getNextStartedActivity());
    }

    @Test
    public void aProviderSignInPlaysTheTvGameButNotABlackedOutOne() {
        // Signed in before launch and before the game screen is built, so the screen's access
        // check sees a provider account.
        Ui.signInWithTvProvider();
        Ui.launch();
        GameDetailActivity tv = open("prairie-state-at-lakeshore-basketball");
        Intent play = authorize(tv);
        assertEquals(BTNPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(plays(play, "game/103"));

        GameDetailActivity blackout = open("lakeshore-at-river-city-volleyball");
        // For the blacked-out game the provider screen still answers RESULT_OK, which authorize
        // asserts, but the game screen starts nothing and shows the configuration's blackout text
        // instead.
        assertNull(authorize(blackout));
        assertEquals(AppConfig.ShareUrlBuilder.getConfig("mvpdGameBlackoutDesc"), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void thePublishPointGivesATvGameOnlyForAProviderToken() {
        Ui.launch();
        GameDetailActivity detail = open("north-woods-at-river-city-football");
        // Builds by hand the granted provider access item that the player would receive, without
        // going through the panel or the provider screen; the extra key must match the one the
        // player reads.
        AccessItem item = new AccessItem(AccessibleContent.AccessType.MVPD);
        item.setContent(detail.currentGame);
        item.setGranted(true);
        Intent play = new Intent(detail, BTNPlayerActivity.class)
                .putExtra("com.garlavo.btn.intent.extra.EXTRA_VIDEO_PLAY_PROGRAM_ADOBE_RESPONSE", item);
        BTNPlayerActivity player = Robolectric.buildActivity(BTNPlayerActivity.class, play).setup().get();
        String prompt = player.getString(R.string.b2app_prompt_provider);
        // No provider sign-in and no media entry here: the player must show the provider prompt
        // and stay stopped.
        assertTrue(Ui.await(() -> Ui.texts(player.getWindow().getDecorView()).contains(prompt)));
        assertFalse(((BTNVideoController) player.findViewById(R.id.btn_video_controller)).isPlaying());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aTabletGamesPrerollIsAskedForTheScheduleScreen() {
        Ui.launch();
        // The tablet screen, built under this test's own 800x1280 dp qualifiers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivityTablet.class)
                .putExtra("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_SEONAME", "lakeshore-at-prairie-state-football");
        GameDetailActivityTablet detail = Robolectric.buildActivity(GameDetailActivityTablet.class, intent).setup().get();
        ScheduleFW ad = (ScheduleFW) detail.findViewById(R.id.tc_video_player_ad);
        // The ad parameters are filled later than setup(), so a non-null site section is the
        // signal that they are ready before the custom id is read.
        assertTrue(Ui.await(() -> ad.getVideoAdParams().getSiteSection() != null));
        assertEquals("schedule_tablet", ad.getVideoAdParams().getCustomId());
    }

    /** The game's screen as a deep link opens it, once the game has loaded. */
    private static GameDetailActivity open(String seoName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_SEONAME", seoName);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // currentGame stays null until the deep-linked game has loaded, so callers can use it
        // right after open() returns.
        assertTrue(Ui.await(() -> detail.currentGame != null));
        return detail;
    }

    private static Intent tap(GameDetailActivity detail) {
        detail.findViewById(R.id.access_panel).performClick();
        return Ui.started(detail);
    }

    private static ShadowActivity.IntentForResult tapForResult(GameDetailActivity detail) {
        detail.findViewById(R.id.access_panel).performClick();
        // Robolectric records a for-result start in both its started list and its for-result list,
        // so this drains the first list before the for-result entry is read.
        shadowOf(detail).getNextStartedActivity();
        return shadowOf(detail).getNextStartedActivityForResult();
    }

    /** Taps the panel, runs the provider screen it opens and hands its answer back; what the game screen starts then. */
    private static Intent authorize(GameDetailActivity detail) {
        Intent provider = tap(detail);
        // The provider screen runs with the exact intent the game screen sent, and it is expected
        // to finish by itself.
        AdobePassActivity adobePass = Robolectric.buildActivity(AdobePassActivity.class, provider).setup().get();
        assertTrue(Ui.await(adobePass::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(adobePass).getResultCode());
        // Hands the provider's result back as if the system had delivered it; this is what leads
        // the game screen to play or to refuse.
        shadowOf(detail).receiveResult(provider, Activity.RESULT_OK, shadowOf(adobePass).getResultIntent());
        // Null when the game screen starts nothing, as for the blacked-out game.
        return shadowOf(detail).getNextStartedActivity();
    }

    private static boolean plays(Intent play, String media) {
        // ShadowMediaPlayer needs this 60 s entry, with 100 ms preparation, for the exact URL the
        // player will set as its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NlsRunner.baseUrl() + "/media/" + media + ".wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        BTNPlayerActivity player = Robolectric.buildActivity(BTNPlayerActivity.class, play).setup().get();
        BTNVideoController controller = (BTNVideoController) player.findViewById(R.id.btn_video_controller);
        // True only if the controller reports playing before Ui.await gives up.
        return Ui.await(controller::isPlaying);
    }

    private static String message(Dialog dialog) {
        // An AlertDialog shows its message text in the framework's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
