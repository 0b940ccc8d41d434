/*
 * Setup screen that walks the user through enabling and then selecting the app's keyboard, then
 * offers feedback, rating and privacy policy links. checkKeyboardState reads the keyboard state as
 * 0 (not enabled), 1 (enabled but not selected) or 2 (enabled and selected) and stores it in
 * keyboardState. onClick uses that stored state to choose between the input method settings and
 * the input method picker. onStart and onWindowFocusChanged re-read the state so the screen
 * updates when the user comes back from either, and onCreate also starts crash reporting and the
 * Facebook SDK and logs an activation event.
 */
package com.garlavo.btn2go.emojikeyboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apptentive.android.sdk.Apptentive;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.garlavo.base.util.OrientationUtils;
import com.garlavo.btn2go.R;

import io.fabric.sdk.android.Fabric;

public class EnableKeyboardActivity extends Activity implements View.OnClickListener {

    /**
     * Set in findViews and passed to the state checks and the message center, so findViews must
     * run before checkKeyboardState.
     */
    private Context context;

    private LinearLayout  optionsLayout  ;
    private ImageView pagerImage;
    private ImageView circleImage;
    private TextViewMontserratBoldFont enableOptionText;
    private TextViewMontserratLightFont messageText;
    private TextViewMontserratLightFont feedbackText;
    private TextViewMontserratLightFont rateUsText;
    private TextViewMontserratLightFont policyText;


    /**
     * Last state read by checkKeyboardState; it starts at 0, so a tap before the first check opens
     * the settings screen.
     */
    private int keyboardState = 0  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OrientationUtils.isLandscapeDevice(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_enable_keyboard);
        // The SDK is initialized before the activation event below is logged.
        FacebookSdk.sdkInitialize(getApplicationContext());
        //App activation event
        AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);

        //gather view.
        findViews();

        //bind click listeners.
        bindClickListeners();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // State 0 leaves the layout as inflated; state 1 moves the guide to its second step.
        switch (checkKeyboardState()) {
            case 1: //enabled but not selected

                 messageText.setVisibility(View.INVISIBLE);
                 enableOptionText.setText(getResources().getText(R.string.page_marker2_text));
                 pagerImage.setImageResource(R.drawable.page_marker_2);

                 break;
            case 2: //enabled and selected

                 //update ui based upon keyboard's state.
                 showEnabledLayout();
                 break;
        }
    }

    private void showEnabledLayout(){

        // Hides the setup guide, shows the option links and dims the circle image to 20 percent
        // opacity.
        enableOptionText.setVisibility(View.INVISIBLE);
        pagerImage.setVisibility(View.INVISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.INVISIBLE);
        circleImage.setAlpha(0.2f);

    }

    private void bindClickListeners() {

        pagerImage.setOnClickListener(this);
        enableOptionText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        policyText.setOnClickListener(this);
        rateUsText.setOnClickListener(this);

    }

    private void findViews() {

        context = this ;
        optionsLayout = (LinearLayout)findViewById(R.id.ducks_options) ;
        pagerImage = (ImageView)findViewById(R.id.ducks_pager) ;
        circleImage =(ImageView) findViewById(R.id.ducks_circle_image) ;
        enableOptionText =(TextViewMontserratBoldFont) findViewById(R.id.ducks_enable_option) ;
        messageText = (TextViewMontserratLightFont) findViewById(R.id.ducks_message) ;
        feedbackText =(TextViewMontserratLightFont) findViewById(R.id.ducks_feedback) ;
        rateUsText = (TextViewMontserratLightFont) findViewById(R.id.ducks_rateus) ;
        policyText = (TextViewMontserratLightFont) findViewById(R.id.ducks_policy) ;

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ducks_enable_option:
            case R.id.ducks_pager:
                // At state 0 the system input method settings open so the keyboard can be enabled;
                // at 1 the picker opens so it can be selected; at 2 a tap does nothing.
                if(keyboardState == 0) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                } else if (keyboardState == 1) {
                    InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imeManager.showInputMethodPicker();
                }
                break;
            case R.id.ducks_feedback:
                Apptentive.showMessageCenter((Activity)context);
                break;
            case R.id.ducks_rateus:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // If no app handles the market link, the store web page opens instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                break;

            case R.id.ducks_policy:
                // The policy address comes from a string resource.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy))));
                break;
            default:break;
        }
    }


    /**
     *
     * @return
     * 1: enabled but not selected
     * 2: enabled and selected
     * 0: not enabled
     */
    private int checkKeyboardState() {

        // Each call re-reads the system state rather than trusting the cached field.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (KeyboardStateChecker.isKeyboardEnabled(context,inputMethodManager)){
          if (KeyboardStateChecker.isKeyboardSelected(context,inputMethodManager)){
                  keyboardState = 2;
              return 2;

              // enabled but not selected
          }else{
              keyboardState = 1;
              return 1;
          }
          // not enabled
      }else{
          keyboardState=  0;
          return 0;
      }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause so the SDK sees when the app is in the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
     }

    //window focus
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Focus returns when the input method picker closes, which need not restart the activity,
        // so the state is re-read here; only state 2 changes the layout.
        if (hasFocus) {
            int state = checkKeyboardState();
            if (state ==2) {
                showEnabledLayout();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }


}
