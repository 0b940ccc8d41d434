/*
 * A dialog with two modes, chosen by the tag it is added with: the settings list for "settings"
 * and the about panel for "about". onCreate sets a no-title style and notifies the EventBus.
 * onActivityCreated runs initViews and then configureWindow. initViews looks up only the chosen
 * mode's views and fills them from TV-provider, Adobe Pass, API login, testing-config and
 * game-alert preference state, sending their clicks to onClick. onClick dispatches by view id to
 * activities, other dialogs or the in-app browser, then dismisses in most cases.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.android.adobepass.interfaces.NLMvpdSupporter;
import com.garlavo.base.util.OrientationUtils;
import com.garlavo.btn2go.R;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.application.AppContainer.ApiManager;
import com.garlavo.btn2go.application.AppContainer.GameAlertScheduler;
import com.garlavo.btn2go.application.AppContainer.TvProviderManager;
import com.garlavo.btn2go.emojikeyboard.EnableKeyboardActivity;
import com.garlavo.btn2go.ui.activity.AdobePassActivity;
import com.garlavo.btn2go.ui.activity.BTNPlusActivity;
import com.garlavo.btn2go.ui.activity.GameAlertActivity;
import com.garlavo.btn2go.ui.activity.SimpleBrowerActivity;
import com.garlavo.btn2go.ui.activity.SubscriptionActivity;
import com.garlavo.btn2go.ui.activity.TestingActivity;
import com.garlavo.btn2go.ui.activity.TutorialActivity;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.PreferenceUtils;
import com.garlavo.engine.application.manager.AppConfig;

public class SettingsFragment extends BTNBaseDialogFragment implements View.OnClickListener {
    private TextView dialogTitle;
    private ScrollView settingsItems;
    private LinearLayout aboutBlock;
    private RelativeLayout settingsProviderBlock;
    private RelativeLayout plusBlock;
    private RelativeLayout termsOfServiceBlock;
    private RelativeLayout privacyBlock;
    private RelativeLayout viewIntroBlock;
    private RelativeLayout emojiKeyboardBlock;
    /**
     * Bound to a different view id in each mode; initViews attaches the click listener after
     * either branch.
     */
    private RelativeLayout settingsDoneBTN;
    private RelativeLayout settingsAppinfoBlock;
    private RelativeLayout gameAlertsBlock;
    private LinearLayout testingBlock;

    private NetworkImageView providerHeadPortrait;
    private TextView providerHeader;
    private TextView providerRightText;
    private TextView plusRightText;
    private ImageView plusRightArrow;
    private TextView plusHeader;

    private SwitchCompat gameAlertsSwitch;

    private TextView versionCode;
    private TextView deviceId;
    private TextView description;
    private ImageView poweredBy;
    /**
     * Created on the first app-info click and reused after that.
     */
    private AppInfoDialogFragment appInfoDialog;


    /**
     * Created lazily on tablets and reused for later tutorial clicks.
     */
    private TutorialFragment tutorialDialog;

    /**
     * Returns a plain instance; the mode is decided by the tag used when showing it, not by
     * anything set here.
     */
    public static SettingsFragment newInstance(Context context) {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        com.garlavo.btn2go.event.EventBus.onSettingsCreated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // configureWindow reads getDialog(), so the fragment must be shown as a dialog for this
        // call to work.
        configureWindow();
    }

    private void initViews() {
        View rootView = getView();
        String tag = getTag();

        dialogTitle = (TextView) rootView.findViewById(R.id.dialog_title);
        settingsItems = (ScrollView) rootView.findViewById(R.id.settings_items_block);
        aboutBlock = (LinearLayout) rootView.findViewById(R.id.about_block);

        if (tag != null && tag.equals("settings")) {
            settingsItems.setVisibility(View.VISIBLE);
            dialogTitle.setText(getString(R.string.SETTINGS_TITLE));

            settingsProviderBlock = (RelativeLayout) rootView.findViewById(R.id.settings_tv_provider);
            providerHeadPortrait = (NetworkImageView) rootView.findViewById(R.id.tv_provider_head_portrait);
            providerHeader = (TextView) rootView.findViewById(R.id.tv_provider_header);
            providerRightText = (TextView) rootView.findViewById(R.id.tv_provider_right);

            plusBlock = (RelativeLayout) rootView.findViewById(R.id.settings_btn_plus);
            plusHeader = (TextView) rootView.findViewById(R.id.btn_plus_header);
            plusRightText = (TextView) rootView.findViewById(R.id.btn_plus_right);
            plusRightArrow = (ImageView) rootView.findViewById(R.id.btn_plus_right_arrow);

            termsOfServiceBlock = (RelativeLayout) rootView.findViewById(R.id.settings_terms_of_service);
            privacyBlock = (RelativeLayout) rootView.findViewById(R.id.settings_privacy_policy);
            viewIntroBlock = (RelativeLayout) rootView.findViewById(R.id.settings_view_intro);
            emojiKeyboardBlock = (RelativeLayout) rootView.findViewById(R.id.settings_emoji_keyboard_intro);
            settingsAppinfoBlock = (RelativeLayout) rootView.findViewById(R.id.settings_app_info);
            testingBlock = (LinearLayout) rootView.findViewById(R.id.settings_testing);

            gameAlertsSwitch = (SwitchCompat) rootView.findViewById(R.id.settings_game_alerts_switch);
            gameAlertsBlock = (RelativeLayout) rootView.findViewById(R.id.settings_game_alerts);

            settingsDoneBTN = (RelativeLayout) rootView.findViewById(R.id.settings_done);

            // A disabled provider manager hides the provider row and its divider. Otherwise an
            // Adobe Pass login swaps the text header for the provider's logo and shows SIGN OUT;
            // without a login it shows the header and SIGN IN.
            if (TvProviderManager.getInstance().isDisabled()) {
                settingsProviderBlock.setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_provider_btn_plus_divider).setVisibility(View.GONE);
            } else {
                if (ThinAdobePassAccount.getInstance().isLogin()) {
                    providerRightText.setText(getString(R.string.SIGN_OUT));
                    providerHeadPortrait.setVisibility(View.VISIBLE);
                    providerHeader.setVisibility(View.GONE);
                    // Loads the current provider's light-background logo through the shared image
                    // loader.
                    providerHeadPortrait.setImageUrl(ThinAdobePassAccount.getInstance().getCurrentMvpd().getLogoUrl(NLMvpdSupporter.NLMvpdLogoType.LIGHT_BG), com.garlavo.common.image.ImageCacheProvider.getImageLoader());
                } else {
                    providerRightText.setText(getString(R.string.SIGN_IN_UPPER));
                    providerHeadPortrait.setVisibility(View.GONE);
                    providerHeader.setVisibility(View.VISIBLE);
                }
            }

            // Logged-in users see the subscription title with an arrow; others see the BTN Plus
            // title with a sign-in-and-subscribe prompt instead of the arrow.
            if (ApiManager.getInstance().isLoggedIn()) {
                plusRightText.setVisibility(View.GONE);
                plusRightArrow.setVisibility(View.VISIBLE);
                plusHeader.setText(getString(R.string.SUBSCRIPTION_FRAGMENT_TITLE));
            } else {
                plusRightText.setVisibility(View.VISIBLE);
                plusRightArrow.setVisibility(View.GONE);
                plusRightText.setText(getString(R.string.SIGN_IN_AND_SUBSCRIBE));
                plusHeader.setText(getString(R.string.BTN_PLUS));
            }


            // Made visible only when a testing config exists; otherwise the row keeps the
            // visibility the layout gives it.
            if (AppConfig.getInstance().getTestingConfig() != null)
                testingBlock.setVisibility(View.VISIBLE);

            GameAlertsSwitchListener listener = new GameAlertsSwitchListener(this);

            // The initial state is set before the listener is attached below, so restoring the
            // saved preference does not fire GameAlertsSwitchListener.
            gameAlertsSwitch.setChecked(PreferenceUtils.isGameAlertsEnabled(getActivity()));

            // Each time the settings view is built, the alert scheduler is started or stopped to
            // match the stored preference.
            if(PreferenceUtils.isGameAlertsEnabled(getActivity())) {
                GameAlertScheduler.getInstance().start();
            } else {
                GameAlertScheduler.getInstance().stop();
            }

            gameAlertsSwitch.setOnCheckedChangeListener(listener);
            gameAlertsBlock.setOnClickListener(this);
            settingsProviderBlock.setOnClickListener(this);
            plusBlock.setOnClickListener(this);
            termsOfServiceBlock.setOnClickListener(this);
            privacyBlock.setOnClickListener(this);
            viewIntroBlock.setOnClickListener(this);
            emojiKeyboardBlock.setOnClickListener(this);
            testingBlock.setOnClickListener(this);
            settingsAppinfoBlock.setOnClickListener(this);
        }

        // A separate check rather than an else: at most one branch runs, since the tag cannot
        // equal both strings.
        if (tag != null && tag.equals("about")) {
            aboutBlock.setVisibility(View.VISIBLE);
            dialogTitle.setText(getString(R.string.ABOUT));

            versionCode = (TextView) rootView.findViewById(R.id.about_version_code);
            deviceId = (TextView) rootView.findViewById(R.id.about_device_id);
            description = (TextView) rootView.findViewById(R.id.about_Profile_description_text);
            poweredBy = (ImageView) rootView.findViewById(R.id.about_powered_by);

            poweredBy.setOnClickListener(this);
            description.setText(AppConfig.getInstance().getValue("nl.app.about", "desc"));
            // The version code is parsed back to an int and passed as a Float, with the version
            // name second; for example, code 42 is formatted as 42.0.
            versionCode.setText(getString(R.string.VERSION, Float.valueOf(Integer.parseInt(getVersionInfo()[0])), getVersionInfo()[1]));
            deviceId.setText(getString(R.string.DEVICE_ID, getDeviceId()));
            // The about panel has its own done button, which replaces the settings one here.
            settingsDoneBTN = (RelativeLayout) rootView.findViewById(R.id.settings_done_about);
        }

        // Both branches assign settingsDoneBTN, so the tag has to be "settings" or "about" for
        // this line to have a view.
        settingsDoneBTN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When signed in, the row logs out of Adobe Pass; otherwise it opens AdobePassActivity
            // with request code 10.
            case R.id.settings_tv_provider:
                if (ThinAdobePassAccount.getInstance().isLogin()) {
                    ThinAdobePassAccount.getInstance().logout(getActivity(), null);
                } else {
                    startActivityForResult(new Intent(getActivity(), AdobePassActivity.class), 10);
                }
                break;
            // Every path in this case dismisses by itself, which is why the trailing dismiss skips
            // this id.
            case R.id.settings_btn_plus:
                if (ApiManager.getInstance().isLoggedIn()) {
                    if (DeviceUtils.isPhone(getActivity())) {
                        startActivity(new Intent(getActivity(), SubscriptionActivity.class));
                        dismiss();
                    } else {
                        SubscriptionsFragment fragment = SubscriptionsFragment.newInstance(getActivity());
                        fragment.show(getActivity().getSupportFragmentManager(), "subscriptions");
                        dismiss();
                    }
                } else {
                    startActivityForResult(new Intent(getActivity(), BTNPlusActivity.class), 12);
                    dismiss();
                }
                break;
            case R.id.settings_game_alerts:
                // Acts only while the switch is on: phones open GameAlertActivity, and tablets
                // show GameAlertFragment with the tag "alert".
                if(gameAlertsSwitch.isChecked()) {
                    if (DeviceUtils.isPhone(getActivity())) {
                        startActivity(new Intent(getActivity(), GameAlertActivity.class));
                        dismiss();
                    } else {
                        GameAlertFragment.newInstance(getActivity()).show(getActivity().getSupportFragmentManager(), "alert");
                    }
                } else {
                    // alerts are off: keep the dialog open
                    return;
                }

                break;

            case R.id.settings_terms_of_service:
                // The URL is built from a config key and opened in the in-app browser under a
                // localized title; the privacy case works the same way.
                String tosUrl = AppConfig.ShareUrlBuilder.getUrl("nl.btn.service.tos");
                openBrowser(tosUrl, getString(R.string.TERMS_OF_SERVICE));
                break;

            case R.id.settings_privacy_policy:
                String privacyUrl = AppConfig.ShareUrlBuilder.getUrl("nl.btn.service.privacy");
                openBrowser(privacyUrl, getString(R.string.PRIVACY_POLICY));
                break;
            case R.id.settings_view_intro:

                if(DeviceUtils.isPhone(getActivity())) {
                    startActivity(new Intent(getActivity(), TutorialActivity.class));
                } else {
                    if(tutorialDialog == null) {
                        tutorialDialog = new TutorialFragment();
                        tutorialDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    }
                    tutorialDialog.show(getActivity().getSupportFragmentManager(), "Tutorial");
                }
                break;
            case R.id.settings_emoji_keyboard_intro:
                startActivity(new Intent(getActivity(), EnableKeyboardActivity.class));
                break;
            case R.id.settings_testing:
                startActivity(new Intent(getActivity(), TestingActivity.class));
                break;
            case R.id.settings_app_info:
                // DeviceInfo.create runs on every click, before the dialog is shown.
                AppInfoDialogFragment.DeviceInfo.create(getActivity());

                if(appInfoDialog == null)
                {
                    appInfoDialog = AppInfoDialogFragment.newInstance(getString(R.string.APP_INFOR));
                }
                appInfoDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // The dialog is shown through a fresh transaction, tagged with the localized
                // app-info string.
                appInfoDialog.show(getActivity().getSupportFragmentManager().beginTransaction(), getString(R.string.APP_INFOR));

                break;

            case R.id.about_powered_by:
                openBrowser(AppConfig.getInstance().getValue("nl.app.info", "nlurl"), "Powered By");
                break;

        }
        // This runs for every id except settings_btn_plus and the game-alerts row with the switch
        // off, which returns early. Ids that match no case are dismissed here too.
        if(v.getId() != R.id.settings_btn_plus)
            dismiss();
    }

    /**
     * Touches outside the dialog do not cancel it. The width is fixed to the settings_page_width
     * dimension and the height wraps the content.
     */
    private void configureWindow() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.settings_page_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Passes the URL and the title as string extras under fixed keys to SimpleBrowerActivity.
     */
    private void openBrowser(String url, String title) {
        Intent i = new Intent(getActivity(), SimpleBrowerActivity.class);
        i.putExtra("com.garlavo.btn.intent.extra.EXTRA_BROWER_URL", url);
        i.putExtra("com.garlavo.btn.intent.extra.EXTRA_BROWER_TITLE", title);
        startActivity(i);
    }

    /**
     * Returns the app's version code as a string and its version name. When the package lookup
     * throws NameNotFoundException, the stack trace is printed and both entries stay null.
     */
    private String[] getVersionInfo() {
        String[] versionInfo = new String[2];

        Context context = getActivity();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionInfo[0] = String.valueOf(packageInfo.versionCode);
            versionInfo[1] = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (versionInfo == null)
            versionInfo = new String[]{"unknown", "unknown"};

        return versionInfo;
    }

    /**
     * Uses OrientationUtils for the id and falls back to "Unknown" when it returns null.
     */
    private String getDeviceId() {
        String deviceId = OrientationUtils.getDeviceId(getActivity());

        if (deviceId == null)
            deviceId = "Unknown";

        return deviceId;
    }

}
