/*
 * Drives BTNPlusActivity's sign-in and password reset. A wrong password leaves a failure toast,
 * the activity open and the API manager signed out. The right password finishes the activity with
 * result code 1, broadcasts the username locally and signs in without BTN+ rights. The reset form
 * takes over the entered email, refuses an unknown address and, for a known one, shows the sent
 * toast and returns to the sign-in.
 */
package com.garlavo.btn2go.ui.fragment;

import static com.garlavo.btn2go.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.ui.activity.BTNPlusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The BTN account sign-in and the password reset it leads to. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LoginFragmentTest {

    /**
     * Built as a field, so JUnit's fresh instance for each test gives every test its own set-up
     * activity.
     */
    private final BTNPlusActivity activity = Robolectric.buildActivity(BTNPlusActivity.class).setup().get();

    @Test
    public void aWrongPasswordKeepsTheSignInAndTheRightOneSignsInAndTellsTheApp() throws Exception {
        final List<Intent> heard = new ArrayList<Intent>();
        // Registered before any sign-in, so the change broadcast cannot be sent before the
        // receiver exists.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED"));

        signIn("fan@example.com", "wrong");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.NLS_LOGIN_CODE_LOGINFAILED), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(AppContainer.ApiManager.getInstance().isLoggedIn());

        signIn("fan@example.com", "secret");
        // A successful sign-in ends the activity, so finishing marks that the request has
        // completed.
        await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        // Only the successful sign-in is expected to broadcast, so the first intent heard is that
        // one's.
        assertEquals("fan@example.com", heard.get(0).getStringExtra("username"));
        assertTrue(AppContainer.ApiManager.getInstance().isLoggedIn());
        assertFalse(AppContainer.ApiManager.getInstance().isPlusSubscriber());
    }

    @Test
    public void forgotPasswordSendsTheResetForAKnownEmailOnly() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_email)).setText("nobody@example.com");
        activity.findViewById(R.id.forgot_password_button).performClick();
        // The reset form replaces the sign-in; its send button appearing shows that the switch has
        // happened.
        await(() -> activity.findViewById(R.id.reset_password_sent_button) != null);
        EditText email = (EditText) activity.findViewById(R.id.reset_password_edit_email);
        assertEquals("nobody@example.com", email.getText().toString());

        activity.findViewById(R.id.reset_password_sent_button).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.NLS_RESETPASSWORD_CODE_LOGINNOTFOUND), ShadowToast.getTextOfLatestToast());

        email.setText("fan@example.com");
        activity.findViewById(R.id.reset_password_sent_button).performClick();
        // Waiting for a count of two catches the new toast instead of matching the earlier
        // not-found toast.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.NLS_RESETPASSWORD_CODE_RESETPASSWORDSENT), ShadowToast.getTextOfLatestToast());
        // back to the sign-in
        await(() -> activity.findViewById(R.id.sign_in_button) != null);
    }

    /**
     * Sets both fields before clicking, so each attempt replaces whatever the previous one left.
     */
    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
    }
}
