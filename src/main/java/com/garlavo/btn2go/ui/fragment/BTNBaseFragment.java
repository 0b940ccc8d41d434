/*
 * Base fragment that adds shared lifecycle behavior. After the activity is created, it calls the
 * loadData hook unless the arguments mark the page as opened from "school_page_view". Activity
 * results go to ActivityResultDispatcher with this fragment as the listener. Resume and pause are
 * forwarded to the activity's video controller when one exists. Subclasses that want broadcasts
 * call registerReceivers, and onDestroyView removes the receiver from both places it was
 * registered.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessListener;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.media.control.impl.CommonVideoController;

public class BTNBaseFragment extends BaseFragment implements AccessListener
{
    private BroadcastReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadIfNeeded();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The receiver exists only after registerReceivers, which registers it with both the
        // activity and LocalBroadcastManager, so both registrations are removed here.
        if (receiver != null)
        {
            getActivity().unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    /**
     * Needs an attached activity. One receiver instance listens for the login-status action
     * through the activity and for the school-check and plus-changed actions locally.
     */
    protected void registerReceivers()
    {
        receiver = new ActionReceiver(this);
        String action = "com.garlavo.android.adobepass.BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED";
        getActivity().registerReceiver(receiver, new IntentFilter(action));

        IntentFilter filter = new IntentFilter("com.garlavo.btn.intentfilter.FILTER_SCHOOLCHECK");
        filter.addAction("com.garlavo.btn.intentfilter.FILTER_SCHOOLCHECK");
        filter.addAction("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    protected void onBroadcastReceived(Context context, Intent intent)
    {
    }

    private void loadIfNeeded()
    {
        if (isNotSchoolPage())
        {
            loadData();
        }
    }

    private boolean isNotSchoolPage()
    {
        Bundle args = getArguments();
        // Missing arguments, or any other tracing value, count as not the school page, so loading
        // runs by default.
        return (args == null || !"school_page_view".equals(args.getString("com.garlavo.btn.intent.extra.ARGUMENTS_TRACING_PAGE_FROM")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes this fragment as the AccessListener argument; onResultReceived is the empty
        // default that subclasses override.
        ActivityResultDispatcher.dispatch(requestCode, resultCode, data, this);
    }

    @Override
    public void onResultReceived(AccessItem item)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

        CommonVideoController controller = CommonVideoController.find(getActivity());
        if (controller != null)
        {
            controller.resumeAdvertisement();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        CommonVideoController controller = CommonVideoController.find(getActivity());
        if (controller != null)
        {
            controller.pauseAdvertisement();
        }
    }

    public void loadData()
    {
    }
}
