/*
 * Checks that an email was typed and starts ResetPasswordFragment's ResetPasswordTask with it.
 */
package com.garlavo.btn2go.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garlavo.btn2go.R;

/**
 * Asks for the password reset email of the address typed.
 */
class ResetPasswordSendListener implements View.OnClickListener {

    private final ResetPasswordFragment fragment;

    ResetPasswordSendListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The address is trimmed first, so one made only of spaces is treated as missing.
        String email = fragment.emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            // Reuses the sign-in's missing-fields message rather than a message made for the
            // reset.
            Toast.makeText(fragment.getActivity(), R.string.b2app_sign_in_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.new ResetPasswordTask(email).execute();
    }
}
