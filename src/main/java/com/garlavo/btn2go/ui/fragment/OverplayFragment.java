/*
 * Shows an overlay dialog whose single button closes it, using the phone layout or the tablet
 * layout with a translucent no-title theme. When isMvpdEnabled() is true, initViews hides the
 * overplay_btn_content view. On phones, the button finishes the whole hosting activity with result
 * code 1. On tablets, it notifies the activity if it implements OverplayCallback and then
 * dismisses only this dialog.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.util.DeviceUtils;

public class OverplayFragment extends DialogFragment implements View.OnClickListener {

    private Button overplayButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones keep the default dialog style; only tablets get the translucent no-title theme.
        boolean isPhone = DeviceUtils.isPhone(getActivity());
        if (!isPhone) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        boolean isPhone = DeviceUtils.isPhone(getActivity());
        if (isPhone) {

            view = inflater.inflate(R.layout.fragment_overplay, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_overplay_tablet, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    private void initViews() {
        View view = getView();
        overplayButton = (Button) view.findViewById(R.id.overplay_btn);
        overplayButton.setOnClickListener(this);
        // The overplay_btn_content view stays visible only when isMvpdEnabled() is false.
        boolean mvpdEnabled = AppContainer.AppConfig.getInstance().isMvpdEnabled();
        if (mvpdEnabled) {
            View btnContentBtn = view.findViewById(R.id.overplay_btn_content);
            btnContentBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // On phones the result is set before finish() so that the starting screen receives code 1.
        if (DeviceUtils.isPhone(getActivity())) {
            getActivity().setResult(1);
            getActivity().finish();
        } else {
            if (getActivity() instanceof OverplayCallback) {
                ((OverplayCallback) getActivity()).onClose();
            }
            dismiss();
        }
    }

    public interface OverplayCallback {
        void onClose();
    }
}
