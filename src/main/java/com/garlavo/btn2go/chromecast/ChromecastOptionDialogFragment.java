/*
 * Dialog that lets the user choose how a castable item is sent: play now, play next or add to
 * queue. The item travels as a Serializable in the arguments from newInstance and is read back in
 * onActivityCreated. The offered choices come from the app cast manager's available options. A tap
 * forwards the choice and item to the listener set through setOptionListener and then dismisses
 * the dialog; dismissal clears that listener.
 */
package com.garlavo.btn2go.chromecast;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.garlavo.android.chromecast.provider.CastOption;
import com.garlavo.android.chromecast.playback.CastPlayChecker;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer.AppCastManager;

public class ChromecastOptionDialogFragment extends DialogFragment {

    private LinearLayout playNowPanel;
    private LinearLayout playNextPanel;
    private LinearLayout addToQueuePanel;
    CastOptionsProvider optionProvider;
    CastPlayChecker castProvider;
    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system has no
     * listener until one is set again.
     */
    AppCastManager.CastOptionListener optionListener;

    /**
     * @return A new instance of fragment ChromecastOptionDialogFragment.
     */
    public static ChromecastOptionDialogFragment newInstance(CastPlayChecker provider) {
        ChromecastOptionDialogFragment fragment = new ChromecastOptionDialogFragment();
        Bundle args = new Bundle();
        // The same key is read back in onActivityCreated; the provider must be Serializable to
        // travel in the bundle.
        args.putSerializable("com.garlavo.btn.intent.extra.EXTRA_CAST_PROVIDER", provider);
        fragment.setArguments(args);
        return fragment;
    }

    public ChromecastOptionDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown embedded rather than as a dialog; the
        // no-title feature must be requested before the window content is added.
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_chromecast_option_dialog, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        castProvider = (CastPlayChecker) getArguments().getSerializable("com.garlavo.btn.intent.extra.EXTRA_CAST_PROVIDER");
        // Without an item there is nothing to cast, so the dialog closes before any views are set
        // up; the state-loss variant avoids an exception if state was already saved.
        if (castProvider == null) {
            dismissAllowingStateLoss();
            return;
        }

        optionProvider = AppCastManager.getInstance().getCastManager();
        getDialog().setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the listener on dismiss stops later callbacks from reaching it.
        if (optionListener != null) {
            optionListener = null;
        }
    }

    public void setOptionListener(AppCastManager.CastOptionListener listener) {
        this.optionListener = listener;
    }

    private void initViews() {
        final View root = this.getView();
        playNowPanel = (LinearLayout) root.findViewById(R.id.play_now_panel);
        playNextPanel = (LinearLayout) root.findViewById(R.id.play_next_panel);
        addToQueuePanel = (LinearLayout) root.findViewById(R.id.add_to_queue_panel);
        showAvailableOptions();

        playNowPanel.setOnClickListener(clickListener);
        playNextPanel.setOnClickListener(clickListener);
        addToQueuePanel.setOnClickListener(clickListener);
    }

    private void showAvailableOptions() {
        final CastOption[] options = optionProvider.getAvailableOptions();
        // A null or empty options array closes the dialog.
        if (options == null || options.length <= 0) {
            dismissAllowingStateLoss();
            return;
        }

        // Only panels for offered options are made visible here; any other option value is
        // ignored.
        for (CastOption option : options) {
            if (option == CastOption.PLAY_NOW) {
                playNowPanel.setVisibility(View.VISIBLE);
            } else if (option == CastOption.PLAY_NEXT) {
                playNextPanel.setVisibility(View.VISIBLE);
            } else if (option == CastOption.ADD_TO_QUEUE) {
                addToQueuePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every choice is reported with type 0.
            final int type = 0;
            boolean dismiss = true;

            switch (view.getId()) {
                case R.id.play_now_panel: {
                    if (optionListener != null) {
                        optionListener.onPlayNowClick(type, castProvider);
                    }
                }
                break;
                case R.id.play_next_panel: {
                    if (optionListener != null) {
                        optionListener.onPlayNextClick(type, castProvider);
                    }
                }
                break;
                case R.id.add_to_queue_panel: {
                    if (optionListener != null) {
                        optionListener.onAddToQueueClick(type, castProvider);
                    }
                }
                break;
                // Clicks from any other view leave the dialog open.
                default: {
                    dismiss = false;
                }
            }

            if (dismiss) {
                dismissAllowingStateLoss();
            }
        }
    };
}
