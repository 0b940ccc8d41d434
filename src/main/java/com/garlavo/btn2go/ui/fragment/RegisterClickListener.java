/*
 * Checks the register form according to RegisterFragment's billingOnlyMode, then starts either its
 * PurchaseTask or its RegisterTask. Each check stops at the first failure and shows a single
 * message through DialogUtils. The state rule depends on stateRequired, which
 * CountrySelectionListener keeps up to date.
 */
package com.garlavo.btn2go.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.util.DialogUtils;

/**
 * Sends the form once it is complete: the account part (register, modes 1 and 3: names, email,
 * matching passwords, the accepted terms) and the billing part (purchase, modes 2 and 3: card,
 * expiry, address, country, and a state for US addresses).
 */
class RegisterClickListener implements View.OnClickListener {

    private final RegisterFragment fragment;

    RegisterClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Mode 3 sets both flags. Any value other than 1, 2 or 3 sets neither, and the click then
        // goes straight to RegisterTask.
        int mode = fragment.billingOnlyMode;
        boolean account = mode == 1 || mode == 3;
        boolean billing = mode == 2 || mode == 3;
        if (account) {
            if (empty(fragment.firstNameInput) || empty(fragment.lastNameInput) || empty(fragment.emailInput)
                    || empty(fragment.passwordInput)) {
                show(R.string.b2app_form_incomplete);
                return;
            }
            // The passwords are compared exactly, without trimming, unlike the emptiness checks.
            if (!fragment.passwordInput.getText().toString().equals(fragment.confirmPasswordInput.getText().toString())) {
                show(R.string.b2app_password_mismatch);
                return;
            }
        }
        if (billing) {
            // Spinner position 0 counts as no choice, so each list needs an entry at index 1 or
            // later; for example, a month left at 0 fails the form.
            if (empty(fragment.cardNumberInput) || empty(fragment.cardHolderNameInput) || empty(fragment.addressLine1Input)
                    || empty(fragment.cityInput) || empty(fragment.zipInput)
                    || fragment.expirationMonthSpinner.getSelectedItemPosition() <= 0
                    || fragment.expirationYearSpinner.getSelectedItemPosition() <= 0
                    || fragment.billingCountrySpinner.getSelectedItemPosition() <= 0
                    || (fragment.stateRequired && fragment.stateSpinner.getSelectedItemPosition() <= 0)) {
                show(R.string.b2app_form_incomplete);
                return;
            }
        }
        // isClauseAccepted is asked only after every field check passes, and a false result
        // returns without a message here.
        if (account && !fragment.isClauseAccepted()) {
            return;
        }
        // Mode 3 goes to PurchaseTask only, while RegisterTask runs for mode 1 and for any
        // out-of-range mode.
        if (billing) {
            fragment.new PurchaseTask().execute();
        } else {
            fragment.new RegisterTask().execute();
        }
    }

    /**
     * Text made only of whitespace counts as empty.
     */
    private static boolean empty(EditText field) {
        return TextUtils.isEmpty(field.getText().toString().trim());
    }

    private void show(int message) {
        DialogUtils.showMessage(fragment.getActivity(), fragment.getString(message));
    }
}
