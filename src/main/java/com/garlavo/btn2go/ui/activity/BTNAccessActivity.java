package com.garlavo.btn2go.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.garlavo.android.adobepass.BaseThinAdobePassAccount;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.btn2go.device.AccessChecker;
import com.garlavo.toolkit.core.task.TaskHost;

/**
 * A screen that plays content behind the access checks: it hears the TV provider sign-in, BTN+
 * and campus changes (onReceive), and hands the results of the access screens to its
 * AccessChecker side.
 */
public class BTNAccessActivity extends BTNBaseActivity {

    private BroadcastReceiver receiver;

    /**
     * The tasks of this screen (loaders and player requests run on it).
     */
    public TaskHost getRequestTag() {
        return getTaskHost();
    }

    protected void registerReceivers() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BTNAccessActivity.this.onReceive(context, intent);
            }
        };
        registerReceiver(receiver, new IntentFilter(BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED));
        IntentFilter filter = new IntentFilter(AppContainer.ApiManager.FILTER_SCHOOLCHECK);
        filter.addAction("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    protected void onReceive(Context context, Intent intent) {
    }

    /**
     * The program's details came in.
     */
    public void showDetail(UIProgramDetail detail) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccessItem item = ActivityResultDispatcher.toAccessItem(requestCode, resultCode, data);
        if (item != null && this instanceof AccessChecker) {
            ((AccessChecker) this).onAccessChecked(item);
        }
    }

    @Override
    public void superOnDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        super.superOnDestroy();
    }
}
