/*
 * Application entry point. onCreate starts Crashlytics, Parse, comScore, the default font, and the
 * Adobe Mobile context, then the engine. attachBaseContext runs before onCreate and installs
 * MultiDex. registerManagers stores the app's managers under string keys and adds a ConfigCallback
 * to AppConfig. updateComScoreInterval and initFreeWheel are package-private final methods that
 * read service settings through ShareUrlBuilder. Nothing in this file calls them.
 */
package com.garlavo.btn2go.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.adobe.mobile.Config;
import com.comscore.analytics.comScore;
import com.crashlytics.android.Crashlytics;
import com.garlavo.ad.freewheel.FreeWheelHelper;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer.AccessManager;
import com.garlavo.btn2go.application.AppContainer.ApiManager;
import com.garlavo.btn2go.application.AppContainer.AppCastManager;
import com.garlavo.btn2go.application.AppContainer.AppMediaManager;
import com.garlavo.btn2go.application.AppContainer.DatabaseManager;
import com.garlavo.btn2go.application.AppContainer.FilterManager;
import com.garlavo.btn2go.application.AppContainer.GameAlertScheduler;
import com.garlavo.btn2go.application.AppContainer.HomeManager;
import com.garlavo.btn2go.application.AppContainer.ScoreboardManager;
import com.garlavo.btn2go.application.AppContainer.TrackingManager;
import com.garlavo.btn2go.application.AppContainer.VersionManager;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.startup.EngineInitializer;
import com.garlavo.toolkit.util.ParseUtil;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseCrashReporting;
import com.parse.ParsePush;
import com.parse.ParseUser;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BTNApplication extends BaseApplication {
  private static String tag = "EmojiApplication";
  boolean initialized;

  @Override public void onCreate() {
    super.onCreate();
    // Fabric starts before the other setup steps, so Crashlytics is active while they run.
    Fabric.with(this, new Crashlytics());
    // get app kay and client key from strings.xml
    initParse();
    initComScore();
    // needed by font loader
    CalligraphyConfig.initDefault(
        new CalligraphyConfig.Builder().setDefaultFontPath(getString(R.string.r_reg))
            .setFontAttrId(R.attr.fontPath)
            .build());
    //AdobeMobile.
    Config.setContext(this);

    // Engine setup runs last, after Parse, initComScore(), fonts and the Adobe Mobile context.
    initEngine();
  }

  private void initComScore() {
    comScore.setAppContext(getApplicationContext());
    comScore.setCustomerC2("YOUR_COMSCORE_CUSTOMER_ID");
    comScore.setPublisherSecret("YOUR_COMSCORE_PUBLISHER_SECRET");
    comScore.enableAutoUpdate();
  }

  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex.install must run here, before classes from secondary dex files are needed. The
    // platform calls onCreate only afterwards.
    MultiDex.install(this);
  }

  private void initParse() {
    // Enable the Crash Reporting built into Parse
    ParseCrashReporting.enable(this);
    // Enable Local Datastore.
    Parse.enableLocalDatastore(this);
    // Initialize Parse with the Application class context,
    // the Application ID, and the Client Key in that order.
    Parse.initialize(this, getResources().getString(R.string.PARSE_APP_ID),
        getResources().getString(R.string.PARSE_CLIENT_KEY));

    // Enable automatic anonymous user
    ParseUser.enableAutomaticUser();
    // Passing true makes each new object default to this ACL, with read and write access added for
    // the current user.
    ParseACL defaultACL = new ParseACL();
    ParseACL.setDefaultACL(defaultACL, true);
    // The subscription finishes in the background and reports to a PushSubscribeCallback that
    // holds this application.
    ParsePush.subscribeInBackground("", new PushSubscribeCallback(this));
  }

  @Override protected void registerManagers() {
    // The base class registers its managers first, and these keys are added after them.
    super.registerManagers();

    registerManager("app.manager.api", new ApiManager());
    registerManager("app.manager.access", new AccessManager());
    registerManager("app.manager.version", new VersionManager());
    registerManager("app.manager.filter.dp", new FilterManager());
    registerManager("app.manager.home", new HomeManager());
    registerManager("app.manager.database", new DatabaseManager());
    registerManager("app.manager.pushnotification", new GameAlertScheduler());
    registerManager("app.manager.scoreboard", new ScoreboardManager());
    registerManager("app.manager.chromecast", new AppCastManager());
    registerManager("lib.manager.media", new AppMediaManager());
    registerManager("app.manager.tracking", new TrackingManager());

    // The listener is given this application, so config changes can reach its methods.
    AppConfig.getInstance().addListener(new ConfigCallback(this));
  }

  /**
   * An empty or missing interval takes the comScore.enableAutoUpdate() path. Any other value must
   * be a plain integer, or parseInt throws NumberFormatException.
   */
  final void updateComScoreInterval() {
    // For example, a value of '30' calls enableAutoUpdate(30), while null or '' uses the
    // no-argument form.
    String interval = ShareUrlBuilder.getValue("nl.service.interval", "comScore");
    if (TextUtils.isEmpty(interval)) {
      comScore.enableAutoUpdate();
    } else {
      comScore.enableAutoUpdate(Integer.parseInt(interval));
    }
  }

  final void initFreeWheel() {
    // The network ID is converted by ParseUtil.toInt with 0 passed as the fallback. The server URL
    // and profile are passed through as read.
    FreeWheelHelper.init(ShareUrlBuilder.getValue("nl.service.freewheel"),
        ShareUrlBuilder.getValue("nl.service.freewheel", "profile"),
        ParseUtil.toInt(ShareUrlBuilder.getValue("nl.service.freewheel", "networkID"), 0));
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Engine framework initiation.
   */
  private void initEngine() {
    // EngineInitCallback receives this application so engine startup can report back to it.
    EngineInitializer.init(this, new EngineInitCallback(this));
  }
}
