/*
 * Lays out and drives video playback inside a FrameLayout: a player wrapper does the media work,
 * and nearly every media call on this view forwards to it. The view owns the child layers: a
 * surface at index 0, a closed caption drawer, a controller and AD views, all sized through
 * createFullScreenParams. Playback is enabled only while media is enabled and the screen is on or
 * a media connection exists. When fullScreenOnLandscape is set, a weakly held orientation listener
 * calls onOrientationChanged, which calls setFullScreen. The FullScreenListener registered on
 * player in init routes full screen changes to onFullScreenFocusChanged and then to the app's
 * listener. VideoMeasure is shared by the surface and the caption drawer to size video with its
 * aspect ratio kept.
 */
package com.garlavo.media.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.media.control.assist.FullScreenHelper;
import com.garlavo.media.control.assist.OrientationHelper;
import com.garlavo.media.control.assist.ScreenStateManager;
import com.garlavo.media.control.compat.SurfaceCompat;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoView extends FrameLayout implements MediaControl {

    // Attributes
    private boolean mediaEnabled = true;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; updateOrientationTracking only
     * starts tracking while it is set.
     */
    private boolean attached;

    // Views and helpers.
    VideoMeasure measure;
    /**
     * Created in init and never replaced; almost every media call on this view forwards to it, and
     * its full screen listener slot holds FullScreenListener.
     */
    ServiceHelper player;
    /**
     * Current video surface, or null when updateSurface picked a type that needs none; each
     * updateSurface call drops it and may build a new one.
     */
    VideoSurfaceView surfaceView;
    /**
     * Screen state read in onAttachedToWindow; updatePlayback combines it with mediaEnabled and
     * the media connection.
     */
    boolean screenOn;
    boolean zOrderMediaOverlay;
    /**
     * Kept so that surfaces built later by createSurface get the same setting as the current one.
     */
    private boolean supportScrolling;
    /**
     * Stops screenStateReceiver from being registered twice across repeated attaches, and stops an
     * unregister when nothing was registered.
     */
    private boolean receiverRegistered;
    /**
     * Set only through setVideoController; addView throws if a second controller arrives while
     * this is non-null.
     */
    private VideoController controller;
    /**
     * Built once in init and added as a child at index 0; its render is handed to player.
     */
    VideoClosedCaptionDrawer closedCaptionDrawer;
    AdvertisementController advertisementController;

    // Listeners
    final Set<PlaybackListener> playbackListeners = new LinkedHashSet<PlaybackListener>();

    // Orientation support
    private boolean fullScreenOnLandscape;
    /**
     * Field initializers run after the super constructor and before the constructor body calls
     * init, so this helper and the dispatchers below already exist when init runs.
     */
    private final FullScreenHelper fullScreenHelper = new VideoFullScreenHelper(this, this);

    /**
     * -1 means unknown; every updateOrientationTracking call resets it, and onOrientationChanged
     * sets it.
     */
    private int orientation = -1;
    /**
     * Created lazily when tracking first starts and reused afterwards; later calls only enable or
     * disable it.
     */
    private WeakOrientationListener orientationListener;

    // Full screen state requested until the orientation matches it.
    private int pendingFullScreenMode = 0;

    /**
     * Created on first use by getStringBuffer and reused after that.
     */
    private StringBuffer debugBuffer;

    // Delegates.
    private final MediaControl.CallbackDispatcher callbackDispatcher = new VideoCallbackDispatcher(this);
    /**
     * Registered with ScreenStateManager only while attached.
     */
    private final ScreenStateManager.ScreenStateReceiver screenStateReceiver
            = new VideoScreenStateReceiver(this);

    // Callbacks
    private MediaControl.FullScreenChangedListener fullScreenChangedListener;

    public VideoView(Context context) {
        super(context);
        // Every constructor ends in init, so all three build the same children and player wiring.
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Initialized here so that onAttachedToWindow can ask the manager for the screen state.
        ScreenStateManager.init(context);
        this.measure = new VideoMeasure();
        this.player = ServiceHelper.create(context);
        // FullScreenListener takes player's full screen listener slot, which is why
        // setOnFullScreenChangedListener keeps the app's listener in this view instead of passing
        // it to player.
        setFullScreenListener(player, new FullScreenListener());
        this.player.setCallbackDispatcher(callbackDispatcher);
        // An existing opaque background is kept; otherwise the view gets black.
        if (getBackground() == null || !isOpaque()) {
            setBackgroundColor(Color.BLACK); // Default black background.
        }
        // The drawer is added through super.addView at index 0, so it skips the child routing in
        // this class's addView.
        closedCaptionDrawer = createClosedCaptionDrawer(context, 0);
        this.player.setClosedCaptionRender(closedCaptionDrawer.getRender());
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other ViewGroup.addView overloads end here, so children declared in a layout file
        // are routed as well. A controller, AD player or AD controller goes to its setter, and a
        // second one of a kind throws IllegalStateException. The checks run in order, so a child
        // that is more than one of these types takes the first matching branch.
        if (child instanceof VideoController) { // Add player's controller.
            if (this.controller == null) {
                // The index and params are dropped here; addController gives the controller full
                // size params.
                setVideoController((VideoController) child);
            } else {
                throw new IllegalStateException("Controller is already set.");
            }
        } else if (child instanceof AdPlayer) {
            if (getAdvertisement() == null) {
                setAdvertisement((AdPlayer) child);
            } else {
                throw new IllegalStateException("Advertisement is already set.");
            }
        } else if (child instanceof AdvertisementController) {
            if (advertisementController == null) {
                setAdvertisementController((AdvertisementController) child);
            } else {
                throw new IllegalStateException("AD Controller is already set.");
            }
        } else {
            // Any other child is added normally with its own index and params.
            super.addView(child, index, params);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super still handles clicks on this view, while the true result keeps touches from
        // reaching views behind it.
        super.onTouchEvent(event);

        // Always consume the touch event.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before updateOrientationTracking below, which needs it to be true to start tracking.
        attached = true;
        if (getParent() != null) {}

        // Screen state management.
        ScreenStateManager mgr = ScreenStateManager.getInstance();
        // Read again on every attach because the receiver was unregistered while detached, so
        // screen changes during that time were not seen.
        screenOn = mgr.isScreenOn(true);
        updatePlayback(); // Initial update of playback.
        if (!receiverRegistered) {
            mgr.registerReceiver(screenStateReceiver);
            receiverRegistered = true;
        }

        updateOrientationTracking(); // Update orientation tracking.
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before updateOrientationTracking at the end, so that call disables the listener.
        attached = false;
        super.onDetachedFromWindow();

        // Screen states manager.
        if (receiverRegistered) {
            // Paired with the registration in onAttachedToWindow; without a prior registration the
            // flag makes this a no-op.
            ScreenStateManager.getInstance().unregisterReceiver(screenStateReceiver);
            receiverRegistered = false;
        }

        updateOrientationTracking();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown is part of the tracking condition, so a visibility change on this view or an
        // ancestor can start or stop tracking.
        updateOrientationTracking();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        fullScreenHelper.onWindowFocusChanged(hasWindowFocus); // Dispatch to full screen helper.
    }

    /*
     * Player related
     */
    public void setConfigurator(Configurator configurator) {
        // The methods from here through getVideoHeight forward to player unchanged, except
        // setMediaEnabled, which also updates playback, and the one argument setDefaultLanguage.
        player.setConfigurator(configurator);
    }

    @Override
    public Configurator getConfigurator() {
        return player.getConfigurator();
    }

    public void setMediaStrategy(MediaStrategy strategy) {
        player.setMediaStrategy(strategy);
    }

    public MediaStrategy getMediaStrategy() {
        return player.getMediaStrategy();
    }

    public int getCurrentDecoder() {
        return player.getCurrentDecoder();
    }

    public NeuPlayer getRawPlayer() {
        return player.getRawPlayer();
    }

    public boolean isPlaybackActive() {
        return player.isPlaybackActive();
    }

    public void setMediaEnabled(boolean enabled) {
        // Stored first so that updatePlayback reads the new value. False turns playback off
        // whatever the screen and connection state.
        this.mediaEnabled = enabled;
        updatePlayback();
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        player.setRequestHeaders(requestHeaders);
    }

    public void setRequestTimeout(int connectTimeout, int readTimeout, int startupTimeout) {
        player.setRequestTimeout(connectTimeout, readTimeout, startupTimeout);
    }

    public void setKeyRedirect(String from, String to) {
        player.setKeyRedirect(from, to);
    }

    public void setKeyRedirect(String from, byte[] key) {
        player.setKeyRedirect(from, key);
    }

    public void openMedia(MediaRequest request) {
        player.openMedia(request);
    }

    public void startMedia() {
        player.startMedia();
    }

    public void pauseMedia() {
        player.pauseMedia();
    }

    public void stopMedia() {
        player.stopMedia();
    }

    @Override
    public void releaseMedia() {
        player.releaseMedia();
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public void restartMedia() {
        player.restartMedia();
    }

    public void setDebugInformationEnabled(boolean debugInfoEnabled) {
        player.setDebugInformationEnabled(debugInfoEnabled);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isPaused() {
        return player.isPaused();
    }

    public boolean isStopped() {
        return player.isStopped();
    }

    public boolean isBuffering() {
        return player.isBuffering();
    }

    public void toLive() {
        player.toLive();
    }

    public void mute(boolean mute) {
        player.mute(mute);
    }

    public boolean isMute() {
        return player.isMute();
    }

    public boolean checkExtraFeatures(int features) {
        return player.checkExtraFeatures(features);
    }

    public boolean isAdvertisementCompleted() {
        return player.isAdvertisementCompleted();
    }

    @Override
    public boolean isCompleted() {
        return player.isCompleted();
    }

    @Override
    public boolean isLive() {
        return player.isLive();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return player.getMediaRequest();
    }

    public int getDataSourceType() {
        return player.getDataSourceType();
    }

    public int getSuggestedDataSourceType() {
        return player.getSuggestedDataSourceType();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    public DataType.SeekRange getSeekRange() {
        return player.getSeekRange();
    }

    @Override
    public int getDropFrameCount() {
        return player.getDropFrameCount();
    }

    public long getBytesLoaded() {
        return player.getBytesLoaded();
    }

    public CdnBytes[] getMultiCDNBytes() {
        return player.getMultiCDNBytes();
    }

    @Override
    public String getMultiCDNBytesString() {
        return player.getMultiCDNBytesString();
    }

    @Override
    public MediaError getLastError() {
        return player.getLastError();
    }

    @Override
    public Map<String, String> getCodecInformation() {
        return player.getCodecInformation();
    }

    @Deprecated
    public void setRestartConditions(int conditions) {
        player.setRestartConditions(conditions);
    }

    public boolean hasBitrates() {
        return player.hasBitrates();
    }

    public List<DataType.IdBitrate> getBitrates() {
        return player.getBitrates();
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        return player.getCurrentBitrate();
    }

    public void setDefaultBandwidth(int bandwidth) {
        player.setDefaultBandwidth(bandwidth);
    }

    public void setBandwidthRange(int min, int max) {
        player.setBandwidthRange(min, max);
    }

    public void selectBitrate(DataType.IdBitrate bitrate) {
        player.selectBitrate(bitrate);
    }

    public boolean hasAudioStreams() {
        return player.hasAudioStreams();
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return player.getAudioStreams();
    }

    public DataType.IdLanguage getCurrentAudioStream() {
        return player.getCurrentAudioStream();
    }

    public void setDefaultLanguage(String iso2Lang) {
        // No caption language is passed, only the audio language.
        setDefaultLanguage(iso2Lang, null);
    }

    public void setDefaultLanguage(String iso2Lang, String captionLanguage) {
        player.setDefaultLanguage(iso2Lang, captionLanguage);
    }

    public void selectAudioStream(DataType.IdLanguage language) {
        player.selectAudioStream(language);
    }

    public boolean hasDebugInformation() {
        return player.hasDebugInformation();
    }

    public String getDebugInformation() {
        return player.getDebugInformation();
    }

    public void setClosedCaptionOverlay(boolean overlay) {
        player.setClosedCaptionOverlay(overlay);
    }

    public boolean hasClosedCaptions() {
        return player.hasClosedCaptions();
    }

    public int getCurrentClosedCaption() {
        return player.getCurrentClosedCaption();
    }

    public void setDefaultClosedCaption(int streamId) {
        player.setDefaultClosedCaption(streamId);
    }

    public void selectClosedCaption(int streamId) {
        player.selectClosedCaption(streamId);
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        // onOrientationChanged calls this while no full screen request is pending.
        player.setFullScreen(fullScreen);
    }

    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        player.setScreenOnWhilePlaying(screenOnWhilePlaying);
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * Called when the full screen state changes.
     *
     * @param hasFocus True if entering full screen.
     */
    protected void onFullScreenFocusChanged(boolean hasFocus) {
        // Only when fullScreenOnLandscape is set does a full screen change arm
        // pendingFullScreenMode.
        // Entering full screen while the orientation is unknown (-1) or portrait waits for a
        // non-portrait orientation. Leaving it while the orientation is not portrait waits for
        // portrait. In every case the helper is told afterwards.
        if (!fullScreenOnLandscape) {
        } else if (hasFocus) {
            switch (orientation) {
                case -1:
                case Configuration.ORIENTATION_PORTRAIT:
                    // updateOrientationTracking resets orientation to -1, so a full screen request
                    // made before the first sensor event arms mode 1 and waits for a non-portrait
                    // event.
                    pendingFullScreenMode = 1;
                    break;
                default:
                    break;
            }
        } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // For example, leaving full screen while in landscape arms mode 2, so further
            // landscape events are ignored until the device reaches portrait.
            pendingFullScreenMode = 2;
        }

        fullScreenHelper.onFullScreenChanged(hasFocus);
    }

    public VideoClosedCaptionDrawer.ClosedCaptionConfigurator getClosedCaptionConfigurator() {
        // The drawer is set in init and never cleared, so this does not depend on attach state.
        return closedCaptionDrawer.getConfiguration();
    }

    public void setSupportScrolling(boolean supportScrolling) {
        this.supportScrolling = supportScrolling;
        // The current surface gets the value now; surfaces built later get it in createSurface.
        if (surfaceView != null) {
            surfaceView.setSupportScrolling(supportScrolling);
        }
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        // Only stored; the current surface keeps its z order, and updateSurface takes onTop from
        // its own caller.
        this.zOrderMediaOverlay = overlay;
    }

    void setCallback(MediaControl.Callback callback) {
        // Stored in the dispatcher that init handed to player.
        callbackDispatcher.setCallback(callback);
    }

    /**
     * Set the video controller.
     *
     * @param controller The controller for this media video view.
     */
    public void setVideoController(VideoController controller) {
        VideoController old = this.controller;
        // Passing the same instance does nothing; passing null removes the current controller and
        // adds none.
        if (old != controller) {
            // Assigned before addController, so re-adding through this.addView would hit the
            // duplicate check and throw; addController uses super.addView for that reason.
            this.controller = controller;

            // Remove the old controller.
            if (old != null) {
                // The old controller is unbound before its view is removed, and the new one is
                // bound before its view is added.
                old.onUnbindVideoView();
                removeController(old);
            }

            // Add the new controller.
            if (controller != null) {
                controller.onBindVideoView(this);
                addController(controller);
            }
        }
    }

    /**
     * @return Returns the video's controller.
     */
    public VideoController getVideoController() {
        return controller;
    }

    /**
     * Show controller of this VideoView.
     */
    protected void showController() {
        if (controller != null) {
            controller.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide controller of this VideoView.
     */
    protected void hideController() {
        if (controller != null) {
            // GONE also frees the controller's layout space; showController and hideController do
            // nothing without a controller.
            controller.setVisibility(View.GONE);
        }
    }

    /**
     * Remove the controller from player.
     *
     * @param controller The controller to remove.
     */
    protected void removeController(VideoController controller) {
        removeView(controller);
    }

    /**
     * Add the controller to the player.
     *
     * @param controller The controller to add.
     */
    protected void addController(VideoController controller) {
        // Any params the caller gave are replaced, so the controller always fills this view,
        // centred.
        final FrameLayout.LayoutParams flp = createFullScreenParams();
        controller.setLayoutParams(flp);
        // Appended last, so it draws above the surface and caption drawer added earlier.
        super.addView(controller, -1, flp);
    }

    /**
     * Set whether player full screen in landscape orientation or not.
     *
     * @param fullScreen True player will full screen in landscape orientation.
     */
    public void setFullScreenOnLandscape(boolean fullScreen) {
        // Takes effect at once: tracking starts or stops, and the stored orientation goes back to
        // -1.
        fullScreenOnLandscape = fullScreen;
        updateOrientationTracking();
    }

    /**
     * Set the desired orientation while player in full screen mode.
     *
     * @param orientation Desired orientation.
     *
     * @see #onFullScreenFocusChanged(boolean)
     * @see #setFullScreenOnLandscape(boolean)
     */
    public void setFullScreenOrientation(int orientation) {
        fullScreenHelper.setOrientation(orientation);
    }

    /**
     * Set whether controlling the full screen system UI for full screen mode or not.
     *
     * @param control True if controlling full screen mode system UI.
     */
    public void setFullScreenSystemUiSupported(boolean control) {
        fullScreenHelper.setSystemUiSupported(control);
    }

    public boolean isFullScreenSystemUiSupported() {
        return fullScreenHelper.isSystemUiSupported();
    }

    /**
     * Set if when control full screen system UI whether need shown or not.
     *
     * @param shown True if need shown the system UI when controlling system UI enabled.
     */
    public void setFullScreenSystemUiShown(boolean shown) {
        fullScreenHelper.setSystemUiShown(shown);
    }

    /**
     * Player playback listener.
     * @see #addPlaybackListener(PlaybackListener)
     * @see #removePlaybackListener(PlaybackListener)
     */
    public interface PlaybackListener {
        void onStart();
        void onPause();
        void onStop();
        void onComplete();
    }

    /**
     * Add a playback listener of this player.
     *
     * @param listener A non-null listener.
     * @see #removePlaybackListener(PlaybackListener)
     */
    public void addPlaybackListener(PlaybackListener listener) {
        // Null is ignored. The set ignores a listener that is already present and keeps insertion
        // order.
        if (listener != null) {
            playbackListeners.add(listener);
        }
    }

    /**
     * Remove a playback listener from this player.
     *
     * @param listener A non-null listener.
     * @see #addPlaybackListener(PlaybackListener)
     */
    public void removePlaybackListener(PlaybackListener listener) {
        if (listener != null) {
            playbackListeners.remove(listener);
        }
    }

    /**
     * Set or clear the AD controller.
     *
     * @param adCtrl AD controller.
     */
    public void setAdvertisementController(AdvertisementController adCtrl) {
        final AdvertisementController old = this.advertisementController;
        // Passing the same instance does nothing; null removes the current AD controller and adds
        // none.
        if (old != adCtrl) {
            this.advertisementController = adCtrl;

            // Remove previous controller.
            if (old != null) {
                // The old controller's player is cleared before its view is removed.
                old.clearPlayer();
                removeView(old);
            }

            // Add the new AD controller.
            if (adCtrl != null) {
                adCtrl.setVisibility(GONE); // By default hidden.
                // The controller gets this view as its player before it joins the hierarchy.
                adCtrl.setPlayer(this);
                ViewGroup.LayoutParams params = adCtrl.getLayoutParams();
                // A controller that already has FrameLayout params keeps its own size and gravity;
                // any other kind of params is replaced with full size ones.
                if (!(params instanceof FrameLayout.LayoutParams)) { // Set full screen params.
                    params = createFullScreenParams();
                    adCtrl.setLayoutParams(params);
                }



                // advertisementController already points at adCtrl, so this.addView would throw;
                // super.addView skips that check and appends the view on top.
                super.addView(adCtrl, -1, params);
            }
        }
    }

    /**
     * @return Returns the AD controller used in this player.
     */
    public AdvertisementController getAdvertisementController() {
        return advertisementController;
    }

    final void updatePlayback() {
        // For example, media enabled with the screen off and a live media connection gives true,
        // while the same state with no connection gives false.
        final boolean enable = this.mediaEnabled && (screenOn || isMediaConnected());
        player.setPlaybackEnabled(enable);
    }

    void updateSurface(int type, boolean onTop) {
        int surfaceType = SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
        final Context context = getContext();
        int format = -3; // Keep the holder's default format.

        // Determine surface type and format.
        if (type != 1 && type != 4) {
            if (type != 2 && type != 3) {
                surfaceType = -1; // No surface needed.
            } else {
                surfaceType = SurfaceHolder.SURFACE_TYPE_NORMAL;
                format = getSurfaceFormat(context);
            }
        }

        // Remove the previous surface view.
        if (surfaceView != null) {
            // The old surface leaves the hierarchy and loses the shared callback before it is
            // dropped, so its later holder events do not reach surfaceCallback.
            removeView(surfaceView);
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceView = null;
        }

        // Re-create surface view.
        if (surfaceType != -1) {
            // The new surface goes into surfaceView only after createSurface has added it to this
            // view.
            surfaceView = createSurface(context, surfaceType, format, onTop);
        }
    }

    /**
     * Create new surface view.
     *
     * @param context The context.
     * @param type The type.
     * @param format The format.
     * @param onTop The zOrderMediaOverlay.
     */
    private VideoSurfaceView createSurface(
            Context context,
            int type,
            int format,
            boolean onTop) {
        final VideoSurfaceView surfaceView = new VideoSurfaceView(context);
        final FrameLayout.LayoutParams lp = createFullScreenParams();
        surfaceView.setLayoutParams(lp);
        // The surface shares measure with the caption drawer, so both size from the same video and
        // view dimensions.
        surfaceView.setVideoMeasure(measure);
        surfaceView.setSupportScrolling(supportScrolling);

        final SurfaceHolder holder = surfaceView.getHolder();
        // SurfaceCompat decides whether the type is applied; when it is not supported the holder
        // keeps its default type.
        if (SurfaceCompat.isSupported()) {
            SurfaceCompat.setType(holder, type);
        }
        // -3 is the marker updateSurface uses to leave the holder's format alone.
        if (format != -3) {
            holder.setFormat(format);
        }
        holder.addCallback(surfaceCallback);

        if (onTop) {
            surfaceView.setZOrderMediaOverlay(true);
        }

        // Index 0 puts the surface first in child order, below the caption drawer, controller and
        // AD views.
        super.addView(surfaceView, 0, lp);
        return surfaceView;
    }

    /**
     * One instance is added to each new surface and removed from the old one. It is declared after
     * its users but set before init runs.
     */
    private final SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);

    private VideoClosedCaptionDrawer createClosedCaptionDrawer(Context context, int index) {
        final VideoClosedCaptionDrawer drawer = new VideoClosedCaptionDrawer(context);
        drawer.setVideoMeasure(measure);
        final FrameLayout.LayoutParams flp = createFullScreenParams();
        drawer.setLayoutParams(flp);
        // init passes 0; a surface added later at index 0 moves the drawer above it.
        super.addView(drawer, index, flp);
        return drawer;
    }

    void setAdvertisementVisibility(AdPlayer advertisement, int visibility) {
        // Only AD players that are views change here. A visibility value other than 0, 1 or 2
        // changes nothing.
        if (advertisement instanceof View) {
            final View adView = (View) advertisement;
            switch (visibility) {
                // Shrink the AD to a pixel at the bottom right with transparent background.
                case 0:
                    setFullScreenLayout(adView, false);
                    adView.setBackgroundColor(Color.TRANSPARENT);
                    adView.setVisibility(VISIBLE);
                    adView.requestLayout();
                    break;

                // Set AD full screen with black background.
                case 1:
                    // Case 1 leaves visibility as it is, so an AD hidden with 2 stays GONE until
                    // case 0 makes it visible.
                    adView.setBackgroundColor(Color.BLACK);
                    setFullScreenLayout(adView, true);
                    adView.requestLayout();
                    break;

                // Hide the AD.
                case 2:
                    adView.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
    }

    // Always PixelFormat.RGBA_8888.
    private static int getSurfaceFormat(Context context) {
        return PixelFormat.RGBA_8888;
    }

    final StringBuffer getStringBuffer() {
        // One buffer is reused and emptied on each call, so a caller must be done with the
        // previous contents before calling again.
        if (debugBuffer == null) {
            debugBuffer = new StringBuffer();
        } else {
            debugBuffer.setLength(0);
        }
        return debugBuffer;
    }

    /**
     * Changes only FrameLayout.LayoutParams, in place; other params and a null view are left
     * alone. The caller must request layout. The size is used as width and height: MATCH_PARENT,
     * or a single pixel.
     */
    @SuppressLint("RtlHardcoded")
    private static void setFullScreenLayout(View view, boolean fullScreen) {
        if (view != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                final int size;
                final int gravity;
                if (fullScreen) {
                    size = ViewGroup.LayoutParams.MATCH_PARENT;
                    gravity = Gravity.CENTER;
                } else {
                    size = 1; // A single pixel.
                    gravity = Gravity.RIGHT | Gravity.BOTTOM;
                }

                // Set new layout params.
                params.width = size;
                params.height = size;
                ((FrameLayout.LayoutParams) params).gravity = gravity;
            }
        }
    }

    private static FrameLayout.LayoutParams createFullScreenParams() {
        // Used for the surface, caption drawer, controller and AD views, so each fills this view,
        // centred.
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
    }

    private void updateOrientationTracking() {
        // Reset on every call, so until the next sensor event a full screen request is handled as
        // coming from an unknown orientation.
        orientation = -1; // Reset the current orientation to undefined state.
        WeakOrientationListener orientationListener = this.orientationListener;
        // Tracking needs all three: landscape coupling on, attached to a window, and shown.
        if (fullScreenOnLandscape && attached && isShown()) { // Start tracking.
            if (orientationListener == null) {
                this.orientationListener = orientationListener = new WeakOrientationListener(this);
            }
            orientationListener.enable();
        } else if (orientationListener != null) { // Stop tracking.
            // The listener is kept for reuse rather than dropped.
            orientationListener.disable();
        }
    }

    /**
     * Portrait is the only orientation treated as not full screen; every other value, including -1,
     * means full screen. While pendingFullScreenMode is non-zero, the orientation only clears the
     * pending mode once it matches the requested state and never calls setFullScreen. This keeps a
     * full screen change made by code from being undone at once by the current sensor orientation.
     */
    void onOrientationChanged(int newOrientation) {
        // Stored even while a request is pending, so onFullScreenFocusChanged sees the latest
        // orientation.
        orientation = newOrientation;
        final boolean fullScreen = newOrientation != Configuration.ORIENTATION_PORTRAIT;
        final int mode = pendingFullScreenMode;
        if (mode != 0) {
            boolean clearMode = false;
            // Trace: entering full screen in portrait arms mode 1; further portrait events leave
            // it set and do nothing; the first non-portrait event only clears it; events after
            // that call setFullScreen again.
            if (fullScreen && mode == 1) { // Clear when fullScreen with request fullScreen.
                clearMode = true;
            } else if (!fullScreen && mode == 2) { // Clear when portrait with request portrait.
                clearMode = true;
            }

            if (clearMode) {
                pendingFullScreenMode = 0;
            }
        } else { // Notify listener with full screen.
            // With nothing pending, each event sets full screen; for example, a portrait event
            // calls setFullScreen(false).
            setFullScreen(fullScreen);
        }
    }

    private static class WeakOrientationListener extends OrientationHelper.OrientationListener {

        /**
         * Weak, so this listener does not by itself keep the view reachable.
         */
        private final WeakReference<VideoView> viewRef;

        WeakOrientationListener(VideoView view) {
            super(view.getContext());
            viewRef = new WeakReference<VideoView>(view);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            final VideoView view = viewRef.get();
            // Once the view has been collected, events are dropped.
            if (view != null) {
                view.onOrientationChanged(orientation);
            }
        }
    }

    @Override
    public void setOnPreparedListener(final PreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    @Override
    public void setOnID3DataStreamUpdateListener(final Id3DataStreamListener listener) {
        player.setOnID3DataStreamUpdateListener(listener);
    }

    @Override
    public void setOnCodecInformationReadyListener(CodecInformationListener listener) {
        player.setOnCodecInformationReadyListener(listener);
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    @Override
    public void setOnRequestRestartListener(RequestRestartListener listener) {
        player.setOnRequestRestartListener(listener);
    }

    @Override
    public void setOnFullScreenChangedListener(MediaControl.FullScreenChangedListener listener) {
        // Kept here rather than on player; FullScreenListener calls it after
        // onFullScreenFocusChanged has run.
        this.fullScreenChangedListener = listener;
    }

    public void setAdvertisementListener(PositionUpdateListener listener) {
        this.player.setAdvertisementListener(listener);
    }

    @Override
    public void addOnPositionUpdateListener(PositionUpdateListener listener, long updateTime) {
        player.addOnPositionUpdateListener(listener, updateTime);
    }

    @Override
    public void removeOnPositionUpdateListener(PositionUpdateListener listener) {
        player.removeOnPositionUpdateListener(listener);
    }

    public void setMediaConnection(MediaConnection connection) {
        player.setMediaConnection(connection);
    }

    public boolean isMediaConnected() {
        return player.isMediaConnected();
    }

    public MediaConnection getMediaConnection() {
        return player.getMediaConnection();
    }

    public boolean hasAdvertisementAt(int position) {
        return player.hasAdvertisementAt(position);
    }

    /**
     * Set the advertisement mode.
     *
     * @param mode The advertisement mode.
     */
    public void setAdvertisementMode(int mode) {
        player.setAdvertisementMode(mode);
    }

    public boolean isAdvertisementPlaying() {
        return player.isAdvertisementPlaying();
    }

    public AdPlayer getAdvertisement() {
        return player.getAdvertisement();
    }

    /**
     * Set the AD player. An AD player that is a view is added to this view, hidden.
     * @param advertisement The AD player.
     */
    public void setAdvertisement(AdPlayer advertisement) {
        AdPlayer old = getAdvertisement();
        if (old != advertisement) {

            // Player is updated first, so getAdvertisement already returns the new AD; that is why
            // the view is added through super.addView, since addView's duplicate check would
            // throw.
            this.player.setAdvertisement(advertisement);
            // Only an AD that is a view was added to the hierarchy, so only a view is removed.
            if (old instanceof View) {
                removeView((View) old);
            }

            if (advertisement instanceof View) {
                final View adView = (View) advertisement;
                final FrameLayout.LayoutParams lp = createFullScreenParams();
                adView.setLayoutParams(lp);
                // The AD view is GONE before it is added, and stays hidden until
                // setAdvertisementVisibility is called with 0.
                setAdvertisementVisibility(advertisement, 2); // Hide the AD.
                super.addView(adView, -1, lp);
            }
        }
    }

    public boolean postMediaTask(Runnable runnable) {
        return this.player.postMediaTask(runnable);
    }

    public void startAdvertisement() {
        this.player.startAdvertisement();
    }

    public void stopAdvertisement() {
        this.player.stopAdvertisement();
    }

    public void setMediaAnalytics(MediaAnalytics mediaAnalytics) {
        this.player.setMediaAnalytics(mediaAnalytics);
    }

    private static void setFullScreenListener(MediaControl control, FullScreenListener listener) {
        // Called only from init, to put FullScreenListener on player.
        control.setOnFullScreenChangedListener(listener);
    }

    /**
     * Caches a measured size built from the video size, the view's measure specs and a full screen
     * flag. The setters mark it dirty, and measure recomputes only when it is dirty or the specs
     * differ from the last call.
     */
    static final class VideoMeasure {

        private int videoWidth;
        private int videoHeight;
        private int viewWidth;
        private int viewHeight;
        private boolean fullScreenMode;

        private int measuredWidth;
        private int measuredHeight;
        private boolean sizeChanged;

        boolean setVideoSize(int width, int height) {
            // Returns whether the size changed; a change forces the next measure to recompute even
            // with the same specs.
            final boolean changed = videoWidth != width || videoHeight != height;
            if (changed) {
                videoWidth = width;
                videoHeight = height;
                sizeChanged = true;
            }
            return changed;
        }

        boolean setFullScreenMode(boolean fullScreenMode) {
            // Like setVideoSize, a change here forces the next measure to recompute.
            final boolean changed = this.fullScreenMode != fullScreenMode;
            if (changed) {
                this.fullScreenMode = fullScreenMode;
                sizeChanged = true;
            }
            return changed;
        }

        void measure(int width, int height) {
            boolean changed = sizeChanged;
            // The dirty flag is used up here, whether or not the specs also changed.
            sizeChanged = false;
            if (!changed) {
                changed = width != viewWidth || height != viewHeight;
            }

            if (changed) {
                viewWidth = width;
                viewHeight = height;

                if (fullScreenMode) {
                    // In full screen mode the result is 1 by 1 whatever the specs are.
                    measuredWidth = 1;
                    measuredHeight = 1;
                } else {
                    int videoWidth = this.videoWidth;
                    int videoHeight = this.videoHeight;
                    // View.getDefaultSize returns the video dimension for an UNSPECIFIED spec and
                    // the spec's size otherwise.
                    int newWidth = getDefaultSize(videoWidth, width);
                    int newHeight = getDefaultSize(videoHeight, height);
                    // With a video size of zero or less in either dimension, the default sizes are
                    // used as they are.
                    if (videoWidth > 0 && videoHeight > 0) {
                        // Example: a 1080x1920 video with exact specs of 1000x1000 gives 1080000 <
                        // 1920000, so the width shrinks to 1000*1080/1920 = 562 and the height
                        // stays 1000.
                        if (videoWidth * newHeight < newWidth * videoHeight) {
                            newWidth = newHeight * videoWidth / videoHeight;
                        } else if (videoWidth * newHeight > newWidth * videoHeight) {
                            // Example: a 1920x1080 video with exact specs of 1000x1000 gives
                            // 1920000 > 1080000, so the height becomes 1000*1080/1920 = 562 and
                            // the width stays 1000.
                            newHeight = newWidth * videoHeight / videoWidth;
                        }
                    }
                    measuredWidth = newWidth;
                    measuredHeight = newHeight;
                }
            }
        }

        int getMeasuredWidth() {
            // These are the last computed values, 0 before the first measure that sees a change.
            return measuredWidth;
        }

        int getMeasuredHeight() {
            return measuredHeight;
        }
    }

    /**
     * An inner class, so it can reach onFullScreenFocusChanged and the app's listener field.
     */
    private class FullScreenListener implements MediaControl.FullScreenChangedListener {

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            // Runs first so that pendingFullScreenMode is armed and the helper is told before the
            // app's listener sees the change.
            onFullScreenFocusChanged(fullScreen); // Dispatch to default handler.
            if (fullScreenChangedListener != null) { // Dispatch to external listener.
                fullScreenChangedListener.onFullScreenChanged(fullScreen);
            }
        }
    }
}
