/*
 * Shows the user's subscriptions in a dialog and lets them sign out. A SubscriptionPresenter is
 * built in onAttach from the host activity and the fragment's executor. It loads the list into the
 * shared listener once bindViews runs in onActivityCreated, and is released in onDetach. Tapping
 * the sign-out panel leads to SignOutTask, which shows a loading dialog, ends the session in the
 * background and then either closes the screen or shows the response code. On phones the title and
 * divider are hidden; on other devices the window gets a fixed width, a visible title and
 * dismissal by an outside touch.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavo.library.network.error.NetworkError;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer.ApiManager;
import com.garlavo.btn2go.bean.UISubscription;
import com.garlavo.btn2go.presenter.SubscriptionPresenter;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.services.NLSException;
import com.garlavo.services.response.NLSEndSessionResponse;

import java.util.List;

public class SubscriptionsFragment extends BTNBaseDialogFragment{

    SubscriptionAdapter adapter;
    TextView emptyView;
    ListView subscriptionList;
    private RelativeLayout signOutPanel;
    private TextView usernameView;
    private TextView titleView;
    private View titleDivider;

    private SubscriptionPresenter presenter;

    /**
     * Created once per fragment instance and passed to the presenter on every bindViews, so each
     * load reports to the same SubscriptionsListener bound to this fragment.
     */
    private final ResultCallback<List<UISubscription>> listener = new SubscriptionsListener(this);

    public static SubscriptionsFragment newInstance(Context context) {
        SubscriptionsFragment instance = new SubscriptionsFragment();
        return instance;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the platform dialog title; the layout has its own title view,
        // which bindViews shows or hides by device type.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        if (!DeviceUtils.isPhone(getActivity())) {
            applyDialogSize();
            // Must come after applyDialogSize, which sets outside-touch cancelling to false; this
            // later call is what leaves it enabled on non-phone devices.
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onActivityCreated, so the presenter already exists when bindViews
        // starts the load through it; onDetach releases it and clears the field.
        presenter = new SubscriptionPresenter(getActivity(), getExecutor());
    }

    @Override public void onDetach() {
        super.onDetach();
        presenter.release();
        presenter = null;
    }

    private void applyDialogSize() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width comes from a dimension resource converted to pixels; the height wraps the content,
        // so the dialog grows with the list.
        params.width = getResources().getDimensionPixelSize(R.dimen.settings_page_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void bindViews() {
        final View view = getView();
        usernameView = (TextView) view.findViewById(R.id.username);
        emptyView = (TextView) view.findViewById(R.id.list_empty_view);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        titleDivider = view.findViewById(R.id.title_divider);
        subscriptionList = (ListView) view.findViewById(R.id.current_subs);
        signOutPanel = (RelativeLayout) view.findViewById(R.id.sign_out_panel);

        signOutPanel.setOnClickListener(new SignOutClickListener(this));

        if (DeviceUtils.isPhone(getActivity())) {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        }

        // A load starts every time the views are bound; results arrive through listener rather
        // than as a return value.
        presenter.loadSubscriptions(listener);
        usernameView.setText(ApiManager.getDefault().getUsername());
    }

    /**
     * The Task for sign Out
     */
    public class SignOutTask extends BaseDialogFragment.DialogTask {
        private LogoLoadingFragment loadingFragment;

        @Override protected boolean onPreExecute(boolean isDismiss) {
            if (!isDismiss) {
                // A non-cancelable loading dialog covers the screen while the session ends; it is
                // created only when isDismiss is false.
                loadingFragment = (LogoLoadingFragment) LogoLoadingFragment.newInstance();
                loadingFragment.setCancelable(false);
                loadingFragment.show(getActivity().getSupportFragmentManager(), "Loading");
            }
            return true;
        }

        @Override protected Object doInBackground() {
            return requestSignOut();
        }

        protected NLSEndSessionResponse requestSignOut() {
            NLSEndSessionResponse response = null;
            // An NLSException is printed and swallowed, so a failed call reaches onPostExecute as
            // a null response rather than through onError.
            try {
                response = ApiManager.getDefault().endSession();
            } catch (NLSException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override protected void onError(NetworkError result, boolean resumed) {
            this.loadingFragment.dismiss();
        }

        @Override protected void onPostExecute(Object result, boolean resumed) {
            handleResult((NLSEndSessionResponse) result, resumed);
        }

        protected void handleResult(NLSEndSessionResponse result, boolean isResumed) {
            // The loader is dismissed first on every path, including a null response, for which
            // nothing else is shown.
            loadingFragment.dismiss();

            if (result != null) {
                if (result.isSuccess()) {
                    // A successful sign-out finishes the host activity on phones and only
                    // dismisses this dialog elsewhere; the toast afterwards still uses
                    // getActivity().
                    if (DeviceUtils.isPhone(getActivity())) {
                        getActivity().finish();
                    }else {
                        SubscriptionsFragment.this.dismiss();
                    }
                    Toast.makeText(
                            getActivity(),
                            getActivity().getString(R.string.NLS_ENDSESSION_CODE_UPDATESUCCESS),
                            Toast.LENGTH_LONG
                    ).show();

                } else {
                    // On failure the response's code is passed straight to the toast as its text.
                    Toast.makeText(
                            getActivity(),
                            result.getCode(),
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        }
    }

    class SubscriptionAdapter extends BaseAdapter {
        private List<UISubscription> subscriptions;

        @Override public Object getItem(int position) {
            return getSubscription(position);
        }

        public SubscriptionAdapter(List<UISubscription> subscriptions) {
            super();
            this.subscriptions = subscriptions;
        }

        /**
         * Swaps the backing list without notifying the view, so notifyDataSetChanged is needed
         * before the list redraws.
         */
        public void setSubscriptions(List<UISubscription> subscriptions) {
            this.subscriptions = subscriptions;
        }

        @Override public int getCount() {
            return subscriptions.size();
        }

        public UISubscription getSubscription(int position) {
            return subscriptions.get(position);
        }

        /**
         * Positions double as ids, so an id follows the row index, not a particular subscription.
         */
        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * The first inflation stores the title TextView as the row's tag, so recycled rows skip
         * findViewById. The text is always reset because a recycled row still shows the previous
         * subscription's name.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView txtView;
            UISubscription subscription = subscriptions.get(position);

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_subs_list, parent, false);
                txtView = (TextView) convertView.findViewById(R.id.subs_title);
                convertView.setTag(txtView);
            } else {
                txtView = (TextView) convertView.getTag();
            }
            txtView.setText(subscription.getName());
            return convertView;
        }
    }

}
