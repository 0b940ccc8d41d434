/*
 * Drives a video player's overlay UI from player events. Many playback, seek, connection,
 * fullscreen and orientation callbacks call refreshComponents. That call rebuilds a bit set of
 * state flags, reevaluates the visibility, checked and enabled rules of tagged views for the bits
 * that changed, and recomputes the shared PlaybackStatus that seek observers receive. Control bars
 * are shown together and hidden after a delay through Handler messages; touch activity restarts
 * the delay, and a computed keep flag blocks the hide. Touches on the controller and on the bound
 * video view go through a MediaGestureDetector whose enabled gestures follow a GESTURE_* bit mask.
 * Selectors, debug renders and text bindings are registered with the controller and fed by it.
 */
package com.garlavo.media.control.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.media.R;
import com.garlavo.media.control.Logger2;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.assist.ContextConfig;
import com.garlavo.media.control.assist.ContextInitializer;
import com.garlavo.media.control.assist.Flags;
import com.garlavo.media.control.assist.HierarchyScanner;
import com.garlavo.media.control.assist.MediaGestureDetector;
import com.garlavo.media.control.assist.MultiClickDetector;
import com.garlavo.media.control.assist.PeriodicTask;
import com.garlavo.media.control.assist.ViewTagsConfig;
import com.garlavo.media.control.assist.ViewTagsParser;
import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Subclasses can hook in through onUpdateFlags, onRefreshComponents, createTextsEditor and
 * onClickBoundView. An override of onUpdateFlags must still call super, because the refresh diff
 * relies on FLAG_INITIALIZED being set there.
 */
public class CommonVideoController extends VideoController {

    /**
     * Log tag used by ClickFunctionListener when a reflective call fails.
     */
    public static final String TAG = "CommonVideoController";

    // Gesture type to be used for setSupportedGestures().
    public static final int GESTURE_NONE = 0;
    /**
     * Each gesture value is a distinct power of two, so values can be OR'ed together; for example
     * 1 | 4 = 5 enables double-click pause and horizontal seek only.
     */
    public static final int GESTURE_DOUBLE_CLICK_PAUSE = 1;
    public static final int GESTURE_PINCH_FULL_SCREEN = 2;
    public static final int GESTURE_SCROLL_HORIZONTAL_SEEK = 4;
    public static final int GESTURE_SCROLL_VERTICAL_VOLUME = 8;
    public static final int GESTURE_SCROLL_VERTICAL_BRIGHTNESS = 16;
    /**
     * 255 sets the low eight bits, so it covers all five gesture bits above, whose sum is 31.
     */
    public static final int GESTURE_ALL = 255;

    /**
     * Passed to Handler.sendMessageDelayed, so it is a delay in milliseconds before the control
     * bars auto-hide.
     */
    protected static final int DEFAULT_HIDE_CONTROL_BARS_DELAY = 3000;
    /**
     * Amount handed to the fast-forward/rewind click detector on each click; rewind negates it.
     */
    protected static final int DEFAULT_FAST_FORWARD_REWIND_OFFSET = 10000;

    /**
     * One Flags registry shared by every controller instance, so a flag constant means the same
     * bit in every instance's mCurrentFlags.
     */
    protected static final Flags FLAGS = new Flags();
    protected static final int FLAG_INITIALIZED;
    protected static final int FLAG_TRUE;
    protected static final int FLAG_FALSE;
    protected static final int FLAG_IN_DEBUG_MODE;
    protected static final int FLAG_IN_IDLE_STATE;
    protected static final int FLAG_IN_LOADING_STATE;
    protected static final int FLAG_IN_ERROR_STATE;
    protected static final int FLAG_IN_PLAYBACK_STATE;
    protected static final int FLAG_IS_PLAYING;
    protected static final int FLAG_IS_BUFFERING;
    protected static final int FLAG_IS_COMPLETED;
    protected static final int FLAG_IS_LIVE;
    protected static final int FLAG_IS_MBR;
    protected static final int FLAG_IS_CC_DETECTED;
    protected static final int FLAG_IS_MULTI_AUDIO;
    protected static final int FLAG_IS_FULLSCREEN;
    protected static final int FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS;
    protected static final int FLAG_IS_LANDSCAPE;
    protected static final int FLAG_IS_EXPANDED;
    protected static final int FLAG_IS_CONNECTION_ENABLED;

    static {
        // Each flag is obtained once when the class loads. FLAG_INITIALIZED is the only one
        // obtained without a name.
        FLAG_INITIALIZED = FLAGS.obtain();

        FLAG_TRUE = FLAGS.obtain("true");
        FLAG_FALSE = FLAGS.obtain("false");

        FLAG_IN_DEBUG_MODE = FLAGS.obtain("debug");
        FLAG_IN_IDLE_STATE = FLAGS.obtain("idle");
        FLAG_IN_LOADING_STATE = FLAGS.obtain("loading");
        FLAG_IN_ERROR_STATE = FLAGS.obtain("error");
        FLAG_IN_PLAYBACK_STATE = FLAGS.obtain("playback");

        FLAG_IS_PLAYING = FLAGS.obtain("playing");
        FLAG_IS_BUFFERING = FLAGS.obtain("buffering");
        FLAG_IS_COMPLETED = FLAGS.obtain("completed");
        FLAG_IS_LIVE = FLAGS.obtain("live");

        FLAG_IS_MBR = FLAGS.obtain("multi_bitrate");

        FLAG_IS_CC_DETECTED = FLAGS.obtain("has_cc");

        FLAG_IS_MULTI_AUDIO = FLAGS.obtain("multi_audio");

        FLAG_IS_FULLSCREEN = FLAGS.obtain("full");
        FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS = FLAGS.obtain("support_full");
        FLAG_IS_LANDSCAPE = FLAGS.obtain("land");
        FLAG_IS_EXPANDED = FLAGS.obtain("expanded");

        FLAG_IS_CONNECTION_ENABLED = FLAGS.obtain("connection");
    }

    /**
     * Handler message codes. Each is removed before it is re-sent, so at most one of each is
     * queued.
     */
    private static final int MSG_HIDE_CONTROL_BAR = 1;
    private static final int MSG_REFRESH_COMPONENTS = 2;

    // OnTouchListener to handle the gesture detection.
    private final View.OnTouchListener mOnTouchListener = new VideoViewTouchListener(this);
    /**
     * Each listener and handler object below receives this controller and calls back into it.
     */
    private final MediaGestureDetector.OnMediaGestureListener mOnMediaGestureListener = new MediaGestureHandler(this);

    /**
     * Popups shown while a volume, brightness or fast-seek gesture is in progress, inflated once
     * in initialize.
     */
    CommonGesturePopupLayout mGestureVolumePopWindow;
    CommonGesturePopupLayout mGestureBrightnessPopWindow;
    CommonGesturePopupLayout mGestureFastSeekPopWindow;

    MediaGestureDetector mMediaGestureDetector;
    /**
     * Current GESTURE_* bit mask; setSupportedGestures copies it into the detector.
     */
    int mSupportedGestures;

    /**
     * Label read from the tags config when one is declared in XML; otherwise null.
     */
    String mViewTagsLabel;

    /**
     * All bars are shown and hidden together by showControlBar and hideControlBar.
     */
    private final ArrayList<VisibilityControl> mControlBars = new ArrayList<>();
    /**
     * Tracks whether a delayed hide is requested. setHideControlBarLater acts only when this value
     * changes.
     */
    private boolean mHideControlBarLater = false;

    /**
     * A single mutable instance, passed to every observer on each notification, so observers that
     * keep the reference see later updates.
     */
    final PlaybackStatus mSeekState = new PlaybackStatus();
    private final ArrayList<PlaybackStatusListener> mSeekStateObservers = new ArrayList<>();
    private final SeekState.SeekStateListener mOnSeekStateChangeListener = new SeekStateChangeHandler(this);

    private final ArrayList<SelectorSource> mSelectors = new ArrayList<>();
    private final SelectorSource.SelectorChangeListener mOnSelectorChangeListener = new SelectorChangeHandler(this);
    private final BitrateListener.BitrateChangeListener mOnBitrateChangeListener = new BitrateChangeHandler(this);
    private final ClosedCaptionListener.ClosedCaptionChangeListener mOnClosedCaptionChangeListener = new ClosedCaptionChangeHandler(this);
    private final AudioStreamListener.AudioStreamChangeListener mOnAudioStreamChangeListener = new AudioStreamChangeHandler(this);

    /**
     * Package-visible so that DebugRendersTimer can read the list on each tick.
     */
    final ArrayList<DebugInfoListener> mDebugRenders = new ArrayList<>();
    /**
     * Started by startUpdateDebugRenders only when debug mode is on and at least one render is
     * registered.
     */
    private final PeriodicTask mDebugTimer = new DebugRendersTimer(this);

    /**
     * Receives signed offsets from forward and rewind.
     */
    private final MultiClickDetector mFRMultiClickDetector = new FastForwardRewindClickDetector(this);
    private final View.OnClickListener mOnClickListener = new BoundViewClickListener(this);
    /**
     * new Handler(Callback) binds to the looper of the thread that constructs the view, so hide
     * and refresh messages run on that thread.
     */
    private final Handler mHandler = new Handler(new ControllerHandlerCallback(this));

    /**
     * Created lazily the first time the fullscreen system UI is enabled, then reused.
     */
    private FullScreenSystemUiAdapter mFullScreenSystemUiControlBar;
    /**
     * True while the bars are shown. It gates touch-driven hide scheduling and blocks repeated
     * show calls.
     */
    protected boolean mShowingControlBar;

    // Whether the inner fullscreen controls are supported.
    private boolean mSupportFullscreenControls;

    // Whether all the ControlBars are requested to stay visible (ignoring how much time has
    // elapsed after the last user interaction).
    boolean mRequestedKeepControlBar;
    // Computed from the requested flag and other factors like whether a connection is enabled.
    private boolean mComputedKeepControlBar;

    // Whether the user is selecting. This state also keeps the control bars visible.
    boolean mSelecting;

    // If keep all the ControlBars visible while a connection is enabled.
    private boolean mKeepControlBarsWhenMediaConnectionEnabled;

    /**
     * A value of zero or less means no auto-hide message is ever scheduled.
     */
    private int mHideControlBarsDelay;
    private int mUpdatePositionInterval;
    /**
     * Only setFastForwardRewindOffset enforces a positive value; the XML attribute is read
     * unchecked.
     */
    private int mFastForwardRewindOffset;

    /**
     * Lazily defaulted by getTimeFormat, so it should be read through that method.
     */
    private TimeFormatter mMediaTimeFormat;

    public CommonVideoController(Context context) {
        super(context);
        // Every constructor funnels into initialize so that defaults, XML attributes and gesture
        // setup run in the same order.
        initialize(context, null);
    }

    public CommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @SuppressLint("InflateParams")
    private void initialize(Context context, AttributeSet attrs) {
        ContextInitializer.init(context);
        ContextConfig.init(context, false);

        // Defaults are assigned before initStyleable, so XML attributes override them and absent
        // attributes keep them.
        mSupportFullscreenControls = true;
        mKeepControlBarsWhenMediaConnectionEnabled = true;

        mHideControlBarsDelay = DEFAULT_HIDE_CONTROL_BARS_DELAY;
        mUpdatePositionInterval = 500;

        // the default fast forward or rewind offset.
        mFastForwardRewindOffset = DEFAULT_FAST_FORWARD_REWIND_OFFSET;

        // Gestures are enabled by default.
        mSupportedGestures = GESTURE_ALL;

        // Must run before setSupportedGestures below, so that an XML-supplied gesture mask is the
        // one pushed into the detector.
        initStyleable(context, attrs);

        // Shared by the volume and fast seek popups.
        CommonGesturePopupLayout.DefaultGestureStrategy gestureStrategy = new CommonGesturePopupLayout.DefaultGestureStrategy();

        // Initialize the gesture pop views.
        mGestureVolumePopWindow = (CommonGesturePopupLayout) CommonPopupLayout.create(context, R.layout.m_gesture_popup_volume);
        // The same strategy instance serves the volume and fast-seek popups; the brightness popup
        // is given none here.
        mGestureVolumePopWindow.setGestureStrategy(gestureStrategy);

        mGestureBrightnessPopWindow = (CommonGesturePopupLayout) CommonPopupLayout.create(context, R.layout.m_gesture_popup_brightness);

        mGestureFastSeekPopWindow = (CommonGesturePopupLayout) CommonPopupLayout.create(context, R.layout.m_gesture_popup_fast_seek);
        mGestureFastSeekPopWindow.setGestureStrategy(gestureStrategy);

        // The detector must exist before setSupportedGestures, which dereferences it without a
        // null check.
        mMediaGestureDetector = new MediaGestureDetector(context);
        mMediaGestureDetector.setOnMediaGestureListener(mOnMediaGestureListener);
        setSupportedGestures(mSupportedGestures);

        // Goes through super because this class's own setOnHierarchyChangeListener override only
        // records an external listener. Calling it here would leave the internal handler
        // uninstalled.
        super.setOnHierarchyChangeListener(mOnHierarchyChangeListener);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // No default style attribute or style resource is used, so only attributes set on the
            // view itself apply.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoController, 0, 0);
            mHideControlBarsDelay = a.getInt(R.styleable.M_CommonVideoController_m_hideControlBarsDelay, mHideControlBarsDelay);
            mUpdatePositionInterval = a.getInt(R.styleable.M_CommonVideoController_m_updatePositionInterval, mUpdatePositionInterval);
            mFastForwardRewindOffset = a.getInt(R.styleable.M_CommonVideoController_m_fastForwardRewindOffset, mFastForwardRewindOffset);
            mSupportedGestures = a.getInt(R.styleable.M_CommonVideoController_m_supportedGestures, mSupportedGestures);
            // -1 marks that no tags config attribute was given, so tag loading is skipped.
            int xmlId = a.getResourceId(R.styleable.M_CommonVideoController_m_tagsConfig, -1);
            if (xmlId != -1) {
                boolean cached = a.getBoolean(R.styleable.M_CommonVideoController_m_cacheTagsConfig, false);
                // The cache attribute picks mode 2 when true and mode 1 otherwise.
                initTags(context, xmlId, cached ? 2 : 1);
            }
            // Recycled after all reads; the TypedArray must not be touched past this point.
            a.recycle();
        }
    }

    private void initTags(Context context, int xmlId, int mode) {
        // A null config leaves the label null and mBuiltInTags at its initial empty map.
        ViewTagsConfig config = ViewTagsConfig.load(context, xmlId, mode);
        if (config != null) {
            mViewTagsLabel = config.getLabel();
            // addBuiltInTag and getBuiltInTag both check for a null map, so whatever the config
            // returns here is handled.
            mBuiltInTags = config.getBuiltInTags();
        }
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation, so the first refresh here is what applies flag
        // rules to them.
        super.onFinishInflate();

        // Initialize all the cached components.
        refreshComponents();
    }

    /**
     * Runs the refresh synchronously. Any posted refresh is dropped first, since it would repeat
     * the same work.
     */
    public void refreshComponents() {
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        onRefreshComponents();
    }

    /**
     * Coalesces refreshes: several posts before the handler runs collapse into one queued message.
     */
    public void postRefreshComponents() {
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        mHandler.sendEmptyMessage(MSG_REFRESH_COMPONENTS);
    }

    /**
     * Returns the CommonVideoController instance bound to this activity.
     *
     * @param activity The activity.
     * @return The CommonVideoController instance or null if not found.
     */
    public static CommonVideoController find(Activity activity) {
        // Searches from the window's decor view, so any controller anywhere in the activity's
        // layout is found.
        if (activity != null) {
            return find(activity.getWindow().getDecorView());
        }
        return null;
    }

    /**
     * Returns the first CommonVideoController found in hierarchy.
     *
     * @param root The root view to start find from.
     * @return The CommonVideoController instance or null if not found.
     */
    public static CommonVideoController find(View root) {
        // Depth-first, pre-order search. The root is tested before its children, and the first
        // match in child order wins.
        if (root != null) {
            if (root instanceof CommonVideoController) {
                return (CommonVideoController) root;
            }
            if (root instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) root;
                for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                    CommonVideoController child = find(parent.getChildAt(i));
                    if (child != null) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public void setSupportFullScreenControls(boolean supportFullScreenControls) {
        // Refreshes only on an actual change, since this value feeds
        // FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS.
        if (mSupportFullscreenControls != supportFullScreenControls) {
            mSupportFullscreenControls = supportFullScreenControls;
            refreshComponents();
        }
    }

    public void setKeepControlBarsWhenMediaConnectionEnabled(boolean keep) {
        if (this.mKeepControlBarsWhenMediaConnectionEnabled != keep) {
            mKeepControlBarsWhenMediaConnectionEnabled = keep;
            // Re-runs the keep computation with the last requested value, so the new connection
            // policy takes effect at once.
            setKeepControlBar(mRequestedKeepControlBar);
        }
    }

    public void setFastForwardRewindOffset(int offset) {
        // Zero and negative offsets are rejected with IllegalArgumentException, leaving the
        // previous offset in place.
        if (offset > 0) {
            mFastForwardRewindOffset = offset;
        } else {
            throw new IllegalArgumentException("Offset must greater than 0.");
        }
    }

    /** Sets the supported gestures, a combination of the GESTURE_* flags. */
    public void setSupportedGestures(int gestures) {
        // Each detector switch is derived from its own bit. Vertical scroll is enabled when either
        // the volume or the brightness bit is set; for example, a mask of 8 turns vertical scroll
        // on and horizontal scroll off.
        mSupportedGestures = gestures;

        // Configure the detector.
        MediaGestureDetector detector = mMediaGestureDetector;

        boolean enable = (mSupportedGestures & GESTURE_DOUBLE_CLICK_PAUSE) != 0;
        detector.setDoubleClickEnabled(enable);

        enable = (mSupportedGestures & GESTURE_PINCH_FULL_SCREEN) != 0;
        detector.setPinchEnabled(enable);

        enable = (mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0;
        detector.setHorizontalScrollEnabled(enable);

        enable = ((mSupportedGestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0) || ((mSupportedGestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0);
        detector.setVerticalScrollEnabled(enable);
    }

    /** Add gesture types on your current settings. */
    public void addSupportedGestures(int gestures) {
        // ORs the new bits into the current mask; for example 1 | 8 gives 9.
        setSupportedGestures(mSupportedGestures | gestures);
    }

    /** Remove gesture types on your current settings. */
    public void removeSupportedGestures(int gestures) {
        // Clears the given bits; for example 31 & ~4 gives 27, which turns off horizontal seek
        // only.
        setSupportedGestures(mSupportedGestures & ~gestures);
    }

    public void setTimeFormat(TimeFormatter format) {
        // Null is rejected with NullPointerException, so getTimeFormat never has to fall back once
        // a format is set.
        if (format != null) {
            mMediaTimeFormat = format;
        } else {
            throw new NullPointerException("Format must not be null.");
        }
    }

    public TimeFormatter getTimeFormat() {
        // Created on first use, so callers always get a non-null formatter.
        if (mMediaTimeFormat == null) {
            mMediaTimeFormat = new DefaultTimeFormatter();
        }
        return mMediaTimeFormat;
    }

    public void showLoading() {
        setControllerState(CONTROLLER_STATE_LOADING);
    }

    public void showLoading(CharSequence text) {
        // The text is applied to bound views before the state change, so the refresh caused by the
        // state change already sees the new text.
        editTexts().setLoadingText(text).apply();
        showLoading();
    }

    public void showMessage() {
        // Showing a message puts the controller in the idle state.
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    public void showMessage(CharSequence text) {
        editTexts().setMessageText(text).apply();
        showMessage();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Call the detector to detect all gestures.
        mMediaGestureDetector.onDispatchTouchEvent(this, ev);

        // While the bars are shown, a press or move cancels the pending hide, and lifting or
        // cancelling the touch starts the delay again.
        if (mShowingControlBar) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    setHideControlBarLater(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setHideControlBarLater(true);
                    break;
            }
        }

        // The result from super is ignored, so child handling cannot make the controller report
        // the event as unhandled.
        super.dispatchTouchEvent(ev);

        // The event is always reported as handled.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by children fall through to the detector.
        return mMediaGestureDetector.onTouchEvent(this, event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onBindVideoView(VideoView view) {
        super.onBindVideoView(view);
        // Touches on the video view are also routed to the gesture listener.
        view.setOnTouchListener(mOnTouchListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onUnbindVideoView() {
        // Read before calling super, so the listener is removed from the view that was actually
        // bound.
        VideoView videoView = mVideoView;
        if (videoView != null) {
            videoView.setOnTouchListener(null);
        }
        super.onUnbindVideoView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes after super, so the flags are rebuilt from the updated player state; the
        // callbacks below follow the same pattern.
        refreshComponents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshComponents();
    }

    @Override
    protected void onSeek(long seekTo) {
        super.onSeek(seekTo);
        refreshComponents();
    }

    @Override
    protected void onSeekLive() {
        super.onSeekLive();
        refreshComponents();
    }

    @Override
    protected void onSeekCompleted() {
        super.onSeekCompleted();
        refreshComponents();
    }

    @Override
    protected void onCompletion() {
        super.onCompletion();
        refreshComponents();
    }

    @Override
    protected void onReset(boolean playerPreserved) {
        super.onReset(playerPreserved);
        // Every selector is cleared on reset. No refresh is triggered here.
        for (SelectorSource selector : mSelectors) {
            selector.resetSelector();
        }
    }

    @Override
    protected void onPositionUpdate(long position) {
        // Position ticks recompute only the seek status, not the flags or tagged views.
        updateSeekState(position);
    }

    @Override
    protected void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int index) {
        super.onBitrateLoaded(bitrates, index);

        // Only selectors implementing BitrateListener receive the loaded list and selected index.
        for (SelectorSource selector : mSelectors) {
            if (selector instanceof BitrateListener) {
                ((BitrateListener) selector).onBitrateChanged(bitrates, index);
            }
        }

        // The refresh is posted rather than run directly, so several load callbacks in a row cause
        // a single refresh.
        postRefreshComponents();
    }

    @Override
    protected void onAudioStreamLoaded(List<DataType.IdLanguage> streams, int index) {
        super.onAudioStreamLoaded(streams, index);

        for (SelectorSource selector : mSelectors) {
            if (selector instanceof AudioStreamListener) {
                ((AudioStreamListener) selector).onAudioStreamChanged(streams, index);
            }
        }

        postRefreshComponents();
    }

    @Override
    protected void onClosedCaptionDetected(int index) {
        super.onClosedCaptionDetected(index);

        for (SelectorSource selector : mSelectors) {
            if (selector instanceof ClosedCaptionListener) {
                ((ClosedCaptionListener) selector).onClosedCaptionEnabled(index);
            }
        }

        postRefreshComponents();
    }

    @Override
    protected void onClosedCaptionSwitched(int index) {
        // Forwards the index to closed-caption selectors. No refresh is posted here.
        super.onClosedCaptionSwitched(index);

        for (SelectorSource selector : mSelectors) {
            if (selector instanceof ClosedCaptionListener) {
                ((ClosedCaptionListener) selector).onClosedCaptionDisabled(index);
            }
        }
    }

    @Override
    protected void onDebugModeChanged(boolean inDebugMode) {
        super.onDebugModeChanged(inDebugMode);
        refreshComponents();

        // Entering debug mode starts the timer if renders exist. Leaving debug mode does not stop
        // it here.
        if (inDebugMode) {
            startUpdateDebugRenders();
        }
    }

    @Override
    protected void onBufferStateChanged(boolean isBufferStateEnabled) {
        super.onBufferStateChanged(isBufferStateEnabled);
        refreshComponents();
    }

    @Override
    protected void onConnectionChanged(MediaConnection connection, boolean isConnectionEnabled) {
        super.onConnectionChanged(connection, isConnectionEnabled);

        // The computed keep state depends on the connection, so recompute it.
        setKeepControlBar(mRequestedKeepControlBar);

        refreshComponents();
    }

    @Override
    protected void onConnectionStatusUpdated() {
        super.onConnectionStatusUpdated();
        refreshComponents();
    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {
        super.onFullScreenChanged(isFullScreen);
        refreshComponents();
    }

    @Override
    protected void onFullScreenSystemUiEnabled() {
        super.onFullScreenSystemUiEnabled();

        // The adapter is added as a control bar only once; later enable calls just mark it
        // supported again.
        FullScreenSystemUiAdapter impl = mFullScreenSystemUiControlBar;
        if (impl == null) {
            impl = new FullScreenSystemUiAdapter(this);
            impl.setSupported(true);
            addControlBar(impl);
            mFullScreenSystemUiControlBar = impl;
        } else {
            impl.setSupported(true);
        }
    }

    @Override
    protected void onFullScreenSystemUiDisabled() {
        super.onFullScreenSystemUiDisabled();

        FullScreenSystemUiAdapter impl = mFullScreenSystemUiControlBar;
        // Disabling keeps the adapter in the control bar list and only marks it unsupported.
        if (impl != null) {
            impl.setSupported(false);
        }
    }

    @Override
    protected void onFullScreenSystemUiShown() {
        super.onFullScreenSystemUiShown();
        // Showing the system UI also shows the bars, with auto-hide scheduled.
        showControlBar();
    }

    @Override
    protected void onControllerStateChanged(int state) {
        super.onControllerStateChanged(state);
        refreshComponents();
    }

    @Override
    protected void onScreenOrientationChanged(boolean landscape) {
        super.onScreenOrientationChanged(landscape);
        refreshComponents();
    }

    /** Called when a bound view is clicked. */
    protected void onClickBoundView(View view) {
        // Do nothing.
    }

    protected void onRefreshComponents() {
        // Flags are rebuilt from zero so that no bit from a previous state survives, and the old
        // value is kept for diffing.
        final int oldFlags = mCurrentFlags;
        mCurrentFlags = 0;
        onUpdateFlags();

        final int newFlags = mCurrentFlags;

        // XOR keeps only the bits that changed; for example, old 0b1010 and new 0b1000 give diff
        // 0b0010.
        int diff = oldFlags ^ newFlags;
        // On the first refresh, mCurrentFlags starts at 0, so FLAG_INITIALIZED differs. diff then
        // becomes -1, with all bits set, and every rule of every view is applied.
        if ((FLAG_INITIALIZED & diff) != 0) {
            diff = -1;
        }

        if (diff != 0) {
            // Rules are applied only when some bit changed, so a refresh with identical flags
            // leaves views untouched.
            for (Map.Entry<View, TagProperties> entry : mTagProperties.entrySet()) {
                View view = entry.getKey();
                entry.getValue().apply(view, newFlags, diff);
            }
        }

        // The status fields are copied from the fresh flags before updateSeekState reads them.
        final PlaybackStatus seekState = mSeekState;
        seekState.inPlayback = getFlags(FLAG_IN_PLAYBACK_STATE);
        seekState.completed = getFlags(FLAG_IS_COMPLETED);
        seekState.live = getFlags(FLAG_IS_LIVE);

        // Note: should always update seek state.
        updateSeekState(getCurrentPosition());
    }

    public void addControlBar(VisibilityControl controlBar) {
        if (controlBar != null) {
            // A new bar is put straight into the current shown or hidden state so that it matches
            // the others.
            mControlBars.add(controlBar);
            if (!mShowingControlBar) {
                controlBar.deactivate(true);
            } else {
                controlBar.setActive(true);
            }
        }
    }

    public void removeControlBar(VisibilityControl controlBar) {
        if (controlBar != null) {
            mControlBars.remove(controlBar);
        }
    }

    public List<VisibilityControl> getControlBars() {
        // Returns the live list itself, so changes made by callers affect what is shown and
        // hidden.
        return mControlBars;
    }

    /**
     * Function to keep all controls visible despite of any laps of time.
     */
    public void setKeepControlBar(boolean keep) {
        mRequestedKeepControlBar = keep;
        // The bars are kept when any of three things holds: the caller requested it, the user is
        // selecting, or the connection policy is on and a connection is enabled. For example,
        // keep=false with an enabled connection and the policy on still computes true.
        mComputedKeepControlBar = keep || mSelecting || (mKeepControlBarsWhenMediaConnectionEnabled && isMediaConnectionEnabled());

        if (mComputedKeepControlBar) {
            // Showing with hideLater false also cancels any pending hide.
            showControlBar(false, true);
        } else if (mShowingControlBar) {
            setHideControlBarLater(true);
        }
    }

    public void showControlBar() {
        showControlBar(true, true);
    }

    protected void showControlBar(boolean hideLater, boolean animate) {
        // Runs before the early return, so even when the bars are already shown, the hide timer is
        // restarted or cancelled.
        setHideControlBarLater(hideLater);

        if (mShowingControlBar) {
            return;
        }

        showFromVideoView();

        // Only show when at least one control bar is supported.
        boolean svAny = false;
        // The bars are shown only if at least one of them reports active; otherwise
        // mShowingControlBar stays false.
        for (VisibilityControl bar : mControlBars) {
            if (bar.isActive()) {
                svAny = true;
                break;
            }
        }
        if (svAny) {
            mShowingControlBar = true;
            for (VisibilityControl bar : mControlBars) {
                bar.setActive(animate);
            }
        }
    }

    public void hideControlBar() {
        hideControlBar(true);
    }

    protected void hideControlBar(boolean animate) {
        setHideControlBarLater(false);
        // Hiding is skipped while the computed keep flag is set. The pending hide is still cleared
        // above.
        if (mShowingControlBar && !mComputedKeepControlBar) {
            mShowingControlBar = false;
            for (VisibilityControl bar : mControlBars) {
                bar.deactivate(animate);
            }
        }
    }

    /**
     * Returns true only when no direct child is VISIBLE; an empty controller returns true.
     */
    protected boolean canHideController() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) {
                return false;
            }
        }
        return true;
    }

    protected void setHideControlBarLater(boolean later) {
        // Only a change of value touches the handler, so repeated move events do not keep
        // rescheduling the hide.
        if (mHideControlBarLater != later) {
            mHideControlBarLater = later;

            final Handler handler = mHandler;
            handler.removeMessages(MSG_HIDE_CONTROL_BAR);

            // A delay of zero or less only cancels; no hide is scheduled.
            if (later && mHideControlBarsDelay > 0) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROL_BAR), mHideControlBarsDelay);
            }
        }
    }

    public void addSeekStateObserver(PlaybackStatusListener observer) {
        if (observer != null) {
            // A new observer is given the current status at once, before it is added to the list.
            observer.onPlaybackStatusChanged(mSeekState);
            mSeekStateObservers.add(observer);
        }
    }

    public void removeSeekStateObserver(PlaybackStatusListener observer) {
        if (observer != null) {
            mSeekStateObservers.remove(observer);
        }
    }

    public void addSeekStateProvider(SeekState provider) {
        if (provider != null) {
            // The provider is given the controller's single shared listener. Removal sets null and
            // does not check which listener was installed.
            provider.setOnSeekStateChangeListener(mOnSeekStateChangeListener);
        }
    }

    public void removeSeekStateProvider(SeekState provider) {
        if (provider != null) {
            provider.setOnSeekStateChangeListener(null);
        }
    }

    public void notifySeekStateChanged() {
        PlaybackStatus seekState = mSeekState;

        // Every observer receives the same mSeekState instance.
        for (PlaybackStatusListener observer : mSeekStateObservers) {
            observer.onPlaybackStatusChanged(seekState);
        }
    }

    private void updateSeekState(long position) {
        // Bind extra data to the seek state.
        final TimeFormatter timeFormat = getTimeFormat();

        final PlaybackStatus s = mSeekState;
        // Outside playback, all three texts show the formatter's title and no position fields are
        // touched.
        if (!s.inPlayback) {
            final CharSequence text = timeFormat.getTitle();
            s.durationText = text;
            s.displayText = text;
            s.currentText = text;
            notifySeekStateChanged();
            return;
        }

        final DataType.SeekRange seekRange = getSeekRange();

        final boolean isLive = s.live;

        // A missing seek range counts as 0 to 0, which makes duration 0 and takes the non-seekable
        // branch.
        final long rangeBeginTime = s.rangeBeginTime = seekRange != null ? seekRange.beginTime : 0L;
        final long rangeEndTime = s.rangeEndTime = seekRange != null ? seekRange.endTime : 0L;
        final long duration = s.duration = rangeEndTime - rangeBeginTime;

        if (duration > 0) {
            long currentTime;
            long currentUnit;
            final float currentPercent;

            if (!s.completed) {
                final long backward = position - rangeEndTime;
                final long forward = position - rangeBeginTime;

                // For live media, the offset is measured back from the range end. With a range of
                // 100000 to 160000 and a position of 145000, backward is -15000 and the percent is
                // 1 - 15000/60000 = 0.75.
                if (isLive) {
                    currentTime = position;
                    currentUnit = backward;
                    currentPercent = 1f + (float) backward / duration;
                } else {
                    // For non-live media, the offset is measured from the range begin. With a
                    // range of 0 to 60000 and a position of 15000, forward is 15000 and the
                    // percent is 0.25.
                    currentTime = position;
                    currentUnit = forward;
                    currentPercent = (float) forward / duration;
                }
            } else {
                // When completed, the display is pinned to the end: percent 1, and an offset of 0
                // for live or the full duration otherwise.
                currentTime = rangeEndTime;
                currentUnit = isLive ? 0L : duration;
                currentPercent = 1f;
            }

            CharSequence currentText = timeFormat.formatPosition(currentUnit, isLive);

            s.currentPosition = currentTime;
            s.currentOffset = currentUnit;
            s.currentText = currentText;
            s.currentPercent = currentPercent;

            s.seekable = true;

            s.durationText = timeFormat.formatDuration(duration, isLive);

            // While dragging, the display follows the dragged percent instead of playback. With
            // percent 0.5 and duration 60000, forward is 30000; the offset is -30000 for live and
            // 30000 otherwise, and the display position is begin + 30000.
            if (!s.dragging) {
                s.displayPercent = currentPercent;
            } else {
                // While dragging, the displayed values follow the dragged percent.
                final long forward = (long) (s.displayPercent * duration);
                currentUnit = isLive ? forward - duration : forward;
                currentTime = rangeBeginTime + forward;

                currentText = timeFormat.formatPosition(currentUnit, isLive);
            }
            s.displayPosition = currentTime;
            s.displayOffset = currentUnit;
            s.displayText = currentText;

            notifySeekStateChanged();
        } else {
            // With no positive duration, the media is marked non-seekable and both percents are
            // pinned to 1.
            final long forward = position - rangeBeginTime;

            s.seekable = false;

            s.currentPosition = position;
            s.displayPosition = position;

            s.currentOffset = forward;
            s.displayOffset = forward;

            s.currentPercent = 1.0f;
            s.displayPercent = 1.0f;

            s.durationText = timeFormat.formatDuration(duration, isLive);

            final CharSequence text;
            // When checkExtraFeatures(1) holds, the offset from the range begin is formatted as a
            // non-live position; otherwise the title is shown.
            if (checkExtraFeatures(1)) {
                text = timeFormat.formatPosition(forward, false);
            } else {
                text = timeFormat.getTitle();
            }
            s.currentText = text;
            s.displayText = text;

            notifySeekStateChanged();
        }
    }

    public void trackSeekGroupDragging(SeekState seekState, float percent) {
        final PlaybackStatus s = mSeekState;
        // Only the display follows the drag; no seek happens until finishSeekGroupDragging.
        s.displayPercent = percent;
        s.dragging = true;
        s.dragSource = seekState;
        updateSeekState(getCurrentPosition());
    }

    public void finishSeekGroupDragging(float percent) {
        final PlaybackStatus s = mSeekState;
        s.displayPercent = percent;
        s.dragging = false;
        s.dragSource = null;

        // Maps the percent into the range and seeks. A range of 100000 to 160000 and a percent of
        // 0.25 seek to 100000 + 15000 = 115000.
        final DataType.SeekRange seekRange = getSeekRange();
        if (seekRange != null) {
            final long rangeBeginTime = seekRange.beginTime;
            final long duration = seekRange.endTime - rangeBeginTime;
            if (duration > 0) {
                long position = rangeBeginTime;
                position += (long) (duration * percent);
                seekTo(position);
            }
            // Without a seek range, neither a seek nor a status update happens, though the drag
            // state is already cleared.
            updateSeekState(getCurrentPosition());
        }
    }

    public void addSelector(SelectorSource selector) {
        if (selector != null) {
            // Each listener interface the selector implements gets the matching shared handler, so
            // one selector can receive several kinds of updates.
            selector.setOnSelectorChangeListener(mOnSelectorChangeListener);

            if (selector instanceof BitrateListener) {
                ((BitrateListener) selector).setOnBitrateChangeListener(mOnBitrateChangeListener);
            }

            if (selector instanceof ClosedCaptionListener) {
                ((ClosedCaptionListener) selector).setOnClosedCaptionChangeListener(mOnClosedCaptionChangeListener);
            }

            if (selector instanceof AudioStreamListener) {
                ((AudioStreamListener) selector).setOnAudioStreamChangeListener(mOnAudioStreamChangeListener);
            }

            mSelectors.add(selector);
        }
    }

    public void removeSelector(SelectorSource selector) {
        if (selector != null) {
            // Mirrors addSelector by detaching every listener that was attached before dropping
            // the selector.
            selector.setOnSelectorChangeListener(null);

            if (selector instanceof BitrateListener) {
                ((BitrateListener) selector).setOnBitrateChangeListener(null);
            }

            if (selector instanceof ClosedCaptionListener) {
                ((ClosedCaptionListener) selector).setOnClosedCaptionChangeListener(null);
            }

            if (selector instanceof AudioStreamListener) {
                ((AudioStreamListener) selector).setOnAudioStreamChangeListener(null);
            }

            mSelectors.remove(selector);
        }
    }

    public void addDebugRender(DebugInfoListener render) {
        if (render != null) {
            mDebugRenders.add(render);
            // Adding a render may start the timer right away when debug mode is on.
            startUpdateDebugRenders();
        }
    }

    public void removeDebugRender(DebugInfoListener render) {
        if (render != null) {
            mDebugRenders.remove(render);
        }
    }

    private void startUpdateDebugRenders() {
        // The running check prevents a second start when renders are added while the timer is
        // active.
        if (canUpdateDebugRenders() && !mDebugTimer.isRunning()) {
            mDebugTimer.start();
        }
    }

    final boolean canUpdateDebugRenders() {
        // Package-visible so that the timer can check on each tick whether it should keep running.
        return isInDebugMode() && !mDebugRenders.isEmpty();
    }

    public void togglePauseResume() {
        // Uses the current playing state, so a player that is not playing is resumed whether it
        // was paused or completed.
        if (isPlaying()) {
            pauseMedia();
        } else {
            resumeMedia();
        }
    }

    public void toggleFullscreen() {
        setFullScreen(!isFullScreen());
    }

    // Default back operation, which shrink the fullscreen videoView if it is in fullscreen mode.
    public boolean back() {
        // Returns true only when it left fullscreen, so the caller can treat the back press as
        // consumed.
        final boolean inFullscreen = isFullScreen();
        if (inFullscreen) {
            setFullScreen(false);
        }
        return inFullscreen;
    }

    // Resumes the media unless the retry listener handles the retry.
    public void retry() {
        final OnRetryListener listener = mOnRetryListener;
        // A listener that returns true handles the retry itself; with no listener, or one that
        // returns false, the media is resumed.
        if (listener == null || !listener.onRetry(this)) {
            resumeMedia();
        }
    }

    public void rewind() {
        // A negative offset means rewind; repeated clicks go through the multi-click detector.
        mFRMultiClickDetector.click(- mFastForwardRewindOffset);
    }

    public void forward() {
        mFRMultiClickDetector.click(mFastForwardRewindOffset);
    }

    protected final void bindOnClickListener(View target) {
        if (target != null) {
            // All bound views share one listener, which is expected to dispatch to
            // onClickBoundView.
            target.setOnClickListener(mOnClickListener);
        }
    }

    // =============================================================================================
    // View tags processing.
    // =============================================================================================
    private SparseArray<String> mBuiltInTags = new SparseArray<>();
    // The hierarchy listener set from outside; the controller keeps its own listener installed.
    ViewGroup.OnHierarchyChangeListener mExternalHierarchyChangeListener;
    /**
     * Installed through super in initialize; it stays installed even after an external listener is
     * set.
     */
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new HierarchyChangeHandler(this);
    /**
     * Package-visible so that the handler classes can reach them.
     */
    final HierarchyScanner mHierarchyScanner = new TagsHierarchyScanner(this);

    final ViewTagsParser.Callback mTagsCallback = new TagsParseCallback(this);

    /**
     * Creates the map if a tags config left it null.
     */
    protected final void addBuiltInTag(int id, String tag) {
        SparseArray<String> builtInTags = mBuiltInTags;
        if (builtInTags == null) {
            builtInTags = new SparseArray<>();
            mBuiltInTags = builtInTags;
        }
        builtInTags.put(id, tag);
    }

    protected final String getBuiltInTag(int id) {
        SparseArray<String> builtInTags = mBuiltInTags;
        // Views without an id never match a built-in tag.
        return id != View.NO_ID && builtInTags != null ? builtInTags.get(id) : null;
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener) {
        // Only records the listener; the controller's own hierarchy listener stays installed on
        // the view.
        mExternalHierarchyChangeListener = onHierarchyChangeListener;
    }

    // =============================================================================================
    // Texts.
    // =============================================================================================
    private TextsEditor mTextsEditor;
    /**
     * Maps a trimmed text key to every view bound to it.
     */
    private final Map<String, Set<View>> mTexts = new HashMap<>();

    public TextsEditor editTexts() {
        TextsEditor texts = mTextsEditor;
        if (texts == null) {
            texts = createTextsEditor();
            mTextsEditor = texts;
        }
        // The same editor instance is reused and switched back into editing mode on each call.
        return texts.edit();
    }

    protected TextsEditor createTextsEditor() {
        return new TextsEditor();
    }

    protected void bindText(View target, String text) {
        if (text != null) {
            // The key is trimmed, so "  ${messageText} " binds to the same key as
            // "${messageText}". Blank or null keys are ignored.
            text = text.trim();
            if (text.length() != 0) {
                Map<String, Set<View>> texts = mTexts;
                Set<View> views = texts.get(text);
                if (views == null) {
                    views = new HashSet<>();
                    texts.put(text, views);
                }
                views.add(target);

                TextsEditor editor = mTextsEditor;
                if (editor != null) {
                    // A text already staged in the editor is applied at bind time, so views bound
                    // after putText still show it.
                    CharSequence cs = editor.getText(text);
                    if (cs != null) {
                        setText(target, cs);
                    }
                }
            }
        }
    }

    protected void unbindText(View target) {
        if (target != null) {
            Map<String, Set<View>> texts = mTexts;

            // The key is removed after the loop, because removing from a HashMap while iterating
            // its entrySet would throw ConcurrentModificationException.
            String emptyKey = null;
            Set<View> views;
            for (Map.Entry<String, Set<View>> entry : texts.entrySet()) {
                views = entry.getValue();
                if (views.remove(target) && views.isEmpty()) {
                    emptyKey = entry.getKey();
                }
            }

            if (emptyKey != null) {
                texts.remove(emptyKey);
            }
        }
    }

    protected void bindClickFunction(View target, String function) {
        if (target != null) {
            // Replaces any click listener already on the view.
            target.setOnClickListener(new ClickFunctionListener(this, function));
        }
    }

    /**
     * Invokes a public no-argument method by name on the target when the view is clicked.
     */
    public static class ClickFunctionListener implements View.OnClickListener {

        private final Object target;
        private final String functionName;

        public ClickFunctionListener(Object target, String functionName) {
            this.target = target;
            this.functionName = functionName;
        }

        @Override
        public void onClick(View view) {
            final Object target = this.target;
            // The method name is re-extracted on each click from the stored text.
            final String func = extractMethodName(functionName);
            try {
                // getMethod with no parameter types finds only public no-argument methods,
                // including inherited ones. Any failure, including an exception thrown by the
                // method, is swallowed and optionally logged.
                target.getClass().getMethod(func).invoke(target);
            } catch (Exception ignore) {
                if (Logger2.isEnabled()) {
                    Logger2.log(TAG, "Failed to execute function: " + func);
                }
            }
        }

        private static String extractMethodName(String func) {
            // Cuts at the last opening parenthesis and trims; "pauseMedia()" gives "pauseMedia",
            // and " retry " gives "retry".
            int i = func.lastIndexOf('(');
            return (i != -1 ? func.substring(0, i) : func).trim();
        }
    }

    /**
     * Stages texts by key and pushes only the changed ones to bound views on apply. Use it as
     * edit(), then putText calls, then apply().
     */
    public class TextsEditor {

        /**
         * texts keeps every value ever put, so bindText can replay it later; pendingKeys lists
         * keys changed since the last apply.
         */
        private final Map<String, CharSequence> texts = new HashMap<>();
        private final Set<String> pendingKeys = new HashSet<>();
        private boolean editing = false;

        protected TextsEditor() {
        }

        public TextsEditor edit() {
            // Must be called before putText, which otherwise throws IllegalStateException.
            editing = true;
            return this;
        }

        public void apply() {
            // Editing ends even when nothing is pending, so putText must be preceded by another
            // edit call.
            editing = false;

            final Set<String> pendingKeys = this.pendingKeys;
            if (!pendingKeys.isEmpty()) {
                final Map<String, CharSequence> texts = this.texts;
                final Map<String, Set<View>> target = CommonVideoController.this.mTexts;
                // Keys with no bound views are cleared from pending without effect. Their values
                // stay stored for later binds.
                for (String key : pendingKeys) {
                    CharSequence cs = texts.get(key);
                    if (cs != null) {
                        Set<View> views = target.get(key);
                        if (views != null) {
                            for (View view : views) {
                                setText(view, cs);
                            }
                        }
                    }
                }
                pendingKeys.clear();
            }
        }

        public TextsEditor putText(String key, CharSequence text) {
            // Outside an edit, putText throws IllegalStateException.
            if (!editing) {
                throw new IllegalStateException("Please call edit() first.");
            }

            // Keys are trimmed the same way bindText trims them, so both sides agree. Null or
            // blank keys are silently ignored.
            if (key == null || (key = key.trim()).length() == 0) {
                return this;
            }

            // A null text is stored as an empty string, so bound views are cleared rather than
            // skipped.
            text = text != null ? text : "";

            // The comparison is by reference: putting the same instance again is not pending, but
            // an equal string held in a different object is.
            if (texts.put(key, text) != text) {
                pendingKeys.add(key);
            }
            return this;
        }

        public CharSequence getText(String key) {
            return texts.get(key);
        }

        public TextsEditor setLoadingText(CharSequence text) {
            // These placeholder keys are what layouts bind to for the loading, message and
            // connection texts.
            return putText("${loadingText}", text);
        }

        public TextsEditor setMessageText(CharSequence text) {
            return putText("${messageText}", text);
        }

        public TextsEditor setConnectionText(CharSequence text) {
            return putText("${connectionText}", text);
        }
    }

    // =============================================================================================
    // TagProperties.Flags.Processors.
    // =============================================================================================
    private final Map<View, TagProperties> mTagProperties = new WeakHashMap<>();

    /**
     * Sets or clears the given bits; for example, flags 0b0101 with flag 0b0010 set to true become
     * 0b0111.
     */
    protected void setFlags(int flag, boolean value) {
        int flags = this.mCurrentFlags;
        mCurrentFlags = value ? flags | flag : flags & ~flag;
    }

    /**
     * True when any bit of the given mask is set.
     */
    protected boolean getFlags(int flag) {
        return (mCurrentFlags & flag) != 0;
    }

    // The current flags applied to all the tagged views.
    int mCurrentFlags;

    /**
     * Called with mCurrentFlags already reset to 0, so each flag is set from current state alone.
     */
    protected void onUpdateFlags() {
        final int controllerState = getControllerState();
        final boolean isInDebugMode = isInDebugMode();
        final boolean isInIdleState = controllerState == CONTROLLER_STATE_IDLE;
        final boolean isInLoadingState = controllerState == CONTROLLER_STATE_LOADING;
        final boolean isInErrorState = controllerState == CONTROLLER_STATE_ERROR;
        final boolean isInPlaybackState = controllerState == CONTROLLER_STATE_PLAYBACK;
        final boolean isPlaying = isPlaying();
        final boolean isBuffering = isBuffering();
        final boolean isCompleted = isCompleted();
        final boolean isLive = isLive();
        final boolean isMbr = isMbr();
        final boolean isCcDetected = hasClosedCaption();
        final boolean isMultiAudio = isMultiAudioStreams();
        final boolean isFullScreen = isFullScreen();
        final boolean isSupportFullscreenControls = mSupportFullscreenControls;
        final boolean isLandscape = isLandscape();
        // Expanded holds only when the controller is both fullscreen and landscape.
        final boolean isExpanded = isFullScreen && isLandscape;
        final boolean isConnectionEnabled = isMediaConnectionEnabled();

        // Always set, so that after the first refresh FLAG_INITIALIZED never appears in the diff
        // again.
        setFlags(FLAG_INITIALIZED, true);

        // FLAG_TRUE is always set and FLAG_FALSE always cleared, giving rules constant terms to
        // refer to.
        setFlags(FLAG_TRUE, true);
        setFlags(FLAG_FALSE, false);

        setFlags(FLAG_IN_DEBUG_MODE, isInDebugMode);

        setFlags(FLAG_IN_IDLE_STATE, isInIdleState);
        setFlags(FLAG_IN_LOADING_STATE, isInLoadingState);
        setFlags(FLAG_IN_ERROR_STATE, isInErrorState);
        setFlags(FLAG_IN_PLAYBACK_STATE, isInPlaybackState);

        setFlags(FLAG_IS_PLAYING, isPlaying);
        setFlags(FLAG_IS_BUFFERING, isBuffering);
        setFlags(FLAG_IS_COMPLETED, isCompleted);
        setFlags(FLAG_IS_LIVE, isLive);

        setFlags(FLAG_IS_MBR, isMbr);

        setFlags(FLAG_IS_CC_DETECTED, isCcDetected);

        setFlags(FLAG_IS_MULTI_AUDIO, isMultiAudio);

        setFlags(FLAG_IS_FULLSCREEN, isFullScreen);
        setFlags(FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS, isSupportFullscreenControls);
        setFlags(FLAG_IS_LANDSCAPE, isLandscape);
        setFlags(FLAG_IS_EXPANDED, isExpanded);

        setFlags(FLAG_IS_CONNECTION_ENABLED, isConnectionEnabled);
    }

    // Here we will check, manage and update states of the "magical views".
    final TagProperties getTagProperties(View view) {
        // Creates an entry on demand, so parsers can fill in rules for a view on first sight.
        return getTagProperties(view, true);
    }

    /**
     * With createIfNotFound false, an unknown view yields null.
     */
    private TagProperties getTagProperties(View view, boolean createIfNotFound) {
        TagProperties tagProperties = mTagProperties.get(view);
        if (createIfNotFound && tagProperties == null) {
            tagProperties = new TagProperties();
            mTagProperties.put(view, tagProperties);
        }
        return tagProperties;
    }

    /**
     * Drops the rules of a view, so later refreshes stop touching it.
     */
    final void removeTagProperties(View key) {
        mTagProperties.remove(key);
    }

    /**
     * Holds up to three optional rules per view; a null rule leaves that property alone.
     */
    static class TagProperties {

        Flags.Rule visibleRule;
        Flags.Rule checkedRule;
        Flags.Rule enabledRule;

        /**
         * A rule is reevaluated only when isAffectedBy reports that the changed bits concern it;
         * then matches against the full flags gives the new value.
         */
        void apply(View target, int flags, int diff) {
            // Handle the visibility change.
            if (visibleRule != null && visibleRule.isAffectedBy(diff)) {
                setVisible(target, visibleRule.matches(flags));
            }
            if (checkedRule != null && checkedRule.isAffectedBy(diff)) {
                setChecked(target, checkedRule.matches(flags));
            }
            if (enabledRule != null && enabledRule.isAffectedBy(diff)) {
                setEnabled(target, enabledRule.matches(flags));
            }
        }
    }


    // =============================================================================================
    // Retry.
    // =============================================================================================
    private OnRetryListener mOnRetryListener;

    /**
     * Null removes the listener, making retry fall back to resuming the media.
     */
    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    /**
     * Return true from onRetry to handle the retry yourself and skip the default resume.
     */
    public interface OnRetryListener {
        boolean onRetry(CommonVideoController controller);
    }
}
