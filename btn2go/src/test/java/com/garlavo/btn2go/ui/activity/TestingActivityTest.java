/*
 * Signs in with the TV provider, opens settings from the main screen and follows its testing row
 * to TestingActivity. There the configuration's option group must behave as single-choice rows and
 * record the choice in AppConfig. The test then hosts TestFragment in a bare TestActivity and
 * checks that the fragment's button signs the provider account out, shown by a toast and by the
 * account's login flag.
 */
package com.garlavo.btn2go.ui.activity;

import static com.garlavo.btn2go.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.view.ViewGroup;

import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.ui.fragment.TestFragment;
import com.garlavo.engine.application.manager.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The developer screens: the configuration's testing options, and the TV provider sign-out button. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TestingActivityTest {

    @Test
    public void theTestingOptionsOfTheConfigurationAreChosenOneAGroupAndTheTestButtonSignsOut() throws Exception {
        Ui.signInWithTvProvider();
        MainActivity main = Ui.launchMain();
        View row = Ui.openSettings(main).getView().findViewById(R.id.settings_testing);
        // The row must be visible before it is clicked.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TestingActivity.class.getName(), next.getComponent().getClassName());

        TestingActivity testing = Robolectric.buildActivity(TestingActivity.class, next).setup().get();
        // The option list fills in after setup, so the test waits for it.
        await(() -> testing.findViewById(R.id.content_list) != null);
        List<String> texts = Ui.texts(testing.findViewById(R.id.list));
        // The list holds the group name followed by its options, in the configuration's order.
        assertEquals("[Backend, Default, Stand-in, This machine]", texts.toString());
        ViewGroup options = (ViewGroup) testing.findViewById(R.id.content_list);
        CheckedTextView standIn = (CheckedTextView) options.getChildAt(2);
        // Index 0 starts checked; clicking index 2 must uncheck it, so the group allows only one
        // choice.
        assertTrue(((CheckedTextView) options.getChildAt(0)).isChecked());
        standIn.performClick();
        assertTrue(standIn.isChecked());
        assertFalse(((CheckedTextView) options.getChildAt(0)).isChecked());
        // The choice is stored in AppConfig as option standin of group backend.
        assertTrue(AppConfig.getDefault().isOptionSelected("backend", "standin"));

        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        // commitNow adds the fragment immediately, so its button exists for the click below.
        host.getSupportFragmentManager().beginTransaction()
                .add(R.animator.ua_iam_slide_out_top, new TestFragment()).commitNow();
        // The sign-in from the start of this test is still active here.
        assertTrue(ThinAdobePassAccount.getInstance().isLogin());
        host.findViewById(R.id.test_btn).performClick();
        // The sign-out reports itself with this toast, and await gives the toast time to appear.
        await(() -> "Signed out".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ThinAdobePassAccount.getInstance().isLogin());
    }
}
