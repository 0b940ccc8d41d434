/*
 * Wraps a UniformPlayer in a public playback API: static methods pass global setup to
 * LibNeuPlayer, and instance methods either forward straight to mMediaPlayer or keep state here.
 * setDataSource stores the source, resolves the player type and creates the underlying player;
 * prepareAsync then hands it the stored source, key data, display and volume, and installs
 * internal listeners that route ID3, WebVTT, closed-caption and unknown-tag events to the caller's
 * listeners, the renderers and DoubleClickManager. Seeks requested before the first prepared event
 * are held in mSeekPosition and applied before preparing or on that event. start begins a
 * repeating task on mHandler that feeds the position to the caption renderers.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class NeuPlayer {

    public static final String TAG = "NeuPlayer";
    public static final String VERSION = "6.0115.1";

    public interface OnReadyToPlayListener {
        boolean onReadyToPlay(NeuPlayer player);
    }

    public interface OnCreateSurfaceViewListener {
        void onCreateSurfaceView(NeuPlayer player);
    }

    public interface OnPreparedListener {
        void onPrepared(NeuPlayer player);
    }

    public interface OnID3DataStreamListener {
        void onID3DataStream(NeuPlayer player, long pts, long timeUs, byte[] data, int length);
    }

    public interface OnBufferTimeListener {
        void onBufferTime(NeuPlayer player, long time);
    }

    public interface OnWebVTTStreamListener {
        void onWebVTTStreamText(NeuPlayer player, long startTime, long endTime, String text);
        void onWebVTTStreamReset(NeuPlayer player);
    }

    public interface OnUnKnownTagListener {
        void onUnknownTag(DataType.UnKnownTag id3Tag);
    }

    public interface OnDoubleClickManagerListener {
        void onID3DataStream(byte[] data, int length, long timeUs);
        void onUnknownTag(DataType.UnKnownTag id3Tag);
    }

    public interface OnClosedCaptionDetectedListener {
        void onClosedCaptionDetected(NeuPlayer player, boolean detected);
        void onClosedCaptionDetected(NeuPlayer player, int channel, boolean detected);
    }

    public interface OnClosedCaptionTextListener {
        void onClosedCaptionText(NeuPlayer player, int mChannel, long ms, String str);
        void onClosedCaptionReset(NeuPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(NeuPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NeuPlayer mp, int width, int height);
    }

    public interface OnSeekRangeChangedListener {
        void onSeekRangeChanged(NeuPlayer player, DataType.SeekRange seekRange);
    }

    public interface OnSeekCompletedListener {
        void onSeekCompleted(NeuPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NeuPlayer mp);
    }

    public interface OnErrorListener {
        boolean onDownloadError(NeuPlayer player, DataType.DownloadError downloadError);
        void onError(NeuPlayer mp, int what, int extra, String message);
    }

    public interface OnBitrateChangedListener {
        void onBitrateChanged(NeuPlayer mp, int bitrate);
    }

    public interface OnCodecInformationListener {
        void onCodecInformationReady(NeuPlayer mp);
    }

    public interface OnBufferingStatusListener {
        void onBufferingStatus(NeuPlayer player, boolean bufferingStatus);
    }

    public interface OnRenderListener {
        void onVideoRender(NeuPlayer player, long timeUs, int width, int height, int extendFlags, int[] data);
        void onAudioRender(NeuPlayer player, long timeUs, int sampleRate, int channelCount, byte[] data);
    }

    /**
     * Auto until resolved in setDataSource; the Extended constructor sets it directly, so that
     * resolution is skipped for it.
     */
    private DataType.PlayerType mPlayerType = DataType.PlayerType.Auto;
    /**
     * Holds HLS only until setDataSource overwrites it with the detected or given type.
     */
    private DataType.SourceType mSourceType = DataType.SourceType.HLS;

    /**
     * Set to this in every constructor so the anonymous listeners in prepareAsync can hand the
     * outer player to callers.
     */
    NeuPlayer mNeuPlayer = null;
    private AbstractPlayer mAbstractPlayer = null;
    /**
     * Kept here as well as in the player so prepareAsync can pass it again and
     * updateSurfaceScreenOn can set keep-screen-on on it.
     */
    private SurfaceHolder mSurfaceHolder = null; // Setting by setDisplay, pass by UniformPlayer.
    UniformPlayer mMediaPlayer = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so a
     * NeuPlayer must be created on a thread with a Looper, and the position loop runs on that
     * thread.
     */
    Handler mHandler = new Handler();

    /**
     * Not passed to mMediaPlayer directly; prepareAsync installs its own prepared listener that
     * applies a pending seek and then calls this one.
     */
    OnPreparedListener mPreparedListener = null;
    /**
     * Read at event time by the listener installed in prepareAsync, so it may be set or replaced
     * after preparing has started.
     */
    OnID3DataStreamListener mID3DataStreamListener = null;
    private OnWebVTTStreamListener mWebVTTStreamListener = null;
    OnBufferTimeListener mBufferTimeListener = null;

    /**
     * Created with the player and never replaced; prepareAsync starts it, stopPlayer stops it, and
     * it only receives ID3 and unknown-tag events while mIsEnableADStitcher is true.
     */
    DoubleClickManager mDoubleClickManager = new DoubleClickManager();
    private String mDataSource = "";
    private Map<String, String> mHeaders = null;
    ClosedCaptionRender mCCRender = null;
    WebVTTRender mWebVTTRender = null;
    private DataType.PlayerState mPlayerState = DataType.PlayerState.Stopped;

    /**
     * False from each prepareAsync until the first prepared event; while false, seekTo only
     * records the position instead of seeking.
     */
    boolean mIsFirstPrepared = false;
    /**
     * True only between start and pause, stop or setDisplay(null); combined with
     * mScreenOnWhilePlaying to decide keep-screen-on.
     */
    private boolean mStayAwake = false;
    private boolean mScreenOnWhilePlaying = false;

    /**
     * Pending seek target, with -1 meaning none. Example: seekTo(30000) before preparing stores
     * 30000, and it is cleared to -1 once handed to the player.
     */
    long mSeekPosition = -1;

    private NeuTools.KeyData mKeyData = null;
    private boolean mIsMute = false;
    /**
     * -1 means no volume was ever set; mute(false) turns any negative value into 1.0 before
     * applying it.
     */
    private float mLeftVolume = -1.0f, mRightVolume = -1.0f;
    private boolean mIsAutoSwitch = true;

    /**
     * Read on every ID3 and unknown-tag event, so changing it takes effect on the next event
     * without preparing again.
     */
    boolean mIsEnableADStitcher = true;

    /**
     * This runs on mHandler and posts itself again every 50 ms, so captions follow playback at
     * that rate. pause() does not end the loop; stop() and release() remove the pending posts.
     * Renderers are only updated once the position is above zero.
     */
    TimerTask mUpdatePosition = new TimerTask() {

        @Override
        public void run() {
            // Goes through this class's getCurrentPosition, so before playback reports a position
            // the pending seek target can be used instead.
            long ms = getCurrentPosition();
            if (ms > 0) {
                if (mCCRender != null) {
                    mCCRender.updatePosition(ms);
                }

                if (mWebVTTRender != null) {
                    mWebVTTRender.updatePosition(ms);
                }
            }
            mHandler.postDelayed(mUpdatePosition, 50);
        }
    };

    /**
     * Defaults to Auto, so setDataSource picks Native or GarlaVoAuto from the source type.
     */
    public NeuPlayer() {
        mNeuPlayer = this;
        mMediaPlayer = new UniformPlayer(mNeuPlayer);
        mPlayerType = DataType.PlayerType.Auto;
    }

    /**
     * A type other than Auto is kept as given for every later data source.
     */
    public NeuPlayer(DataType.PlayerType playerType) {
        mNeuPlayer = this;
        mMediaPlayer = new UniformPlayer(mNeuPlayer);
        mPlayerType = playerType;
    }

    /**
     * The given player is stored and later passed to createPlayer in setDataSource together with
     * the Extended type.
     */
    public NeuPlayer(AbstractPlayer abstractPlayer) {
        mNeuPlayer = this;
        mMediaPlayer = new UniformPlayer(mNeuPlayer);
        mPlayerType = DataType.PlayerType.Extended;
        mAbstractPlayer = abstractPlayer;
    }

    public static void test(Context context, int[] res) {
        LibNeuPlayer.jni_test(3, "");
    }

    public static void addOMXBlacklist(String pattern) {
        LibNeuPlayer.addOMXBlacklist(pattern);
    }

    public static void addModelBlacklist(String cpuAbi, String model) {
        LibNeuPlayer.addModelBlacklist(cpuAbi, model);
    }

    public static boolean loadLibrary(Context context) {
        return LibNeuPlayer.loadLibrary(context);
    }

    public static boolean init() {
        // Logs the VERSION constant before the native init, and returns whatever the native init
        // returns.
        NLog.d(TAG, "NeuPlayer Version : " + VERSION);
        return LibNeuPlayer.init();
    }

    public static void term() {
        LibNeuPlayer.jni_term();
    }

    public static void setLogLevel(int logLevel) {
        // Applies the same level to the native side and to NLog, so both layers filter alike.
        LibNeuPlayer.jniSetLogLevel(logLevel);
        NLog.setLevel(logLevel);
    }

    public static void clearGlobalCookies() {
        LibNeuPlayer.jni_clearGlobalCookies();
    }

    public static void setLicense(String license) {
        LibNeuPlayer.jni_setLicense(license);
    }

    public static void enableJavaVideoPlayer(boolean enable) {
        LibNeuPlayer.enableJavaVideoPlayer(enable);
    }

    /**
     * Only applies when both properties are set; the result is a host:port string passed to
     * mMediaPlayer with mode 0 and an empty third argument. setDataSource calls this right after
     * creating the player, so it reaches the new player.
     */
    public void InitHTTPProxySetting() {
        // Process http.proxyHost and http.proxyPort setting
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyHost != null && proxyPort != null) {
            String proxyAddress = proxyHost + ":" + proxyPort;
            NLog.w(TAG, proxyAddress);
            if (mMediaPlayer != null)
                mMediaPlayer.setHttpProxy(0, proxyAddress, "");
        }
    }

    public Map<String, String> getInformations() {
        // The map comes from the player; the mp_version key is added to that same map, overwriting
        // any value already stored under it.
        Map<String, String> informations = mMediaPlayer.getInformations();
        informations.put("mp_version", NeuPlayer.VERSION);
        return informations;
    }

    public void setCookieManager(int cookieManagerId) {
        mMediaPlayer.setCookieManager(cookieManagerId);
    }

    public static void releaseCookieManager(int cookieManagerId) {
        UniformPlayer.releaseCookieManager(cookieManagerId);
    }

    /**
     * Checks run in a fixed order and the first match wins: offline MP4, HLS, DASH, RTMP, then
     * plain MP4, and OTHER if none match. The initial MP4 value is always overwritten by one of
     * these branches.
     */
    public static DataType.SourceType checkSourceType(String dataSource) {
        DataType.SourceType sourceType = DataType.SourceType.MP4;

        if (Util.isOfflineMP4DataSource(dataSource)) {
            sourceType = DataType.SourceType.OFFLINE_MP4;
        }
        else
            if (Util.isHLSDataSource(dataSource)) {
                sourceType = DataType.SourceType.HLS;
            }
        else
            if (Util.isDASHDataSource(dataSource)) {
                sourceType = DataType.SourceType.DASH;
            }
        else
            if (Util.isRTMPDataSource(dataSource)) {
                sourceType = DataType.SourceType.RTMP;
            }
        else
            if (Util.isMP4DataSource(dataSource)) {
                sourceType = DataType.SourceType.MP4;
            }
        else {
                sourceType = DataType.SourceType.OTHER;
            }

        return sourceType;
    }

    /**
     * The source and headers are only stored here; they reach the player in prepareAsync, so this
     * must be called before preparing. Each call creates the underlying player again through
     * createPlayer.
     */
    public void setDataSource(String dataSource, DataType.SourceType sourceType, Map<String, String> headers) {
        mDataSource = dataSource;
        mHeaders = headers;
        mSourceType = sourceType;

        // Auto is resolved once: MP4 goes to the native player and every other type to
        // GarlaVoAuto. Once resolved, later data sources keep that type.
        if (mPlayerType == DataType.PlayerType.Auto) {
            if (mSourceType == DataType.SourceType.MP4) {
                mPlayerType = DataType.PlayerType.Native;
            }
            else {
                mPlayerType = DataType.PlayerType.GarlaVoAuto;
            }
        }

        // Built before the player is created but logged only after createPlayer and the proxy
        // setup, showing the resolved player type.
        String logInfo = "NeuPlayer Infomation";
        logInfo += " - OS Version : " + Build.VERSION.SDK_INT;
        logInfo += ", CPU : " + Build.CPU_ABI;
        logInfo += ", SourceType : " + mSourceType.toString();
        logInfo += ", PlayerType : " + mPlayerType.toString();

        mMediaPlayer.createPlayer(mPlayerType, mAbstractPlayer);

        InitHTTPProxySetting();

        NLog.w(TAG, logInfo);
    }

    public void setHttpTimeout(int readTimeoutMilliSeconds,
            int writeTimeoutMilliSeconds, int connectTimeoutMilliSeconds) {
        mMediaPlayer.setHttpTimeout(readTimeoutMilliSeconds,
                writeTimeoutMilliSeconds, connectTimeoutMilliSeconds);
    }

    public void setHttpProxy(int proxyMode, String proxyUrl,
            String nonProxyRegex) {
        mMediaPlayer.setHttpProxy(proxyMode, proxyUrl, nonProxyRegex);
    }

    public void setDataSource(String dataSource, Map<String, String> headers) {
        // Detects the source type from the string, so a source that none of the checks match is
        // treated as OTHER.
        setDataSource(dataSource, checkSourceType(dataSource), headers);
    }

    public void setDataSource(String dataSource) {
        // Uses null headers, which prepareAsync passes on unchanged.
        setDataSource(dataSource, null);
    }
    /**
     * Stored only; prepareAsync hands it to the player, so it must be set before preparing to take
     * effect.
     */
    public void setKeyData(NeuTools.KeyData keyData) {
        this.mKeyData = keyData;
    }

    public void setDisplay(SurfaceHolder sh) {
        // stayAwake(false) runs while the old holder is still stored, so that holder's
        // keep-screen-on flag is cleared before it is dropped.
        if (sh == null) {
            stayAwake(false);
            mSurfaceHolder = sh;
        }
        else {
            // The new holder is stored first so updateSurfaceScreenOn applies the current flag to
            // it rather than the old one.
            mSurfaceHolder = sh;
            updateSurfaceScreenOn();
        }

        mMediaPlayer.setDisplay(mSurfaceHolder);
    }

    public void setClosedCaptionRender(ClosedCaptionRender render) {
        mCCRender = render;
    }

    public void setWebVTTRender(WebVTTRender render) {
        mWebVTTRender = render;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Does nothing when the value is unchanged; otherwise the effective flag is recomputed at
        // once.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    private void stayAwake(boolean awake) {
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    @SuppressWarnings("deprecation")
    private void updateSurfaceScreenOn() {
        // The screen is kept on only when the caller asked for it and playback is active. Example:
        // setScreenOnWhilePlaying(true) before start leaves it off until start sets mStayAwake.
        boolean screenOnWhilePlaying = (mScreenOnWhilePlaying && mStayAwake);

        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(screenOnWhilePlaying);
        }

        // The player is told even without a holder, so it always receives the combined flag.
        mMediaPlayer.setScreenOnWhilePlaying(screenOnWhilePlaying);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    /**
     * Unlike the prepared, ID3 and buffer-time listeners, this and the setters below go straight
     * to mMediaPlayer and are not wrapped here.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mMediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(listener);
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener listener) {
        mMediaPlayer.setOnBitrateChangedListener(listener);
    }

    public void setOnSeekRangeChangedListener(OnSeekRangeChangedListener listener) {
        mMediaPlayer.setOnSeekRangeChangedListener(listener);
    }

    public void setOnSeekCompletedListener(OnSeekCompletedListener listener) {
        mMediaPlayer.setOnSeekCompletedListener(listener);
    }

    public void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener listener) {
        mMediaPlayer.setOnClosedCaptionDetectedListener(listener);
    }

    public void setOnID3DataStreamListener(OnID3DataStreamListener listener) {
        mID3DataStreamListener = listener;
    }

    public void setOnBufferTimeListener(OnBufferTimeListener listener) {
        mBufferTimeListener = listener;
    }

    public void setOnCodecInformationListener(OnCodecInformationListener listener) {
        mMediaPlayer.setOnCodecInformationListener(listener);
    }

    public void setOnBufferingStatusListener(OnBufferingStatusListener listener) {
        mMediaPlayer.setOnBufferingStatusListener(listener);
    }

    public void setOnRenderListener(OnRenderListener listener) {
        mMediaPlayer.setOnRenderListener(listener);
    }

    public void setEnableOrDisableADStitcher(boolean enable) {
        mIsEnableADStitcher = enable;
    }

    public void setHandleRender(boolean enable) {
        mMediaPlayer.setHandleRender(enable);
    }

    public void setPreciseSeek(boolean enable) {
        mMediaPlayer.setPreciseSeek(enable);
    }

    /**
     * Order matters: the source, key data and display go to the player first, a pending seek is
     * applied if the player allows seeking before prepare, the internal listeners are installed,
     * the stored mute state is reapplied, and only then is preparing started.
     */
    public void prepareAsync() {
        if (mDoubleClickManager != null) {
            mDoubleClickManager.start();
        }

        // Reset on every prepare, so a seek requested after this point is held until the next
        // first prepared event.
        mIsFirstPrepared = false;
        mMediaPlayer.setDataSource(mDataSource, mSourceType, mHeaders);
        mMediaPlayer.setKeyData(mKeyData);

        mMediaPlayer.setDisplay(mSurfaceHolder);

        // When pre-seek is not possible the pending position stays set and the prepared listener
        // below applies it instead.
        if (mSeekPosition != -1 && canPreSeek()) {
            mMediaPlayer.seekTo(mSeekPosition);
            mSeekPosition = -1;
        }

        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(NeuPlayer player) {
                // Only the first prepared event after prepareAsync consumes a pending seek; later
                // prepared events only reach the caller's listener.
                if (!mIsFirstPrepared) {
                    if (mSeekPosition != -1) {
                        mMediaPlayer.seekTo(mSeekPosition);
                        mSeekPosition = -1;
                    }
                    mIsFirstPrepared = true;
                }

                if (mPreparedListener != null) {
                    // Passes this outer player rather than the callback's argument.
                    mPreparedListener.onPrepared(mNeuPlayer);
                }
            }

        });


        mMediaPlayer.setOnID3DataStreamListener(new OnID3DataStreamListener() {

            @Override
            public void onID3DataStream(NeuPlayer player, long pts, long timeUs, byte[] data, int size) {
                // The caller's listener gets every event first; DoubleClickManager gets the data
                // only while the stitcher flag is set.
                if (mID3DataStreamListener != null) {
                    mID3DataStreamListener.onID3DataStream(player, pts, timeUs, data, size);
                }

                if (mDoubleClickManager != null && mIsEnableADStitcher) {
                    mDoubleClickManager.onID3DataStream(data, size, timeUs);
                }
            }

        });

        mMediaPlayer.setBufferTimeListener(new OnBufferTimeListener() {

            @Override
            public void onBufferTime(NeuPlayer player, long time) {
                if (mBufferTimeListener != null) {
                    mBufferTimeListener.onBufferTime(player, time);
                }
            }

        });

        mMediaPlayer.setOnWebVTTStreamListener(new OnWebVTTStreamListener() {

            @Override
            public void onWebVTTStreamText(NeuPlayer player, long mStartTimeUs, long mEndTimeUs, String text) {
                // Start and end times are handed to the renderer as received, and the renderer is
                // looked up at event time so it can be set after preparing.
                if (mWebVTTRender != null) {
                    mWebVTTRender.postSample(mStartTimeUs, mEndTimeUs, text);
                }
            }

            @Override
            public void onWebVTTStreamReset(NeuPlayer player) {
                if (mWebVTTRender != null) {
                    mWebVTTRender.reset();
                }
            }

        });

        mMediaPlayer.setOnUnKnownTagListener(new OnUnKnownTagListener() {

            @Override
            public void onUnknownTag(DataType.UnKnownTag id3Tag) {
                if (mDoubleClickManager != null && mIsEnableADStitcher) {
                    mDoubleClickManager.onUnknownTag(id3Tag);
                }
            }

        });

        mMediaPlayer.setOnClosedCaptionTextListener(new OnClosedCaptionTextListener() {

            @Override
            public void onClosedCaptionText(NeuPlayer player, int channel, long ms, String captionText) {
                if (mCCRender != null) {
                    // Only the time and text reach the renderer.
                    mCCRender.postSample(ms, captionText);
                }
            }

            @Override
            public void onClosedCaptionReset(NeuPlayer player) {
                if (mCCRender != null) {
                    mCCRender.reset();
                }
            }

        });

        // Reapplies the stored mute state, which also sets the stored volume or silence on the
        // player before it prepares.
        mute(mIsMute);
        mMediaPlayer.prepareAsync();
        // Run after preparing starts, so the player receives the current screen-on flag.
        updateSurfaceScreenOn();
    }

    /**
     * Uses the player position when it is zero or more; when the player reports a negative value,
     * returns the pending seek target if one exists. Example: player -1 and pending 30000 gives
     * 30000; player -1 and no pending seek gives -1.
     */
    public long getCurrentPosition() {
        long position = -1;
        long ms = mMediaPlayer.getCurrentPosition();
        if (ms < 0) {
            if (mSeekPosition != -1) {
                position = mSeekPosition;
            }
        }
        else {
            position = ms;
        }
        return position;
    }

    public int getDuration() {
        // Duration is the seek-range width, end minus begin, narrowed to int. Example: begin 10000
        // and end 70000 give 60000; a width above Integer.MAX_VALUE wraps when narrowed.
        DataType.SeekRange seekRange = getSeekRange();
        return (int) (seekRange.endTime - seekRange.beginTime);
    }

    public DataType.SeekRange getSeekRange() {
        return mMediaPlayer.getSeekRange();
    }

    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    public boolean isLive() {
        return mMediaPlayer.isLive();
    }

    public boolean isMbr() {
        return mMediaPlayer.isMbr();
    }

    public boolean canSeek() {
        return mMediaPlayer.canSeek();
    }

    public boolean canPreSeek() {
        return mMediaPlayer.canPreSeek();
    }

    public int getExtendFlags() {
        return mMediaPlayer.getExtendFlags();
    }

    public boolean isAutoSwitch() {
        return mIsAutoSwitch;
    }

    public void setBandwidthRange(int min, int max) {
        mMediaPlayer.setBandwidthRange(min, max);
    }

    public void setDefaultBitrate(int bitrate) {
        mMediaPlayer.setDefaultBitrate(bitrate);
    }

    public void setDefaultLanguage(String audioStreamLanguageCode, String closedCaptionLanguageCode) {
        mMediaPlayer.setDefaultLanguage(audioStreamLanguageCode, closedCaptionLanguageCode);
    }

    public boolean hasClosedCaption() {
        return mMediaPlayer.hasClosedCaption();
    }

    public void selectClosedCaption(int mChannel) {
        // The renderer is reset after switching so text from the previous channel is cleared.
        mMediaPlayer.selectClosedCaption(mChannel);
        if (mCCRender != null)  {
            mCCRender.reset();
        }
    }

    public int closedCaptionChannel() {
        return mMediaPlayer.closedCaptionChannel();
    }

    public List<DataType.IdBitrate> getBitrates() {
        return mMediaPlayer.getBitrates();
    }

    public int getBitrateId() {
        return mMediaPlayer.getBitrateId();
    }

    public void switchBitrate(int id) {
        mMediaPlayer.switchBitrate(id);
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return mMediaPlayer.getAudioStreams();
    }

    public int getAudioStreamId() {
        return mMediaPlayer.getAudioStreamId();
    }

    public void switchAudioStream(int id) {
        mMediaPlayer.switchAudioStream(id);
    }

    public List<DataType.IdLanguage> getWebVTTStreams() {
        return mMediaPlayer.getWebVTTStreams();
    }

    public int getWebVTTStreamId() {
        return mMediaPlayer.getWebVTTStreamId();
    }

    public void switchWebVTTStream(int id) {
        mMediaPlayer.switchWebVTTStream(id);
    }

    /**
     * The values are stored so mute(false) can restore them later, and are also sent to the player
     * at once.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;

        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void mute(boolean isMuted) {
        mIsMute = isMuted;
        // Muting sends zero volume but keeps mLeftVolume and mRightVolume, so unmuting restores
        // the earlier levels.
        if (mIsMute) {
            mMediaPlayer.setVolume(0, 0);
        }
        else {
            // Any negative stored value counts as never set and becomes full volume. Example: no
            // setVolume call yet, then mute(false) sets both channels to 1.0.
            if (mLeftVolume < -0.001f) mLeftVolume = 1.0f;
            if (mRightVolume < -0.001f) mRightVolume = 1.0f;
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setKeyRedirect(String url, byte[] data) {
        mMediaPlayer.setKeyRedirect(url, data);
    }

    /**
     * Always returns true. Each call posts the position task again, and the state is set to
     * Playing before the player starts.
     */
    public boolean start() {
        mPlayerState = DataType.PlayerState.Playing;
        stayAwake(true);

        mMediaPlayer.start();

        mHandler.post(mUpdatePosition);

        return true;
    }

    public void goLive() {
        // Long.MAX_VALUE / 1000 is the largest long that can be multiplied by 1000 without
        // overflowing. It goes through seekTo, so before the first prepared event it is held as a
        // pending seek.
        seekTo(Long.MAX_VALUE / 1000);
    }

    /**
     * The player is stopped and then released, and both renderers are reset so no caption stays on
     * screen. DoubleClickManager is stopped here and started again by the next prepareAsync.
     */
    private void stopPlayer() {
        stayAwake(false);
        mMediaPlayer.stop();
        mMediaPlayer.release();

        if (mCCRender != null) {
            mCCRender.reset();
        }

        if (mWebVTTRender != null) {
            mWebVTTRender.reset();
        }

        if (mDoubleClickManager != null) {
            mDoubleClickManager.stop();
        }
    }

    /**
     * The position loop is removed here and in release, so captions stop updating after stop.
     */
    public void stop() {
        stopPlayer();
        mHandler.removeCallbacks(mUpdatePosition);
        mPlayerState = DataType.PlayerState.Stopped;
    }

    /**
     * The position task keeps running while paused; only the screen-on flag, the player and the
     * local state change.
     */
    public void pause() {
        stayAwake(false);
        mMediaPlayer.pause();
        mPlayerState = DataType.PlayerState.Paused;
    }

    /**
     * Before the first prepared event the target is only stored, with later calls overwriting
     * earlier ones. After it, any stored target is dropped and the seek goes straight to the
     * player.
     */
    public void seekTo(long mSec) {
        if (!mIsFirstPrepared) {
            mSeekPosition = mSec;
        }
        else {
            mSeekPosition = -1;
            mMediaPlayer.seekTo(mSec);
        }
    }

    public void setPlaybackSpeed(double playbackSpeed) {
        mMediaPlayer.setPlaybackSpeed(playbackSpeed);
    }

    public double getPlaybackSpeed() {
        return mMediaPlayer.getPlaybackSpeed();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * Paused and stopped come from the state kept here, while isPlaying asks the player; a new
     * instance starts as Stopped.
     */
    public boolean isPaused() {
        return mPlayerState == DataType.PlayerState.Paused;
    }

    public boolean isStopped() {
        return mPlayerState == DataType.PlayerState.Stopped;
    }

    public boolean isBuffering() {
        return mMediaPlayer.isBuffering();
    }

    public DataType.PlayerInfo getPlayerInfo() {
        return mMediaPlayer.getPlayerInfo();
    }

    public int getDownloadSpeed() {
        // Each of these getters fetches a new PlayerInfo, so values read through separate calls
        // come from separate snapshots.
        return mMediaPlayer.getPlayerInfo().downloadSpeed;
    }

    public int getDropFrameCount() {
        return mMediaPlayer.getPlayerInfo().dropFrameCount;
    }

    public long getBytesLoaded() {
        return mMediaPlayer.getPlayerInfo().bytesLoaded;
    }

    public int getBufferingPercent() {
        // Live streams always report -1 instead of asking the player for a percentage.
        return isLive() ? -1 : mMediaPlayer.getPlayerInfo().bufferingPercent;
    }

    public Bitmap getDisplayFrame() {
        return mMediaPlayer.getDisplayFrame();
    }

    /**
     * Unlike stop, this does not reset the renderers, stop DoubleClickManager or change
     * mPlayerState; it clears any pending seek so it is not applied later.
     */
    public void release() {
        mHandler.removeCallbacks(mUpdatePosition);
        mMediaPlayer.release();
        mSeekPosition = -1;
    }

    public String getStreamUrl() {
        // Returns the string last given to setDataSource, or an empty string if none was set.
        return mDataSource;
    }

    public DataType.PlayerType getPlayerType() {
        // After setDataSource this holds the resolved type, not Auto.
        return mPlayerType;
    }

    public DataType.SourceType getSourceType() {
        return mSourceType;
    }
}
