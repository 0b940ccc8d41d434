/*
 * Tests FWVideoAdView under Robolectric. setUp initializes FreewheelAdManager and builds the view
 * in an activity, overriding onAdEvent to record each AdState in order. The system property sets
 * the pre-roll durations, and tearDown clears it so it does not carry into another test. Playback
 * and the countdown advance only through idleFor on the main looper, which keeps the timing checks
 * exact.
 */
package com.garlavo.ad.freewheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.freewheel.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class FWVideoAdViewTest {

    /**
     * A new test instance per test gives each one an empty list.
     */
    private final List<AdState> states = new ArrayList<AdState>();
    private FWVideoAdView view;

    @Before
    public void setUp() {
        FreewheelAdManager.initialize("https://ads.example", "app-profile", 1234);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FWVideoAdView(activity) {
            @Override
            protected void onAdEvent(AdState state) {
                states.add(state);
            }
        };
    }

    @After
    public void tearDown() {
        System.clearProperty(AdManager.PREROLLS_PROPERTY);
    }

    @Test
    public void playsThePrerollsOneAfterTheOther() {
        // The ad server stand-in answers two pre-rolls of 1 and 2 seconds.
        System.setProperty(AdManager.PREROLLS_PROPERTY, "1,2");
        view.setVideoAdParams(FWAdRequestFactory.create("home", "https://video.example/asset/7"));

        view.start();
        // A zero-length idle runs only what is already posted: the request and preparation,
        // leaving the first ad at index 0.
        idleFor(0);
        assertEquals(Arrays.asList(AdState.STARTS, AdState.PREPARED), states);
        assertEquals(2, view.getAdCount());
        assertEquals(0, view.getAdCurrentIndex());
        // The countdown shows the remaining total of both ads: 1 + 2 = 3 seconds.
        assertEquals("3", view.countdownView.getText().toString());

        // After 1.1 s the 1 s first ad is over and the second plays, with 2 seconds left.
        idleFor(1100);
        assertEquals(1, view.getAdCurrentIndex());
        assertEquals("2", view.countdownView.getText().toString());

        // Another 2 s covers the second ad. Index -1 then means no ad is current.
        idleFor(2000);
        assertEquals(Arrays.asList(AdState.STARTS, AdState.PREPARED, AdState.COMPLETED, AdState.COMPLETED), states);
        assertEquals(-1, view.getAdCurrentIndex());
    }

    @Test
    public void aRequestWithoutSiteSectionFails() {
        // A null site section fails the request. COMPLETED still follows FAILS, so an end event
        // arrives either way.
        view.setVideoAdParams(FWAdRequestFactory.create(null, "https://video.example/asset/7"));

        view.start();
        idleFor(0);
        assertEquals(Arrays.asList(AdState.STARTS, AdState.FAILS, AdState.COMPLETED), states);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
