/*
 * Drives the side menu's settings dialog under Robolectric on a phone-sized screen. Each test
 * launches the main activity with the Ui helpers, opens the settings and asserts on the texts
 * gathered from the view tree. The first test follows the terms row into the browser activity,
 * which it builds by hand from the captured intent. It then reopens the settings to check the
 * app-info dialog and its send button. The second test opens the settings with two extra string
 * arguments and reads the texts shown. find walks a view tree depth-first to reach the browser
 * page's WebView.
 */
package com.garlavo.btn2go.ui.fragment;

import static com.garlavo.btn2go.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.activity.SimpleBrowerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/** The settings dialog of the side menu: its rows, the terms in the app's browser, the app info; the about dialog. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingsFragmentTest {

    @Test
    public void theSettingsShowTheTermsInTheBrowserAndTheAppInfo() throws Exception {
        MainActivity main = Ui.launchMain();
        SettingsFragment settings = Ui.openSettings(main);
        // rows holds the texts the Ui helper gathers from the settings view. Each assertion passes
        // the whole list as its message, so a failure prints what was found instead.
        List<String> rows = Ui.texts(settings.getView());
        assertTrue(rows.toString(), rows.contains(main.getString(R.string.SETTINGS_TITLE)));
        assertTrue(rows.toString(), rows.contains(main.getString(R.string.SIGN_IN_AND_SUBSCRIBE)));

        settings.getView().findViewById(R.id.settings_terms_of_service).performClick();
        // A click does not start the activity here. The shadow only records the intent, and the
        // browser screen is built from that intent two lines below.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleBrowerActivity.class.getName(), browser.getComponent().getClassName());
        SimpleBrowerActivity page = Robolectric.buildActivity(SimpleBrowerActivity.class, browser).setup().get();
        // Setup alone is not relied on to have added the WebView, so the test waits for it. The
        // search starts from the decor view so that any depth is covered.
        await(() -> page.findViewById(R.id.frame_content) != null && find(page.getWindow().getDecorView()) != null);
        // The shadow WebView keeps the last URL passed to it. That URL must be the terms page
        // under NlsRunner's base URL.
        assertEquals(NlsRunner.baseUrl() + "/pages/tos.html",
                shadowOf(find(page.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals(main.getString(R.string.TERMS_OF_SERVICE), page.getSupportActionBar().getTitle());

        // The settings are opened a second time. The app-info click then acts on the fragment the
        // helper returns now, not on the one used for the terms row.
        settings = Ui.openSettings(main);
        settings.getView().findViewById(R.id.settings_app_info).performClick();
        // The dialog is looked up by a tag equal to the APP_INFOR string. The wait covers a
        // fragment transaction that may not have run when the click returns.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.APP_INFOR)) != null);
        DialogFragment info = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.APP_INFOR));
        ListView items = (ListView) info.getView().findViewById(R.id.list_view);
        // A ListView creates child rows only after measure and layout, and no real window does
        // that here. The 400 by 2000 box gives room for the rows to be built so their texts can be
        // read.
        items.measure(0, 0);
        items.layout(0, 0, 400, 2000);
        List<String> texts = Ui.texts(items);
        assertTrue(texts.toString(), texts.contains(android.os.Build.MODEL));
        info.getView().findViewById(R.id.app_info_send_btn).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The started intent carries the mail intent inside EXTRA_INTENT, as a chooser does, so
        // the address is read from the inner intent.
        Intent sent = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theAboutShowsTheVersionAndTheDescription() {
        SettingsFragment about = Ui.openSettings(Ui.launchMain(), "kAbout", "about");
        assertNotNull(about);
        List<String> texts = Ui.texts(about.getView());
        assertTrue(texts.toString(), texts.contains("Version 1.0 (1)"));
        assertTrue(texts.toString(), texts.contains("Live games, replays and news of the conference."));
    }

    /**
     * Returns the view itself if it is a WebView. Otherwise it returns the first WebView found
     * among the children in index order, searching each subtree fully before the next. It returns
     * null when none is found, including for a leaf that is not a WebView.
     */
    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
