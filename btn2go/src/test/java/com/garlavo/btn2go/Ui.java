package com.garlavo.btn2go;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.ui.activity.SplashActivity;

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
