/*
 * Plays FreeWheel preroll video slots inside a black FrameLayout and reports progress through the
 * onAdEvent hook. startWithParams loads the request into the view's own params, builds a new ad
 * context and calls requestAd. requestAd registers this view as the video display base and submits
 * the request. playPrerolls keeps the prerolls that have a duration, and playNextSlot removes and
 * plays them one at a time until the list is empty. reset is the common teardown path: it stops
 * the current slot, clears the counters, detaches every listener, drops the SDK references and
 * reports COMPLETED.
 */
package com.garlavo.ad.freewheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class FWVideoAdView extends FrameLayout {
    /**
     * Shows the whole seconds left in all prerolls, as computed by updateCountdown. reset removes
     * it from this layout.
     */
    TextView countdownView;
    /**
     * The ad params which is used to load ads.
     * <p/>
     * This will get the ad params from the attribute set.
     * </p>
     */
    private FWAdRequest videoAdParams;

    /**
     * The total time of the ads to be displayed.
     */
    private double totalDuration = 0;
    /**
     * The value passed as the video asset duration.
     */
    private double timeout = 0;
    /**
     * Specified if we have request the ads from the FreeWheel.
     */
    boolean requesting = false;
    /**
     * Specify if this video has been finished.
     */
    boolean finished = false;
    /**
     * The video ad slots that are returned by the FreeWheel's SDK.
     */
    private List<ISlot> slots;
    /**
     * The number of preroll ads.
     */
    private int adCount = 0;
    /**
     * The current playing slot.
     */
    private ISlot currentSlot;
    /**
     * The AdManager instance which is related to the FreeWheel's SDK.
     */
    private IAdManager adManager = null;
    /**
     * The AdContext instance which is related to the FreeWheel's SDK.
     */
    IAdContext adContext = null;
    /**
     * The constants instance which is related to the FreeWheel's SDK.
     */
    IConstants constants = null;
    /**
     * Handler used to schedule tasks.
     */
    Handler handler = new Handler();
    /**
     * These objects are created once per view and reused across starts. Because the same instances
     * are kept, reset can remove them from the context.
     */
    Runnable durationTask = new PrerollStartTask(this);
    IEventListener requestListener = new RequestListener(this);
    IEventListener slotEndedListener = new SlotEndedListener(this);
    IEventListener impressionListener = new ImpressionListener(this);
    IEventListener clickListener = new ClickListener(this);
    IEventListener errorListener = new ErrorListener(this);

    /**
     * Without attributes the factory builds the params from the context alone. The countdown
     * TextView gets the same attributes as this view.
     */
    public FWVideoAdView(Context context) {
        super(context);
        videoAdParams = AdParamsFactory.createVideo(context, null);
        countdownView = new TextView(context);
        this.setBackgroundColor(Color.BLACK);
    }

    public FWVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoAdParams = AdParamsFactory.createVideo(context, attrs);
        countdownView = new TextView(context, attrs);
        this.setBackgroundColor(Color.BLACK);
    }

    public FWVideoAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        videoAdParams = AdParamsFactory.createVideo(context, attrs);
        countdownView = new TextView(context, attrs, defStyle);
        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * Math.random is below 1.0, so the result runs from 0 up to Integer.MAX_VALUE - 1. Each
     * request gets fresh site section and video asset ids.
     */
    private int randomId() {
        return (int) Math.floor(Math.random() * Integer.MAX_VALUE);
    }

    /**
     * The object set here is the one that startWithParams later loads values into, so later starts
     * change it.
     */
    public void setVideoAdParams(FWAdRequest params) {
        videoAdParams = params;
    }

    public FWAdRequest getVideoAdParams() {
        return videoAdParams;
    }

    /**
     * 300.0 is passed as the timeout, which requestAd sends as the video asset duration.
     */
    public void start() {
        startWithParams(300.0, videoAdParams);
    }

    /**
     * -1.0 selects the 300.0 default. Any other value, including 0, is used as given.
     */
    public void startWithTimeout(double timeout) {
        if (timeout == -1.0) {
            startWithParams(300.0, videoAdParams);
        } else {
            startWithParams(timeout, videoAdParams);
        }
    }

    public void startWithParams(double timeout, FWAdRequest params) {
        // STARTS is reported before validation. A start with null or invalid params therefore
        // reports STARTS, then FAILS, then COMPLETED from reset.
        finished = false;
        onAdEvent(AdState.STARTS);

        if (params == null) {
            onRequestFailed();
        } else {
            // The view keeps its own params object and loads the caller's values into it.
            // Validation runs on the result.
            videoAdParams.copyFrom(params);
            if (videoAdParams.isValid()) {
                Log.d("FWView", "Loading AdManager");
                adManager = AdManager.getInstance(getContext());
                adManager.setServer(videoAdParams.getServer());
                adManager.setNetwork(videoAdParams.getNetwork());
                adContext = adManager.newContext();
                constants = adContext.getConstants();

                // The timeout is stored before requestAd because requestAd reads it as the asset
                // duration.
                this.timeout = timeout;

                requestAd();
            } else {
                onRequestFailed();
            }
        }
    }

    private void requestAd() {
        String profile = videoAdParams.getProfile();
        String siteSection = videoAdParams.getSiteSection();
        String conditions = videoAdParams.getVideoAssetUrl();
        String customId = videoAdParams.getCustomId();
        boolean play = videoAdParams.isAutoPlay();
        boolean exact = videoAdParams.isExact();
        int vFlag = videoAdParams.getFlags();
        int assetType = videoAdParams.getAssetType();
        ArrayList<BasicNameValuePair> tuples = videoAdParams.getKeyValues();

        // isAutoPlay picks unattended or no auto play. isExact picks exact or variable duration.
        int playing = play ? constants.VIDEO_ASSET_AUTO_PLAY_TYPE_UNATTENDED() : constants
                .VIDEO_ASSET_AUTO_PLAY_TYPE_NONE();
        int exacting = exact ? constants.VIDEO_ASSET_DURATION_TYPE_EXACT() :
                constants.VIDEO_ASSET_DURATION_TYPE_VARIABLE();

        adContext.setProfile(profile, null, null, null);
        adContext.setSiteSection(siteSection, randomId(), 0, constants.ID_TYPE_CUSTOM(), 0);

        adContext.setVideoAsset(conditions, timeout, customId, playing,
                randomId(), vFlag, constants.ID_TYPE_CUSTOM(),
                assetType, exacting);

        adContext.addKeyValue("_fw_fss", "_fw_search");

        if (tuples != null) {
            for (BasicNameValuePair tuple : tuples) {
                String key = tuple.getName();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = tuple.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                adContext.addKeyValue(key, value);
            }
        }

        adContext.setActivity((Activity) getContext());
        // This view is registered as the display base for the SDK's video, and the request
        // listener is added before submitRequest so that completion is not missed.
        adContext.registerVideoDisplayBase(this);
        adContext.addEventListener(constants.EVENT_REQUEST_COMPLETE(), requestListener);
        adContext.submitRequest(3.0);
    }

    /**
     * The same path handles both null and invalid params, so the log text is the same for both.
     */
    private void onRequestFailed() {
        Log.d("FWView", "Invalid input parameters");
        onAdEvent(AdState.FAILS);
        reset();
    }

    /**
     * Adds to totalDuration and does not replace it. Only reset sets it back to zero.
     */
    private void getAdVideoDuration() {
        for (ISlot slot : slots) {
            slot.getTimePosition();
            totalDuration += slot.getTotalDuration();
        }
    }

    /**
     * Null slots and slots with zero total duration are dropped. For example, three prerolls with
     * one of zero length give adCount 2. If there are no prerolls at all, the view goes straight
     * to reset, which reports COMPLETED without FAILS.
     */
    final void playPrerolls() {
        Log.d("FWView", "Playing preroll slots");
        List<ISlot> preroll = adContext.getSlotsByTimePositionClass(constants
                .TIME_POSITION_CLASS_PREROLL());
        if (preroll == null || preroll.isEmpty()) {
            reset();
        } else {
            slots = new ArrayList<ISlot>();
            for (ISlot slot : preroll) {
                if (slot != null) {
                    if (slot.getTotalDuration() != 0) {
                        slots.add(slot);
                    }
                }
            }
            adCount = slots.size();

            // These listeners are only added when there are slots to play. reset removes all four
            // of them, together with the request listener.
            adContext.addEventListener(constants.EVENT_SLOT_ENDED(), slotEndedListener);
            adContext.addEventListener(constants.EVENT_AD_IMPRESSION(), impressionListener);
            adContext.addEventListener(constants.EVENT_AD_CLICK(), clickListener);
            adContext.addEventListener(constants.ERROR_INVALID_SLOT(), errorListener);
            getAdVideoDuration();
            playNextSlot();
        }
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * The index comes from the queue, because playNextSlot removes a slot before playing it. With
     * adCount 3, after the first play 2 slots remain, so the index is 3 - 2 - 1 = 0. Before any
     * play the value is 3 - 3 - 1 = -1, and after reset slots is null, so the result is -1.
     */
    public int getAdCurrentIndex() {
        int index = -1;
        if (slots != null) {
            int value = adCount - slots.size() - 1;
            index = (value >= 0) ? value : -1;
        }
        return index;
    }

    /**
     * The playhead is scaled by 1000, so a playhead of 2.5 gives 2500. The result is -1 when no
     * slot is current.
     */
    public double getAdCurrentPosition() {
        return (currentSlot == null) ? -1 : currentSlot.getPlayheadTime() * 1000;
    }

    public void pause() {
        if (currentSlot != null) {
            currentSlot.pause();
            Log.d("FWView", "Current slot paused: " + currentSlot.getCustomId());
        }
    }

    /**
     * Without a current slot there is nothing to resume, so the view resets, which reports
     * COMPLETED.
     */
    public void resume() {
        if (currentSlot != null) {
            currentSlot.resume();
            Log.d("FWView", "Paused slot resumed: " + currentSlot.getCustomId());
        } else {
            Log.d("FWView", "Paused slot missed");
            reset();
        }
    }

    /**
     * Each call plays the head of the queue. When the queue is empty the method reports COMPLETED,
     * and reset then reports COMPLETED again. A null queue, before playPrerolls or after reset,
     * reports FAILS instead.
     */
    public void playNextSlot() {
        if (slots != null) {
            if (!slots.isEmpty()) {
                currentSlot = slots.remove(0);
                Log.d("FWView", "Playing preroll slot: " + currentSlot.getCustomId());
                currentSlot.play();
            } else {
                Log.d("FWView", "Finished all prerolls. Starting main content.");
                onAdEvent(AdState.COMPLETED);
                reset();
            }
        } else {
            onAdEvent(AdState.FAILS);
            reset();
        }
    }

    protected void onAdEvent(AdState state) {
    }

    /**
     * Ends in the same state whatever happened before. A second call finds only nulls, so it
     * removes the countdown view, clears the flags and reports COMPLETED. Listeners are only
     * removed while the context and constants are still set, which is why they are cleared
     * afterwards.
     */
    protected void reset() {
        if (countdownView != null) {
            removeView(countdownView);
        }

        if (currentSlot != null) {
            currentSlot.stop();
            currentSlot = null;
        }

        if (slots != null) {
            slots.clear();
            slots = null;
        }

        requesting = false;
        finished = true;
        totalDuration = 0;
        timeout = 0;

        if (adContext != null && constants != null) {
            adContext.removeEventListener(constants.EVENT_REQUEST_COMPLETE(), requestListener);
            adContext.removeEventListener(constants.EVENT_SLOT_ENDED(), slotEndedListener);
            adContext.removeEventListener(constants.EVENT_AD_IMPRESSION(), impressionListener);
            adContext.removeEventListener(constants.ERROR_INVALID_SLOT(), errorListener);
            adContext.removeEventListener(constants.EVENT_AD_CLICK(), clickListener);
        }

        adContext = null;
        constants = null;
        adManager = null;

        onAdEvent(AdState.COMPLETED);
    }

    /**
     * The time left is the remainder of the current slot plus the full length of every slot still
     * queued, cut down to whole seconds. For example, a 30 s slot at playhead 12.4 leaves 17.6,
     * and a queued 15 s slot makes 32.6, which is shown as "32".
     */
    final void updateCountdown() {
        if (currentSlot != null && slots != null) {
            ISlot fistSlot = currentSlot;
            double totalTime = fistSlot.getTotalDuration() - fistSlot.getPlayheadTime();

            for (int i = 0; i < slots.size(); i++) {
                totalTime += slots.get(i).getTotalDuration();
            }
            countdownView.setText(String.valueOf((int) totalTime));
        }
    }

}
