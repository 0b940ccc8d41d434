/*
 * Starts the splash activity with location, accounts and storage permissions granted and follows
 * it to the main screen. The configuration feed comes from the dynamic_configuration_feed system
 * property. The @Before saves that value and the @After puts it back, so a test can point the feed
 * at a missing file and then restore it to let a retry succeed. Waiting is done by awaitStarted
 * and by loops of at most 400 idle() rounds; each round drains the main looper and sleeps 50 ms.
 * texts() gathers visible TextView text from a view tree for the Home checks.
 */
package com.garlavo.btn2go.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.ui.fragment.MenuFragment;
import com.garlavo.btn2go.ui.fragment.ShowVideosFragment;
import com.garlavo.engine.application.menu.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: the splash loads the configuration chain from the NLS stand-in and opens the app. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SplashActivityTest {

    /**
     * The feed URL as it was when the test started, put back after each test.
     */
    private String feed;

    @Before
    public void grant() {
        feed = System.getProperty("dynamic_configuration_feed");
        // Granted before each test, so the splash finds these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void restore() {
        System.setProperty("dynamic_configuration_feed", feed);
    }

    @Test
    public void theSplashOpensTheMainScreenWithTheMenuAndHomeOfTheBackend() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 400 rounds, at least 20 s of sleep, for the splash to start its next
        // activity.
        Intent next = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the splash sent, so any extras the splash adds reach the main
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> menu = new ArrayList<String>();
        MenuFragment menuFragment = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_menu);
        for (MenuItem item : menuFragment.getCurrentMenu().getChildren()) {
            menu.add(item.getTitle());
        }
        // containsAll allows extra entries and any order; the message prints the whole menu on
        // failure.
        assertTrue(menu.toString(), menu.containsAll(java.util.Arrays.asList("Latest", "Games", "Watch Live", "Videos", "Schools")));
        assertEquals("Latest", main.getTitle());

        List<String> home = new ArrayList<String>();
        // Home content arrives after the main screen is built; the list is rebuilt each round so
        // that text from an earlier round does not count.
        for (int i = 0; i < 400 && !home.contains("Lakeshore holds on at Prairie State"); i++) {
            idle();
            home.clear();
            texts(main.findViewById(R.id.b2app_main_content), home);
        }
        // a headline, today's live game and a free video of the stand-in's data
        assertTrue(home.toString(), home.contains("Lakeshore holds on at Prairie State"));
        assertTrue(home.toString(), home.contains("Lakeshore Lakers"));
        assertTrue(home.toString(), home.contains("River City at North Woods: Highlights"));

        // in the drawer Videos opens the videos page, Schools shows its submenu's rows
        ListView list = menuFragment.getListView();
        // The row index is the item's position in the top menu read above.
        shadowOf(list).performItemClick(menu.indexOf("Videos"));
        assertTrue(Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content) instanceof ShowVideosFragment));
        shadowOf(list).performItemClick(menu.indexOf("Schools"));
        // One idle round lets the submenu replace the list rows before they are read.
        idle();
        // Exactly these four school rows, in this order.
        assertEquals(Arrays.asList("Lakeshore Lakers", "Prairie State Bison", "River City Otters", "North Woods Wolves"),
                Ui.texts(list));
    }

    @Test
    public void aConfigurationThatCannotBeLoadedOffersARetry() throws Exception {
        // Points the feed at a path the server does not have, so loading fails.
        System.setProperty("dynamic_configuration_feed", NlsRunner.baseUrl() + "/config/missing.json");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = null;
        for (int i = 0; i < 400 && dialog == null; i++) {
            idle();
            // Only an AlertDialog that is showing counts; a dismissed dialog or another kind is
            // skipped.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        assertNotNull("no load error dialog", dialog);
        assertEquals(splash.getString(R.string.b2app_launch_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After a failed load nothing starts until the user retries.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Restored before the retry click, so the retry loads the working feed.
        System.setProperty("dynamic_configuration_feed", feed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void anExplanationClosedWithBackStillOpensTheApp() throws Exception {
        // With a rationale requested for location, the splash shows its explanation dialog first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.permission_explanation),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Back cancels the dialog instead of pressing one of its buttons, and the splash must
        // carry on from that case too.
        dialog.onBackPressed();
        assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // 400 rounds of draining the looper and sleeping 50 ms give at least 20 s before giving
        // up.
        for (int i = 0; i < 400; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("nothing started");
    }

    private static void idle() throws InterruptedException {
        // idle() runs all queued main-looper work, unlike the timed idleFor used in the video
        // tests.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static void texts(View view, List<String> out) {
        // Only TextViews that are themselves VISIBLE are added, while children of a hidden group
        // are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
