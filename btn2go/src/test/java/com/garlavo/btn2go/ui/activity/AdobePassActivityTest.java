/*
 * Tests the TV provider sign-in screen and the sign-out path, using the provider list NlsRunner
 * puts in the system properties. The first test goes from a main screen button to
 * AdobePassActivity and waits for a two-item grid with both provider names. It searches one
 * provider by name to open its page, then drives that page's client to the redirect address. The
 * screen then finishes cancelled and the shared account is not signed in. The second test stores a
 * provider in the SDK preferences before launch, then checks that the settings show it and that
 * its item signs out.
 */
package com.garlavo.btn2go.ui.activity;

import static com.garlavo.btn2go.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.ui.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The TV provider sign-in screen: the provider grid, the search, the provider's page; and the sign-out. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AdobePassActivityTest {

    @Test
    public void theMenuOpensTheProvidersAndASearchedOneShowsItsPageWhichTheStandInNeverGrants() throws Exception {
        MainActivity main = Ui.launchMain();
        main.findViewById(R.id.btn_contet).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdobePassActivity.class.getName(), next.getComponent().getClassName());

        AdobePassActivity screen = Robolectric.buildActivity(AdobePassActivity.class, next).setup().get();
        // The grid may be added after setup, so the wait covers both its presence and its two
        // entries.
        await(() -> screen.findViewById(R.id.adobepass_provider_grid_view) != null
                && ((GridView) screen.findViewById(R.id.adobepass_provider_grid_view)).getCount() == 2);
        GridView grid = (GridView) screen.findViewById(R.id.adobepass_provider_grid_view);
        // Measuring and laying out makes the grid create its item views; without this, texts finds
        // no names.
        grid.measure(0, 0);
        grid.layout(0, 0, 400, 800);
        List<String> names = Ui.texts(grid);
        // Using the list as the message shows which names were found when the check fails.
        assertTrue(names.toString(), names.contains("Test Cable") && names.contains("Sample Satellite"));
        assertEquals(screen.getString(R.string.b2app_provider_choose), screen.getSupportActionBar().getTitle());

        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.search_box);
        // Lowercase text for "Sample Satellite" still opens that provider's page, so the search
        // goes by display name regardless of case.
        search.setText("sample satellite");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> screen.findViewById(R.id.adobepass_container_webview).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.b2app_provider_sign_in), screen.getSupportActionBar().getTitle());

        // the provider's page ends on the redirect: the stand-in grants no sign-in
        WebView page = (WebView) screen.findViewById(R.id.adobepass_provider_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, AccessEnabler.ADOBEPASS_REDIRECT_URL);
        await(screen::isFinishing);
        // RESULT_CANCELED reports that no provider sign-in happened.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse(ThinAdobePassAccount.getInstance().isLogin());
    }

    @Test
    public void aSignedInProviderIsShownInTheSettingsAndSignsOutThere() throws Exception {
        // test-only: a provider sign-in in the SDK's storage
        RuntimeEnvironment.getApplication().getSharedPreferences(AccessEnabler.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(AccessEnabler.KEY_MVPD, "TestCable").commit();
        // The preference is written before the launch so the account finds the stored provider
        // when the app starts it.
        MainActivity main = Ui.launchMain();
        assertTrue(ThinAdobePassAccount.getInstance().isLogin());
        SettingsFragment settings = Ui.openSettings(main);
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.tv_provider_head_portrait).getVisibility());
        assertTrue(Ui.texts(settings.getView()).contains(main.getString(R.string.SIGN_OUT)));

        // While signed in, the provider row signs out. That completes asynchronously, hence the
        // wait on isLogin.
        settings.getView().findViewById(R.id.settings_tv_provider).performClick();
        // The account is a process-wide singleton, so leaving it signed out also keeps later tests
        // from starting signed in.
        await(() -> !ThinAdobePassAccount.getInstance().isLogin());
        // Reopening returns the settings as they stand after the sign-out, now offering sign-in.
        settings = Ui.openSettings(main);
        assertTrue(Ui.texts(settings.getView()).contains(main.getString(R.string.SIGN_IN_UPPER)));
    }
}
