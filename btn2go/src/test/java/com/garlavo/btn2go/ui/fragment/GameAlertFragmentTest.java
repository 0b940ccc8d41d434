/*
 * Checks the settings' game alerts end to end against the shared AppContainer.GameAlertStore.
 * Three alerts are stored before the app starts: one an hour past, and two at one and two hours
 * ahead. Switching alerts on starts the scheduler, and the settings row opens GameAlertActivity.
 * The list must show only the upcoming two, a row's start switch writes back to the store, and a
 * leftward swipe reveals a delete view whose click removes the alert from both the list and the
 * store.
 */
package com.garlavo.btn2go.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIGameAlert;
import com.garlavo.btn2go.ui.activity.GameAlertActivity;
import com.garlavo.btn2go.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/** The game alerts of the settings: the games' switches and the swipe to delete, kept in the database. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameAlertFragmentTest {

    @Test
    public void upcomingAlertsShowTheirSwitchesAndASwipedOneIsDeleted() throws Exception {
        AppContainer.GameAlertStore store = AppContainer.GameAlertStore.getInstance();
        // The offsets are milliseconds from now: minus 3600000 is an hour ago, so this game has
        // already started and is expected to be dropped.
        store.update(alert(1, "Lakeshore at Prairie State", -3600000));
        store.update(alert(2, "River City at North Woods", 7200000));
        store.update(alert(3, "North Woods at River City", 3600000));

        MainActivity main = Ui.launchMain();
        SettingsFragment settings = Ui.openSettings(main);
        SwitchCompat alerts = (SwitchCompat) settings.getView().findViewById(R.id.settings_game_alerts_switch);
        alerts.setChecked(true);
        assertTrue(AppContainer.GameAlertScheduler.getInstance().isStarted());
        settings.getView().findViewById(R.id.settings_game_alerts).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GameAlertActivity.class.getName(), next.getComponent().getClassName());

        GameAlertActivity screen = Robolectric.buildActivity(GameAlertActivity.class, next).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.game_alert_list);
        layout(list);
        // the game that has started is dropped; the others by their start
        assertEquals("[Tonight - North Woods at River City, Tonight - River City at North Woods]", rows(list).toString());
        // The started game is gone from the store as well, not only hidden in the list.
        assertEquals(2, store.getAlerts().size());

        ((SwitchCompat) list.getChildAt(0).findViewById(R.id.game_start_alert_switch)).setChecked(true);
        // Row 0 is id 3, one hour ahead, which comes before id 2 at two hours, so its switch must
        // flip that alert's start flag.
        assertTrue(find(store.getAlerts(), 3).isStartAlertEnabled());

        swipeLeft(list, list.getChildAt(0));
        View delete = list.getChildAt(0).findViewById(R.id.swipelist_back);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        layout(list);
        assertEquals("[Tonight - River City at North Woods]", rows(list).toString());
        assertEquals(1, store.getAlerts().size());
        // The remaining row's switch is off and its delete view is hidden, so the deleted row's
        // swipe and switch state did not carry over to the row that took its place.
        assertEquals(false, ((SwitchCompat) list.getChildAt(0).findViewById(R.id.game_start_alert_switch)).isChecked());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.swipelist_back).getVisibility());
    }

    private static UIGameAlert alert(int id, String name, long fromNow) {
        UIGameAlert alert = new UIGameAlert();
        alert.setId(id);
        alert.setGameName(name);
        alert.setGameDate("Tonight");
        // Stored as a string of epoch milliseconds; the expected dropping and ordering of the rows
        // depend on this value.
        alert.setOriginDate(String.valueOf(System.currentTimeMillis() + fromNow));
        return alert;
    }

    private static UIGameAlert find(List<UIGameAlert> alerts, int id) {
        for (UIGameAlert alert : alerts) {
            if (alert.getId() == id) {
                return alert;
            }
        }
        // Returns null when no alert has the id, which makes the caller's isStartAlertEnabled call
        // throw rather than fail an assertion.
        return null;
    }

    private static void layout(ListView list) throws Exception {
        // Runs pending main-looper work first so the list sees the adapter's changes. The exact
        // 400 by 800 specs then give the list a fixed size, so its rows exist as children for
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    private static java.util.List<String> rows(ListView list) {
        java.util.List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.game_info)).getText().toString());
        }
        return rows;
    }

    private static void swipeLeft(ListView list, View row) {
        long now = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // A down at x 350 and an up at x 50, a hundred milliseconds later at the row's middle
        // height, make a 300-pixel leftward swipe with no move events between them.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 350, y, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, y, 0));
    }
}
