/*
 * Extends SeekBar with a PopupWindow that floats beside the progress point. The popup shows while
 * the last playback status reported completion, popup content is set, and the bar is shown.
 * Playback status arrives through onPlaybackStatusChanged, which sets enabled state, progress and
 * the popup flag, then calls updatePopup. Layout, configuration, visibility and attach events also
 * call updatePopup, so every path makes its show, move or dismiss decision in one place. The
 * framework seek listener is always internalSeekListener: a listener passed to
 * setOnSeekBarChangeListener is only kept in a field, and dispatchSeekChanged forwards a progress
 * value to the SeekStateListener.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonSeekBar extends SeekBar implements VideoController.PlaybackStatusListener, VideoController.SeekState {

    /**
     * Scratch buffers shared by every instance; showPopup refills both before reading them, so no
     * value carries over between calls.
     */
    private static final int[] location = new int[2];
    private static final Rect visibleFrame = new Rect();
    /**
     * Measure spec with no size limit, so popup content reports its natural width.
     */
    private static final int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    private int popupOffsetX;
    private int popupOffsetY;
    private View popupContent;
    private int popupContentId;
    private PopupWindow popupWindow;
    private boolean seekPopupEnabled;

    private Drawable thumb;

    /**
     * Kept in a field rather than handed to SeekBar, so the framework callback slot stays with
     * internalSeekListener.
     */
    OnSeekBarChangeListener externalSeekListener;
    private SeekStateListener seekStateListener;
    /**
     * Built once per bar and installed by initialize as the framework listener.
     */
    private final OnSeekBarChangeListener internalSeekListener = new BarSeekListener(this);

    /**
     * Gives same-package code a way into the private notifySeekChanged.
     */
    static void dispatchSeekChanged(CommonSeekBar bar, int progress) {
        bar.notifySeekChanged(progress);
    }

    public CommonSeekBar(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // The window must exist before readAttributes runs, since setPopupContent can reach
        // showPopupContent, which uses it.
        this.popupWindow = createPopupWindow(context);
        this.popupOffsetX = 0;
        this.popupOffsetY = 0;
        readAttributes(context, attrs);

        // Calls super directly because the override below only stores the listener.
        super.setOnSeekBarChangeListener(internalSeekListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonSeekBar, 0, 0);
            popupOffsetX = array.getDimensionPixelSize(R.styleable.M_CommonSeekBar_m_popupOffsetX, popupOffsetX);
            popupOffsetY = array.getDimensionPixelSize(R.styleable.M_CommonSeekBar_m_popupOffsetY, popupOffsetY);

            // -1 marks an absent attribute; popupContentId starts at 0, so any valid id differs
            // from it and is inflated.
            final int contentId = array.getResourceId(R.styleable.M_CommonSeekBar_m_popupContentLayout, -1);
            if (contentId != -1) {
                setPopupContent(contentId);
            }
            array.recycle();
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Kept because getAvailableWidth subtracts the thumb's intrinsic width when locating the
        // progress point.
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Not passed to super, so the internal listener stays installed.
        this.externalSeekListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed frame moves the progress point on screen, so an unchanged layout skips
        // repositioning.
        if (changed) {
            updatePopup();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePopup();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The base constructor can report visibility before initialize creates the window.
        if (popupWindow != null) {
            updatePopup();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePopup();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed before super so the popup does not stay on screen after the bar leaves its
        // window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public float getPercent() {
        // Float division: progress 250 of max 1000 gives 0.25; a max of 0 yields NaN or infinity
        // rather than an exception.
        return (float) getProgress() / getMax();
    }

    @Override
    public void setOnSeekStateChangeListener(SeekStateListener l) {
        this.seekStateListener = l;
    }

    @Override
    public void onPlaybackStatusChanged(VideoController.PlaybackStatus status) {
        boolean enabled = status.seekable;
        boolean startPopup = status.completed;

        // Stored before updatePopup runs below, which reads it through shouldShowPopup.
        this.seekPopupEnabled = startPopup;

        setEnabled(enabled);
        if (enabled) {
            // Truncates: max 1000 and displayPercent 0.4567 give progress 456.
            setProgress((int) (getMax() * status.displayPercent));
        } else {
            // Not seekable: the bar is full for a live stream and empty otherwise.
            setProgress(status.live ? getMax() : 0);
        }

        updatePopup();
    }

    public boolean shouldShowPopup() {
        // All three must hold; isShown is false unless this view and every ancestor are visible
        // and attached.
        return seekPopupEnabled && popupContent != null && isShown();
    }

    public void setPopupOffset(int offsetX, int offsetY) {
        // Unchanged offsets skip the reposition.
        if (this.popupOffsetX != offsetX || this.popupOffsetY != offsetY) {
            this.popupOffsetX = offsetX;
            this.popupOffsetY = offsetY;
            updatePopup();
        }
    }

    public void setPopupContent(int resId) {
        if (popupContentId != resId) {
            this.popupContentId = resId;
            // Id 0 clears the content; any other id is inflated without a parent view.
            if (resId != 0) {
                showPopupContent(LayoutInflater.from(getContext()).inflate(resId, null));
            } else {
                showPopupContent(null);
            }
        }
    }

    public void setPopupContent(View view) {
        if (popupContent != view) {
            // Reset so a later setPopupContent(int) with the earlier id inflates again instead of
            // being skipped.
            this.popupContentId = 0;
            showPopupContent(view);
        }
    }

    public View getPopupContent() {
        return popupContent;
    }

    protected void showPopupContent(View view) {
        // A showing popup is shown again with the new content; otherwise showing waits for the
        // next updatePopup.
        this.popupContent = view;
        final boolean showing = this.popupWindow.isShowing();
        if (showing) {
            this.popupWindow.dismiss();
        }
        this.popupWindow.setContentView(this.popupContent);
        if (showing) {
            updatePopup();
        }
    }

    protected PopupWindow createPopupWindow(Context context) {
        // Called from initialize during construction, so an override runs before the subclass's
        // own field initializers.
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so the popup does not take focus away from the window beneath it.
        popupWindow.setFocusable(false);

        return popupWindow;
    }

    protected void showPopup() {
        getLocationOnScreen(location);
        getWindowVisibleDisplayFrame(visibleFrame);

        // Distance from the bar's top edge to the root view's bottom; with Gravity.BOTTOM it is
        // the y offset, so the popup's bottom sits on the bar's top. Example: root height 1920 and
        // bar top at 1700 give 220, and popupOffsetY 10 raises it to 230.
        final int alignRight = getRootView().getHeight() - location[1];
        final int alignTop = alignRight + this.popupOffsetY;

        int alignLeft = location[0];
        // Screen x of the progress point: the bar's screen left plus getProgressX.
        final int progressRight = alignLeft + getProgressX();
        final View content = this.popupContent;
        // Past the middle of the visible frame the popup is placed to the left of the progress point
        if (progressRight > (visibleFrame.left + visibleFrame.right) / 2) {
            VideoController.setChecked(content, false);

            // Measured here because the width is needed before the window lays the content out.
            // Example: a frame from 0 to 1080 has middle 540; progress at 700, popupOffsetX 8 and
            // width 200 give left 700 - 208 = 492, so the right edge sits 8 left of the point.
            content.measure(unspecifiedSpec, unspecifiedSpec);
            final int left = -(this.popupOffsetX + content.getMeasuredWidth());
            alignLeft = progressRight + left;
        } else {
            VideoController.setChecked(content, true);

            alignLeft = progressRight + this.popupOffsetX;
        }

        // An open popup is moved in place at its current size; otherwise it is opened against this
        // bar's window.
        if (this.popupWindow.isShowing()) {
            this.popupWindow.update(alignLeft, alignTop, this.popupWindow.getWidth(), this.popupWindow.getHeight());
        } else {
            this.popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, alignLeft, alignTop);
        }
    }

    /**
     * Final so every trigger goes through the same show-or-dismiss decision.
     */
    final protected void updatePopup() {
        if (shouldShowPopup()) {
            showPopup();
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private int getProgressX() {
        // Example: padding left 20, percent 0.5 and available width 450 give 245 pixels from the
        // bar's left edge.
        return getAvailableLeft() + (int) (getPercent() * getAvailableWidth());
    }

    private int getAvailableLeft() {
        return getPaddingLeft();
    }

    private int getAvailableWidth() {
        // Example: width 500, thumb offset 10, paddings of 20 each and a 30-wide thumb give 500 +
        // 20 - 40 - 30 = 450.
        int width = getWidth() + getThumbOffset() * 2 - getPaddingLeft() - getPaddingRight();
        final Drawable thumb = this.thumb;
        return thumb != null ? (width - thumb.getIntrinsicWidth()) : width;
    }

    private void notifySeekChanged(int progress) {
        // With no listener set, the change is dropped.
        if (seekStateListener != null) {
            seekStateListener.onSeekStateChanged(this, progress);
        }
    }
}
