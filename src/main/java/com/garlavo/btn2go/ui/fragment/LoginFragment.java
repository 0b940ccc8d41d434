/*
 * Shows a sign-in dialog whose views are found and wired once the activity exists. Cancel,
 * subscribe, sign-in and forgot-password clicks each go to their own listener object, which gets
 * this fragment. DeviceLinkTask links the device with a username and password: outside synchronous
 * mode it shows a non-cancellable loading dialog, calls the API in the background and then reports
 * the outcome in a toast. On success it broadcasts the new username locally and finishes the host
 * activity with result code 1; on a network failure it finishes with result code 2.
 * PurchaseCallback declares the callbacks of a purchase choice.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.ErrorMessages;
import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.library.network.error.NetworkError;
import com.garlavo.services.NLSException;
import com.garlavo.services.response.NLSDeviceLinkingResponse;

public class LoginFragment extends BTNBaseDialogFragment {

  /**
   * Package-private, unlike the other views, so other classes in this package can read the entered
   * credentials.
   */
  EditText emailField;
  EditText passwordField;
  private RelativeLayout titleBar;
  private ImageView cancelView;
  private Button signInButton;
  private Button subscribeButton;
  private Button forgotPasswordButton;

  public static LoginFragment newInstance() {
    return new LoginFragment();
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Views are bound here because getView is set by now, after onCreateView has returned the
    // inflated layout.
    bindViews();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login, container, false);
  }

  private void bindViews() {
    View view = getView();
    this.titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
    this.cancelView = (ImageView) view.findViewById(R.id.btn_cancel);
    this.signInButton = (Button) view.findViewById(R.id.sign_in_button);
    this.subscribeButton = (Button) view.findViewById(R.id.subscribe_button);
    this.forgotPasswordButton = (Button) view.findViewById(R.id.forgot_password_button);
    this.emailField = (EditText) view.findViewById(R.id.edit_email);
    this.passwordField = (EditText) view.findViewById(R.id.edit_password);

    emailField.setFocusable(true);
    // Focus starts on the email field, so typing begins with the username.
    emailField.requestFocus();

    // Tablets get no title bar; on phones it is shown explicitly, since its layout visibility is
    // not relied on.
    if (DeviceUtils.isTablet(getActivity())) {
      titleBar.setVisibility(View.GONE);
    } else {
      titleBar.setVisibility(View.VISIBLE);
    }

    cancelView.setOnClickListener(new LoginCancelClickListener(this));
    subscribeButton.setOnClickListener(new LoginSubscribeClickListener(this));
    signInButton.setOnClickListener(new LoginSignInClickListener(this));
    forgotPasswordButton.setOnClickListener(new LoginForgotPasswordClickListener(this));
  }

  /**
   * Links this device to an account on the API in the background, and then closes or keeps the
   * login screen depending on the response.
   */
  class DeviceLinkTask extends BaseDialogFragment.DialogTask {

    private String username;

    private String password;

    private LogoLoadingFragment loadingDialog;


    public DeviceLinkTask(final String username, final String password) {
      this.username = username;
      this.password = password;
    }

    @Override
    protected boolean onPreExecute(final boolean synchronous) {
      // Synchronous runs get no loading dialog; only the asynchronous path shows one, on the
      // activity's fragment manager.
      if (!synchronous) {
        loadingDialog = (LogoLoadingFragment) LogoLoadingFragment.newInstance();
        loadingDialog.setCancelable(false);
        loadingDialog.show(LoginFragment.this.getActivity().getSupportFragmentManager(), "Loading");
      }
      return true;
    }

    @Override
    protected Object doInBackground() {
      return requestLogin();
    }

    protected NLSDeviceLinkingResponse requestLogin() {

      NLSDeviceLinkingResponse response = null;
      try {
        // An NLSException is logged and turned into a null response, which handleResponse reports
        // as a generic request error.
        response = AppContainer.ApiManager.getInstance().linkDevice(username, password);
      } catch (NLSException e) {
        e.printStackTrace();
      }
      return response;
    }

    @Override
    protected void onFailure(final NetworkError error, final boolean synchronous) {
      loadingDialog.dismiss();
      Toast.makeText(LoginFragment.this.getActivity(),
          LoginFragment.this.getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
      // Result code 2 tells the caller that the network request failed, and the activity closes.
      LoginFragment.this.getActivity().setResult(2);
      LoginFragment.this.getActivity().finish();
    }

    protected void handleResponse(final NLSDeviceLinkingResponse response, final boolean synchronous) {
      loadingDialog.dismiss();
      // Null covers the caught exception; the screen stays open so the user can retry.
      if (response == null) {
        Toast.makeText(LoginFragment.this.getActivity(),
            LoginFragment.this.getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
        return;
      }
      // The message comes from the response code, so both success and error responses show a
      // toast.
      Toast.makeText(LoginFragment.this.getActivity(),
          ErrorMessages.getMessage(LoginFragment.this.getActivity(), response.getCode(), 1), Toast.LENGTH_LONG).show();

      if (response.isSuccess()) {

        // The local broadcast carries the linked username to receivers in this app that watch for
        // account changes.
        Intent intent = new Intent("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED");
        intent.putExtra("username", response.getUsername());
        LocalBroadcastManager.getInstance(LoginFragment.this.getActivity()).sendBroadcast(intent);

        Intent result = new Intent();
        // Echoes the access request that the caller put in the fragment arguments back in the
        // result, so the caller can resume it.
        result.putExtra("com.garlavo.btn.intent.extra.EXTRA_ACCESS_REQUEST",
            LoginFragment.this.getArguments().getSerializable("com.garlavo.btn.intent.extra.EXTRA_ACCESS_REQUEST"));
        LoginFragment.this.getActivity().setResult(1, result);
        LoginFragment.this.getActivity().finish();
      }
    }

    @Override
    protected void onPostExecute(final Object response, final boolean synchronous) {
      // doInBackground returns only what requestLogin gives back, so this cast holds.
      handleResponse((NLSDeviceLinkingResponse) response, synchronous);
    }
  }

  public interface PurchaseCallback {

    public void onDismissed();

    public void onPurchaseChosen(int oldPlanId, UIPurchaseItem item);

    public void onMessage(String message);
  }
}
