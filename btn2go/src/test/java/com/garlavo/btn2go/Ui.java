package com.garlavo.btn2go;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.activity.SplashActivity;
import com.garlavo.btn2go.ui.fragment.MenuFragment;
import com.garlavo.btn2go.ui.fragment.SettingsFragment;
import com.garlavo.engine.application.menu.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screens' tests share: the launch (splash to main screen), waiting on the main looper, shown texts. */
public final class Ui {

    private Ui() {
    }

    /** Runs the splash (permissions granted) until it starts the main screen; returns that intent. */
    public static Intent launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return started(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Test-only: a TV provider sign-in in the AccessEnabler stand-in's storage (call before the launch). */
    public static void signInWithTvProvider() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AccessEnabler.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(AccessEnabler.KEY_MVPD, "TestCable").commit();
    }

    /** Signs the provider account out: it lives as long as the process, so the next test starts without it. */
    public static void signOutOfTvProvider() {
        ThinAdobePassAccount.getInstance().logout(RuntimeEnvironment.getApplication(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one starts (waited for). */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper (with time passing) until the condition holds; false after about 20 s. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** The main screen as the launch opens it. */
    public static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
    }

    /** Opens the settings dialog as the user does: its item in the side menu. */
    public static SettingsFragment openSettings(MainActivity main) {
        return openSettings(main, "kSettings", "settings");
    }

    /** Opens the settings fragment as the side menu's item [itemId] does: the dialog of [tag] ("settings", "about"). */
    public static SettingsFragment openSettings(MainActivity main, String itemId, String tag) {
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_menu);
        ListView list = menu.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (itemId.equals(((MenuItem) list.getItemAtPosition(i)).getId())) {
                shadowOf(list).performItemClick(i);
            }
        }
        await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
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
        thread.join(20000);
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
