/*
 * Lets a user ask for a password reset for an email address, shown as a dialog. Once the layout
 * exists, initViews fills the email field from the fragment's tag and hooks the send, cancel and
 * back images to their listener classes. ResetPasswordTask does the request: onPrepare shows a
 * loading dialog, doInBackground returns sendRequest's response, and onResult or onError dismisses
 * that dialog and reports the outcome by toast.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlavo.library.network.error.NetworkError;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer.ApiManager;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.ErrorMessages;
import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.services.NLSException;
import com.garlavo.services.request.NLSResetPasswordRequest;
import com.garlavo.services.response.NLSResetPasswordResponse;

public class ResetPasswordFragment extends BTNBaseDialogFragment{

    private Button sendButton;
    /**
     * Package-private, unlike the other views, so other classes in this package can read it
     * directly.
     */
    EditText emailEdit;
    private ImageView backButton;
    private ImageView cancelButton;
    private RelativeLayout titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews calls getView(), which only returns the layout after onCreateView has inflated
        // it.
        initViews();
    }

    private void initViews() {
        View rootView = getView();
        titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        sendButton     = (Button)    rootView.findViewById(R.id.reset_password_sent_button);
        emailEdit = (EditText) rootView.findViewById(R.id.reset_password_edit_email);
        cancelButton = (ImageView) rootView.findViewById(R.id.btn_cancel);
        backButton= (ImageView) rootView.findViewById(R.id.btn_back);
        // The fragment must be shown with a non-null tag, which becomes the prefilled email; the
        // cursor is then moved to its end.
        emailEdit.setText(getTag());
        emailEdit.setSelection(getTag().length());

        sendButton.setOnClickListener(new ResetPasswordSendListener(this));
        cancelButton.setOnClickListener(new ResetPasswordCancelListener(this));
        backButton.setOnClickListener(new ResetPasswordBackListener(this));

        // Phones hide the custom title bar and every other device shows it.
        if(DeviceUtils.isPhone(getActivity())) {
            titleBar.setVisibility(View.GONE);
        }else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner, non-static class, so its callbacks can use getActivity() on the enclosing
     * fragment.
     */
    class ResetPasswordTask extends BaseDialogFragment.DialogTask {

        /**
         * Assigned only in onPrepare when the task is not canceled; both the result path and the
         * error path dismiss it.
         */
        private LogoLoadingFragment loadingFragment;

        private String email;

        public ResetPasswordTask(String email) {
            super();
            this.email = email;
        }

        @Override
        protected boolean onPrepare(boolean isCanceled) {
            if (!isCanceled) {
                loadingFragment = (LogoLoadingFragment) LogoLoadingFragment.newInstance();
                // Not cancelable, so the user cannot close the loader while the request is
                // running.
                loadingFragment.setCancelable(false);
                loadingFragment.show(getActivity().getSupportFragmentManager(), "Loading");
            }
            return true;
        }

        @Override
        protected void onResult(Object result, boolean isCanceled) {
            handleResponse((NLSResetPasswordResponse) result, isCanceled);

        }

        @Override
        protected void onError(NetworkError error, boolean isCanceled) {
            loadingFragment.dismiss();
            Toast.makeText(getActivity(), getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
        }

        @Override
        protected Object doInBackground() {
            return sendRequest();
        }

        /**
         * Builds the request from the stored email and runs it through the ApiManager singleton.
         * An NLSException is printed and null is returned, which handleResponse reports with the
         * same generic HTTP error toast as onError.
         */
        protected NLSResetPasswordResponse sendRequest() {
            NLSResetPasswordResponse response = null;
            try {
                NLSResetPasswordRequest request = new NLSResetPasswordRequest(email);
                response = ApiManager.getInstance().execute(request);
            } catch (NLSException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResponse(NLSResetPasswordResponse response, boolean isCanceled) {
            loadingFragment.dismiss();
            if (response == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
                return;
            }
            // The message comes from the response code through ErrorMessages with the argument 2,
            // and it is shown on success and on failure.
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), response.getCode(), 2), Toast.LENGTH_LONG).show();

            if(response.isSuccess()) {
                // Only a successful reset triggers the activity's back handling.
                getActivity().onBackPressed();
            }
        }
    }
}
