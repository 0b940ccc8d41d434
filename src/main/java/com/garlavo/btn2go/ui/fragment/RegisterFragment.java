/*
 * Drives a dialog form that creates an account, buys a subscription item, or does both, depending
 * on the mode passed to newInstance. Once the host activity exists, the arguments are read and
 * initViews binds every widget, applies the mode-specific panel visibility and starts
 * BillingLoadTask, which fetches subscription options and saved billing details off the main
 * thread. When that task finishes, populateSpinners fills the spinners and the value lists that
 * parallel them. Only then does fillBillingInfo preselect entries, because its matching searches
 * those lists. RegisterTask and PurchaseTask read the form fields and call the API manager. On
 * success they broadcast a local change and finish the activity.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavo.library.network.error.NetworkError;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNBillingInfoRequest;
import com.garlavo.btn2go.application.nlservices.request.BTNPurchaseRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNBillingInfoResponse;
import com.garlavo.btn2go.application.nlservices.response.BTNSubscriptionResponse;
import com.garlavo.btn2go.bean.UIBillingInfo;
import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.btn2go.dao.parser.BillingInfoParser;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.DialogUtils;
import com.garlavo.btn2go.util.ErrorMessages;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.services.NLSException;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.response.NLSRegistrationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Form widgets are kept as fields so the inner tasks can read them on the background thread after
 * initViews has bound them.
 */
public class RegisterFragment extends BTNBaseDialogFragment {
    private RelativeLayout titleBar;
    private ImageView backButton;
    private ImageView cancelButton;
    private Button registerButton;
    EditText firstNameInput;
    EditText lastNameInput;
    EditText emailInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    EditText cardHolderNameInput;
    EditText cardNumberInput;
    Spinner expirationMonthSpinner;
    Spinner expirationYearSpinner;
    EditText securityCodeInput;
    EditText addressLine1Input;
    EditText addressLine2Input;
    EditText cityInput;
    Spinner stateSpinner;
    EditText zipInput;
    EditText phoneInput;
    /**
     * Item being bought, taken from the arguments. When it is null, no purchase name is shown and
     * loadData asks for subscription data with an empty SKU.
     */
    private UIPurchaseItem purchaseItem;
    /**
     * Subscription options (card types, card years, countries, states) that drive the spinners. It
     * starts as the API manager's cached copy and is loaded by BillingLoadTask only when that copy
     * is null.
     */
    private BTNSubscriptionResponse subscription;
    /**
     * Saved billing details from the server, later parsed by fillBillingInfo. It stays null if
     * loading threw.
     */
    private BTNBillingInfoResponse billingInfoResponse;
    /**
     * Server values for card types, index-aligned with cardTypeSpinner's labels and without a
     * placeholder, so the selected position indexes it directly.
     */
    private ArrayList<String> cardTypeValues = new ArrayList<String>();
    /**
     * Country values aligned with billingCountrySpinner. Index 0 holds the same placeholder as the
     * label list, so spinner positions map one-to-one.
     */
    ArrayList<String> countryValues = new ArrayList<String>();
    /**
     * State values aligned with stateSpinner in the same way, with the placeholder at index 0.
     */
    ArrayList<String> stateValues = new ArrayList<String>();
    Spinner billingCountrySpinner;
    Spinner cardTypeSpinner;
    private LinearLayout registerEditPanel;
    private LinearLayout billingEditPanel;
    private TextView registerHint;
    /**
     * Replaced in populateSpinner by the year spinner's own label list, which includes the leading
     * Year placeholder, so a match at index i is also spinner position i.
     */
    private ArrayList<String> yearLabels = new ArrayList<String>();
    private LinearLayout checkboxPanel;
    private CheckBox firstClauseCheckbox;
    private CheckBox secondClauseCheckbox;
    private TextView firstClauseText;
    private TextView secondClauseText;
    private TextView purchaseNameView;
    /**
     * Parsed form of billingInfoResponse. It is only read inside fillBillingInfo after a non-null
     * check.
     */
    UIBillingInfo billingInfo;
    /**
     * 1 means register only. 2 means purchase only. 3 means register and purchase.
     */
    int billingOnlyMode;
    /**
     * When true, PurchaseTask sends the selected state; otherwise the request carries no state.
     */
    boolean stateRequired;
    /**
     * Packs the mode and the item into the fragment arguments. onActivityCreated reads them back
     * under the same keys, so the keys must match in both places.
     */
    public static RegisterFragment newInstance(int billingOnly, UIPurchaseItem item) {
        RegisterFragment result = new RegisterFragment();
        Bundle args = new Bundle();
        args.putInt("com.garlavo.btn.intent.extra.ARGUMENTS_PURCHASE_BILLINGONLY", billingOnly);
        args.putSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_PURCHASE_ITEM", item);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments must be read before initViews, which branches on billingOnlyMode and
        // purchaseItem. With no arguments the mode stays 0, so none of the mode-specific panel and
        // button settings apply.
        Bundle args = getArguments();
        if (args != null) {
            billingOnlyMode = args.getInt("com.garlavo.btn.intent.extra.ARGUMENTS_PURCHASE_BILLINGONLY");
            purchaseItem = (UIPurchaseItem)args.getSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_PURCHASE_ITEM");
        }
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    /**
     * Inits the views.
     */
    private void initViews() {
        // getView is available here because initViews runs from onActivityCreated, after
        // onCreateView has returned the inflated layout.
        View view = getView();
        titleBar = (RelativeLayout)view.findViewById(R.id.title_bar);
        registerHint = (TextView)view.findViewById(R.id.btn_register_hint);
        backButton = (ImageView)view.findViewById(R.id.btn_back);
        cancelButton = (ImageView)view.findViewById(R.id.btn_cancel);
        registerButton = (Button)view.findViewById(R.id.register_button);
        firstNameInput = (EditText)(view.findViewById(R.id.edit_first_name));
        lastNameInput = (EditText)(view.findViewById(R.id.edit_last_name));
        emailInput = (EditText)(view.findViewById(R.id.edit_email));
        passwordInput = (EditText)(view.findViewById(R.id.edit_password));
        confirmPasswordInput = (EditText)(view.findViewById(R.id.edit_confirm_password));
        cardHolderNameInput = (EditText)(view.findViewById(R.id.edit_card_holder_name));
        cardNumberInput = (EditText)(view.findViewById(R.id.edit_card_number));
        expirationMonthSpinner = (Spinner)(view.findViewById(R.id.card_expiration_month));
        expirationYearSpinner = (Spinner)(view.findViewById(R.id.card_expiration_year));
        securityCodeInput = (EditText)(view.findViewById(R.id.edit_security_code));
        billingCountrySpinner = (Spinner)(view.findViewById(R.id.billing_country));
        addressLine1Input = (EditText)(view.findViewById(R.id.edit_billing_address_line1));
        addressLine2Input = (EditText)(view.findViewById(R.id.edit_billing_address_line2));
        cityInput = (EditText)(view.findViewById(R.id.edit_billing_city));
        stateSpinner = (Spinner)(view.findViewById(R.id.billing_state));
        zipInput = (EditText)(view.findViewById(R.id.edit_billing_zip));
        phoneInput = (EditText)(view.findViewById(R.id.edit_billing_phone_number));
        registerEditPanel = (LinearLayout)(view.findViewById(R.id.register_edit_panel));
        billingEditPanel = (LinearLayout)(view.findViewById(R.id.billing_edit_panel));
        cardTypeSpinner = (Spinner)(view.findViewById(R.id.card_type));
        purchaseNameView = (TextView)(view.findViewById(R.id.btn_purchase_name));

        checkboxPanel = (LinearLayout)view.findViewById(R.id.register_checkbox_panel);
        firstClauseCheckbox = (CheckBox)view.findViewById(R.id.register_clause_first_checkbox);
        secondClauseCheckbox = (CheckBox)view.findViewById(R.id.register_clause_second_checkbox);
        firstClauseText = (TextView)view.findViewById(R.id.register_clause_first_text);
        secondClauseText = (TextView)view.findViewById(R.id.register_clause_second_text);
        // Resolves a framework drawable by name at run time and applies it to both clause
        // checkboxes.
        int buttonDrawId = Resources.getSystem().getIdentifier("btn_check_holo_dark", "drawable", "android");
        firstClauseCheckbox.setButtonDrawable(buttonDrawId);
        // The first clause feeds the optininfo value in PurchaseTask and starts checked. The
        // second clause, required by isClauseAccepted, starts unchecked.
        firstClauseCheckbox.setChecked(true);
        secondClauseCheckbox.setButtonDrawable(buttonDrawId);

        // The link covers the trailing words of each clause text
        String firstText = getActivity().getString(R.string.REGISTER_CLAUSE_FIRST);
        String secondText = getActivity().getString(R.string.REGISTER_CLAUSE_SECOND);
        SpannableString spannableFirstString = new SpannableString(firstText);
        // The span runs from 15 characters before the end up to, but not including, the last
        // character. For a 60-character text it covers indices 45 to 58, which is 14 characters.
        // The second clause starts 13 from the end and covers 12 characters.
        spannableFirstString.setSpan(new URLSpan(AppConfig.ShareUrlBuilder.getUrl("nl.btn.service.privacy")), firstText.length() - 15, firstText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableSecondString = new SpannableString(secondText);
        spannableSecondString.setSpan(new URLSpan(AppConfig.ShareUrlBuilder.getUrl("nl.btn.service.tos")), secondText.length() - 13, secondText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        firstClauseText.setText(spannableFirstString);
        secondClauseText.setText(spannableSecondString);
        // LinkMovementMethod makes the URL spans respond to taps; without it the links render but
        // cannot be followed.
        firstClauseText.setMovementMethod(LinkMovementMethod.getInstance());
        secondClauseText.setMovementMethod(LinkMovementMethod.getInstance());

        // The clause checkboxes appear only in mode 3, where registering and purchasing happen
        // together.
        if (billingOnlyMode == 3) {
            checkboxPanel.setVisibility(View.VISIBLE);
        }

        // The auto-renew notice is shown for every mode except register-only, and never for an
        // international day purchase.
        if (billingOnlyMode != 1 && !isIntlDayPurchase()) {
            view.findViewById(R.id.subscribe_autorenewing_text).setVisibility(View.VISIBLE);
        }

        if (null != purchaseItem) {
            // Builds the label as name, then display text and period in parentheses. With name A,
            // display B and the monthly period label, this gives "A (B <per-month label>)". With
            // no period match the label ends in a trailing space.
            purchaseNameView.setText(purchaseItem.getName() + " ("+ purchaseItem.getDisplay() + " " + getPricePeriodLabel(purchaseItem) +")");
            purchaseNameView.setVisibility(View.VISIBLE);
        }

        // Starting from the cached subscription lets BillingLoadTask fetch only what is missing.
        subscription = AppContainer.ApiManager.getInstance().getSubscription();
        new BillingLoadTask().execute();

        // One listener instance is shared by the month, year and state spinners; the country
        // spinner gets its own.
        SpinnerSelectionListener spinnerListener = new SpinnerSelectionListener(this);
        expirationMonthSpinner.setOnItemSelectedListener(spinnerListener);
        expirationYearSpinner.setOnItemSelectedListener(spinnerListener);
        stateSpinner.setOnItemSelectedListener(spinnerListener);
        billingCountrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));
        // Mode 2 shows only billing fields and labels the button for subscribing. Modes 1 and 3
        // below both show the account fields and use the account-creation text, and differ only in
        // whether billing is visible.
        if (billingOnlyMode == 2) {
            registerEditPanel.setVisibility(View.GONE);
            billingEditPanel.setVisibility(View.VISIBLE);
            registerButton.setText(getActivity().getString(R.string.SUBSCRIBE_NOW));
            registerHint.setText(getActivity().getString(R.string.BTN_PURCHASE_HINT_TEXT));
        }
        
        if (billingOnlyMode == 1) {
            registerEditPanel.setVisibility(View.VISIBLE);
            billingEditPanel.setVisibility(View.GONE);
            registerButton.setText(getActivity().getString(R.string.CREATE_ACCOUNT));
            registerHint.setText(getActivity().getString(R.string.BTN_REGISTER_HINT_TEXT));
        }
        
        if (billingOnlyMode == 3) {
            registerEditPanel.setVisibility(View.VISIBLE);
            billingEditPanel.setVisibility(View.VISIBLE);
            registerButton.setText(getActivity().getString(R.string.CREATE_ACCOUNT));
            registerHint.setText(getActivity().getString(R.string.BTN_REGISTER_HINT_TEXT));
        }
        // Phones show the fragment's own title bar; tablets hide it.
        if (DeviceUtils.isTablet(getActivity())) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new CancelClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));
    }

    private boolean isIntlDayPurchase(){
        // Parsed as (international && item != null) ? skuEquals : false. It is true only in an
        // international region with an item whose SKU is exactly BINTLDAY.
        return AppContainer.RegionManager.getInstance().isInternational() && null != purchaseItem ? TextUtils.equals(purchaseItem.getSku(), "BINTLDAY") : false;
    }
    /**
     * Registers an account off the main thread behind a loading dialog and reports the outcome as
     * a toast.
     */
    class RegisterTask extends BaseDialogFragment.DialogTask{
        private LogoLoadingFragment progressDialog;

        @Override
        protected boolean onPreExecute(boolean silent) {
            if (!silent) {
                // The loading dialog is non-cancelable and is shown only when not silent, under
                // the tag Loading.
                progressDialog = (LogoLoadingFragment)LogoLoadingFragment.newInstance();
                progressDialog.setCancelable(false);
                progressDialog.show(getActivity().getSupportFragmentManager(), "Loading");
            }
            return true;
        }

        @Override
        protected Object runInBackground() {
            return register();
        }

        /**
         * Builds the request from the account fields, trimming only the email used as the
         * username. After a successful registration it logs in with the entered email and
         * password. An NLSException from register leaves the response null. One thrown by login
         * still returns the successful registration response.
         */
        protected NLSRegistrationResponse register() {
            NLSRegistrationRequest request = new NLSRegistrationRequest();
            request.setFirstname(firstNameInput.getEditableText().toString());
            request.setLastname(lastNameInput.getText().toString());
            request.setUsername(emailInput.getText().toString().trim());
            request.setPassword(passwordInput.getText().toString());
            NLSRegistrationResponse response = null;
            try {
                response = AppContainer.ApiManager.getInstance().register(request);
                if(response.isSuccess()){
                    AppContainer.ApiManager.getInstance().login(emailInput.getText().toString(), passwordInput.getText().toString());
                }
            } catch (NLSException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onError(NetworkError error, boolean isEmptyResult) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
        }

        /**
         * Casts the background result back to the registration response; a null response is
         * handled in onRegistered.
         */
        @Override
        protected void onPostExecute(Object registerResponse, boolean isEmptyResult) {
            onRegistered((NLSRegistrationResponse)registerResponse, isEmptyResult);
        }

        protected void onRegistered(NLSRegistrationResponse response, boolean isEmptyResult) {
            progressDialog.dismiss();
            if (response == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
                return;
            }
            // The toast text comes from ErrorMessages using the response code, and it is shown for
            // both success and failure.
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), response.getCode(), 3), Toast.LENGTH_LONG).show();
            if(response.isSuccess()){
                // On success, announces the account change through a local broadcast carrying the
                // entered email, then closes the host activity.
                Intent data = new Intent("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED");
                data.putExtra("username", emailInput.getText().toString());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(data);
                getActivity().finish();
            }
        }
    }

    /**
     * Submits the purchase, which in mode 3 also creates the account, off the main thread behind a
     * loading dialog.
     */
    class PurchaseTask extends BaseDialogFragment.DialogTask{
        private LogoLoadingFragment progressDialog;

        @Override
        protected boolean onPreExecute(boolean silent) {
            if (!silent) {
                progressDialog = (LogoLoadingFragment)LogoLoadingFragment.newInstance();
                progressDialog.setCancelable(false);
                progressDialog.show(getActivity().getSupportFragmentManager(), "Loading");
            }
            return true;
        }

        @Override
        protected Object runInBackground() {
            return purchase();
        }

        protected NLSPurchaseResponse purchase() {
            BTNPurchaseRequest request = new BTNPurchaseRequest();
            // Reads the item's real SKU, so purchaseItem must be non-null whenever this task runs.
            request.setSku(purchaseItem.getRealSKU());
            // Account fields go into the purchase request only in mode 3, where account creation
            // and purchase happen in one call.
            if (billingOnlyMode == 3) {
                request.setFirstname(firstNameInput.getEditableText().toString());
                request.setLastname(lastNameInput.getText().toString());
                request.setUsername(emailInput.getText().toString().trim());
                request.setPassword(passwordInput.getText().toString());
            }
            // The opt-in is sent as the string true or false, taken from the first clause
            // checkbox.
            if (firstClauseCheckbox.isChecked()) {
                request.setOptininfo("true");
            } else {
                request.setOptininfo("false");
            }
            // The position indexes cardTypeValues directly because the card type list has no
            // placeholder.
            request.setCardtype(cardTypeValues.get(cardTypeSpinner.getSelectedItemPosition()));
            request.setCardsc(securityCodeInput.getText().toString());
            request.setCardnumber(cardNumberInput.getText().toString());
            request.setCardholder(cardHolderNameInput.getText().toString());
            // Year and month are parsed from the selected spinner labels, so a selected label 12
            // gives 12.
            request.setCardexpyear(Integer.parseInt(expirationYearSpinner.getSelectedItem().toString()));
            request.setCardexpmonth(Integer.parseInt(expirationMonthSpinner.getSelectedItem().toString()));
            // The country list carries its placeholder at index 0 in both lists, so the selected
            // position lines up with countryValues.
            request.setBillingCountry(countryValues.get(billingCountrySpinner.getSelectedItemPosition()));
            request.setBillingCity(cityInput.getText().toString());
            request.setBillingZip(zipInput.getText().toString());
            request.setBillingAddress1(addressLine1Input.getText().toString());
            String address2 = addressLine2Input.getText().toString();
            // The second address line is left off the request when it is empty.
            if (!TextUtils.isEmpty(address2)) {
                request.setBillingAddress2(address2);
            }
            if (stateRequired) {
                request.setBillingState(stateValues.get(stateSpinner.getSelectedItemPosition()));
            }
            request.setPhone(phoneInput.getText().toString());
            NLSPurchaseResponse response = null;
            try {
                response = AppContainer.ApiManager.getInstance().purchase(request);
                // After a successful purchase, mode 3 logs in with the new credentials and mode 2
                // refreshes the existing account. An NLSException from either step still returns
                // the successful response.
                if(response.isSuccess()){
                    if(billingOnlyMode == 3)
                        AppContainer.ApiManager.getInstance().login(emailInput.getText().toString(), passwordInput.getText().toString());
                    if (billingOnlyMode == 2) {
                        AppContainer.ApiManager.getInstance().refreshAccount();
                    }
                }
            } catch (NLSException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onError(NetworkError error, boolean isEmptyResult) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
            
        }

        @Override
        protected void onPostExecute(Object purchaseResponse, boolean isEmptyResult) {
            onPurchased((NLSPurchaseResponse)purchaseResponse, isEmptyResult);
        }

        protected void onPurchased(NLSPurchaseResponse response, boolean isEmptyResult) {
            progressDialog.dismiss();
            if (response == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), response.getCode(), 4), Toast.LENGTH_LONG).show();
            if(response.isSuccess()){
                // Sends the same broadcast as registration plus a purchase-success flag, then
                // closes the activity.
                Intent data = new Intent("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED");
                data.putExtra("username", emailInput.getText().toString());
                data.putExtra("com.garlavo.btn.intent.extra.EXTRA_PURCHASE_SUCCESS", true);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(data);
                getActivity().finish();
            }
        }
    }

    /**
     * Fetches subscription options and saved billing info, then fills the form on completion.
     */
    private class BillingLoadTask extends BaseDialogFragment.DialogTask {
        private LogoLoadingFragment progressDialog;
        @Override
        protected boolean onPreExecute(boolean silent) {
            if (!silent) {
                progressDialog = (LogoLoadingFragment)LogoLoadingFragment.newInstance();
                progressDialog.setCancelable(false);
                progressDialog.show(getActivity().getSupportFragmentManager(), "Loading");
            }
            return true;
        }

        @Override
        protected Object runInBackground() {
            return loadData();
        }

        /**
         * Loads the subscription only when none is cached, using the item's real SKU or an empty
         * string when there is no item; billing info is loaded in both cases. Returns true when
         * every call it makes succeeds. If loadSubscription throws, billing info is not requested
         * and the method returns false.
         */
        protected Boolean loadData() {
            if (null==subscription) {
                try {
                    subscription = AppContainer.ApiManager.getInstance().loadSubscription(null == purchaseItem ? "" : purchaseItem.getRealSKU());
                    billingInfoResponse = AppContainer.ApiManager.getInstance().loadBillingInfo(new BTNBillingInfoRequest());
                    return true;
                } catch (NLSException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    billingInfoResponse = AppContainer.ApiManager.getInstance().loadBillingInfo(new BTNBillingInfoRequest());
                    return true;
                } catch (NLSException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onError(NetworkError error, boolean isEmptyResult) {
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Object result, boolean isEmptyResult) {
            onDataLoaded((Boolean)result, isEmptyResult);
        }

        /**
         * Ignores the Boolean and checks the fields instead, so partial data still fills what it
         * can. Spinners are populated before fillBillingInfo because its preselection searches the
         * lists that populateSpinners builds.
         */
        protected void onDataLoaded(Boolean result, boolean isEmptyResult) {
            progressDialog.dismiss();
            if (null!=subscription) {
                populateSpinners();
            }
            if (null!=billingInfoResponse) {
                fillBillingInfo();
            }
        }
    }

    /**
     * Only the second clause is mandatory. If it is unchecked, a message dialog explains why and
     * false is returned.
     */
    protected boolean isClauseAccepted() {
        if (secondClauseCheckbox.isChecked()) {
            return true;
        } else {
            DialogUtils.showMessage(getActivity(), getActivity().getString(R.string.REGISTER_CLAUSE_ERROR_MESSAGE));
            return false;
        }
    }

    /**
     * Checks the SKU in order MONTHLY, ANNUAL, DAY and returns the first match. A SKU containing
     * both ANNUAL and DAY gets the per-year label, and one containing none gets an empty string.
     */
    protected String getPricePeriodLabel(UIPurchaseItem item) {
        if(item.getSku().contains("MONTHLY")){
            return getString(R.string.BTN_PLUS_PER_MONTH);
        }
        if(item.getSku().contains("ANNUAL")){
            return getString(R.string.BTN_PLUS_PER_YEAR);
        }
        if(item.getSku().contains("DAY")){
            return getString(R.string.BTN_PLUS_PER_DAY);
        }
        return "";
    }
    /**
     * Copies the parsed billing details into the form. Each text field is overwritten only when
     * its value is non-null, so missing values leave whatever is already typed.
     */
    public void fillBillingInfo() {
        billingInfo = new BillingInfoParser().parse(billingInfoResponse);
        if (null!=billingInfo) {

            if (null!=billingInfo.getPhone()) {
                phoneInput.setText(billingInfo.getPhone());
            }
            if (null!=billingInfo.getAddress1()) {
                addressLine1Input.setText(billingInfo.getAddress1());
            }
            if (null!=billingInfo.getAddress2()) {
                addressLine2Input.setText(billingInfo.getAddress2());
            }
            if (null!=billingInfo.getCity()) {
                cityInput.setText(billingInfo.getCity());
            }
            if (null!=billingInfo.getZip()) {
                zipInput.setText(billingInfo.getZip());
            }
            if (null!=billingInfo.getNumber()) {
                cardNumberInput.setText(billingInfo.getNumber());
            }
            if (null!=billingInfo.getHolderName()) {
                cardHolderNameInput.setText(billingInfo.getHolderName());
            }
            // Card type, country and expiry year are matched by exact value against the lists
            // built in populateSpinner. With no match the spinner keeps its current selection.
            if (null!=billingInfo.getType()) {
                for(int i =0;i<cardTypeValues.size();i++)
                    if(TextUtils.equals(cardTypeValues.get(i), billingInfo.getType())){
                        cardTypeSpinner.setSelection(i);
                        break;
                    }
            }
            if (null!=billingInfo.getCountry()) {
                for(int i =0;i<countryValues.size();i++)
                    if(TextUtils.equals(countryValues.get(i), billingInfo.getCountry())){
                        billingCountrySpinner.setSelection(i);
                        break;
                    }
            }
            if (null!=billingInfo.getExpMonth()) {
                // Because position 0 of the month spinner is the Month placeholder, month m sits
                // at position m; for example, "3" selects position 3, which shows label 3.
                int m = Integer.parseInt(billingInfo.getExpMonth());
                expirationMonthSpinner.setSelection(m);
            }
            if (null!=billingInfo.getExpYear()) {
                for(int i =0;i<yearLabels.size();i++)
                    if(TextUtils.equals(yearLabels.get(i), billingInfo.getExpYear())){
                        expirationYearSpinner.setSelection(i);
                        break;
                    }
            }
        }
    }

    /**
     * Fills each spinner from subscription. It is called only after a non-null check on
     * subscription.
     */
    private void populateSpinners(){
        populateSpinner(cardTypeSpinner);
        populateSpinner(expirationMonthSpinner);
        populateSpinner(expirationYearSpinner);
        populateSpinner(billingCountrySpinner);
        populateSpinner(stateSpinner);
    }

    /**
     * Picks the content by the spinner's view id, builds the label list, and for card type,
     * country and state also appends to the matching value list. Labels and values are added in
     * the same loop, which keeps their indices aligned.
     */
    private void populateSpinner(Spinner spinner) {
        ArrayList<String> lableList = new ArrayList<String>();
        switch (spinner.getId()) {
            case R.id.card_type:
                for(int i=0;i<subscription.getCardTypes().size();i++){
                    cardTypeValues.add(subscription.getCardTypes().get(i).getValue());
                    lableList.add(subscription.getCardTypes().get(i).getLabel());
                }
                break;
            case R.id.card_expiration_month:
                // The placeholder at position 0 puts month m at position m, for m from 1 to 12.
                lableList.add("Month");
                for(int i=1;i<=12;i++){
                    lableList.add(String.valueOf(i));
                }
                break;
            case R.id.card_expiration_year:
                lableList.add("Year");
                // Bounds come from the subscription as strings and both ends are inclusive. With
                // min 10 and max 12 the labels are Year, 10, 11, 12.
                int max = Integer.parseInt(subscription.getCardYear().getMax());
                int min = Integer.parseInt(subscription.getCardYear().getMin());
                for(int i=min;i<=max;i++){
                    lableList.add(String.valueOf(i));
                }
                yearLabels = lableList;
                break;
            case R.id.billing_country:
                // The placeholder goes into both the value and the label list so positions stay
                // aligned.
                countryValues.add("Select Country");
                lableList.add("Select Country");
                for (int i=0;i<subscription.getCountries().size();i++) {
                    countryValues.add(subscription.getCountries().get(i).getValue());
                    lableList.add(subscription.getCountries().get(i).getLabel());
                }
                break;
            case R.id.billing_state:
                stateValues.add("Select State");
                lableList.add("Select State");
                for (int i=0;i<subscription.getStates().size();i++) {
                    stateValues.add(subscription.getStates().get(i).getValue());
                    lableList.add(subscription.getStates().get(i).getLabel());
                }
                break;
            default:
                break;
        }
        // Card types have no placeholder, so only their adapter leaves position 0 selectable;
        // every other spinner disables its first entry.
        ArrayAdapter<String> adapter = null;
        if (spinner == cardTypeSpinner) {
            adapter = new PlaceholderSpinnerAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, lableList, false);
        } else {
            adapter = new PlaceholderSpinnerAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, lableList, true);
        }

        // Uses the platform's dropdown row layout for the open list, while the closed spinner uses
        // the app layout passed to the adapter.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Adapter that can disable its first (placeholder) entry.
     */
    private class PlaceholderSpinnerAdapter extends ArrayAdapter<String> {
        /**
         * True when the first entry is a placeholder that must not be picked.
         */
        private boolean disableFirst;
        public PlaceholderSpinnerAdapter(Context context, int textViewResourceId, List<String> objects, boolean disable) {
            super(context, textViewResourceId, objects);
            disableFirst = disable;
        }

        @Override
        public boolean isEnabled(int position){
            // With disableFirst set, position 0 is reported disabled so the dropdown will not let
            // it be chosen; every other position, and every position when the flag is off, defers
            // to ArrayAdapter.
            return disableFirst ? position != 0:super.isEnabled(position);
        }
    }
}
