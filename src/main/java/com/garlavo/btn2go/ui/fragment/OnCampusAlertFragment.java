/*
 * Shows a non-cancellable, untitled dialog with an on-campus message and a sponsor image, both
 * read from the "nl.service.sponsor" configuration. DeviceUtils.isPhone picks the phone or tablet
 * layout and also which image key is read. Views are looked up in onActivityCreated, after
 * onCreateView has inflated the layout, and the confirm button is wired to an
 * OnCampusConfirmListener built with this fragment.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.common.image.ImageCacheProvider;
import com.garlavo.engine.application.manager.AppConfig;

public class OnCampusAlertFragment extends DialogFragment {

    private Button confirmButton;
    private TextView descriptionText;
    private NetworkImageView sponsorLogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The back button and outside taps do not close the dialog; closing is left to the confirm
        // button's listener.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final boolean isPhone = DeviceUtils.isPhone(getActivity());
        final View view;
        if (isPhone) {
            view = inflater.inflate(R.layout.fragment_on_campus_alert, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_on_campus_alert_tablet, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null at this point because onCreateView always returns an inflated
        // view.
        initViews();
    }

    private void initViews() {
        final View view = getView();
        confirmButton = (Button) view.findViewById(R.id.alert_confirm_button);
        descriptionText = (TextView) view.findViewById(R.id.on_campus_free_desc);
        sponsorLogo = (NetworkImageView) view.findViewById(R.id.sponsor_logo);
        descriptionText.setText(AppConfig.ShareUrlBuilder.getConfigValue("nl.service.sponsor", "onCampusMessage"));
        confirmButton.setOnClickListener(new OnCampusConfirmListener(this));
        loadSponsorImage();
    }

    private void loadSponsorImage() {
        final boolean isPhone = DeviceUtils.isPhone(getActivity());
        final String imageUrl;
        if (isPhone) {
            // The current school name is substituted for the "schoolname" parameter of the
            // configured image URL; the tablet branch does the same with its own key.
            imageUrl = AppConfig.ShareUrlBuilder.getConfigValue("nl.service.sponsor", "onCampusSponsorImageUrl", AppConfig.ShareUrlBuilder.ParamsBuilder.withParam("schoolname", AppContainer.ApiManager.getInstance().getSchoolName()));
        } else {
            imageUrl = AppConfig.ShareUrlBuilder.getConfigValue("nl.service.sponsor", "onCampusSponsorImageUrlTablet", AppConfig.ShareUrlBuilder.ParamsBuilder.withParam("schoolname", AppContainer.ApiManager.getInstance().getSchoolName()));
        }
        // Transparent placeholders mean nothing shows while the image loads or if it fails to
        // load.
        sponsorLogo.setDefaultImageResId(android.R.color.transparent);
        sponsorLogo.setErrorImageResId(android.R.color.transparent);
        sponsorLogo.setImageUrl(imageUrl, ImageCacheProvider.getImageLoader());
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }
}
