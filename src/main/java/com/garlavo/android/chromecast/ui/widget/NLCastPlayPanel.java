/*
 * A cast prompt panel that starts hidden. updateState shows or hides it based on cast
 * availability, a DisplayMode, and whether the checker reports the receiver's media as current.
 * setCastManager must be called before updateState or any click, because both use the manager
 * without a null check. Every hide goes through notifyHidden, which calls the HideListener first
 * and then hides the view. If no listener is set, nothing is hidden. The button wired in showPanel
 * opens a cast dialog when connected and otherwise hides the panel.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.listener.CastListener;
import com.garlavo.android.chromecast.playback.CastPlayChecker;
import com.garlavo.android.chromecast.util.CastDialogUtil;

public class NLCastPlayPanel extends RelativeLayout implements View.OnClickListener {

    CastManager castManager;
    CastPlayChecker playChecker;
    private HideListener listener;

    /**
     * This callback is handed to the cast dialog opened from the panel's button.
     */
    protected final CastListener castCallback = new PlayPanelCastCallback(this);

    @Override
    public void onClick(View v) {
        // The connection is checked at click time, not when the panel was shown.
        if (castManager.isConnected()) {
            openCastDialog(findViewById(R.id.cast_play_btn), castCallback);
        } else {
            notifyHidden();
        }
    }

    public NLCastPlayPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors start the panel as GONE, and only showPanel makes it visible.
        setVisibility(GONE);
    }

    public NLCastPlayPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public NLCastPlayPanel(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setCastManager(CastManager castManager) {
        this.castManager = castManager;
    }

    /**
     * The checker and listener are stored before any early return, so notifyHidden can use the new
     * listener. In AUTO mode: connected and current media hides the panel; connected and other
     * media shows it; not connected with no media info hides it.
     */
    public void updateState(CastPlayChecker checker, DisplayMode mode, HideListener listener) {
        playChecker = checker;
        this.listener = listener;

        // When cast is unavailable, the panel hides whatever the mode, even DISPLAY.
        if (!castManager.isCastAvailable()) {
            notifyHidden();
            return;
        }

        // whether to display
        if (DisplayMode.DISPLAY == mode) {
            showPanel();
            return;
        }

        if (DisplayMode.NOT_DISPLAY == mode) {
            notifyHidden();
            return;
        }

        // This line is reached for AUTO and also for a null mode. A null status gives a null
        // mediaInfo rather than an exception.
        MediaStatus mediaStatus = castManager.getMediaStatus();
        MediaInfo mediaInfo = (mediaStatus == null ? null : mediaStatus.getMediaInfo());
        // When connected, or when not connected but mediaInfo and its getContentId() are present,
        // the panel hides for the current media and shows for anything else.
        if (castManager.isConnected()) {
            if (playChecker.isCurrentMedia(mediaInfo)) {
                notifyHidden();
            } else {
                showPanel();
            }
        } else if (mediaInfo != null && mediaInfo.getContentId() != null) {
            if (playChecker.isCurrentMedia(mediaInfo)) {
                notifyHidden();
            } else {
                showPanel();
            }
        } else {
            notifyHidden();
        }
    }

    public void showPanel() {
        // If the layout has no text view, only the visibility changes.
        TextView tx = (TextView) findViewById(R.id.cast_play_text);
        if (tx != null) {
            String deviceName = (castManager == null ? null : castManager.getDeviceName());
            // The format argument is ' to ' plus the device name when one is known, otherwise '
            // your videos'. For a device named Den, the argument is ' to Den'.
            tx.setText(String.format(getResources().getString(R.string.ccl_msg_cast_play_text),
                    deviceName == null ? " your videos" : " to " + deviceName));
        }

        View btn = findViewById(R.id.cast_play_btn);
        if (btn != null) {
            btn.setOnClickListener(NLCastPlayPanel.this);
        }

        setVisibility(VISIBLE);
    }

    public void hidePanel() {
        setVisibility(GONE);
    }

    protected void openCastDialog(View anchoredView, CastListener callback) {
        CastDialogUtil.showCastDialog(getContext(), anchoredView, castManager.getMediaRouteSelector(), callback);
    }

    protected void notifyHidden() {
        // The listener is told before the panel is hidden. With no listener, the visibility stays
        // as it was.
        if (listener != null) {
            listener.onHidden();
            hidePanel();
        }
    }

    public interface HideListener {
        void onHidden();
    }

    /**
     * With AUTO, updateState decides from the current media status.
     */
    public enum DisplayMode {
        DISPLAY,
        NOT_DISPLAY,
        AUTO,
    }
}
