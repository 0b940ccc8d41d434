/*
 * Extends the common video controller to drive a FreeWheel StreamStitcherHelper for hybrid ad
 * stitching and to report preparing and completion to a PlayerCallback. onPreparing saves the
 * request, and onPrepared reads its extras. A helper is created only when setShowHybrid(true) was
 * called and the request asks for hybrid. While a helper exists, position updates and ID3 TIT2
 * titles are forwarded to it. onReset stops and discards it.
 */
package com.garlavo.btn2go.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garlavo.btn2go.util.AdHelper;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;

import java.net.MalformedURLException;
import java.net.URL;

import tv.freewheel.hybrid.StreamStitcherHelper;

public class BTNVideoController extends CommonVideoController {
    /**
     * Cast to Activity when the stitcher helper is built, so it must be an Activity whenever
     * hybrid playback is used.
     */
    private Context mContext;
    private StreamStitcherHelper mStitcherHelper;
    private MediaRequest mRequest;
    private PlayerCallback mPlayerCallback;
    /**
     * Gate set through setShowHybrid; when false, onPrepared never creates a stitcher helper.
     */
    private boolean mShowHybrid;

    public BTNVideoController(Context context) {
        super(context);
        this.mContext = context;
    }

    public BTNVideoController(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.mContext = context;
    }

    public BTNVideoController(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        this.mContext = context;
    }

    public ImageView getLoadingView() {
        return null;
    }

    protected void onPreparing(MediaRequest mediaRequest) {
        super.onPreparing(mediaRequest);
        // Saved so onPrepared can read the hybrid extras from the same request.
        this.mRequest = mediaRequest;
        if (mPlayerCallback != null)
            mPlayerCallback.onPreparing();
    }

    protected void onPrepared() {
        super.onPrepared();
        if (mShowHybrid && mRequest != null) {
            boolean flag = false;
            // A missing extra leaves the flag false, so hybrid stays off unless the request
            // explicitly asks for it.
            if (mRequest.getExtra("com.garlavo.btn.intent.extra.PLAYER_REQUEST_NEED_HYBRID") != null)
                flag = ((Boolean) mRequest.getExtra("com.garlavo.btn.intent.extra.PLAYER_REQUEST_NEED_HYBRID")).booleanValue();
            if (flag) {
                String s = (String) mRequest.getExtra("com.garlavo.btn.intent.extra.EXTRA_HYBRIDHEPLERURL");
                try {
                    URL url = new URL(s);
                    mStitcherHelper = new StreamStitcherHelper((Activity) mContext, mContext, url);
                    mStitcherHelper.start();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void onReset(boolean flag) {
        super.onReset(flag);
        // The helper is nulled after stopping, so later position and ID3 updates stop reaching it.
        if (mStitcherHelper != null) {
            mStitcherHelper.stop();
            mStitcherHelper = null;
        }
    }

    protected void onPositionUpdate(long l) {
        super.onPositionUpdate(l);
        if (mStitcherHelper != null) {
            mStitcherHelper.handleProgressUpdate(l);
        }
    }

    protected void onID3DataStreamUpdate(long l, long l1, byte[] abyte0, int i) {
        // Only the text of the TIT2 frame is forwarded, always with time 0. Null or empty
        // payloads, or no active helper, are skipped.
        if (abyte0 != null && abyte0.length > 0 && mStitcherHelper != null) {
            String s = AdHelper.readId3Frame(abyte0, "TIT2");
            if (!TextUtils.isEmpty(s)) {
                mStitcherHelper.handleMetadata("TIT2", s, 0L);
            }
        }
    }

    public void onCompletion() {
        super.onCompletion();
        if (mPlayerCallback != null)
            mPlayerCallback.onComplete();
        // The helper is stopped but kept, and only onReset clears the reference.
        if (mStitcherHelper != null) {
            mStitcherHelper.stop();
        }
    }

    public void setPlayerCallback(PlayerCallback playercallback) {
        mPlayerCallback = playercallback;
    }

    public void setShowHybrid(boolean flag) {
        mShowHybrid = flag;
    }


    /**
     * Hooks that let the hosting screen react to the start of preparation and to the end of
     * playback.
     */
    public interface PlayerCallback {
        public abstract void onPreparing();

        public abstract void onComplete();
    }

}
