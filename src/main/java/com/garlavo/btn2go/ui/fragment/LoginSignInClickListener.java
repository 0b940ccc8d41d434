/*
 * Checks the sign-in fields, then starts LoginFragment's DeviceLinkTask with the entered email and
 * password.
 */
package com.garlavo.btn2go.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garlavo.btn2go.R;

/**
 * Signs in with the email and password typed (both needed).
 */
class LoginSignInClickListener implements View.OnClickListener {

    private final LoginFragment fragment;

    LoginSignInClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed but the password is taken as typed, so spaces in a password are
        // kept and a password of only spaces still counts as present.
        String email = fragment.emailField.getText().toString().trim();
        String password = fragment.passwordField.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(fragment.getActivity(), R.string.b2app_sign_in_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.new DeviceLinkTask(email, password).execute();
    }
}
