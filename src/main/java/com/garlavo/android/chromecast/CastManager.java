package com.garlavo.android.chromecast;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.view.Menu;
import android.view.MenuItem;

import com.garlavo.android.chromecast.provider.CastOption;
import com.garlavo.btn2go.chromecast.CastOptionsProvider;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

/**
 * The app's casting, on top of the Cast companion library's video cast manager: whether a cast
 * device can be reached, the connected device and what it plays, the route button of the menus
 * and which play options a media has. Casting can be switched off (e.g. during the tutorial).
 * Without a device found on the network, casting is unavailable and every control stays hidden.
 */
public class CastManager implements CastOptionsProvider {

    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private static CastManager sInstance;

    private final VideoCastManager videoCastManager;
    private final MediaRouteSelector selector = new MediaRouteSelector.Builder().addControlCategory(CATEGORY_CAST).build();
    private volatile boolean enabled = true;
    private volatile String deviceName;
    private volatile MediaStatus mediaStatus;

    private CastManager(VideoCastManager videoCastManager) {
        this.videoCastManager = videoCastManager;
    }

    public static synchronized CastManager initialize(Context context) {
        if (sInstance == null) {
            sInstance = new CastManager(VideoCastManager.getInstance());
        }
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Whether casting is switched on and a cast device was found.
     */
    public boolean isCastAvailable() {
        return enabled && deviceName != null;
    }

    public boolean isConnected() {
        return isCastAvailable() && videoCastManager.isConnected();
    }

    /**
     * The connected device's name, or null.
     */
    public String getDeviceName() {
        return isConnected() ? deviceName : null;
    }

    /**
     * What the connected device plays, or null.
     */
    public MediaStatus getMediaStatus() {
        return isConnected() ? mediaStatus : null;
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return selector;
    }

    /**
     * Shows the menu's route button while a cast device can be reached.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            item.setVisible(isCastAvailable());
        }
        return item;
    }

    /**
     * Play now on a connected device; play next and add to queue too while it plays something.
     */
    @Override
    public CastOption[] getAvailableOptions() {
        if (!isConnected()) {
            return new CastOption[0];
        }
        if (getMediaStatus() == null || getMediaStatus().getMediaInfo() == null) {
            return new CastOption[]{CastOption.PLAY_NOW};
        }
        return new CastOption[]{CastOption.PLAY_NOW, CastOption.PLAY_NEXT, CastOption.ADD_TO_QUEUE};
    }
}
