/*
 * Exercises the BTN+ purchase form through BTNPlusActivity, with the PlayStore billing singleton
 * deciding payment: a card pays only while its token is in the paid set. The guest test picks the
 * first pass and resubmits the form until each check passes in turn: a password mismatch dialog,
 * an unchecked clause dialog and a failed-payment toast, then registration once the card is paid.
 * The signed-in test marks the card paid first and expects the subscribe label and a subscription.
 * Helpers open the activity with a receiver, choose a pass, fill billing and read dialogs.
 */
package com.garlavo.btn2go.ui.fragment;

import static com.garlavo.btn2go.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.ui.activity.BTNPlusActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.billing.PlayStore;

/** BTN+ packages and their purchase form: a guest registers and buys, a signed-in user buys. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RegisterFragmentTest {

    private static final String CARD = "4111111111111111";
    /**
     * Collects each local broadcast of the BTN+ change action that reaches the receiver registered
     * in open(); each test instance starts with an empty list.
     */
    private final List<Intent> heard = new ArrayList<Intent>();
    private BTNPlusActivity activity;

    @After
    public void unpaid() {
        // PlayStore is a singleton shared across tests, so the paid card token is removed after
        // each one; otherwise the guest test's unpaid attempt would find the card already paid.
        PlayStore.INSTANCE.getPaidTokens().remove(CARD);
    }

    @Test
    public void aGuestsFormIsCheckedThenRefusedUnpaidAndBuysOnceTheCardIsPaid() throws Exception {
        open();
        // The guest reaches the packages through the subscribe button; the signed-in test chooses
        // a pass without this click.
        activity.findViewById(R.id.subscribe_button).performClick();
        choosePass();
        assertEquals(activity.getString(R.string.CREATE_ACCOUNT), text(R.id.register_button));
        edit(R.id.edit_first_name, "Alex");
        edit(R.id.edit_last_name, "New");
        edit(R.id.edit_email, "new@example.com");
        edit(R.id.edit_password, "pw1");
        edit(R.id.edit_confirm_password, "pw2");
        fillBilling();
        activity.findViewById(R.id.register_button).performClick();
        // The mismatch is reported first, even though the clause box is also still unchecked.
        assertEquals(activity.getString(R.string.b2app_password_mismatch), dialogMessage());

        edit(R.id.edit_confirm_password, "pw1");
        activity.findViewById(R.id.register_button).performClick();
        assertEquals(activity.getString(R.string.REGISTER_CLAUSE_ERROR_MESSAGE), dialogMessage());

        ((CheckBox) activity.findViewById(R.id.register_clause_second_checkbox)).setChecked(true);
        activity.findViewById(R.id.register_button).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // With every field valid but the card not yet in the paid set, the purchase fails and the
        // activity stays open.
        assertEquals(activity.getString(R.string.NLS_PURCHASE_CODE_FAILEDPAYMENT), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Only the card's paid state changes between the failed click and this one; the form is
        // submitted again as it stands.
        PlayStore.INSTANCE.getPaidTokens().add(CARD);
        activity.findViewById(R.id.register_button).performClick();
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.NLS_PURCHASE_CODE_REGISTERED), ShadowToast.getTextOfLatestToast());
        assertTrue(heard.get(0).getBooleanExtra("com.garlavo.btn.intent.extra.EXTRA_PURCHASE_SUCCESS", false));
        assertTrue(AppContainer.ApiManager.getInstance().isPlusSubscriber());
        assertEquals("new@example.com", AppContainer.ApiManager.getInstance().getUsername());
    }

    @Test
    public void aSignedInUserSeesThePackagesAndBuysWithTheCardOnly() throws Exception {
        // The user is signed in and the card is marked paid before the main screen and the
        // activity start.
        Ui.signIn("buyer@example.com");
        PlayStore.INSTANCE.getPaidTokens().add(CARD);
        Ui.launchMain();
        open();
        choosePass();
        // A signed-in user's button reads SUBSCRIBE_NOW instead of CREATE_ACCOUNT, and only the
        // billing fields are filled.
        assertEquals(activity.getString(R.string.SUBSCRIBE_NOW), text(R.id.register_button));
        fillBilling();
        activity.findViewById(R.id.register_button).performClick();
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.NLS_PURCHASE_CODE_SUBSCRIBEDSUCCESS), ShadowToast.getTextOfLatestToast());
        assertTrue(AppContainer.ApiManager.getInstance().isPlusSubscriber());
    }

    private void open() {
        activity = Robolectric.buildActivity(BTNPlusActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED"));
    }

    /** The first conference pass of the stand-in's list (the annual one). */
    private void choosePass() throws Exception {
        await(() -> activity.findViewById(R.id.conf_pass_list) != null
                && ((ListView) activity.findViewById(R.id.conf_pass_list)).getCount() > 0);
        ListView passes = (ListView) activity.findViewById(R.id.conf_pass_list);
        // A measure spec of 0 is UNSPECIFIED with size 0; the layout then gives the list a 400 by
        // 800 area so its rows exist as child views.
        passes.measure(0, 0);
        passes.layout(0, 0, 400, 800);
        // The list's texts serve as the assertion message, so a missing pass shows what was listed
        // instead.
        assertTrue(Ui.texts(passes).toString(), Ui.texts(passes).contains("Conference Pass Annual"));
        shadowOf(passes).performItemClick(0);
        // The form is ready once the card type field exists and the country spinner has entries.
        await(() -> activity.findViewById(R.id.card_type) != null
                && ((Spinner) activity.findViewById(R.id.billing_country)).getCount() > 0);
    }

    private void fillBilling() {
        edit(R.id.edit_card_holder_name, "Alex New");
        edit(R.id.edit_card_number, CARD);
        edit(R.id.edit_security_code, "123");
        select(R.id.card_expiration_month, 12);
        select(R.id.card_expiration_year, 2);
        select(R.id.billing_country, 1);
        select(R.id.billing_state, 1);
        edit(R.id.edit_billing_address_line1, "1 Main St");
        edit(R.id.edit_billing_city, "Lakeshore");
        edit(R.id.edit_billing_zip, "60601");
        edit(R.id.edit_billing_phone_number, "5550100");
    }

    private void edit(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void select(int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idling the main looper runs any callbacks the spinner posted for the selection before
        // the next field is set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is dismissed before its message view is read, so the next step starts with no
        // dialog showing.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
