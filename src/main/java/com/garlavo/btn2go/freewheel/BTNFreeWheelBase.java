/*
 * Adapts a FreeWheel video ad view to the AdPlayer interface. It builds an ad request from a piece
 * of content, forwards ad state changes to a listener, and maps play, pause, resume and stop onto
 * the view's own methods. setRequest calls setContent first, so assetId is filled in (or a timed
 * start begun) before the request URL is formatted. Subclasses supply the network id and the
 * custom id. onAdEvent calls the listener without a null check, so setAdEventListener must come
 * before any ad event, and releaseAd clears it.
 */
package com.garlavo.btn2go.freewheel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.ad.freewheel.AdState;
import com.garlavo.ad.freewheel.FWAdRequest;
import com.garlavo.ad.freewheel.FWAdRequestFactory;
import com.garlavo.ad.freewheel.FWVideoAdView;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.bean.UIChannel;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.data.ConfigNode;
import com.garlavo.media.control.AdPlayer;
import com.garlavo.media.control.MediaRequest;

public abstract class BTNFreeWheelBase extends FWVideoAdView implements AdPlayer {

    /**
     * Written by setContent and read by setRequest; it keeps its previous value when the content
     * is an AccessItem or of an unlisted type.
     */
    private String assetId;
    private AdEventListener listener;

    public BTNFreeWheelBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BTNFreeWheelBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BTNFreeWheelBase(Context context) {
        super(context);
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void releaseAd() {
        // Stops (resets) the view before dropping the listener.
        stopAd();
        listener = null;
    }

    @Override
    public void prepareAd(MediaRequest mediaRequest) {

    }

    @Override
    public void playAd(MediaRequest mediaRequest, long seek) {
        // A seek of -1 means a plain start; any other value is passed on as the timeout for
        // startWithTimeout.
        if (seek == -1) {
            start();
        } else {
            startWithTimeout(seek);
        }
    }

    public void setContent(AccessibleContent content) {
        if (content == null) {
            return;
        }
        // An AccessItem does not set assetId; it starts playback at once, using the item's
        // timeout.
        if (content instanceof AccessItem) {
            AccessItem program = (AccessItem) content;
            startWithTimeout(program.getTimeout());
        } else if (content instanceof UIProgram) {
            assetId = String.valueOf(((UIProgram) content).getId());
        } else if (content instanceof UIProgramDetail) {
            assetId = String.valueOf(((UIProgramDetail) content).getId());
        } else if (content instanceof UIChannel) {
            // Channels use one configured asset id instead of an id taken from the content.
            assetId = AppConfig.ShareUrlBuilder.getParameter("live_channel_videoAsset_id");
        } else if (content instanceof UIGame) {
            assetId = String.valueOf(((UIGame) content).getId());
        }
    }

    @Override
    public void stopAd() {
        reset();
    }

    @Override
    protected void onAdEvent(AdState adState) {
        // COMPLETED and FAILS both report onAdFinished, so the listener cannot tell them apart;
        // other states are ignored.
        if (adState == AdState.PREPARED) {
            listener.onAdPrepared(this);
        } else if (adState == AdState.STARTS) {
            listener.onAdStarted(this);
        } else if (adState == AdState.COMPLETED) {
            listener.onAdFinished(this);
        } else if (adState == AdState.FAILS) {
            listener.onAdFinished(this);
        }
    }

    @Override
    public void resumeAd() {
        resume();
    }

    @Override
    public void pauseAd() {
        pause();
    }

    /**
     * The position and count queries always return 0 here.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public long getDuration(int index) {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    public void setRequest(AccessibleContent request) {
        setContent(request);
        // The subclass's SSID serves as the FreeWheel network id.
        String networkId = getSSID();

        FWAdRequest adRequest;
        // assetId is substituted as the "id" parameter of the configured videoAssetID string.
        adRequest = FWAdRequestFactory.create(networkId, AppConfig.ShareUrlBuilder.getFormattedString("nl.service.freewheel", "videoAssetID", AppConfig.ShareUrlBuilder.ParamsBuilder.of("id", assetId)));
        adRequest.setCustomId(getCustomId());
        String mvpdHash = getMvpdHash();
        // The _fw_ae key is sent only when a hash was found for the current MVPD.
        if (!TextUtils.isEmpty(mvpdHash)) {
            adRequest.addKeyValue("_fw_ae", mvpdHash);
        }
        setVideoAdParams(adRequest);

    }

    // Looks up the configured hash for the current MVPD id; empty if none matches.
    private String getMvpdHash() {
        String mvpdId = AppContainer.ApiManager.getInstance().getMvpdId();
        String hash = "";
        if (!TextUtils.isEmpty(mvpdId)) {
            ConfigNode hashes = AppConfig.ShareUrlBuilder.getConfigNode("nl.service.adobepass", "mvpdHashes");
            // The loop does not break, so when several entries share the id, the last one's hash
            // wins.
            for (int i = 0; i < hashes.size(); i++) {
                ConfigNode configNode = hashes.getItem(i);
                if (TextUtils.equals(mvpdId, configNode.getField("id").asString())) {
                    hash = configNode.getField("hash").asString();
                }
            }
        }
        return hash;
    }

    /**
     * Custom id attached to every request built by setRequest.
     */
    protected abstract String getCustomId();

    /**
     * Network id read by setRequest.
     */
    protected abstract String getSSID();

    /**
     * Subclasses may ignore this when they derive the SSID elsewhere.
     */
    protected abstract void setSSID(String ssid);
}
