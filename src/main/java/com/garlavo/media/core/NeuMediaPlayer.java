/*
 * Wraps a native playback engine, reached through a context handle, behind a MediaPlayer-style API
 * with Java-side audio and optional video output. Control calls mostly go straight to LibNeuPlayer
 * jni methods, while start, pause, stop and seek also drive a NeuAudioPlayer and, when one exists,
 * a NeuVideoPlayer. Those players pull samples and report clock positions back to native through
 * the listener callbacks. Native events arrive in onEventHandler and are posted to a Handler,
 * where EventHandlerRunnable updates shared state (video size, seek range, buffering percent,
 * codec info) and calls the registered listeners. prepareAsync must precede start, and release
 * ends use of the native context.
 */
package com.garlavo.media.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NeuMediaPlayer extends LibNeuPlayer
                            implements NeuAudioPlayer.OnNeuAudioPlayerListener,
                                       NeuVideoPlayer.OnNeuVideoPlayerListener
{
    public static final String TAG = "NeuMediaPlayer";

    /**
     * Native context handle returned by createContext; it is the first argument to nearly every
     * jni call and is reset to 0 by release.
     */
    private int mNativeContext = 0;
    /**
     * Stays null until a native event with a true external_player flag creates it; while null,
     * video is left to native and size comes from native queries.
     */
    private NeuVideoPlayer mVideoPlayer = null;
    /**
     * Built once with the same three format values that prepareAsync later passes to
     * jni_setAudioFormat, so native output matches what this player consumes.
     */
    private NeuAudioPlayer mAudioPlayer = new NeuAudioPlayer(2, 16, 44100);
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the player, so
     * posted event runnables and most listener calls run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Last surface given to setDisplay; initVideoPlayer only hands the video player a surface when
     * this is non-null.
     */
    private Surface mSurface = null;

    private OnPreparedListener mPreparedListener = null;
    private OnBufferingUpdateListener mBufferingUpdateListener = null;
    private OnErrorListener mErrorListener = null;
    private OnBitrateChangedListener mBitrateChangedListener = null;
    private OnSeekRangeChangedListener mSeekRangeChangedListener = null;
    private OnSeekCompleteListener mSeekCompleteListener = null;
    private OnClosedCaptionDetectedListener mClosedCaptionDetectedListener = null;
    private OnClosedCaptionTextListener mClosedCaptionTextListener = null;
    private OnVideoSizeChangedListener mVideoSizeChangedListener = null;
    private OnCompletionListener mCompletionListener = null;
    private OnID3DataStreamListener mID3DataStreamListener = null;
    private NeuPlayer.OnUnKnownTagListener mUnKnownTagListener = null;
    private OnWebVTTStreamListener mWebVTTStreamListener = null;
    private OnBufferTimeListener mBufferTimeListener = null;
    private OnCodecInformationListener mCodecInformationListener = null;
    private OnRenderListener mRenderListener = null;

    /**
     * One instance reused for every query and event, so callers of getSeekRange and
     * onSeekRangeChanged all receive the same object, which later updates overwrite in place.
     */
    private DataType.SeekRange mSeekRange = new DataType.SeekRange(0, 0);
    /**
     * Set once prepareAsync has issued the native prepare and cleared by stop; setDisplay only
     * rebuilds the Java video player while this is true.
     */
    private boolean mIsPrepared = false;
    /**
     * Reused instance: filled from native in getVideoSize when no Java video player exists,
     * otherwise updated only by video-size events.
     */
    private DataType.VideoSize mVideoSize = new DataType.VideoSize(0, 0);
    /**
     * Requested play state, not a reading of the engine; the seek-complete event uses it to decide
     * whether to call start again.
     */
    private boolean mIsPlaying = false;
    private DataType.PlayerInfo mPlayerInfo = new DataType.PlayerInfo();
    /**
     * Holds whatever was last set, including zero or negative values that were not forwarded to
     * the audio player.
     */
    private double mPlaybackSpeed = 1.0;
    /**
     * Insertion-ordered map shared by getInformations and the codec-information event, so version
     * entries and codec entries accumulate in the same map.
     */
    private Map<String, String> mInformations = new LinkedHashMap<String, String>();


    /**
     * Allocates the native context first, since every later call needs it, then registers for
     * audio callbacks and turns one native log type off.
     */
    public NeuMediaPlayer()
    {
        mNativeContext = createContext();
        mAudioPlayer.setListener(this);
        NeuMediaPlayer.enableLogType(393228, false);
        mVideoPlayer = null;
    }

    /**
     * Drops any existing Java video player reference; on API 16 (Jelly Bean) or later, and only
     * when the library reports Java video enabled, it tells native which codecs the platform
     * supports.
     */
    public void createJavaPlayer()
    {
        mVideoPlayer = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && LibNeuPlayer.isJavaVideoPlayerEnabled()) {
            LibNeuPlayer.jni_setSupportedCodecs(mNativeContext, LibNeuPlayer.getSupportedCodecs());
        }
    }

    /**
     * Refreshes the four library version entries on every call and returns the live map itself,
     * which also holds any codec entries added by the codec-information event.
     */
    public Map<String, String> getInformations()
    {
        mInformations.put("np_version", LibNeuPlayer.jni_getLibraryVersion("neuplayer"));
        mInformations.put("cf_version", LibNeuPlayer.jni_getLibraryVersion("colorformat"));
        mInformations.put("pl_version", LibNeuPlayer.jni_getLibraryVersion("platform"));
        mInformations.put("ff_version", LibNeuPlayer.jni_getLibraryVersion("ffmpeg"));
        return mInformations;
    }

    public void setDecodeMode(int mode)
    {
        LibNeuPlayer.jni_setDecodeMode(mNativeContext, mode);
    }

    public void setCookieManager(int mgr)
    {
        LibNeuPlayer.jni_setCookieManager(mNativeContext, mgr);
    }

    /**
     * Static because it takes the manager handle directly and needs no player context.
     */
    public static void releaseCookieManager(int mgr)
    {
        LibNeuPlayer.jni_releaseCookieManager(mgr);
    }

    public interface OnPreparedListener
    {
        void onPrepared(NeuMediaPlayer player);
    }

    public interface OnBufferingUpdateListener
    {
        void onBufferingUpdate(NeuMediaPlayer player, int percent);
    }

    public interface OnVideoSizeChangedListener
    {
        void onVideoSizeChanged(NeuMediaPlayer player, int width, int height);
    }

    public interface OnBitrateChangedListener
    {
        void onBitrateChanged(NeuMediaPlayer player, int bitrateId);
    }

    public interface OnSeekRangeChangedListener
    {
        void onSeekRangeChanged(NeuMediaPlayer player, DataType.SeekRange range);
    }

    public interface OnSeekCompleteListener
    {
        void onSeekComplete(NeuMediaPlayer player, long position);
    }

    /**
     * The two overloads are fired separately from one event, the first when a hasClosedCaption
     * value is present, the second when a per-channel entry is present.
     */
    public interface OnClosedCaptionDetectedListener
    {
        void onClosedCaptionDetected(NeuMediaPlayer player, boolean hasClosedCaption);
        void onClosedCaptionDetected(NeuMediaPlayer player, int closedCaptionChannel, boolean hasClosedCaptionText);
    }

    /**
     * onClosedCaptionText may be called on the native callback thread rather than the handler
     * thread, while onClosedCaptionReset always comes through the handler.
     */
    public interface OnClosedCaptionTextListener
    {
        void onClosedCaptionReset(NeuMediaPlayer player);
        void onClosedCaptionText(NeuMediaPlayer player, int closedCaptionType, long pts, String text);
    }

    public interface OnCompletionListener
    {
        void onCompletion(NeuMediaPlayer player);
    }

    public interface OnID3DataStreamListener
    {
        void onID3DataStream(NeuMediaPlayer player, long pts, long dts, byte[] data, int length);
    }

    public interface OnWebVTTStreamListener
    {
        void onWebVTTStreamReset(NeuMediaPlayer player);
        void onWebVTTStreamText(NeuMediaPlayer player, int webVTTStreamType, long pts, long dts, String text);
    }

    public interface OnBufferTimeListener
    {
        void onBufferTime(NeuMediaPlayer player, long bufferTimeMs);
    }

    public interface OnCodecInformationListener
    {
        void onCodecInformationReady(NeuMediaPlayer player);
    }

    /**
     * Every error raised in this class passes category 4; the boolean results of these methods are
     * not read here.
     */
    public interface OnErrorListener
    {
        boolean onError(NeuMediaPlayer player, int errorCategory, int errorCode, String detail);
        boolean onDownloadError(NeuMediaPlayer player, DataType.DownloadError error);
    }

    /**
     * Both methods are called from the render handler overrides on whatever thread the base class
     * invokes them.
     */
    public interface OnRenderListener
    {
        void onAudioRender(NeuMediaPlayer player, long pts, int channelCount, int sampleRate, byte[] sample);
        void onVideoRender(NeuMediaPlayer player, long pts, int width, int height, int colorFormat, int[] pixels);
    }


    public interface OnDoubleClickManagerListener
    {
        void onID3DataStream(byte[] data, int length);
        void onUnknownTag(DataType.UnKnownTag tag);
    }

    public void setOnPreparedListener(OnPreparedListener l)
    {
        mPreparedListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l)
    {
        mBufferingUpdateListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l)
    {
        mVideoSizeChangedListener = l;
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener l)
    {
        mBitrateChangedListener = l;
    }

    public void setOnSeekRangeChangedListener(OnSeekRangeChangedListener l)
    {
        mSeekRangeChangedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l)
    {
        mSeekCompleteListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l){
        mCompletionListener = l;
    }

    public void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener l)
    {
        mClosedCaptionDetectedListener = l;
    }

    public void setOnClosedCaptionTextListener(OnClosedCaptionTextListener l)
    {
        mClosedCaptionTextListener = l;
    }

    public void setOnID3DataStreamListener(OnID3DataStreamListener listener) {
        this.mID3DataStreamListener = listener;
    }

    public void setOnUnKnownTagListener(NeuPlayer.OnUnKnownTagListener listener)
    {
        this.mUnKnownTagListener = listener;
    }

    public void setWebVTTStreamListener(OnWebVTTStreamListener l)
    {
        mWebVTTStreamListener = l;
    }

    public void setOnBufferTimeListener(OnBufferTimeListener l)
    {
        mBufferTimeListener = l;
    }

    public void setOnCodecInformationListener(OnCodecInformationListener l)
    {
        mCodecInformationListener = l;
    }

    public void setOnErrorListener(OnErrorListener l)
    {
        mErrorListener = l;
    }

    public void setOnRenderListener(OnRenderListener l)
    {
        mRenderListener = l;
    }

    public void setHttpTimeout(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs)
    {
        jni_setHttpTimeout(mNativeContext, connectTimeoutMs, readTimeoutMs, writeTimeoutMs);
    }

    public void setHttpProxy(int type, String host, String port)
    {
        jni_setHttpProxy(mNativeContext, type, host, port);
    }


    /**
     * Passes null headers, so any headers from an earlier setDataSource call are removed and none
     * are added.
     */
    public void setDataSource(String url)
    {
        setDataSource(url, null);
    }

    /**
     * Defaults the source type to HLS when only a URL and headers are given.
     */
    public void setDataSource(String url, Map<String, String> headers)
    {
        setDataSource(url, DataType.SourceType.HLS, headers);
    }

    /**
     * Replaces the native header set, maps the source type to a native integer code, and hands the
     * URL and code to native.
     */
    public void setDataSource(String url, DataType.SourceType sourceType, Map<String, String> headers)
    {
        // Clears headers from any earlier source first so they do not carry over; with null
        // headers the source is opened with none.
        jni_removeHttpHeaders(mNativeContext);
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                jni_setHttpHeader(mNativeContext, key, value);
            }
        }
        // native source type codes
        int type = 0;
        if (sourceType == DataType.SourceType.OFFLINE_MP4) {
            type = 1;
            if (url.startsWith("file://")) {
                url = url.substring(6);
            }
        } else if (sourceType == DataType.SourceType.HLS) {
            type = 2;
        } else if (sourceType == DataType.SourceType.DASH) {
            type = 3;
        } else if (sourceType == DataType.SourceType.RTMP) {
            type = 4;
        } else if (sourceType == DataType.SourceType.OTHER) {
            type = 5;
        } else {
            NLog.log(4, "NeuMediaPlayer::setDataSource, fix MIME type here");
            type = 2;
        }
        jni_setDataSource(mNativeContext, url, type);
    }

    /**
     * A null key is ignored, leaving any previously set key data in place.
     */
    public void setKeyData(NeuTools.KeyData keyData)
    {
        if (keyData != null) {
            jni_setKeyData(mNativeContext, keyData.privateKey, keyData.decryptKey);
        }
    }

    /**
     * Always updates the native surface; a null holder clears it.
     */
    public void setDisplay(SurfaceHolder sh)
    {
        mSurface = (sh != null) ? sh.getSurface() : null;
        jni_setVideoSurface(mNativeContext, mSurface);
        // With a prepared Java video player the old decoder is stopped, then rebuilt on the new
        // surface and resumed if playback was requested; with a null surface it stays stopped.
        if (mIsPrepared && mVideoPlayer != null) {
            mVideoPlayer.stop();
            if (mSurface != null) {
                initVideoPlayer();
                if (isPlaying()) {
                    mVideoPlayer.play();
                }
            }
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn)
    {
    }

    public void setHandleRender(boolean handle)
    {
        LibNeuPlayer.jni_setHandleRender(mNativeContext, handle);
    }

    public void setPreciseSeek(boolean preciseSeek) {
        LibNeuPlayer.jni_setPreciseSeek(mNativeContext, preciseSeek);
    }

    /**
     * Starts the audio output first and fails early without touching native if it cannot, so the
     * prepared flag stays false; completion is reported later through the prepared event on the
     * handler.
     */
    public void prepareAsync()
    {
        if (!mAudioPlayer.init()) {
            if (mErrorListener != null) {
                mErrorListener.onError(this, 4, 11, "Audio init failed.");
            }
            return;
        }
        // Matches the native output format to the audio player constructed with the same three
        // values.
        LibNeuPlayer.jni_setAudioFormat(mNativeContext, 2, 16, 44100);

        // Overrides any mode chosen earlier through setDecodeMode with mode 2 when the inherited
        // inModelBlacklist check is true.
        if(inModelBlacklist()) {
            LibNeuPlayer.jni_setDecodeMode(mNativeContext, 2);
        }
        LibNeuPlayer.jni_prepare(mNativeContext);
        // Set as soon as the request is issued, before the prepared callback arrives.
        mIsPrepared = true;
    }

    public void setBandwidthRange(int minBandwidthBps, int maxBandwidthBps)
    {
        LibNeuPlayer.jni_setBandwidthRange(mNativeContext, minBandwidthBps, maxBandwidthBps);
    }

    public void setDefaultBitrate(int bitrateId)
    {
        LibNeuPlayer.jni_setDefaultBitrate(mNativeContext, bitrateId);
    }

    public void setDefaultLanguage(String audioLanguage, String webVTTLanguage)
    {
        LibNeuPlayer.jni_setDefaultLanguage(mNativeContext, audioLanguage, webVTTLanguage);
    }

    public boolean hasClosedCaption()
    {
        return LibNeuPlayer.jni_hasClosedCaption(mNativeContext);
    }

    public void selectClosedCaption(int channel)
    {
        LibNeuPlayer.jni_selectClosedCaption(mNativeContext, channel);
    }

    public int closedCaptionChannel() {
        return LibNeuPlayer.jni_closedCaptionChannel(mNativeContext);
    }

    /**
     * Only asks native when there is no Java video player; otherwise returns the size last posted
     * by a video-size event, which is 0 by 0 before any such event.
     */
    public DataType.VideoSize getVideoSize()
    {
        if (mVideoPlayer == null) {
            super.getVideoSize(mNativeContext, mVideoSize);
        }
        return mVideoSize;
    }

    /**
     * Native reports a position 1000 times finer than the returned value; for example 5000000
     * becomes 5000, and any negative reading becomes -1.
     */
    public long getCurrentPosition()
    {
        long pos = LibNeuPlayer.jni_getCurrentPosition(mNativeContext);
        if (pos < 0)
            return -1;
        return pos/1000;
    }

    public long getDuration()
    {
        return LibNeuPlayer.jni_getDuration(mNativeContext);
    }

    /**
     * Fills the shared mSeekRange in place, so an earlier returned reference shows the new values
     * too.
     */
    public DataType.SeekRange getSeekRange()
    {
        super.getSeekRange(mNativeContext, mSeekRange);
        return mSeekRange;
    }

    public List<DataType.IdBitrate> getBitrates()
    {
        return super.getBitrates(mNativeContext);
    }

    public int getBitrateId()
    {
        return LibNeuPlayer.jni_getBitrateId(mNativeContext);
    }

    public void switchBitrate(int bitrateId)
    {
        LibNeuPlayer.jni_switchBitrate(mNativeContext, bitrateId);
    }

    public void switchAudioStream(int audioStreamId)
    {
        LibNeuPlayer.jni_switchAudioStream(mNativeContext, audioStreamId);
    }

    public void switchWebVTTStream(int webVTTStreamId)
    {
        LibNeuPlayer.jni_switchWebVTTStream(mNativeContext, webVTTStreamId);
    }

    public int getAudioStreamId()
    {
        return LibNeuPlayer.jni_getAudioStreamId(mNativeContext);
    }

    public int getWebVTTStreamId()
    {
        return LibNeuPlayer.jni_getWebVTTStreamId(mNativeContext);
    }

    public List<DataType.IdLanguage> getAudioStreams()
    {
        return super.getAudioStreams(mNativeContext);
    }

    public List<DataType.IdLanguage> getWebVTTStreams()
    {
        return super.getWebVTTStreams(mNativeContext);
    }

    public void setVolume(float leftVolume, float rightVolume)
    {
        mAudioPlayer.setVolume(leftVolume, rightVolume);
    }

    public void setKeyRedirect(String path, byte[] prefix)
    {
        LibNeuPlayer.jni_setKeyRedirect(mNativeContext, path, prefix);
    }

    public boolean isLive()
    {
        return LibNeuPlayer.jni_isLive(mNativeContext);
    }

    public boolean isMbr()
    {
        return LibNeuPlayer.jni_isMbr(mNativeContext);
    }

    /**
     * Sets the flag before starting outputs so callbacks see playing state; audio and video
     * consumers are started before native playback is resumed.
     */
    public void start()
    {
        mIsPlaying = true;
        mAudioPlayer.play();
        if (mVideoPlayer != null) {
            mVideoPlayer.play();
        }
        LibNeuPlayer.jni_play(mNativeContext);
    }

    /**
     * Clears both flags so setDisplay no longer rebuilds video and a later seek-complete will not
     * restart playback.
     */
    public void stop()
    {
        mIsPlaying = false;
        mIsPrepared = false;
        mAudioPlayer.stop();
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
        LibNeuPlayer.jni_stop(mNativeContext);
    }

    /**
     * Keeps mIsPrepared, so a surface change while paused still rebuilds the video player but does
     * not play it.
     */
    public void pause()
    {
        mIsPlaying = false;
        mAudioPlayer.pause();
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
        LibNeuPlayer.jni_pause(mNativeContext);
    }

    /**
     * Returns the requested state held in mIsPlaying, which may differ from what the audio or
     * native engine is doing.
     */
    public boolean isPlaying()
    {
        return mIsPlaying;
    }

    /**
     * Both this and isStopped read the audio player's state, not the native engine's.
     */
    public boolean isPaused()
    {
        return  mAudioPlayer.isPaused();
    }

    public boolean isStopped(){
        return  mAudioPlayer.isStopped();
    }

    /**
     * Flushes output by stopping and reinitialising the audio player (and the Java video player)
     * before asking native to seek; playback resumes only when the seek-complete event finds
     * mIsPlaying set.
     */
    public void seekTo(long positionMs)
    {
        // Stopping then calling init discards audio already queued for the old position; if init
        // fails the error listener is told and no seek is sent.
        mAudioPlayer.stop();
        if (!mAudioPlayer.init()) {
            if (mErrorListener != null) {
                mErrorListener.onError(this, 4, 11, "Audio init failed.");
            }
            return;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            initVideoPlayer();
        }
        // Scales by 1000 into the native unit, the same factor getCurrentPosition divides out.
        LibNeuPlayer.jni_seekTo(mNativeContext, positionMs * 1000);
    }

    /**
     * Requires mVideoPlayer to be non-null; with no surface it does nothing, leaving the video
     * player uninitialised.
     */
    private void initVideoPlayer()
    {
        if (mSurface != null) {
            mVideoPlayer.setSurface(mSurface);
            if (!mVideoPlayer.init()) {
                if (mErrorListener != null) {
                    mErrorListener.onError(this, 4, 23, "Video init failed.");
                }
                return;
            }
        }
    }

    /**
     * Stored unconditionally, but only values above zero reach the audio player; for example 0 is
     * kept and reported by getPlaybackSpeed while the previous rate stays in effect.
     */
    public void setPlaybackSpeed(double playbackSpeed) {
        mPlaybackSpeed = playbackSpeed;
        if (mPlaybackSpeed > 0) {
            mAudioPlayer.setPlaybackSpeed(mPlaybackSpeed);
        }
    }

    public double getPlaybackSpeed() {
        return mPlaybackSpeed;
    }

    /**
     * Stops all outputs, then closes and destroys the native context in that order, and zeroes the
     * handle so the old value is not reused.
     */
    public void release()
    {
        stop();
        closeContext(mNativeContext);
        LibNeuPlayer.jni_destroy(mNativeContext);
        mNativeContext = 0;
    }

    /**
     * Lets native fill the shared info object first, then overwrites size, frame counts and codec
     * name from the Java video player when one exists.
     */
    public DataType.PlayerInfo getPlayerInfo()
    {
        LibNeuPlayer.jni_getPlayerInfo(mNativeContext, mPlayerInfo);
        if (mVideoPlayer != null) {
            mPlayerInfo.videoWidth = mVideoSize.width;
            mPlayerInfo.videoHeight = mVideoSize.height;
            mPlayerInfo.displayFrameCount = mVideoPlayer.getDisplayFrameCount();
            mPlayerInfo.dropFrameCount = mVideoPlayer.getDropFrameCount();
            mPlayerInfo.videoCodec = "MediaCodec";
        }
        return mPlayerInfo;
    }

    /**
     * Native writes width into size[0] and height into size[1]; a null pixel array from native
     * yields a null bitmap.
     */
    public Bitmap getDisplayFrame()
    {
        int [] size = new int[2];
        int[] pixels = LibNeuPlayer.jni_getDisplayFrame(mNativeContext, size);
        Bitmap bitmap = null;
        if (pixels != null) {
            bitmap = Bitmap.createBitmap(pixels, size[0], size[1], Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Stops any current Java video player in both cases; on true it creates one only if none
     * exists and reinitialises it on the current surface, while on false the stopped instance
     * stays assigned.
     */
    private void onEventExternalPlayer(boolean isExternalPlayer)
    {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
        if (isExternalPlayer) {
            if (mVideoPlayer == null) {
                mVideoPlayer = new NeuVideoPlayer();
                mVideoPlayer.setListener(this);
            }
            initVideoPlayer();
        }
    }

    /**
     * Called by the base class, possibly off the handler thread; events are normally handed to the
     * Handler so listeners run on the constructing thread.
     */
    @Override
    protected void onEventHandler(int mainType, ArrayList<DataType.KeyValue> params)
    {
        // closed caption text is delivered synchronously, everything else goes through the handler
        boolean needSync = false;
        // Caption text with a DTS goes straight to the listener with its DTS divided by 1000, on
        // the calling thread; such an event is then not posted, so the caption-detected listener
        // does not see it.
        if (mainType == 393228 && mClosedCaptionTextListener != null) {
            String ccdts = Util.findKeyValue(params, "ClosedCaptionDTS");
            if (!ccdts.isEmpty()) {
                needSync = true;
                int channel = Util.String2int(Util.findKeyValue(params, "ClosedCaptionChannel"));
                long dts = Util.String2long(Util.findKeyValue(params, "ClosedCaptionDTS"));
                String text = Util.findKeyValue(params, "ClosedCaptionText");
                mClosedCaptionTextListener.onClosedCaptionText(this, channel, dts/1000, text);
            }
        }

        // Everything else, including caption events without a DTS or with no text listener, is
        // posted with the original parameter list.
        if (!needSync) {
            EventHandlerRunnable runnable = new EventHandlerRunnable(this, mainType, params);
            mHandler.post(runnable);
        }
    }

    /**
     * The audio player reports how far playback has got, letting native track the audio clock.
     */
    @Override
    public void onNeuAudioPlayerUpdatePosition(long samplePosition, long rawPositionInUs)
    {
        LibNeuPlayer.jni_updatePlayerPosition(mNativeContext, samplePosition, rawPositionInUs);
    }

    /**
     * The audio player pulls decoded audio into data; the returned count comes from native.
     */
    @Override
    public int onNeuAudioPlayerReadAudioSample(byte[] data)
    {
        return LibNeuPlayer.jni_readAudioSample(mNativeContext, data);
    }

    /**
     * Forwards frames only when a render listener is set; otherwise they are dropped here.
     */
    @Override
    protected void onVideoRenderHandler(long pts, int width, int height, int colorFormat, int[] sample)
    {
        if (mRenderListener != null) {
            mRenderListener.onVideoRender(this, pts, width, height, colorFormat, sample);
        }
    }

    @Override
    protected void onAudioRenderHandler(long pts, int channelCount, int sampleRate, byte[] sample)
    {
        if (mRenderListener != null) {
            mRenderListener.onAudioRender(this, pts, channelCount, sampleRate, sample);
        }
    }

    /**
     * The Java video player pulls at most maxLengthToRead from native; native then delivers
     * samples through onStreamSampleHandler.
     */
    @Override
    public int onNeuVideoPlayerReadVideoSample(int maxLengthToRead)
    {
        return LibNeuPlayer.jni_readVideoSample(mNativeContext, maxLengthToRead);
    }

    /**
     * Gives the video player the native playing position so it can time frames against the audio
     * clock.
     */
    @Override
    public long onNeuVideoPlayerGetPlayingPosition()
    {
        return LibNeuPlayer.jni_getPlayingPosition(mNativeContext);
    }

    /**
     * Wraps the size into the same width and height keys native uses and posts the same event
     * type, so mVideoSize and the listener are updated on the handler thread in one place.
     */
    @Override
    public void onNeuVideoPlayerVideoSizeChanged(int width, int height)
    {
        ArrayList<DataType.KeyValue> params = new ArrayList<DataType.KeyValue>();
        params.add(new DataType.KeyValue("width", String.valueOf(width)));
        params.add(new DataType.KeyValue("height", String.valueOf(height)));
        EventHandlerRunnable runnable = new EventHandlerRunnable(
                this, 393224, params);
        mHandler.post(runnable);
    }
    /**
     * Samples go to the Java video player when one exists and are discarded otherwise.
     */
    @Override
    protected void onStreamSampleHandler(int type, int flag, long pts, long duration, int requestId, int totalSize, boolean encrypted, byte[] data, int size){
        if (mVideoPlayer != null) {
            mVideoPlayer.pushStreamSample(type, flag, pts, duration, requestId, totalSize, encrypted, data, size);
        }
    }

    /**
     * Reports the first displayed frame back to native.
     */
    @Override
    public void onNeuVideoPlayerFirstFrameDisplayed()
    {
        LibNeuPlayer.jni_setVideoFirstFrameDisplayed(mNativeContext);
    }

    /**
     * Carries one event type and its parameter list to the handler thread and dispatches it; it
     * reads and writes the outer player's fields there.
     */
    private class EventHandlerRunnable implements Runnable
    {
        private NeuMediaPlayer mPlayer = null;
        private int mType = 0;
        private ArrayList<DataType.KeyValue> mParams = null;

        public EventHandlerRunnable(NeuMediaPlayer player, int mainType, ArrayList<DataType.KeyValue> params)
        {
            mPlayer = player;
            mType = mainType;
            mParams = params;
        }

        @Override
        public void run()
        {
            // Each case reads its own keys, and an empty lookup result is treated as the key being
            // absent; unlisted event types are ignored.
            switch (mType) {
                case 268828673: // prepared
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(mPlayer);
                    }
                    break;
                case 393226: // bitrate changed
                    if (mBitrateChangedListener != null) {
                        String id = Util.findKeyValue(mParams, "bitrateId");
                        // A missing bitrateId is reported as -1.
                        int bitrateId = (!id.isEmpty()) ? Util.String2int(id) : -1;
                        mBitrateChangedListener.onBitrateChanged(mPlayer, bitrateId);
                    }
                    break;
                case 393225: // seek range changed
                    if (mSeekRangeChangedListener != null) {
                        String s = Util.findKeyValue(mParams, "start");
                        // Native values are divided by 1000 and a missing key becomes 0; for
                        // example start 120000000 becomes 120000.
                        long start = (!s.isEmpty()) ? (Util.String2long(s) / 1000) : 0;
                        s = Util.findKeyValue(mParams, "end");
                        long end = (!s.isEmpty()) ? (Util.String2long(s) / 1000) : 0;
                        mSeekRange.setSeekRange(start, end);
                        mSeekRangeChangedListener.onSeekRangeChanged(mPlayer, mSeekRange);
                    }
                    break;
                case 393229: // buffering percent
                {
                    // The percent is stored in mPlayerInfo even when no listener is set, and
                    // nothing is stored when the key is absent.
                    String label = Util.findKeyValue(mParams, "info_bufferingPercent");
                    if (!label.isEmpty()) {
                        mPlayerInfo.bufferingPercent = Util.String2int(label);
                        if (mBufferingUpdateListener != null) {
                            mBufferingUpdateListener.onBufferingUpdate(mPlayer, mPlayerInfo.bufferingPercent);
                        }
                    }
                    break;
                }
                case 393224: // video size changed
                {
                    // Missing width or height become 0, and mVideoSize is updated before the
                    // listener runs, so getVideoSize inside the callback sees the new size.
                    String w = Util.findKeyValue(mParams, "width");
                    int width = (!w.isEmpty()) ? Util.String2int(w) : 0;
                    w = Util.findKeyValue(mParams, "height");
                    int height = (!w.isEmpty()) ? Util.String2int(w) : 0;
                    mVideoSize.setVideoSize(width, height);
                    if (mVideoSizeChangedListener != null) {
                        mVideoSizeChangedListener.onVideoSizeChanged(mPlayer, width, height);
                    }
                    break;
                }
                case 393248: // completion
                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(mPlayer);
                    }
                    break;
                // The error code and detail are read unchecked; the category passed on is fixed at
                // 4.
                case 454655: // error
                    if (mErrorListener != null) {
                        String ecode = Util.findKeyValue(mParams, "errorCode");
                        int errorCode = Util.String2int(ecode);
                        String detail = Util.findKeyValue(mParams, "detail");
                        mErrorListener.onError(mPlayer, 4, errorCode, detail);
                    }
                    break;
                case 393228: // closed caption detected
                    if (mClosedCaptionDetectedListener != null) {
                        String label = Util.findKeyValue(mParams, "hasClosedCaption");
                        if (!label.isEmpty()) {
                            boolean hasClosedCaption = Util.String2bool(label);
                            mClosedCaptionDetectedListener.onClosedCaptionDetected(mPlayer, hasClosedCaption);
                        }
                        // The channel form is fired only when hasClosedCaptionChannel is present,
                        // reading text and channel from separate keys.
                        label = Util.findKeyValue(mParams, "hasClosedCaptionChannel");
                        if (!label.isEmpty()) {
                            boolean hasText = Util.String2bool(Util.findKeyValue(mParams, "hasClosedCaptionText"));
                            int channel = Util.String2int(Util.findKeyValue(mParams, "ClosedCaptionChannel"));
                            mClosedCaptionDetectedListener.onClosedCaptionDetected(mPlayer, channel, hasText);
                        }
                    }
                    break;
                // Caption and WebVTT resets are sent before the seek-complete listener, which gets
                // -1 when no actual position is given.
                case 393227: // captions reset, seek complete
                    if (mClosedCaptionTextListener != null) {
                        mClosedCaptionTextListener.onClosedCaptionReset(mPlayer);
                    }
                    if (mWebVTTStreamListener != null) {
                        mWebVTTStreamListener.onWebVTTStreamReset(mPlayer);
                    }
                    if (mSeekCompleteListener != null) {
                        String p = Util.findKeyValue(mParams, "actualPosition");
                        long actualPosition = (!p.isEmpty()) ? Util.String2long(p) : -1;
                        mSeekCompleteListener.onSeekComplete(mPlayer, actualPosition);
                    }
                    // Restarts audio, video and native playback after a seek, since seekTo stopped
                    // the outputs; a player paused before the seek stays paused.
                    if (mIsPlaying) {// resume playback after the seek
                        NeuMediaPlayer.this.start();
                    }
                    break;
                // A missing or false external_player value goes through the same path and stops
                // any Java video player.
                case 393249: // external player
                    boolean isExternalPlayer = Util.String2bool(Util.findKeyValue(mParams, "external_player"));
                    onEventExternalPlayer(isExternalPlayer);
                    break;
                // A missing BufferTimeMs is reported as 0.
                case 393235: // buffer time
                    String s = Util.findKeyValue(mParams, "BufferTimeMs");
                    long bufferTimeMs = (!s.isEmpty()) ? Util.String2long(s) : 0;
                    if (mBufferTimeListener != null) {
                        mBufferTimeListener.onBufferTime(mPlayer, bufferTimeMs);
                    }
                    break;
                // The three codec keys are written even when empty, and the listener is told only
                // after the map is updated, so getInformations inside the callback includes them.
                case 393233: // codec information
                    mInformations.put("omx_codec_name", Util.findKeyValue(mParams, "omx_codec_name"));
                    mInformations.put("omx_color_format", Util.findKeyValue(mParams, "omx_color_format"));
                    mInformations.put("omx_decoded_info", Util.findKeyValue(mParams, "omx_decoded_info"));
                    if (mCodecInformationListener != null) {
                        mCodecInformationListener.onCodecInformationReady(mPlayer);
                    }
                    break;
                // Only entries whose codec value is 30002 reach the ID3 listener; the hex data is
                // decoded into bytes and its timestamp divided by 1000.
                case 393231: // timed metadata
                    String codecS = Util.findKeyValue(mParams, "codec");
                    if (!codecS.isEmpty() && Util.String2int(codecS) == 30002 && mID3DataStreamListener != null) {
                        long dts = Util.String2long(Util.findKeyValue(mParams, "dts")) / 1000;
                        long sequenceNumber = Util.String2long(Util.findKeyValue(mParams, "sequence"));
                        String data = Util.findKeyValue(mParams, "data");
                        byte[] buffer = Util.fromHexString(data);
                        mID3DataStreamListener.onID3DataStream(mPlayer, dts, sequenceNumber, buffer, buffer.length);
                    }
                    break;
                case 393234: // WebVTT data
                    if (mWebVTTStreamListener != null) {
                        String dtsS = Util.findKeyValue(mParams, "dts");
                        String ptsS = Util.findKeyValue(mParams, "pts");
                        long dts = Util.String2long(dtsS) / 1000;
                        long pts = Util.String2long(ptsS) / 1000;

                        String value = Util.findKeyValue(mParams, "data");
                        byte[] bytes = Util.fromHexString(value);
                        // The decoded bytes are turned into text with the platform default
                        // charset.
                        value = new String(bytes);
                        mWebVTTStreamListener.onWebVTTStreamText(mPlayer, 0, dts, pts, value);
                    }
                    break;
                // The tag strings are stored under the keys "0" to tagCount minus 1 and are
                // collected in that order; the tag object is built even when no listener is set.
                case 393232: // unknown tag
                    DataType.UnKnownTag unKnownTag = new DataType.UnKnownTag();
                    unKnownTag.sequenceIndex = Util.String2long(Util.findKeyValue(mParams, "sequenceIndex"));
                    int size = Util.String2int(Util.findKeyValue(mParams, "tagCount"));
                    for(int i = 0; i < size; i++){
                        unKnownTag.tags.add(Util.findKeyValue(mParams, i + ""));
                    }
                    if(mUnKnownTagListener != null)
                        mUnKnownTagListener.onUnknownTag(unKnownTag);
                    break;
            }
        }
    }
}
