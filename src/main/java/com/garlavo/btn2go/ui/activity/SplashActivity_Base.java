/*
 * Runs the app's launch screen, which first settles the location, accounts and external-storage
 * permissions and then loads everything the app needs before its first screen. Control runs from
 * onCreate to checkPermissions, then through an optional explanation dialog and
 * requestRequiredPermissions, to startLoading. startLoading runs ConfigLoadTask, whose loadData
 * fetches the configuration feeds, dynamic config, menu, purchase items and MVPD data on a
 * background thread. The result comes back through onSuccess to onLoadComplete, which initializes
 * the app modules and ends the splash through onLaunchLoaded. Failures end in onError, which
 * either closes the activity or hands off to LoadErrorHandler, depending on the task's
 * shouldFinish flag.
 */
package com.garlavo.btn2go.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.adobe.mobile.Config;
import com.garlavo.ad.freewheel.FreewheelAdManager;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.response.BTNPurchaseItemsResponse;
import com.garlavo.btn2go.dao.converter.PurchaseItemConverter;
import com.garlavo.btn2go.ui.task.launch.LaunchTask;
import com.garlavo.btn2go.ui.task.launch.request.ConfigFeedRequest;
import com.garlavo.btn2go.ui.task.launch.request.DynamicConfigRequest;
import com.garlavo.btn2go.ui.task.launch.request.LaunchDataRequest;
import com.garlavo.btn2go.ui.task.launch.request.MenuRequest;
import com.garlavo.btn2go.ui.task.launch.request.MvpdCheckRequest;
import com.garlavo.btn2go.ui.task.launch.request.MvpdListRequest;
import com.garlavo.btn2go.ui.task.launch.request.MvpdSetupRequest;
import com.garlavo.btn2go.ui.task.launch.request.PostLoadRequest;
import com.garlavo.btn2go.ui.task.launch.request.PurchaseItemsRequest;
import com.garlavo.btn2go.ui.task.launch.request.SplashTimeRequest;
import com.garlavo.btn2go.ui.task.launch.request.SubConfigRequest;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.common.net.cache.CachePolicy;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.ApplicationModule;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.engine.application.menu.MenuItem;
import com.garlavo.engine.ui.activity.BaseLaunchActivity;
import com.garlavo.engine.ui.util.UiExecutor;
import com.garlavo.toolkit.task.executor.TaskError;
import com.garlavo.toolkit.task.executor.TaskExecutor;
import com.garlavo.toolkit.task.request.RequestRunner;
import com.garlavo.toolkit.util.DeviceInfo;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity_Base extends BaseLaunchActivity {

    /**
     * The load task now running, kept so onDestroy can destroy it; each startLoading call replaces
     * it with a new task.
     */
    private ConfigLoadTask loadTask ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait and every other device to landscape.
        setRequestedOrientation((DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        super.onCreate(savedInstanceState);
        // Every path out of the permission step ends in startLoading: directly, from the dialog's
        // cancel listener, or from onRequestPermissionsResult.
        checkPermissions();
    }

    /**
     * Starts the config load. It is reached only after the permission step, either at once, from
     * the permission result callback or when the explanation dialog is closed without OK.
     */
    private void startLoading() {
        loadTask = new ConfigLoadTask(getTaskHost());
        loadTask.start();
    }

    private void checkPermissions() {
        // Returns true for a permission the user has already denied once without choosing not to
        // be asked again; any one such permission shows the explanation dialog first.
        boolean requestGPSAccess = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean requestAccount = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS);
        boolean requestExternal = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (requestGPSAccess || requestExternal || requestAccount) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.permission_explanation))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Closed without OK: nothing is requested, and loading starts as after
                            // a denial.
                            startLoading();
                        }
                    })
                    .setPositiveButton(getString(R.string.COMMON_DIALOG_BUTTON_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request happens only from the OK button.
                            requestRequiredPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            // Nothing needs explaining, so the permission request starts at once.
            requestRequiredPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Collects only the permissions not yet granted. For example, if location is granted but
     * accounts and storage are not, a two-entry array is requested; if all three are granted,
     * loading starts at once and no system prompt appears.
     */
    final void requestRequiredPermissions(String requestGPSAccess, String requestReadAccount, String requestExternal) {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, requestGPSAccess) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(requestGPSAccess);
        }
        if (ContextCompat.checkSelfPermission(this, requestReadAccount) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(requestReadAccount);
        }
        if (ContextCompat.checkSelfPermission(this, requestExternal) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(requestExternal);
        }
        if (permissions.isEmpty()) {
            startLoading();
        } else {
            String[] array = permissions.toArray(new String[permissions.size()]);
            // Request code 17 is not checked when the result comes back.
            ActivityCompat.requestPermissions(this, array, 17);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Loading starts whatever the user chose; the request code and grant results are ignored,
        // so denied permissions do not block launch.
        startLoading();
    }

    /**
     * The step after a completed launch: the splash gives way (subclasses open the first screen
     * first).
     */
    public void onLaunchLoaded() {
        finishLaunch();
    }

    /**
     * Starts the launch sequence again (after a failed load).
     */
    final void restartLoading() {
        startLoading();
    }

    //UA
    @Override
    protected void onStart() {
        super.onStart();
        UAirship.shared().getAnalytics();
        // Reports the activity's start to Urban Airship analytics, paired with activityStopped in
        // onStop.
        Analytics.activityStarted(this);
    }

    //UA
    @Override
    protected void onStop() {
        super.onStop();
        UAirship.shared().getAnalytics();
        Analytics.activityStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadTask is still null if the activity is destroyed before the permission step ends, for
        // example while the explanation dialog is open.
        if (loadTask != null) {
            loadTask.destroy() ;
        }
        loadTask = null ;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses comScore and Adobe lifecycle collection; onResume resumes both, so the two
        // methods must stay paired.
        com.comscore.analytics.comScore.onExitForeground();
        Config.pauseCollectingLifecycleData();

        Log.i("LIFECYCLE_TAG", "Splash_Activity_pauseCollectingLifecycleData");
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.comscore.analytics.comScore.onEnterForeground();
        Config.collectLifecycleData();
        Log.i("LIFECYCLE_TAG", "Splash_Activity_collectLifecycleData");
    }

    /**
     * Background launch loader. failedGeo and shouldFinish are written in loadData on the worker
     * side and read later in the result callbacks, so they carry the load's outcome from one side
     * to the other.
     */
    private class ConfigLoadTask extends LaunchTask {

        /**
         * Set from the purchase-items response; when true, onLoadComplete shows the geo block
         * handler instead of completing the launch.
         */
        private boolean failedGeo;
        /**
         * Copied from a failing dynamic-config, MVPD list or MVPD setup request. It is read only
         * in onError, where true closes the activity instead of showing the load error handler.
         */
        private boolean shouldFinish;

        public ConfigLoadTask(TaskExecutor taskExecutor) {
            super(taskExecutor);
        }

        @Override
        protected void onError(TaskError volleyError, boolean cancelled) {
            // Close the splash outright when a failing request asked for it; otherwise post the
            // retry/error handling to the UI thread.
            if (shouldFinish) {
                SplashActivity_Base.this.finish();
            } else {
                UiExecutor.execute(new LoadErrorHandler(this, SplashActivity_Base.this));
            }
        }

        @Override
        protected void onSuccess(Object result, boolean cancelled) {
            // loadData returns either Boolean.TRUE or null, and the cast passes that value on
            // unchanged.
            onLoadComplete((Boolean) result, cancelled);
        }

        @Override
        protected Object doInBackground(RequestRunner provider) {
            return loadData(provider);
        }

        /**
         * Submitted requests run concurrently and are joined later with await, while execute
         * results are read at once. An error code other than -1 counts as failure. The method
         * returns null on a config feed, dynamic config, menu or purchase-items failure, and TRUE
         * otherwise.
         */
        protected Boolean loadData(RequestRunner provider) {
            // Submitted first and awaited last, so the minimum splash time runs in parallel with
            // the whole load rather than being added to it.
            SplashTimeRequest sTime = provider.submit(new SplashTimeRequest("minimum_splash_time"));
            AppConfig.ConfigLoader configRequest = new AppConfig.ConfigLoader(AppConfig.ShareUrlBuilder.getParam("dynamic_configuration_feed"));
            configRequest.setDeviceId(DeviceInfo.getDeviceId(SplashActivity_Base.this));
            configRequest.setDeviceType(DeviceInfo.getDeviceType(SplashActivity_Base.this));
            // Keep loading configuration feeds until the loader reports it is finished.
            while (!configRequest.isFinished()) {
                ConfigFeedRequest rep = provider.execute(new ConfigFeedRequest(configRequest.getNextUrl(), CachePolicy.READ_CACHE_IF_NEEDED));
                if (rep.getErrorCode() != -1) {
                    return null;
                }
                configRequest.appendData(rep.data);
                configRequest.process();
                if (configRequest.hasSubConfig()){
                    SubConfigRequest resp = provider.execute(new SubConfigRequest(configRequest.getSubConfigUrl(), CachePolicy.READ_CACHE_IF_NEEDED));
                    // A failed sub-config is skipped; the main feed data already appended is kept
                    // and the loop goes on to the next URL.
                    if(resp.getErrorCode()!=-1){
                        continue;
                    }
                    configRequest.appendData(resp.data);
                    configRequest.process();
                }
            }
            // Built from the services and policies the feed loop collected, so it must come after
            // that loop ends.
            DynamicConfigRequest dreq = provider.submit(new DynamicConfigRequest(SplashActivity_Base.this, configRequest.getServices(), configRequest.getPolicies()));
            provider.await(dreq);
            if (dreq.getErrorCode() != -1) {
                shouldFinish = dreq.shouldFinish;
                return null;
            }

            MenuItem shared = (MenuItem) ContentModule.get("app.content.dynamicmenu");

            // The menu and purchase items are submitted together and awaited only later, so they
            // load alongside the MVPD work below.
            MenuRequest menu = provider.submit(new MenuRequest(AppConfig.ShareUrlBuilder.getUrl("nl.feed.menu"), CachePolicy.READ_CACHE_IF_NEEDED));
            PurchaseItemsRequest bundles = provider.submit(new PurchaseItemsRequest());
            // The MVPD list and setup run only for a user who is not authenticated. Their failures
            // record shouldFinish but do not stop the load.
            if (!AppContainer.AuthManager.getInstance().isAuthenticated()) {
                MvpdListRequest vendor = provider.submit(new MvpdListRequest(AppConfig.ShareUrlBuilder.getAttribute("nl.service.adobepass", "list")));
                provider.await(vendor);
                if (vendor.getErrorCode() != -1) {
                    shouldFinish = vendor.shouldFinish;
                } else {
                    MvpdSetupRequest req = new MvpdSetupRequest(SplashActivity_Base.this.getApplicationContext(), vendor.getMvpds(), vendor.getMvpdConfig());
                    req = provider.submit(req);
                    provider.await(req);
                    if (req.getErrorCode() != -1) {
                        shouldFinish = req.shouldFinish;
                    }
                }
            }
            // The MVPD check runs whether or not the user is authenticated, and is awaited only
            // after PostLoadRequest.
            MvpdCheckRequest mvpdCheck = provider.submit(new MvpdCheckRequest());

            provider.await(menu);
            if (menu.getErrorCode() != -1) return null;

            // Awaiting the menu before the purchase items fixes the order of failure checks: a
            // menu error returns null even if the purchases also failed.
            MenuItem cateMap = menu.data;

            provider.await(bundles);
            if (bundles.getErrorCode() != -1) return null;

            BTNPurchaseItemsResponse purchases = bundles.response;
            // A geo failure still lets the load return TRUE; the block is applied in
            // onLoadComplete.
            failedGeo = purchases.isFailedgeo();

            // Runs only after the menu and purchases have succeeded; its error code is not
            // checked.
            provider.execute(new PostLoadRequest());
            provider.await(mvpdCheck);

            // Packs the category map, the converted bundle purchases and the MVPD status into one
            // request, which is submitted but not awaited.
            LaunchDataRequest launchData = new LaunchDataRequest();
            launchData.categoryMap = cateMap;
            launchData.bundlePurchases = new PurchaseItemConverter().convert(purchases.getBundlePurchases());
            launchData.mvpdStatus = mvpdCheck.result;
            provider.submit(launchData);

            provider.await(sTime);

            return Boolean.TRUE;
        }

        protected void onLoadComplete(Boolean result, boolean cancelled) {
            // A geo-blocked launch goes to GeoBlockHandler on the UI thread and skips
            // initialization, the launch flag and finishing.
            if (failedGeo) {
                UiExecutor.execute(new GeoBlockHandler(this, SplashActivity_Base.this));
                return;
            }
            // The application module is initialized and the launch flag set before ads are
            // configured and the splash is ended.
            ApplicationModule.getInstance().initialize();
            SplashActivity_Base.this.setLaunchFlag(true);
            // Video Ad Configuration.
            FreewheelAdManager.initialize(AppConfig.ShareUrlBuilder.getUrl("nl.service.freewheel"),
                    AppConfig.ShareUrlBuilder.getAttribute("nl.service.freewheel","profile"),
                    Integer.valueOf(AppConfig.ShareUrlBuilder.getAttribute("nl.service.freewheel","networkID")).intValue());
            // Reached only if the Freewheel setup returns normally; Integer.valueOf throws
            // NumberFormatException when the networkID attribute is missing or not a decimal
            // integer.
            SplashActivity_Base.this.onLaunchLoaded();
        }
    }
}
