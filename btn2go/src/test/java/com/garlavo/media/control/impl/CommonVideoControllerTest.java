package com.garlavo.media.control.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.garlavo.media.control.AdPlayer;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonVideoControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playsPausesSeeksAndCompletesAMediaFile() throws IOException {
        // The URL string is the key the shadow's registry is looked up by, so the same string goes
        // to addMediaInfo and to openMedia; MediaInfo(3000, 100) gives a 3000 ms duration and a
        // 100 ms preparation delay.
        final String url = writeWav(3).toURI().toString();
        // Robolectric's MediaPlayer decodes nothing; it plays the duration registered for the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 100));

        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CommonVideoView videoView = new CommonVideoView(activity);
        final CommonVideoController controller = new CommonVideoController(activity);
        // The tag is a visibility rule for the controller's child views. The asserts below expect
        // the view shown while playing and gone when paused or completed.
        final View playingOnly = new View(activity);
        playingOnly.setTag("visible: playing & !completed");
        controller.addView(playingOnly);
        final CommonSeekBar seekBar = new CommonSeekBar(activity);
        // With max 1000 the test expects progress to be the position's share of the duration in
        // thousandths: 1500 of 3000 ms gives 500, and the end gives 1000.
        seekBar.setMax(1000);
        controller.addView(seekBar);
        videoView.setVideoController(controller);
        activity.setContentView(videoView);

        controller.openMedia(url);
        // Right after openMedia the player is still preparing; 200 ms covers the 100 ms
        // preparation delay, after which playback has started without a separate play call.
        assertTrue(controller.isInLoadingState());
        idleFor(200);
        assertTrue(controller.isInPlaybackState());
        assertTrue(controller.isPlaying());
        assertEquals(View.VISIBLE, playingOnly.getVisibility());

        idleFor(500);
        controller.pauseMedia();
        // Zero moves no time on but runs the tasks already due, so the pause's state change
        // reaches the views before the asserts.
        idleFor(0);
        assertFalse(controller.isPlaying());
        assertEquals(View.GONE, playingOnly.getVisibility());
        final long pausedAt = controller.getCurrentPosition();
        // A further second of idling leaves the position unchanged, which shows the pause holds
        // the shadow player's playback clock.
        idleFor(1000);
        assertEquals(pausedAt, controller.getCurrentPosition());

        controller.seekTo(1500);
        idleFor(100);
        assertEquals(1500, controller.getCurrentPosition());
        assertTrue(seekBar.isEnabled());
        assertEquals(500, seekBar.getProgress());

        controller.resumeMedia();
        // From 1500 ms, 1600 ms of idling is more than the 1500 ms left of the 3000 ms duration,
        // so the media reaches its end.
        idleFor(1600);
        assertTrue(controller.isCompleted());
        assertFalse(controller.isPlaying());
        assertEquals(View.GONE, playingOnly.getVisibility());
        assertEquals(1000, seekBar.getProgress());
    }

    @Test
    public void preparesTheMediaOnceThePrerollHasFinished() throws IOException {
        final String url = writeWav(1).toURI().toString();
        // No preparation delay here, so anything that holds back playback comes from the pre-roll
        // alone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CommonVideoView videoView = new CommonVideoView(activity);
        final CommonVideoController controller = new CommonVideoController(activity);
        videoView.setVideoController(controller);
        final Preroll preroll = new Preroll();
        videoView.setAdvertisement(preroll);
        activity.setContentView(videoView);

        controller.openMedia(url);
        // After 100 ms the pre-roll is playing while the controller stays in loading, since the
        // media is prepared only once the advertisement ends.
        idleFor(100);
        assertTrue(preroll.playing);
        assertTrue(videoView.isAdvertisementPlaying());
        assertTrue(controller.isInLoadingState());
        assertFalse(controller.isPlaying());

        // The test ends the ad itself through the listener the view handed to the pre-roll; 100 ms
        // later the media has been prepared and plays.
        preroll.listener.onAdFinished(preroll);
        assertTrue(videoView.isAdvertisementCompleted());
        idleFor(100);
        assertTrue(controller.isInPlaybackState());
        assertTrue(controller.isPlaying());
    }

    @Test
    public void aNetworkErrorWhilePlayingPutsTheControllerInError() throws IOException {
        final String url = writeWav(3).toURI().toString();
        final ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // The shadow raises this error 500 ms into playback, so the 1000 ms idle below passes it.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        final CommonVideoController controller = shownController();

        controller.openMedia(url);
        idleFor(1000);
        assertTrue(controller.isInErrorState());
        assertFalse(controller.isPlaying());
        // Android's MediaPlayer completes after an unhandled error; that is no completion.
        assertFalse(controller.isCompleted());
        // The next test expects the same code when the file cannot be opened, so both failures are
        // reported with one code.
        assertEquals(6, controller.getLastError().getCode());
    }

    @Test
    public void aFileThatCannotBeOpenedPutsTheControllerInError() throws IOException {
        final String url = writeWav(1).toURI().toString();
        // addException makes setting this source throw, so the failure comes at open time rather
        // than during playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreadable"));
        final CommonVideoController controller = shownController();

        controller.openMedia(url);
        idleFor(1000);
        assertTrue(controller.isInErrorState());
        assertEquals(6, controller.getLastError().getCode());
    }

    @Test
    public void aPositionListenerThatRemovesItselfIsToldNoMore() throws IOException {
        final String url = writeWav(3).toURI().toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final CommonVideoController controller = shownController();
        final int[] updates = {0};
        // With a 100 ms interval the listener would be due several times within the 1000 ms below;
        // it removes itself inside its own callback, and a count of one shows the removal stops
        // later calls.
        controller.addOnPositionUpdateListener(new MediaControl.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(long position) {
                updates[0]++;
                controller.removeOnPositionUpdateListener(this);
            }
        }, 100);

        controller.openMedia(url);
        idleFor(1000);
        assertTrue(controller.isPlaying());
        assertEquals(1, updates[0]);
    }

    /** A pre-roll that plays until the test ends it. */
    private static final class Preroll implements AdPlayer {
        /**
         * Kept so the test can report the ad's end itself; only playAd and stopAd change any
         * state, and the single ad has no duration or position.
         */
        AdEventListener listener;
        boolean playing;

        @Override public void setAdEventListener(AdEventListener listener) { this.listener = listener; }
        @Override public void prepareAd(MediaRequest request) { }
        @Override public void playAd(MediaRequest request, long seek) { playing = true; }
        @Override public void pauseAd() { }
        @Override public void resumeAd() { }
        @Override public void stopAd() { playing = false; }
        @Override public void releaseAd() { }
        @Override public int getCount() { return 1; }
        @Override public int getCurrentIndex() { return 0; }
        @Override public long getDuration(int index) { return 0; }
        @Override public long getCurrentPosition() { return 0; }
    }

    /** A controller in a video view that an activity shows. */
    private static CommonVideoController shownController() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CommonVideoView videoView = new CommonVideoView(activity);
        final CommonVideoController controller = new CommonVideoController(activity);
        videoView.setVideoController(controller);
        activity.setContentView(videoView);
        return controller;
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs each task that falls due, which is also
        // what moves the shadow player's playback on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A silent 8 kHz mono 8-bit WAV file of the given length. */
    private File writeWav(int seconds) throws IOException {
        // The name is fixed, so this runs at most once per test; TemporaryFolder gives each test a
        // fresh folder, and newFile fails if the file already exists.
        final File file = folder.newFile("short.wav");
        final int samples = 8000 * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // WAV numbers are little-endian while DataOutputStream writes big-endian, hence the
            // reverseBytes on each one.
            out.writeBytes("RIFF");
            // The RIFF size counts all bytes after these first 8: 4 for WAVE, 24 for the fmt chunk
            // and 8 for the data header make 36, plus one byte per sample; for 3 s that is 36 +
            // 24000.
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 is PCM, followed by a channel count of 1.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            // Byte rate is sample rate × channels × bytes per sample, 8000 × 1 × 1; block align 1
            // and 8 bits per sample follow.
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
            // The sample bytes are all zero; the shadow player never reads them and plays only the
            // registered duration.
            out.write(new byte[samples]);
        }
        return file;
    }
}
