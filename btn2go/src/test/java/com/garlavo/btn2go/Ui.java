package com.garlavo.btn2go;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.fragment.MenuFragment;
import com.garlavo.btn2go.ui.fragment.SettingsFragment;
import com.garlavo.engine.application.menu.MenuItem;
import com.garlavo.btn2go.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Waiting on the main looper while the app's background calls reach the stand-in, and reading screens. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds (at most about 20 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The app as the launcher starts it: the splash loads the configuration, then the main screen opens. */
    public static MainActivity launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Opens the settings dialog as the user does: its item in the side menu. */
    public static SettingsFragment openSettings(MainActivity main) throws Exception {
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_menu);
        ListView list = menu.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if ("kSettings".equals(((MenuItem) list.getItemAtPosition(i)).getId())) {
                shadowOf(list).performItemClick(i);
            }
        }
        await(() -> main.getSupportFragmentManager().findFragmentByTag("settings") != null);
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("settings");
    }

    /** Signs the stand-in's account in (password "secret") as the app does, off the main thread. */
    public static void signIn(final String username) throws Exception {
        final Exception[] failure = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                AppContainer.ApiManager.getInstance().linkDevice(username, "secret");
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        thread.start();
        await(() -> !thread.isAlive());
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** The visible texts under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        texts(view, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
