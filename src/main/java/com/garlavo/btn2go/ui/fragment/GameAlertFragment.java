/*
 * Shows the user's scheduled game alerts in a swipeable list, either in its own dialog window or
 * embedded in an activity. Once the activity exists, setupContent finds the views, sets the
 * breaking-news switch from preferences, and fetches the alerts from the GameAlertStore. It then
 * drops alerts the GameAlertScheduler no longer reports as upcoming, sorts the rest by origin date
 * and hands them to AlertAdapter. Each row gets a fresh AlertItemHolder whose listeners receive
 * that holder, this fragment and the row's alert.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UIGameAlert;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.PreferenceUtils;
import com.garlavo.btn2go.ui.widget.swipelistview.SwipeListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameAlertFragment extends BTNBaseDialogFragment {
    private TextView dialogTitle;
    private View titleDivider;
    private TextView emptyView;
    private TextView operationHint;
    private SwitchCompat breakingNewsSwitch;

    SwipeListView alertList;
    /**
     * Kept across setupContent calls: a second call reuses this adapter through updateAlerts
     * instead of building a new one.
     */
    AlertAdapter adapter;

    public static GameAlertFragment newInstance(Context context){
        GameAlertFragment instance = new GameAlertFragment();
        return instance;
    }

    /**
     * Stays null when getInstance returns null; setupContent then sets no adapter on the list.
     */
    private com.garlavo.btn2go.application.AppContainer.GameAlertStore alertStore;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game_alert, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupContent();
        // Shown as a dialog (tablets), it gets a fixed-width window that closes on an outside
        // touch; embedded in GameAlertActivity (phones) it has no window of its own.
        if(getDialog() != null) {
            configureWindow();
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Sizes the dialog window to the settings_page_width dimension and lets its height wrap the
     * content; the edited attributes take effect only through setAttributes.
     */
    private void configureWindow() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        int width = getResources().getDimensionPixelSize(R.dimen.settings_page_width);
        p.width = width;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(p);
    }

    /**
     * Reads getView(), so it must run after onCreateView has returned the inflated layout, which
     * holds because it is called from onActivityCreated.
     */
    private void setupContent() {
        View rootView = getView();
        alertList = (SwipeListView)rootView.findViewById(R.id.game_alert_list);
        dialogTitle = (TextView)rootView.findViewById(R.id.dialog_title);
        titleDivider = rootView.findViewById(R.id.title_divider);
        emptyView = (TextView)rootView.findViewById(R.id.alert_list_empty_view);
        operationHint = (TextView) rootView.findViewById(R.id.alert_operation_hint);
        breakingNewsSwitch = (SwitchCompat) rootView.findViewById(R.id.settings_breaking_news_alerts_switch);

        alertList.setEmptyView(emptyView);

        // The state is set before the listener is attached, so setting the stored preference here
        // does not notify BreakingNewsSwitchListener.
        breakingNewsSwitch.setChecked(PreferenceUtils.isBreakingNewsEnabled(getActivity()));
        breakingNewsSwitch.setOnCheckedChangeListener(new BreakingNewsSwitchListener(this));

        // Tablets hide the in-layout title and divider; every other device shows them.
        if(DeviceUtils.isTablet(getActivity())) {
            dialogTitle.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }else{
            dialogTitle.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        }

        alertStore = com.garlavo.btn2go.application.AppContainer.GameAlertStore.getInstance();
        List<UIGameAlert> alerts = alertStore != null ? alertStore.getAlerts() : null;
        if(alerts != null){
            // The filtered, sorted list is the one the adapter holds.
            alerts = removeExpiredAlerts(alerts);
            if(adapter == null) {
                adapter = new AlertAdapter(alerts);
            }else{
                adapter.updateAlerts(alerts);
            }
            // Runs after both branches, so the list rebuilds its rows from the adapter even when
            // only updateAlerts replaced the data.
            alertList.setAdapter(adapter);
        }
    }

    /**
     * Removes, in place, every alert whose origin date the scheduler does not report as upcoming,
     * then sorts and returns the same list. For [A expired, B]: i=0 removes A, i drops to -1, the
     * loop raises it to 0 and checks B.
     */
    private List<UIGameAlert> removeExpiredAlerts(List<UIGameAlert> alerts) {
        // index loop so that removing an alert does not break the iteration
        for(int i = 0; i < alerts.size(); i++){
            UIGameAlert a = alerts.get(i);
            // getOriginDate must hold a decimal long; any other text makes parseLong throw
            // NumberFormatException and stops setupContent.
            if(!com.garlavo.btn2go.application.AppContainer.GameAlertScheduler.getInstance().isUpcoming(Long.parseLong(a.getOriginDate()))){
                alerts.remove(i);
                i--;
                // The expired alert is also handed to the scheduler, so it is removed from both
                // the shown list and the scheduler.
                com.garlavo.btn2go.application.AppContainer.GameAlertScheduler.getInstance().removeAlert(a);
            }
        }
        Collections.sort(alerts, new DateComparator());
        return alerts;
    }

    /**
     * Backs the SwipeListView with one alert per row; it also toggles the operation hint, which is
     * hidden for an empty list and shown otherwise.
     */
    class AlertAdapter extends BaseAdapter{

        private List<UIGameAlert> alerts;

        public AlertAdapter(List<UIGameAlert> alerts){
            this.alerts = alerts;
            if(alerts.isEmpty()) {
                operationHint.setVisibility(View.GONE);
            } else {
                operationHint.setVisibility(View.VISIBLE);
            }
        }

        public void updateAlerts(List<UIGameAlert> alerts){
            this.alerts = alerts;
            if(alerts.isEmpty()) {
                operationHint.setVisibility(View.GONE);
            } else {
                operationHint.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return alerts.size();
        }

        @Override
        public Object getItem(int position) {
            return getAlert(position);
        }

        public UIGameAlert getAlert(int position){
            return alerts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id is not tied to a specific alert once the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view gets a new holder: its switches and delete button act on the alert
            // of this position.
            AlertItemHolder holder = null;
            if(convertView == null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_game_alert, parent, false);
            }
            holder = new AlertItemHolder(convertView, alerts.get(position));
            convertView.setTag(holder);

            holder.bindAlert();

            return convertView;
        }
    }

    /**
     * Binds one row's views to one alert; listeners built here capture that alert, so actions
     * always target the alert passed in.
     */
    public class AlertItemHolder{
        private UIGameAlert alert;
        private TextView gameInfo;
        private SwitchCompat startAlertSwitch;
        private SwitchCompat finishAlertSwitch;
        private TextView backButton;

        public AlertItemHolder(View view, UIGameAlert a){
            alert = a;
            gameInfo = (TextView) view.findViewById(R.id.game_info);
            startAlertSwitch = (SwitchCompat)view.findViewById(R.id.game_start_alert_switch);
            finishAlertSwitch = (SwitchCompat) view.findViewById(R.id.game_finish_alert_switch);
            backButton = (TextView)view.findViewById(R.id.swipelist_back);

            // Listeners are attached before bindAlert sets the switch states, so its setChecked
            // calls notify them whenever a state actually changes.
            startAlertSwitch.setOnCheckedChangeListener(new StartAlertListener(this, GameAlertFragment.this, a));
            finishAlertSwitch.setOnCheckedChangeListener(new FinishAlertListener(this, GameAlertFragment.this, a));
            backButton.setOnClickListener(new BackClickListener(this, GameAlertFragment.this, a));
        }

        public void bindAlert(){
            // Row text is the game date, a spaced dash, then the game name.
            String gameStr = alert.getGameDate() + " - " + alert.getGameName();
            gameInfo.setText(gameStr);

            startAlertSwitch.setChecked(alert.isStartAlertEnabled());
            finishAlertSwitch.setChecked(alert.isFinishAlertEnabled());
        }
    }

    /**
     * Orders alerts by origin date parsed as a long, earliest first: origin dates 200 and 100 give
     * a positive result, so 100 sorts ahead.
     */
    private class DateComparator implements Comparator{

        @Override
        public int compare(Object one, Object another) {
            return compareByOriginDate((UIGameAlert)one, (UIGameAlert)another);
        }

        public int compareByOriginDate(UIGameAlert one, UIGameAlert another){
            return Long.compare(Long.parseLong(one.getOriginDate()),Long.parseLong(another.getOriginDate()));
        }
    }
}
