package com.garlavo.media.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A controller which controls the {@link com.garlavo.media.control.VideoView} and the logic of
 * media playback.
 */
public class VideoController extends FrameLayout implements MediaControl
{

    /**
     * Controller states. The values are distinct bits, but this class only ever compares
     * mCurrentControllerState against them for equality.
     */
    public static final int CONTROLLER_STATE_IDLE = 1;

    public static final int CONTROLLER_STATE_LOADING = 2;

    public static final int CONTROLLER_STATE_ERROR = 4;

    public static final int CONTROLLER_STATE_PLAYBACK = 8;

    /**
     * The target controller state.
     */
    private int mTargetControllerState;

    /**
     * the current controller state.
     */
    private int mCurrentControllerState;

    /**
     * The video view used for controlling by this controller.
     */
    protected VideoView mVideoView;

    /**
     * A listener used for receiving events from the media player of the {@link com.garlavo.media.control.VideoController#mVideoView}.
     */
    private final MediaEventsListener mMediaEventsListener = new MediaEventsListener();

    /**
     * The callback which receives events from the video view.
     */
    private final CallbackDispatcher mCallback = new VideoControllerCallback(this);

    /**
     * The playback listener of the video view, which is to handle the fullscreen and the corresponding system ui.
     */
    private final VideoView.PlaybackListener mFullScreenSystemUiCallbacks = new VideoControllerSystemUiListener(this);

    /**
     * The update position interval.
     */
    private long mUpdatePositionInterval = 500;

    /**
     * The position update listener.
     */
    private final PositionUpdateListener mOnPositionUpdateListener = new VideoControllerPositionUpdateListener(this);

    /**
     * Starts at the int default 0, so the value recorded from initialize counts as a change unless
     * the configuration also reports 0.
     */
    private int mScreenOrientation;

    /**
     * A Listener to receive id3 data updated event.
     */
    private Id3DataStreamListener mOnID3DataStreamUpdateListener;

    /**
     * notifies that the media player of the {@link com.garlavo.media.control.VideoController#mVideoView} is
     * prepared and the video information is ready so that it can be started, seek or paused.
     */
    private PreparedListener mOnPreparedListener;

    /**
     * notifies when the codec information is updated
     */
    private CodecInformationListener mOnCodecInformationReadyListener;

    /**
     * Notifies that the media player of {@link com.garlavo.media.control.VideoController#mVideoView}
     * finishes the media playback.
     */
    private CompletionListener mOnCompletionListener;

    /**
     * Notifies an error has occurred.
     */
    private ErrorListener mOnErrorListener;

    /**
     * notifies to restart the media player of {@link com.garlavo.media.control.VideoController#mVideoView}
     */
    private RequestRestartListener mOnRequestRestartListener;

    /**
     * Notifies that the full screen state changes.
     */
    private FullScreenChangedListener mOnFullScreenChangedListener;

    protected VideoController(Context context)
    {
        super(context);
        initialize(context);
    }

    /**
     * Constructs the video controller
     * @param context a context instance
     * @param attrs the attributes of the XML tag that is inflating the view
     */
    protected VideoController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    protected VideoController(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * initialize the video controller
     * @param context a context instance
     */
    private void initialize(Context context)
    {
        // Both target and current start as IDLE, so the first setControllerState(IDLE), from
        // onOpen, fires no change callback.
        mTargetControllerState = CONTROLLER_STATE_IDLE;
        mCurrentControllerState = CONTROLLER_STATE_IDLE;
        // This runs from every constructor, so init is true. Notifying here would call an
        // overridable onScreenOrientationChanged before a subclass's own fields are initialized.
        setScreenOrientation(getResources().getConfiguration().orientation, true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only an actual orientation change reaches onScreenOrientationChanged; other
        // configuration changes are ignored here.
        setScreenOrientation(newConfig.orientation, false);
    }

    /**
     * Records the orientation and, unless init, reports whether it is now landscape. Repeated
     * values are dropped, so subclasses see each change once. Any value other than
     * ORIENTATION_LANDSCAPE, including portrait and undefined, is reported as not landscape.
     */
    private void setScreenOrientation(int screenOrientation, boolean init)
    {
        if(mScreenOrientation != screenOrientation)
        {
            mScreenOrientation = screenOrientation;
            // the initial orientation is recorded without notifying
            if(!init)
            {

                onScreenOrientationChanged(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
            }
        }
    }

    public void setConfigurator(Configurator configurator)
    {
        // Every delegating method reads mVideoView into a local once and falls back to null, 0 or
        // false when no view is bound. Calls made before binding or after unbinding therefore do
        // nothing instead of throwing.
        final VideoView view = mVideoView;
        if(view != null) view.setConfigurator(configurator);
    }

    @Override
    public Configurator getConfigurator()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getConfigurator() : null;
    }

    public void setMediaStrategy(MediaStrategy strategy)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setMediaStrategy(strategy);
    }

    public MediaStrategy getMediaStrategy()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getMediaStrategy() : null;
    }

    public int getCurrentDecoder()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getCurrentDecoder() : 0;
    }

    public NeuPlayer getRawPlayer()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getRawPlayer() : null;
    }

    public boolean isMediaEnabled()
    {
        final VideoView view = mVideoView;
        // Reports the view's isPlaybackActive, not the value last passed to setMediaEnabled.
        return view != null ? view.isPlaybackActive() : false;
    }

    public void setMediaEnabled(boolean enabled)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setMediaEnabled(enabled);
    }

    public void setRequestHeaders(Map<String, String> headers)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setRequestHeaders(headers);
    }

    public void setRequestTimeout(int connectTimeout, int readTimeout, int startup)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setRequestTimeout(connectTimeout, readTimeout, startup);
    }

    public void setKeyRedirect(String keyHead, String redirectedKeyHead)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setKeyRedirect(keyHead, redirectedKeyHead);
    }

    public void setKeyRedirect(String keyHead, byte[] redirectedKey)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setKeyRedirect(keyHead, redirectedKey);
    }

    public void openMedia(MediaRequest request)
    {
        final VideoView view = mVideoView;
        if(view != null) view.openMedia(request);
    }

    public void restartMedia()
    {
        final VideoView view = mVideoView;
        if(view != null) view.restartMedia();
    }

    public void resumeMedia()
    {
        final VideoView view = mVideoView;
        if(view != null) view.startMedia();
    }

    public void pauseMedia()
    {
        final VideoView view = mVideoView;
        if(view != null) view.pauseMedia();
    }

    @Override
    public void releaseMedia()
    {
        final VideoView view = mVideoView;
        if(view != null) view.releaseMedia();
    }

    public void seekTo(long position)
    {
        final VideoView view = mVideoView;
        if(view != null) view.seekTo(position);
    }

    public void toLive()
    {
        final VideoView view = mVideoView;
        if(view != null) view.toLive();
    }

    public void mute(boolean mute)
    {
        final VideoView view = mVideoView;
        if(view != null) view.mute(mute);
    }

    public boolean isMute()
    {
        final VideoView view = mVideoView;
        return view != null && view.isMute();
    }

    public boolean isPlaying()
    {
        final VideoView view = mVideoView;
        return view != null ? view.isPlaying() : false;
    }

    public boolean isBuffering()
    {
        final VideoView view = mVideoView;
        return view != null ? view.isBuffering() : false;
    }

    @Override
    public boolean isCompleted()
    {
        final VideoView view = mVideoView;
        return view != null ? view.isCompleted() : false;
    }

    @Override
    public boolean isLive()
    {
        final VideoView view = mVideoView;
        return view != null ? view.isLive() : false;
    }

    @Override
    public MediaRequest getMediaRequest()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getMediaRequest() : null;
    }

    public int getDataSourceType()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getDataSourceType() : 0;
    }

    public int getSuggestedDataSourceType()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getSuggestedDataSourceType() : 0;
    }

    @Override
    public long getCurrentPosition()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getDuration() : 0;
    }

    public DataType.SeekRange getSeekRange()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getSeekRange() : null;
    }

    @Override
    public int getDropFrameCount()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getDropFrameCount() : 0;
    }

    public long getBytesLoaded()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getBytesLoaded() : 0;
    }

    public CdnBytes[] getMultiCDNBytes()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getMultiCDNBytes() : null;
    }

    @Override
    public String getMultiCDNBytesString()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getMultiCDNBytesString() : null;
    }

    @Override
    public MediaError getLastError()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getLastError() : null;
    }

    @Override
    public Map<String, String> getCodecInformation()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getCodecInformation() : null;
    }

    @Deprecated
    public void setRestartConditions(int restartConditions)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setRestartConditions(restartConditions);
    }

    public boolean isMbr()
    {
        final VideoView view = mVideoView;
        return view != null ? view.hasBitrates() : false;
    }

    public List<DataType.IdBitrate> getBitrates()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getBitrates() : null;
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getCurrentBitrate() : null;
    }

    public void setDefaultBandwidth(int bandwidth)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setDefaultBandwidth(bandwidth);
    }

    public void setBandwidthRange(int min, int max)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setBandwidthRange(min, max);
    }

    public void switchBitrate(DataType.IdBitrate bitrate)
    {
        final VideoView view = mVideoView;
        if(view != null) view.selectBitrate(bitrate);
    }

    public boolean isMultiAudioStreams()
    {
        final VideoView view = mVideoView;
        return view != null ? view.hasAudioStreams() : false;
    }

    public List<DataType.IdLanguage> getAudioStreams()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getAudioStreams() : null;
    }

    public DataType.IdLanguage getCurrentAudioStream()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getCurrentAudioStream() : null;
    }

    public void setDefaultLanguage(String defaultLanguage)
    {
        // The default caption language is passed as null.
        setDefaultLanguage(defaultLanguage, null);
    }

    public void setDefaultLanguage(String defaultLanguage, String defaultCaptionLanguage)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setDefaultLanguage(defaultLanguage, defaultCaptionLanguage);
    }

    public void switchAudioStream(DataType.IdLanguage language)
    {
        final VideoView view = mVideoView;
        if(view != null) view.selectAudioStream(language);
    }

    public boolean isInDebugMode()
    {
        final VideoView view = mVideoView;
        return view != null ? view.hasDebugInformation() : false;
    }

    public String getDebugInformation()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getDebugInformation() : null;
    }

    public void switchDebugMode(boolean debugMode)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setDebugInformationEnabled(debugMode);
    }

    public boolean hasClosedCaption()
    {
        final VideoView view = mVideoView;
        return view != null ? view.hasClosedCaptions() : false;
    }

    public int getCurrentClosedCaption()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getCurrentClosedCaption() : 0;
    }

    public void setDefaultClosedCaption(int cc)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setDefaultClosedCaption(cc);
    }

    public void switchClosedCaption(int cc)
    {
        final VideoView view = mVideoView;
        if(view != null) view.selectClosedCaption(cc);
    }

    @Override
    public boolean isFullScreen()
    {
        final VideoView view = mVideoView;
        return view != null ? view.isFullScreen() : false;
    }

    public void setFullScreen(boolean fullScreen)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setFullScreen(fullScreen);
    }

    public void setScreenOnWhilePlaying(boolean onWhilePlaying)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setScreenOnWhilePlaying(onWhilePlaying);
    }

    public int getVideoWidth()
    {
        return (mVideoView != null) ? mVideoView.getVideoWidth() : 0;
    }

    public int getVideoHeight()
    {
        return (mVideoView != null) ? mVideoView.getVideoHeight() : 0;
    }

    /**
     * Binds the given video view to this controller.
     * @param view the video view which is bound to the controller.
     */
    protected void onBindVideoView(VideoView view)
    {
        // This registers on the new view without detaching from any previously bound one. Call
        // onUnbindVideoView first, or the old view keeps these listeners.
        view.setCallback(mCallback);
        bindListener(view, mMediaEventsListener);
        view.addPlaybackListener(mFullScreenSystemUiCallbacks);
        // Registers with the stored interval, so a value set by setUpdatePositionInterval while no
        // view was bound takes effect here.
        view.addOnPositionUpdateListener(mOnPositionUpdateListener, getUpdatePositionInterval());
        // Assigned last, so delegating methods reached from the registrations above still see the
        // previous view or null.
        this.mVideoView = view;
    }

    /**
     *  Unbinds the current video view from this controller.
     */
    protected void onUnbindVideoView()
    {
        final VideoView view = mVideoView;
        if(view != null)
        {
            // Passing null clears the callback and all seven event listeners, so the detached view
            // no longer reaches this controller.
            view.setCallback(null);
            bindListener(view, null);
            view.removePlaybackListener(mFullScreenSystemUiCallbacks);
            view.removeOnPositionUpdateListener(mOnPositionUpdateListener);
        }
        // Cleared even when nothing was bound, so repeated calls are harmless.
        this.mVideoView = null;
    }

    /**
     * called after the controller begins to open a new media resource.
     * @param request the media resource request.
     */
    protected void onOpen(MediaRequest request)
    {
        // Subclasses overriding these lifecycle hooks must call super. Otherwise the controller
        // state stops tracking the player: IDLE on open, LOADING while preparing, PLAYBACK when
        // prepared, ERROR on error and IDLE on release.
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    /**
     * Called when the player prepare a new media source asynchronously. This method is called after the
     * {@link VideoController#onOpen(MediaRequest)} and will be followed by the {@link VideoController#onPrepared()}
     * when the player has finished preparing the media.
     * @param request the media request which is being prepared.
     */
    protected void onPreparing(MediaRequest request)
    {
        setControllerState(CONTROLLER_STATE_LOADING);
    }

    /**
     * Called when the player has finished preparing a new media source asynchronously. This method is
     * called after the {@link VideoController#onPreparing(MediaRequest)} when the player has finished
     * preparing the media information
     */
    protected void onPrepared()
    {
        setControllerState(CONTROLLER_STATE_PLAYBACK);
    }

    /**
     * Called when begins playing a media source.
     */
    protected void onResume()
    {
    }

    /**
     * Called when pauses playing a media source.
     */
    protected void onPause()
    {
    }

    /**
     * Called when seeks to a media position.
     * @param position the target position.
     */
    protected void onSeek(long position)
    {
    }

    /**
     * Called when seeks to the live position.
     */
    protected void onSeekLive()
    {
    }

    /**
     * Called when the seek operation has finished.
     */
    protected void onSeekCompleted()
    {
    }

    /**
     * Called when finishes to play a media source.
     */
    protected void onCompletion()
    {
    }

    /**
     * Called when an error has occurred.
     * @param errorReason the error reason.
     */
    protected void onError(CharSequence errorReason)
    {
        setControllerState(CONTROLLER_STATE_ERROR);
    }

    /**
     * Called when the media source restarts playing.
     * @param internal indicates that whether the media source will be restarted
     * internally.
     */
    protected void onReset(boolean internal)
    {
    }

    /**
     * Called when the player of the video view release the current media resource.
     * @param internal indicates that whether the media source will be restarted
     * internally.
     */
    protected void onRelease(boolean internal)
    {
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    /**
     * Called when receives the id3 data stream.
     */
    protected void onID3DataStreamUpdate(long beginOffset, long endOffset, byte[] data, int offset)
    {
    }

    /**
     * called when the codec information is updated.
     * @param codecInformation codec information
     */
    protected void onCodecInformationReady(Map<String, String> codecInformation)
    {
    }

    /**
     * Called after receives the new bitrate list.
     * @param bitrates all bitrates.
     * @param startBitrate the bitrate which is applied when the media is playing.
     */
    protected void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int startBitrate)
    {
    }

    /**
     * Called after the bitrate is switched.
     * @param bitrate the new bitrate.
     */
    protected void onBitrateSwitched(DataType.IdBitrate bitrate)
    {
    }

    /**
     * Called after receives the new audio stream list.
     * @param audioStreams all audio streams.
     * @param startIndex the current audio stream.
     */
    protected void onAudioStreamLoaded(List<DataType.IdLanguage> audioStreams, int startIndex)
    {
    }

    /**
     * Called after the audio is switched.
     * @param audioStream the new audio stream.
     */
    protected void onAudioStreamSwitched(DataType.IdLanguage audioStream)
    {
    }

    /**
     * Called after the new closed caption is detected.
     * @param endIndex the end index of closed caption descriptions.
     */
    protected void onClosedCaptionDetected(int endIndex)
    {
    }

    /**
     * Called after the closed caption is switched.
     * @param closedCaption the new closed caption.
     */
    protected void onClosedCaptionSwitched(int closedCaption)
    {
    }

    /**
     * Called after the debug mode state changes.
     */
    protected void onDebugModeChanged(boolean debug)
    {
    }

    /**
     * Called after the buffer state changes.
     */
    protected void onBufferStateChanged(boolean isBuffering)
    {
    }

    /**
     * Called after the connection quality changes.
     */
    protected void onConnectionStatusUpdated()
    {
    }

    /**
     * Called after a given time interval when begins to play.
     * @param currentPosition the current playback position.
     */
    protected void onPositionUpdate(long currentPosition)
    {
    }

    /**
     * Called when begins to prepare advertisement.
     */
    protected void onAdvertisementStart()
    {
        // Save the state the advertisement interrupts. setControllerState below overwrites
        // mTargetControllerState with LOADING, so the saved value is written back afterwards, even
        // if onControllerStateChanged throws. Example: in PLAYBACK, an ad start shows LOADING and
        // the target stays PLAYBACK, so onAdvertisementPrepared or onAdvertisementStop returns to
        // PLAYBACK. A second start before prepare or stop saves LOADING and loses the earlier
        // state.
        final int currentControllerState = mCurrentControllerState;
        try
        {
            setControllerState(CONTROLLER_STATE_LOADING);
        }
        finally
        {
            // restore the state once the advertisement is prepared or stopped
            mTargetControllerState = currentControllerState;
        }
    }

    /**
     * Called when finishes preparing advertisement.
     */
    protected void onAdvertisementPrepared()
    {
        // Returns to the state saved by onAdvertisementStart. Without a preceding start, the
        // target already equals the current state, so nothing changes.
        setControllerState(mTargetControllerState);
    }

    /**
     * Called after stops playing the advertisement.
     */
    protected void onAdvertisementStop()
    {
        setControllerState(mTargetControllerState);
    }

    /**
     * Called when the network status changes.
     * @param connection the network connection.
     */
    protected void onConnectionChanged(MediaConnection connection, boolean known)
    {
    }

    /**
     * Called after the media playback state changes to or out of fullscreen state.
     */
    protected void onFullScreenChanged(boolean fullScreen)
    {
    }

    /**
     * Called after applies the fullscreen system ui extra features.
     */
    protected void onFullScreenSystemUiEnabled()
    {
    }

    /**
     * Called after removes the fullscreen system ui extra features.
     */
    protected void onFullScreenSystemUiDisabled()
    {
    }

    /**
     * Called after showing the fullscreen system ui.
     */
    protected void onFullScreenSystemUiShown()
    {
    }

    /**
     * Called after hiding the fullscreen system ui.
     */
    protected void onFullScreenSystemUiHidden()
    {
    }

    /**
     * Called after the controller state changes.
     */
    protected void onControllerStateChanged(int status)
    {
    }

    protected void onScreenOrientationChanged(boolean landscape)
    {

    }

    /**
     * attempts to open the media source given the URL position.
     * @param url the specific URL of the media source
     */
    public void openMedia(String url)
    {
        openMedia(new MediaRequest(url));
    }

    /**
     * attempts to open the media source give the URL position and start position.
     * @param url the specific URL of the media source
     * @param startSeekPosition the start seek position
     */
    public void openMedia(String url, int startSeekPosition)
    {
        openMedia(new MediaRequest(url, startSeekPosition));
    }

    public VideoClosedCaptionDrawer.ClosedCaptionConfigurator getClosedCaptionConfigurator()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getClosedCaptionConfigurator() : null;
    }

    public void setSupportScrolling(boolean supportScrolling)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setSupportScrolling(supportScrolling);
    }

    public void setFullScreenOrientation(int orientation)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setFullScreenOrientation(orientation);
    }

    public void setFullScreenOnLandscape(boolean fullScreenOnLandscape)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setFullScreenOnLandscape(fullScreenOnLandscape);
    }

    public void setFullScreenSystemUiSupported(boolean enabled)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setFullScreenSystemUiSupported(enabled);
    }

    public boolean isFullScreenSystemUiEnabled()
    {
        final VideoView view = mVideoView;
        return view != null && view.isFullScreenSystemUiSupported();
    }

    public final void setFullScreenSystemUiShown(boolean shown)
    {
         final VideoView view = mVideoView;
        if(view != null) view.setFullScreenSystemUiShown(shown);
    }

    public final boolean isVideoViewAvailable()
    {
        return mVideoView != null;
    }

    public final VideoView getVideoView()
    {
        return mVideoView;
    }

    public final int getControllerState()
    {
        return mCurrentControllerState;
    }

    /**
     * These reflect the current state, which stays LOADING during an advertisement even when the
     * target is PLAYBACK.
     */
    public final boolean isInPlaybackState()
    {
        return mCurrentControllerState == CONTROLLER_STATE_PLAYBACK;
    }

    public final boolean isInLoadingState()
    {
        return mCurrentControllerState == CONTROLLER_STATE_LOADING;
    }

    public final boolean isInErrorState()
    {
        return mCurrentControllerState == CONTROLLER_STATE_ERROR;
    }

    public final boolean isInIdleState()
    {
        return mCurrentControllerState == CONTROLLER_STATE_IDLE;
    }

    public final boolean isLandscape()
    {
        return mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * mTargetControllerState is overwritten on every call, even when the state is unchanged, while
     * onControllerStateChanged fires only on a real change. As a result, any state set during an
     * advertisement, such as ERROR, replaces the state saved by onAdvertisementStart.
     */
    protected final void setControllerState(int status)
    {
        mTargetControllerState = status;
        if(mCurrentControllerState != status)
        {
            mCurrentControllerState = status;
            onControllerStateChanged(status);
        }
    }

    /**
     * attempts to show the {@link com.garlavo.media.control.VideoController#mVideoView}'s controller.
     */
    protected final void showFromVideoView()
    {
        final VideoView view = mVideoView;
        if(view != null) view.showController();
    }

    /**
     * attempts to hide the {@link VideoController#mVideoView}'s controller.
     */
    protected final void hideFromVideoView()
    {
        final VideoView view = mVideoView;
        if(view != null) view.hideController();
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener)
    {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnID3DataStreamUpdateListener(Id3DataStreamListener listener)
    {
        mOnID3DataStreamUpdateListener = listener;
    }

    @Override
    public void setOnCodecInformationReadyListener(CodecInformationListener listener)
    {
        mOnCodecInformationReadyListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener)
    {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener mOnErrorListener)
    {
        this.mOnErrorListener = mOnErrorListener;
    }

    @Override
    public void setOnRequestRestartListener(RequestRestartListener listener)
    {
        mOnRequestRestartListener = listener;
    }

    @Override
    public void setOnFullScreenChangedListener(FullScreenChangedListener listener)
    {
        mOnFullScreenChangedListener = listener;
    }

    public void setCallback(Callback callback)
    {
        mCallback.setCallback(callback);
    }

    /**
     * A single listener object serves all seven callbacks, and passing null clears every one of
     * them. A callback added to MediaEventsListener must also be registered here, or it is never
     * delivered.
     */
    private static void bindListener(MediaControl object, MediaEventsListener listener)
    {
        object.setOnPreparedListener(listener);
        object.setOnID3DataStreamUpdateListener(listener);
        object.setOnCodecInformationReadyListener(listener);
        object.setOnCompletionListener(listener);
        object.setOnErrorListener(listener);
        object.setOnRequestRestartListener(listener);
        object.setOnFullScreenChangedListener(listener);
    }

    public long getUpdatePositionInterval()
    {
        return mUpdatePositionInterval;
    }

    public void setUpdatePositionInterval(int interval)
    {
        // Stored first so a later bind uses it. With a bound view, the same listener is passed
        // again with the new interval; with none, the call below does nothing.
        mUpdatePositionInterval = interval;
        addOnPositionUpdateListener(mOnPositionUpdateListener, interval);
    }

    public void addOnPositionUpdateListener(PositionUpdateListener listener)
    {
        final VideoView view = mVideoView;
        if(view != null) view.addOnPositionUpdateListener(listener, getUpdatePositionInterval());
    }

    @Override
    public void addOnPositionUpdateListener(PositionUpdateListener listener, long interval)
    {
        final VideoView view = mVideoView;
        if(view != null) view.addOnPositionUpdateListener(listener, interval);
    }

    @Override
    public void removeOnPositionUpdateListener(PositionUpdateListener listener)
    {
        final VideoView view = mVideoView;
        if(view != null) view.removeOnPositionUpdateListener(listener);
    }

    public void setMediaConnection(MediaConnection connection)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setMediaConnection(connection);
    }

    public boolean isMediaConnectionEnabled()
    {
        final VideoView view = mVideoView;
        return view != null ? view.isMediaConnected() : false;
    }

    public MediaConnection getMediaConnection()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getMediaConnection() : null;
    }

    public boolean checkExtraFeatures(int features)
    {
        final VideoView view = mVideoView;
        return view != null ? view.checkExtraFeatures(features) : false;
    }

    public void setAdvertisementMode(int mode)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setAdvertisementMode(mode);
    }

    public boolean isAdvertisementCompleted()
    {
        final VideoView view = mVideoView;
        return view != null && view.isAdvertisementCompleted();
    }

    public AdPlayer getAdvertisement()
    {
        final VideoView view = mVideoView;
        return view != null ? view.getAdvertisement() : null;
    }

    public void setAdvertisement(AdPlayer advertisement)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setAdvertisement(advertisement);
    }

    public boolean openAdvertisement(Runnable runnable)
    {
        final VideoView view = mVideoView;
        return view != null && view.postMediaTask(runnable);
    }

    public void resumeAdvertisement()
    {
        final VideoView view = mVideoView;
        if(view != null) view.startAdvertisement();
    }

    public void pauseAdvertisement()
    {
        final VideoView view = mVideoView;
        if(view != null) view.stopAdvertisement();
    }

    public void setMediaAnalytics(MediaAnalytics analytics)
    {
        final VideoView view = mVideoView;
        if(view != null) view.setMediaAnalytics(analytics);
    }

    /**
     * The class which delegates to receive events from the {@link VideoController#mVideoView} and
     * pass events to the controller's event listeners.
     */
    private class MediaEventsListener implements CodecInformationListener,
            CompletionListener,
            ErrorListener,
            FullScreenChangedListener,
            Id3DataStreamListener,
            PreparedListener,
            RequestRestartListener
    {
        @Override
        public void onPrepared()
        {
            // The controller's own hook runs before the external listener, so state it sets,
            // PLAYBACK here, is already in place when the listener is told.
            VideoController.this.onPrepared();
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
        }

        @Override
        public void onID3DataStreamUpdate(long beginOffset, long endOffset, byte[] data, int offset)
        {
            VideoController.this.onID3DataStreamUpdate(beginOffset, endOffset, data, offset);
            if (mOnID3DataStreamUpdateListener != null) mOnID3DataStreamUpdateListener.onID3DataStreamUpdate(beginOffset, endOffset, data, offset);
        }

        @Override
        public void onCodecInformationReady(Map<String, String> codecInformation)
        {
            VideoController.this.onCodecInformationReady(codecInformation);
            if (mOnCodecInformationReadyListener != null) mOnCodecInformationReadyListener.onCodecInformationReady(codecInformation);
        }

        @Override
        public void onCompletion()
        {
            VideoController.this.onCompletion();
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
        }

        @Override
        public void onError(CharSequence errorReason)
        {
            VideoController.this.onError(errorReason);
            if (mOnErrorListener != null) mOnErrorListener.onError(errorReason);
        }

        @Override
        public boolean onRequestRestart(Long duration)
        {
            // Restart has no controller hook. Without a registered listener this returns false.
            return mOnRequestRestartListener != null && mOnRequestRestartListener.onRequestRestart(duration);
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen)
        {
            VideoController.this.onFullScreenChanged(fullScreen);
            if (mOnFullScreenChangedListener != null) mOnFullScreenChangedListener.onFullScreenChanged(fullScreen);
        }
    }

    /**
     * handles the fullscreen system ui extra features.
     */
    public static class FullScreenSystemUiAdapter extends ToggleState
    {

        private final VideoController controller;

        public FullScreenSystemUiAdapter(VideoController controller)
        {
            this.controller = controller;
        }

        @Override
        public void onActivated(boolean force)
        {
            // Activation shows the fullscreen system ui and deactivation hides it; the force flag
            // is not used.
            controller.setFullScreenSystemUiShown(true);
        }

        @Override
        public void onDeactivated(boolean force)
        {
            controller.setFullScreenSystemUiShown(false);
        }
    }

    /**
     * Combines two inputs, supported and requestedVisible, into isActive as their AND, plus an on
     * flag driven by setActive and deactivate. Until the first setActive or deactivate call, input
     * changes are recorded without callbacks. After that, a flip of isActive is replayed through
     * applyState.
     */
    public static abstract class ToggleState implements VisibilityControl
    {

        private boolean supported;

        private boolean requestedVisible;

        private boolean lastForce;

        private boolean on;

        private boolean initial = true;

        public ToggleState()
        {
            // Both inputs start true while initial is still set, so nothing is applied and a new
            // instance reports isActive as true.
            updateState(true, true);
        }

        @Override
        public boolean isActive()
        {
            return supported && requestedVisible;
        }

        @Override
        public void setSupported(boolean supported)
        {
            // Unchanged values are ignored, so repeated calls produce no callbacks.
            if (this.supported != supported) updateState(supported, this.requestedVisible);
        }

        @Override
        public void setRequestedVisible(boolean visible)
        {
            if (this.requestedVisible != visible) updateState(this.supported, visible);
        }

        @Override
        public void setActive(boolean force)
        {
            // Kept so applyState can replay activation with the same force value when support or
            // visibility returns.
            lastForce = force;
            // The first call always runs; afterwards only an off-to-on transition does.
            // onActivated fires only if isActive is also true; otherwise it is delivered later by
            // updateState once the inputs allow it.
            if(initial || !on)
            {
                initial = false;
                on = true;
                if (isActive()) onActivated(force);
            }
        }

        @Override
        public void deactivate(boolean force)
        {
            // The first call always runs; later calls on an instance that is already off are
            // ignored. Unlike setActive, onDeactivated fires regardless of isActive. The flag
            // passed on is true only when the caller asks for force and this is not the very
            // first call, so the first-ever call always passes false.
            final boolean wasInitial = this.initial;
            if(wasInitial || on)
            {
                this.initial = false;
                on = false;
                onDeactivated(force && !wasInitial);
            }
        }

        protected void onActivated(boolean force)
        {
        }

        protected void onDeactivated(boolean force)
        {
        }

        protected void applyState(boolean active)
        {
            // Activation is replayed only while on, with the saved force value. Deactivation is
            // always reported with false, even when the instance is already off.
            if (active)
            {
                if (on) onActivated(lastForce);
            }
            else onDeactivated(false);
        }

        private void updateState(boolean supported, boolean requestedVisible)
        {
            final boolean active0 = isActive();
            this.supported = supported;
            this.requestedVisible = requestedVisible;
            final boolean active1 = isActive();
            // Callbacks fire only when the AND actually flips and the first setActive or
            // deactivate has happened. Example: with both inputs true and on set,
            // setRequestedVisible(false) turns isActive false and calls onDeactivated(false).
            // Setting it back to true calls onActivated(lastForce).
            if (active0 != active1 && !initial) applyState(active1);
        }
    }

    /**
     * A helper interface which receives the debug information text.
     */
    public interface DebugInfoListener
    {
        void setDebugInformation(String info);
    }

    public interface VisibilityRequest
    {
        public void setRequestedVisible(boolean visible);
    }

    public interface VisibilityControl extends VisibilityRequest
    {
        public void setActive(boolean force);

        public boolean isActive();

        public void deactivate(boolean force);

        public void setSupported(boolean supported);
    }

    /**
     * A helper interface which formats the position/duration string.
     */
    public interface TimeFormatter
    {
        CharSequence getTitle();
        CharSequence formatPosition(long currentPosition, boolean isLive);
        CharSequence formatDuration(long duration, boolean isLive);
    }

    public interface CheckToggle
    {
        public void setCheckedState(boolean checked);
    }

    public interface EnableToggle
    {
        public void setEnabledState(boolean enabled);
    }

    public interface TextDisplay
    {
        public void setDisplayText(CharSequence text);
    }

    public interface SelectorSource
    {
        public void resetSelector();

        public void setOnSelectorChangeListener(SelectorChangeListener listener);

        public interface SelectorChangeListener
        {
            public void onSelectorOpened(SelectorSource source);
            public void onSelectorClosed(SelectorSource source);
        }
    }

    public interface AudioStreamListener extends SelectorSource
    {
        void onAudioStreamChanged(List<DataType.IdLanguage> audioStreams, int startIndex);

        void setOnAudioStreamChangeListener(AudioStreamChangeListener listener);

        interface AudioStreamChangeListener
        {
            void onAudioStreamSelected(DataType.IdLanguage audioStream);
        }
    }

    public interface BitrateListener extends SelectorSource
    {
        /**
         * The same object as MediaControl.DEFAULT_BITRATE.
         */
        public static final DataType.IdBitrate defaultBitrate = MediaControl.DEFAULT_BITRATE;

        public void onBitrateChanged(List<DataType.IdBitrate> bitrates, int startBitrate);

        public void setOnBitrateChangeListener(BitrateChangeListener listener);

        public interface BitrateChangeListener
        {
            public void onBitrateSelected(DataType.IdBitrate bitrate);
        }
    }

    public interface ClosedCaptionListener extends SelectorSource
    {
        public void onClosedCaptionEnabled(int startIndex);

        public void onClosedCaptionDisabled(int endIndex);

        public void setOnClosedCaptionChangeListener(ClosedCaptionChangeListener listener);

        interface ClosedCaptionChangeListener
        {
            public void onClosedCaptionSelected(int position);
        }
    }

    public interface PlaybackStatusListener
    {
        void onPlaybackStatusChanged(PlaybackStatus status);
    }

    public interface SeekState
    {
        float getPercent();

        void setOnSeekStateChangeListener(SeekStateListener listener);

        public interface SeekStateListener
        {
            void onSeekStateChanged(SeekState source, int event);
        }
    }

    public static class PlaybackStatus
    {
        public long currentPosition;
        public long duration;
        public long rangeBeginTime;
        public long rangeEndTime;
        public long currentOffset;
        public long displayPosition;
        public long displayOffset;
        public float displayPercent;
        public float currentPercent;
        public SeekState dragSource;
        public CharSequence durationText;
        public CharSequence displayText;
        public CharSequence currentText;
        public boolean seekable;
        public boolean inPlayback;
        public boolean dragging;
        public boolean live;
        public boolean completed;
    }

    /**
     * finds all views by an given id in an given view tree.
     * @param view the view root.
     * @param id the view id to look for.
     * @return collected views.
     */
    public static final List<View> findViews(View view, int id)
    {
        // A null root gives null. The result is also null, not an empty list, when no view carries
        // the id.
        return view != null ? findViews(view, id, null) : null;
    }

    /**
     * Depth-first, with each parent before its children, so matches appear in tree order. The list
     * is created on the first match and passed through the recursion.
     */
    private static List<View> findViews(View view, int id, List<View> result)
    {
        if(view.getId() == id)
        {
            if(result == null) result = new ArrayList<View>();
            result.add(view);
        }
        if(view instanceof ViewGroup)
        {
            final ViewGroup container = (ViewGroup) view;
            for(int i = 0, len = container.getChildCount(); i < len; i++)
            {
                result = findViews(container.getChildAt(i), id, result);
            }
        }
        return result;
    }

    public static final void setVisible(View view, boolean visible)
    {
        // A VisibilityRequest receives the request and decides its own visibility. Other views
        // become GONE, not INVISIBLE, when hidden. A null view falls through to setVisibility,
        // which ignores it.
        if(view instanceof VisibilityRequest)
        {
            ((VisibilityRequest) view).setRequestedVisible(visible);
        }
        else
        {
            setVisibility(view, visible ? View.VISIBLE : View.GONE);
        }
    }

    public static final void setVisibility(View view, int visibility)
    {
        if(view != null) view.setVisibility(visibility);
    }

    public static final void setChecked(View view, boolean checked)
    {
        if(view != null)
        {
            // Tried in this order: CheckToggle, then Checkable, then the drawable level, where
            // checked is level 1 and unchecked is level 0.
            if(view instanceof CheckToggle)
            {
                ((CheckToggle) view).setCheckedState(checked);
            }
            else if(view instanceof Checkable)
            {
                ((Checkable) view).setChecked(checked);
            }
            else
            {
                setDrawableLevel(view, checked);
            }
        }
    }

    public static void setEnabled(View view, boolean enabled)
    {
        if(view != null)
        {
            // An EnableToggle handles enabling itself instead of View.setEnabled.
            if(view instanceof EnableToggle)
            {
                ((EnableToggle) view).setEnabledState(enabled);
            }
            else
            {
                view.setEnabled(enabled);
            }
        }
    }

    public static void setDrawableLevel(View view, boolean checked)
    {
        setDrawableLevel(view, checked ? 1 : 0);
    }

    public static void setDrawableLevel(View view, int level)
    {
        if(view != null)
        {
            // For an ImageView the content drawable carries the level; for any other view the
            // background does. Nothing happens when there is no drawable.
            final Drawable dr = (view instanceof ImageView) ? ((ImageView) view).getDrawable() : view.getBackground();
            if(dr != null) dr.setLevel(level);
        }
    }

    public static final void setText(View view, CharSequence text)
    {
        if(view != null)
        {
            // Views that are neither a TextDisplay nor a TextView are left unchanged.
            if(view instanceof TextDisplay)
            {
                ((TextDisplay) view).setDisplayText(text);
            }
            else if(view instanceof TextView)
            {
                ((TextView) view).setText(text);
            }
        }
    }
}
