/*
 * Launches the app under NlsRunner as a user would. It grants the splash's permissions, waits for
 * the splash to start its next activity, and builds MainActivity from that intent. It then waits
 * until a list inside the home view has rows, prints the menu titles and home texts, and writes a
 * PNG of the window. Each wait alternates a main looper idle with a 50 ms sleep, so background
 * threads can post results, and gives up after TIMEOUT_MILLIS. A splash that never starts an
 * activity throws; a home page that never loads is still printed and captured.
 */
package com.garlavo.btn2go;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.activity.SplashActivity;
import com.garlavo.btn2go.ui.fragment.MenuFragment;
import com.garlavo.engine.application.menu.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Program 2's start (not a test; surefire's default run leaves it out): BTNApplication and the
 * launcher SplashActivity under Robolectric against the NLS stand-in, through the configuration
 * load to MainActivity; prints the menu and the home page's texts and writes a screenshot
 * (system property "start.screenshot", default target/btn2go-start.png).
 * mvn -B -q test -pl btn2go -am -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(NlsRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Start {

    /**
     * Upper bound, 60 s, for each of the two waits.
     */
    private static final long TIMEOUT_MILLIS = 60000;

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // the user grants what the splash asks for
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // Each pass idles and then reads the shadow's next started intent; the loop ends on the
        // first non-null intent or at the deadline.
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash did not open the next screen");
        }
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        // Built from the splash's own intent, so MainActivity receives whatever extras the splash
        // put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View home = main.findViewById(R.id.b2app_main_content);
        end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // If the deadline passes first, the run goes on with whatever is shown.
        while (System.currentTimeMillis() < end && !loaded(home)) {
            idle();
        }
        // Twenty more idles, about one second of sleeps, let work that follows the first rows
        // finish before texts are read.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        // Only children of type ITEM are printed, with " >" marking an item that has children of
        // its own.
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_menu);
        System.out.println("Menu:");
        for (MenuItem item : menu.getCurrentMenu().getChildren()) {
            if (item.getType() == MenuItem.Type.ITEM) {
                System.out.println("  " + item.getTitle() + (item.getChildren().isEmpty() ? "" : " >"));
            }
        }
        System.out.println("Home page (" + main.getTitle() + "):");
        List<String> texts = new ArrayList<String>();
        collect(home, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File file = new File(System.getProperty("start.screenshot", "target/btn2go-start.png"));
        write(main.getWindow().getDecorView(), file);
        System.out.println("Screenshot " + file.getAbsolutePath());
    }

    /**
     * The sleep after the idle gives threads off the main looper time to post their results before
     * the next idle.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** The home page shows content once its lists have rows. */
    private static boolean loaded(View view) {
        // Returns true as soon as any list under the view has a non-empty adapter. A null adapter
        // counts as empty, and a tree with no list returns false.
        if (view instanceof AbsListView) {
            ListAdapter adapter = ((AbsListView) view).getAdapter();
            return adapter != null && !adapter.isEmpty();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (loaded(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the shown TextViews, in layout order. */
    private static void collect(View view, List<String> texts) {
        // A hidden or gone view skips its whole subtree. Blank texts are dropped, and newlines
        // become spaces so each text prints on one line.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void write(View root, File file) throws Exception {
        // A root not yet laid out (width or height 0) falls back to 1080 by 1920 pixels. Measuring
        // EXACTLY and laying out at that size gives draw a sized tree; the class's native graphics
        // mode makes it produce real pixels.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the parent directories of the chosen path, such as target/, before the stream
        // opens.
        file.getAbsoluteFile().getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
