/*
 * Signs a subscriber in through the Ui helper, opens the settings and follows the subscriptions
 * row into SubscriptionActivity, built from the captured intent. The test checks the plan and
 * account texts on that screen. It then signs out there and checks both the toast and the API
 * manager's logged-in flag.
 */
package com.garlavo.btn2go.ui.fragment;

import static com.garlavo.btn2go.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.activity.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A signed-in subscriber's subscriptions, from the settings, and the sign-out there. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SubscriptionsFragmentTest {

    @Test
    public void aSubscriberSeesTheSubscriptionAndSignsOut() throws Exception {
        // Sign-in comes before launchMain, so the settings show the subscription title as soon as
        // they first open.
        Ui.signIn("plus@example.com");
        MainActivity main = Ui.launchMain();
        SettingsFragment settings = Ui.openSettings(main);
        assertTrue(Ui.texts(settings.getView()).contains(main.getString(R.string.SUBSCRIPTION_FRAGMENT_TITLE)));
        settings.getView().findViewById(R.id.settings_btn_plus).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());

        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.current_subs);
        // The test waits for an adapter with at least one row. It then forces measure and layout
        // in a 400 by 800 box, because a ListView makes no child rows otherwise.
        await(() -> list.getAdapter() != null && list.getCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        List<String> texts = Ui.texts(screen.findViewById(R.id.content));
        assertTrue(texts.toString(), texts.contains("Conference Pass Annual"));
        assertTrue(texts.toString(), texts.contains("plus@example.com"));

        screen.findViewById(R.id.sign_out_panel).performClick();
        // Sign-out ends by finishing the screen. Only once it is finishing are the toast and the
        // logged-out state checked.
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.NLS_ENDSESSION_CODE_UPDATESUCCESS), ShadowToast.getTextOfLatestToast());
        // The ApiManager singleton is shared app state, so the sign-out done on the screen is seen
        // here.
        assertFalse(AppContainer.ApiManager.getInstance().isLoggedIn());
    }
}
