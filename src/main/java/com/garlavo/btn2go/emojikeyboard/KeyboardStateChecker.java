package com.garlavo.btn2go.emojikeyboard;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Whether the app's keyboard (an input method of this package) is turned on in the system's
 * settings, and whether it is the one in use.
 */
final class KeyboardStateChecker {

    private KeyboardStateChecker() {
    }

    static boolean isKeyboardEnabled(Context context, InputMethodManager manager) {
        for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
            if (context.getPackageName().equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    static boolean isKeyboardSelected(Context context, InputMethodManager manager) {
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return current != null && current.startsWith(context.getPackageName() + "/");
    }
}
