/*
 * Builds an email intent from values fixed at construction and opens a chooser through the app
 * info dialog fragment.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Sends the device information by email to the configured address, when email is enabled
 * ("true").
 */
class SendEmailClickListener implements View.OnClickListener {

    private final AppInfoDialogFragment fragment;
    /**
     * Parsed with Boolean.parseBoolean, so only "true" in any letter case enables sending; null or
     * any other text makes the click do nothing.
     */
    private final String enable;
    private final String subject;
    private final CharSequence body;
    private final String[] to;

    SendEmailClickListener(AppInfoDialogFragment fragment, String enable, String subject, CharSequence body, String[] to) {
        this.fragment = fragment;
        this.enable = enable;
        this.subject = subject;
        this.body = body;
        this.to = to;
    }

    @Override
    public void onClick(View v) {
        if (!Boolean.parseBoolean(enable)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks for apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // body is converted with toString, so any styling in the CharSequence is dropped.
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            // The chooser title reuses the subject. When no app can take the intent, the
            // exception's message is shown as a toast.
            fragment.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
