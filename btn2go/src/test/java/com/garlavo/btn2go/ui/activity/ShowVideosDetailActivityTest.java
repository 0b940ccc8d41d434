package com.garlavo.btn2go.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.player.BTNVideoController;
import com.garlavo.btn2go.util.PlaybackHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A BTN+ video: the access check before the publish point, for a guest and for a subscriber. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ShowVideosDetailActivityTest {

    @Test
    public void aBtnPlusVideoAsksAGuestToSignInAndPlaysForASubscriber() throws Exception {
        ShowVideosDetailActivity guest = open();
        String prompt = guest.getString(R.string.b2app_prompt_plus_sign_in);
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
        signIn.join(30000);
        assertTrue(AppContainer.ApiManager.getInstance().isPlusSubscriber());

        String stream = NlsRunner.baseUrl() + "/media/video/406.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 100));
        ShowVideosDetailActivity subscriber = open();
        BTNVideoController player = (BTNVideoController) subscriber.findViewById(R.id.btn_video_controller);
        for (int i = 0; i < 400 && !player.isPlaying(); i++) {
            idle();
        }
        assertTrue(player.isPlaying());
    }

    private static ShowVideosDetailActivity open() {
        UIProgram journal = new UIProgram();
        journal.setId(406);
        journal.setTitle("The Journal: Week Two");
        journal.setType(AccessibleContent.AccessType.PLUS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowVideosDetailActivity.class);
        intent.putExtra(PlaybackHelper.EXTRA_SHOW_PROGRAM, journal);
        return Robolectric.buildActivity(ShowVideosDetailActivity.class, intent).setup().get();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Thread.sleep(20);
    }

    private static boolean shows(View view, String text) {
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
