/*
 * Follows the emoji keyboard onboarding from the settings dialog. The intro there starts
 * EnableKeyboardActivity, whose enable button first opens the system input method settings. Once
 * the shadow InputMethodManager lists the app's keyboard and the activity returns to resumed, the
 * same button shows the second step's text and starts nothing. Once the secure setting names that
 * keyboard as default and the window gets focus, the options block appears, and its rate and
 * policy buttons open the expected URIs.
 */
package com.garlavo.btn2go.emojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The keyboard onboarding of the settings: enable, then select the keyboard, then its options. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EnableKeyboardActivityTest {

    @Test
    public void theStepsFollowTheKeyboardsStateUntilItsOptionsShow() throws Exception {
        MainActivity main = Ui.launchMain();
        Ui.openSettings(main).getView().findViewById(R.id.settings_emoji_keyboard_intro).performClick();
        // The click starts the activity at once, so the next intent is read without waiting.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EnableKeyboardActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<EnableKeyboardActivity> controller = Robolectric.buildActivity(EnableKeyboardActivity.class, next).setup();
        EnableKeyboardActivity onboarding = controller.get();
        onboarding.findViewById(R.id.ducks_enable_option).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(onboarding).getNextStartedActivity().getAction());

        // the user enables the app's keyboard in the system settings and comes back
        InputMethodManager manager = (InputMethodManager) onboarding.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The same package and class name reappear below as the package/class value of the default
        // input method.
        shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(onboarding.getPackageName(), "EmojiKeyboard", "Emoji", null)));
        // Cycles the activity back to resumed, as when the user returns from the system settings,
        // so the screen can read the new enabled list.
        controller.pause().stop().restart().start().resume();
        assertEquals(onboarding.getString(R.string.page_marker2_text),
                ((TextView) onboarding.findViewById(R.id.ducks_enable_option)).getText().toString());
        onboarding.findViewById(R.id.ducks_enable_option).performClick();
        // Null: in this step the button does not open the settings again.
        assertEquals(null, shadowOf(onboarding).getNextStartedActivity());

        // then picks it
        Settings.Secure.putString(onboarding.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                onboarding.getPackageName() + "/EmojiKeyboard");
        // The focus signal, not another lifecycle cycle, is what the test uses to make the screen
        // see the new default keyboard.
        controller.windowFocusChanged(true);
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.ducks_options).getVisibility());
        onboarding.findViewById(R.id.ducks_rateus).performClick();
        assertEquals("market://details?id=" + onboarding.getPackageName(),
                shadowOf(onboarding).getNextStartedActivity().getDataString());
        onboarding.findViewById(R.id.ducks_policy).performClick();
        assertEquals(onboarding.getString(R.string.privacy_policy), shadowOf(onboarding).getNextStartedActivity().getDataString());
    }
}
