/*
 * Shows a FreeWheel display ad in a RelativeLayout and starts loading it as soon as the view is
 * built. Each constructor reads AdParams from the layout attributes and then calls loadAd. loadAd
 * takes the AdManager instance, builds a fresh ad context, fills it with the profile, site
 * section, optional video asset, key-value pairs and one slot, and submits the request. The
 * request-complete listener is kept in a field so that it can be detached from the old context on
 * reload and in release. Subclasses follow progress by overriding onAdEvent.
 */
package com.garlavo.ad.freewheel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.utils.Logger;

public class FWDisplayAdView extends RelativeLayout {

    /**
     * The close button of the ad container.
     */
    private ImageView closeButton;
    /**
     * The params which is used to load the ads.
     */
    AdParams adParams;

    /**
     * The entry of the FreeWheel's SDK.
     */
    private IAdManager adManager;
    /**
     * The ad context of the FreeWheel's SDK.
     */
    IAdContext adContext;
    /**
     * The cached constants of the FreeWheel's SDK.
     */
    private IConstants constants;
    /**
     * Listens for the request complete event.
     */
    IEventListener requestListener = new ViewAdListener(this);

    /**
     * Callback of the ad view.
     */
    public interface AdCallback {
        void onFinished();
    }

    /**
     * Field initializers, including requestListener, run after super() and before init, so loadAd
     * already has a listener to register. A view inflated without valid attributes only logs here
     * and waits for setAdParams.
     */
    public FWDisplayAdView(Context context) {
        super(context);
        init(context, null);
        loadAd();
    }

    public FWDisplayAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        loadAd();
    }

    public FWDisplayAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        loadAd();
    }

    public AdParams getAdParams() {
        return adParams;
    }

    /**
     * A null argument is ignored and the current params stay in place. A non-null one replaces
     * them and starts a new request at once.
     */
    public void setAdParams(AdParams params) {
        if (params != null) {
            adParams = params;
            loadAd();
        }
    }

    public void loadAd() {
        // With invalid params nothing on the SDK is touched, so any context from an earlier load
        // stays as it was.
        if (!adParams.isValid()) {
            Log.d("FWView", "Invalid input parameters");
            return;
        } else {
            String server = adParams.getServer();
            String profile = adParams.getProfile();
            String siteSection = adParams.getSiteSection();
            String slotCustomId = adParams.getSlotCustomId();
            String slotType = adParams.getSlotType();
            String slotUrl = adParams.getSlotUrl();
            int network = adParams.getNetwork();
            int width = adParams.getSlotWidth();
            int height = adParams.getSlotHeight();
            ArrayList<BasicNameValuePair> keyValues = adParams.getKeyValues();

            String videoAssetIdConditions = adParams.getVideoAssetUrl();

            adManager = AdManager.getInstance(getContext().getApplicationContext());
            if (adManager == null) {
                Log.d("FWView", "Failed to initialize AdManager");
                return;
            }
            adManager.setServer(server);
            adManager.setNetwork(network);
            // The listener is detached from the previous context before that context is replaced,
            // so an earlier request cannot call back into this view after a reload. On the first
            // load both fields are null and this step is skipped.
            if (adContext != null && constants != null) {
                adContext.removeEventListener(constants.EVENT_REQUEST_COMPLETE(), requestListener);
            }
            adContext = adManager.newContext();
            constants = adContext.getConstants();

            adContext.setProfile(profile, null, null, null);
            adContext.setSiteSection(siteSection, 0, 0, 0, 0);

            // A null or empty asset string skips setVideoAsset, so the request carries only the
            // site section and the slot.
            if (!TextUtils.isEmpty(videoAssetIdConditions)) {
                adContext.setVideoAsset(videoAssetIdConditions, 0, null, constants
                                .VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(), 0, 0,
                        constants.ID_TYPE_CUSTOM(), 0, constants.VIDEO_ASSET_DURATION_TYPE_EXACT());
            }

            // The fixed "_fw_fss" pair always goes first. Caller pairs whose name or value is null
            // or empty are dropped rather than sent.
            adContext.addKeyValue("_fw_fss", "_fw_search");
            if (keyValues != null) {
                for (BasicNameValuePair kv : keyValues) {
                    String key = kv.getName();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = kv.getValue();
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    adContext.addKeyValue(key, value);
                }
            }

            // This is the single display slot of the request, with the size and slot URL taken
            // from the params.
            adContext.addSiteSectionNonTemporalSlot(slotCustomId, slotType, width, height, null,
                    true, "text/html_doc_lit_mobile", "text/html_doc_lit_mobile", 0, slotUrl);
            // The view must be created with an Activity context; any other Context type makes this
            // cast throw.
            adContext.setActivity((Activity) getContext());
            // The listener is added before submitRequest, so a completion that arrives quickly is
            // still seen.
            adContext.addEventListener(constants.EVENT_REQUEST_COMPLETE(), requestListener);
            adContext.submitRequest(5.0);
            // STARTS is reported with the params right after submission, before any response
            // arrives.
            onAdEvent(AdState.STARTS, adParams);
        }
    }

    /**
     * Empty hook for subclasses. loadAd calls it with the AdParams as data.
     */
    protected void onAdEvent(AdState state, Object data) {
    }

    /**
     * Only detaches the listener and drops the SDK references. Child views and the close button
     * stay, and a later loadAd builds a new context.
     */
    protected void release() {
        if (adContext != null && constants != null) {
            adContext.removeEventListener(constants.EVENT_REQUEST_COMPLETE(), requestListener);
        }
        adContext = null;
        constants = null;
        adManager = null;
    }

    private void init(Context context, AttributeSet attrs) {
        Logger.setLogLevel(2);
        adParams = AdParamsFactory.create(context, attrs);
    }

    /**
     * The button is built once and reused, so later calls only change its visibility. GONE takes
     * it out of the layout. Adding it at index getChildCount() puts it last, so it is drawn above
     * the other children. Its alignment rules point at a sibling with id nlfwAdView.
     */
    void updateCloseButton() {
        if (closeButton == null) {
            closeButton = new ImageView(getContext());
            closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int size = getResources().getDimensionPixelSize(R.dimen.nlfw_close_button_size);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.nlfwAdView);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.nlfwAdView);
            addView(closeButton, getChildCount(), layoutParams);

            closeButton.setImageResource(R.drawable.fw_close_ad_button);
            closeButton.setOnClickListener(new CloseClickListener(this));
        }

        if (adParams.isCloseButtonVisible()) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
    }

}
