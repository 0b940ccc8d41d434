/*
 * Wraps one of three playback backends (the Android MediaPlayer, a NeuMediaPlayer, or a
 * caller-supplied AbstractPlayer) behind a single API driven by the owning NeuPlayer. createPlayer
 * picks and builds the backend. After that, every other method checks the backend references in a
 * fixed order (native, then NeuMediaPlayer, then extended) and forwards to the first non-null one,
 * or returns a default when that backend lacks the feature. The listener setters only store client
 * listeners; prepareAsync installs backend-specific adapters that read those fields when an event
 * fires and re-raise it with the NeuPlayer as the source. The mIsPrepared flag is set by the
 * prepared adapters and cleared by stop and release, and it gates the size, duration, live,
 * playing and buffering queries. The expected order is createPlayer, setDataSource and other
 * setup, prepareAsync, then playback control, and finally release.
 */
package com.garlavo.media.core;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Normally only one backend reference is non-null. If createPlayer is called twice with different
 * types, the earlier reference stays set, and the native one, if present, keeps winning every
 * dispatch.
 */
public class UniformPlayer {
    static String TAG = UniformPlayer.class.getSimpleName();

    /**
     * Passed as the source argument of every forwarded callback, so clients see the NeuPlayer and
     * never the backend object.
     */
    NeuPlayer mNeuPlayer = null;
    /**
     * Starts as Auto. createPlayer has no branch for Auto, so leaving it there creates no backend,
     * and every forwarding method falls through to its default value.
     */
    private DataType.PlayerType mPlayerType = DataType.PlayerType.Auto;
    /**
     * Written from backend callback adapters and read by the query methods. A false value makes
     * size, duration, live, playing and buffering queries return 0 or false without touching the
     * backend.
     */
    boolean mIsPrepared = false;

    /**
     * Local info record for native and extended backends: createPlayer labels videoCodec and the
     * buffering adapters store the latest percent. For a NeuMediaPlayer, getPlayerInfo returns
     * that backend's own record instead, so values written here are not seen there.
     */
    DataType.PlayerInfo mPlayerInfo = new DataType.PlayerInfo();

    private MediaPlayer mNativePlayer = null;

    private NeuMediaPlayer mNeuMediaPlayer = null;

    private AbstractPlayer mAbstractPlayer = null;

    /**
     * Client listeners are stored by the setters below and read by the adapters each time an event
     * fires. They may therefore be set or replaced before or after prepareAsync. A null field
     * silently drops that event.
     */
    NeuPlayer.OnPreparedListener mPreparedListener = null;
    NeuPlayer.OnCompletionListener mCompletionListener = null;
    NeuPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = null;
    NeuPlayer.OnErrorListener mErrorListener = null;
    NeuPlayer.OnBufferingUpdateListener mBufferingUpdateListener = null;
    NeuPlayer.OnSeekCompletedListener mSeekCompletedListener = null;
    /**
     * Reused by getSeekRange for native and extended backends. Each call overwrites it in place,
     * so a caller holding an earlier result sees it change. It starts at 0..0.
     */
    private DataType.SeekRange mSeekRange = new DataType.SeekRange(0L, 0L);
    NeuPlayer.OnBitrateChangedListener mBitrateChangedListener = null;
    NeuPlayer.OnSeekRangeChangedListener mSeekRangeChangedListener = null;
    NeuPlayer.OnClosedCaptionDetectedListener mClosedCaptionDetectedListener = null;
    NeuPlayer.OnClosedCaptionTextListener mClosedCaptionTextListener = null;
    NeuPlayer.OnID3DataStreamListener mID3DataStreamListener = null;
    NeuPlayer.OnWebVTTStreamListener mWebVTTStreamListener = null;
    NeuPlayer.OnBufferTimeListener mBufferTimeListener = null;
    NeuPlayer.OnUnKnownTagListener mUnKnownTagListener = null;
    NeuPlayer.OnCodecInformationListener mCodecInformationListener = null;
    NeuPlayer.OnBufferingStatusListener mBufferingStatusListener = null;
    NeuPlayer.OnRenderListener mRenderListener = null;

    public UniformPlayer(NeuPlayer player) {
        mNeuPlayer = player;
    }

    /**
     * With no extended player supplied, choosing Extended leaves mAbstractPlayer null, so no
     * backend becomes active and every call falls to its default.
     */
    public Object createPlayer(DataType.PlayerType playerType) {
        return createPlayer(playerType, null);
    }

    /**
     * Returns the new backend object, or null for Auto or for Extended with a null extendedPlayer.
     * For example, GarlaVoAuto builds a NeuMediaPlayer, calls createJavaPlayer and sets decode
     * mode 0, while GarlaVoSoftware sets decode mode 2.
     */
    public Object createPlayer(DataType.PlayerType playerType, AbstractPlayer extendedPlayer) {
        mPlayerType = playerType;
        Object platformPlayer = null;

        if (mPlayerType == DataType.PlayerType.Native) {
            mNativePlayer = new MediaPlayer();
            // Routes native audio to the music stream before any data source is set.
            mNativePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            platformPlayer = mNativePlayer;
            // Labels the backend in the local info record. The NeuMediaPlayer types leave this
            // unset because getPlayerInfo then reads the backend's own record.
            mPlayerInfo.videoCodec = "Native";
        } else if (mPlayerType == DataType.PlayerType.GarlaVoAuto) {
            mNeuMediaPlayer = new NeuMediaPlayer();
            mNeuMediaPlayer.createJavaPlayer();
            mNeuMediaPlayer.setDecodeMode(0);
            platformPlayer = mNeuMediaPlayer;
        } else if (mPlayerType == DataType.PlayerType.GarlaVoSoftware) {
            mNeuMediaPlayer = new NeuMediaPlayer();
            mNeuMediaPlayer.setDecodeMode(2);
            platformPlayer = mNeuMediaPlayer;
        } else if (mPlayerType == DataType.PlayerType.Extended) {
            // The caller builds the extended player; it is stored as given, null included.
            mAbstractPlayer = extendedPlayer;
            platformPlayer = mAbstractPlayer;
            mPlayerInfo.videoCodec = "Extended";
        }

        return platformPlayer;
    }

    public void setOnPreparedListener(NeuPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(NeuPlayer.OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(NeuPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(NeuPlayer.OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public void setOnBitrateChangedListener(NeuPlayer.OnBitrateChangedListener listener) {
        mBitrateChangedListener = listener;
    }

    public void setOnSeekRangeChangedListener(NeuPlayer.OnSeekRangeChangedListener listener) {
        mSeekRangeChangedListener = listener;
    }

    public void setOnClosedCaptionDetectedListener(NeuPlayer.OnClosedCaptionDetectedListener listener) {
        mClosedCaptionDetectedListener = listener;
    }

    public void setOnClosedCaptionTextListener(NeuPlayer.OnClosedCaptionTextListener listener) {
        mClosedCaptionTextListener = listener;
    }

    public void setOnID3DataStreamListener(NeuPlayer.OnID3DataStreamListener listener) {
        mID3DataStreamListener = listener;
    }

    public void setOnWebVTTStreamListener(NeuPlayer.OnWebVTTStreamListener listener) {
        mWebVTTStreamListener = listener;
    }

    public void setBufferTimeListener(NeuPlayer.OnBufferTimeListener listener) {
        mBufferTimeListener = listener;
    }

    public void setOnUnKnownTagListener(NeuPlayer.OnUnKnownTagListener listener) {
        mUnKnownTagListener = listener;
    }

    public void setOnSeekCompletedListener(NeuPlayer.OnSeekCompletedListener listener) {
        mSeekCompletedListener = listener;
    }

    public void setOnCodecInformationListener(NeuPlayer.OnCodecInformationListener listener) {
        mCodecInformationListener = listener;
    }

    public void setOnBufferingStatusListener(NeuPlayer.OnBufferingStatusListener listener) {
        mBufferingStatusListener = listener;
    }

    public void setOnErrorListener(NeuPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnRenderListener(NeuPlayer.OnRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * Only the NeuMediaPlayer backend reports details. Every other case gets a fresh, empty,
     * insertion-ordered map, never null.
     */
    public Map<String, String> getInformations() {
        if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getInformations();
        } else {
            return new LinkedHashMap<>();
        }
    }

    /**
     * Passing null detaches the surface, which stop also does after stopping.
     */
    public void setDisplay(SurfaceHolder sh) {
        if (mNativePlayer != null) {
            mNativePlayer.setDisplay(sh);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDisplay(sh);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.setDisplay(sh);
        }
    }

    /**
     * Timeouts reach only the NeuMediaPlayer backend; with a native or extended backend the call
     * does nothing and reports nothing.
     */
    public void setHttpTimeout(int connectTimeout, int readTimeout, int writeTimeout) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHttpTimeout(connectTimeout, readTimeout, writeTimeout);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Proxy settings likewise go only to NeuMediaPlayer; host and port are passed through as
     * strings without parsing here.
     */
    public void setHttpProxy(int proxyType, String host, String port) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHttpProxy(proxyType, host, port);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Defaults to no headers and, through the next overload, to the HLS source type.
     */
    public void setDataSource(String url) {
        setDataSource(url, null);
    }

    public void setDataSource(String url, Map<String, String> headers) {
        // Every URL set without an explicit type is treated as HLS by the NeuMediaPlayer backend.
        setDataSource(url, DataType.SourceType.HLS, headers);
    }

    /**
     * The native backend ignores sourceType and headers and uses the URL alone. The extended
     * backend takes no data source through this class.
     */
    public void setDataSource(String url, DataType.SourceType sourceType, Map<String, String> headers) {
        if (mNativePlayer != null) {
            // A failing native setDataSource is logged and reported to the error listener as a
            // file or network error. The caller gets no exception.
            try {
                mNativePlayer.setDataSource(url);
            } catch (Exception ex) {
                NLog.exception(ex);
                ex.printStackTrace();
                if (mErrorListener != null) {
                    // what 4 with extra 6 matches the codes the native error adapter produces for
                    // MEDIA_ERROR_IO, so both failure paths look the same to listeners.
                    mErrorListener.onError(mNeuPlayer, 4, 6, "File or network related operation errors.");
                }
            }
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDataSource(url, sourceType, headers);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Key data is passed only to NeuMediaPlayer; other backends ignore it.
     */
    public void setKeyData(NeuTools.KeyData keyData) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setKeyData(keyData);
        } else if (mAbstractPlayer != null) {
        }
    }

    /**
     * The extended backend gets no screen-on setting through this class.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mNativePlayer != null) {
            mNativePlayer.setScreenOnWhilePlaying(screenOn);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setScreenOnWhilePlaying(screenOn);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Render handling is a NeuMediaPlayer option; its render events reach mRenderListener through
     * the adapter installed in prepareAsync.
     */
    public void setHandleRender(boolean enable) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHandleRender(enable);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Precise seeking is configurable only on NeuMediaPlayer; native and extended seeks use their
     * own behaviour.
     */
    public void setPreciseSeek(boolean enable) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setPreciseSeek(enable);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Installs event adapters on the active backend and then starts asynchronous preparation. The
     * adapters go in first so an early prepared callback is not missed. Calling this again
     * replaces the adapters on the same backend.
     */
    public void prepareAsync() {
        if (mNativePlayer != null) {
            try {
                mNativePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Set before notifying, so the prepared listener can already query size,
                        // duration and isPlaying.
                        mIsPrepared = true;

                        if (mPreparedListener != null) {
                            mPreparedListener.onPrepared(mNeuPlayer);
                        }
                    }
                });

                mNativePlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Cached in the local info record, which getPlayerInfo returns for native
                        // and extended backends.
                        mPlayerInfo.bufferingPercent = percent;
                        if (mBufferingUpdateListener != null) {
                            mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                        }
                    }
                });

                mNativePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        NLog.log(1, "EOS.");

                        // stop runs before the client is told. Inside onCompletion, isPlaying and
                        // getDuration therefore already report false and 0, and the surface is
                        // detached.
                        stop();

                        if (mCompletionListener != null) {
                            mCompletionListener.onCompletion(mNeuPlayer);
                        }
                    }
                });

                mNativePlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        if (mVideoSizeChangedListener != null) {
                            mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                        }
                    }
                });

                mNativePlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (mSeekCompletedListener != null) {
                            mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                        }
                    }
                });

                // Android's MediaPlayer calls the completion listener when onError returns false.
                // A native error therefore also runs the completion path, stopping the player and
                // notifying mCompletionListener after mErrorListener.
                mNativePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mErrorListener != null) {
                            // Map MediaPlayer "extra" codes to the player's own error codes
                            int code = 1;
                            String message = "Unknown error.";
                            // Example: extra MEDIA_ERROR_TIMED_OUT becomes code 8 with its
                            // message, and any extra not listed keeps code 1 with "Unknown
                            // error.". The what argument is always replaced by 4.
                            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                                code = 6;
                                message = "File or network related operation errors.";
                            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                                code = 8;
                                message = "Some operation takes too long to complete.";
                            } else if(extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                                code = 7;
                                message = "The media framework does not support the feature.";
                            } else if(extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                                code = 17;
                                message = "Bitstream is not conforming to the related coding standard or file spec.";
                            }
                            mErrorListener.onError(mNeuPlayer, 4, code, message);
                        }

                        return false;
                    }
                });

                // Failures while installing listeners or starting preparation, such as a call in
                // the wrong state, are only logged; the error listener is not called.
                mNativePlayer.prepareAsync();
            } catch (Exception ex) {
                NLog.exception(ex);
                ex.printStackTrace();
            }
        } else if (mNeuMediaPlayer != null) {
            // NeuMediaPlayer gets sixteen adapters, far more than the other backends. Buffering
            // status is still not forwarded from it; only the extended backend forwards that.
            mNeuMediaPlayer.setOnPreparedListener(new NeuMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(NeuMediaPlayer mp) {
                    mIsPrepared = true;

                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnBufferingUpdateListener(new NeuMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(NeuMediaPlayer mp, int percent) {
                    // Stored locally although getPlayerInfo returns the backend's own record for
                    // this backend type.
                    mPlayerInfo.bufferingPercent = percent;

                    if (mBufferingUpdateListener != null) {
                        mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                    }
                }
            });

            mNeuMediaPlayer.setOnCompletionListener(new NeuMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(NeuMediaPlayer mp) {
                    NLog.log(1, "EOS.");

                    // Same order as the native path: stop first, then the completion listener, so
                    // playback state is already reset when the client is notified.
                    stop();

                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnVideoSizeChangedListener(new NeuMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(NeuMediaPlayer mp, int width, int height) {
                    if (mVideoSizeChangedListener != null) {
                        mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                    }
                }
            });

            mNeuMediaPlayer.setOnSeekCompleteListener(new NeuMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(NeuMediaPlayer mp, long position) {
                    // The backend's seek position is dropped; listeners get only the notification
                    // and must call getCurrentPosition if they need it.
                    if (mSeekCompletedListener != null) {
                        mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnBitrateChangedListener(new NeuMediaPlayer.OnBitrateChangedListener() {
                @Override
                public void onBitrateChanged(NeuMediaPlayer mp, int bitrate) {
                    if (mBitrateChangedListener != null) {
                        mBitrateChangedListener.onBitrateChanged(mNeuPlayer, bitrate);
                    }
                }
            });

            mNeuMediaPlayer.setOnSeekRangeChangedListener(new NeuMediaPlayer.OnSeekRangeChangedListener() {
                @Override
                public void onSeekRangeChanged(NeuMediaPlayer mp, DataType.SeekRange range) {
                    if (mSeekRangeChangedListener != null) {
                        // The backend's range object is passed through by reference, not copied
                        // into mSeekRange.
                        mSeekRangeChangedListener.onSeekRangeChanged(mNeuPlayer, range);
                    }
                }
            });

            mNeuMediaPlayer.setOnClosedCaptionDetectedListener(new NeuMediaPlayer.OnClosedCaptionDetectedListener() {
                @Override
                public void onClosedCaptionDetected(NeuMediaPlayer mp, int channel, boolean enabled) {
                    if (mClosedCaptionDetectedListener != null) {
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mNeuPlayer, channel, enabled);
                    }
                }

                @Override
                public void onClosedCaptionDetected(NeuMediaPlayer mp, boolean enabled) {
                    if (mClosedCaptionDetectedListener != null) {
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mNeuPlayer, enabled);
                    }
                }
            });

            mNeuMediaPlayer.setOnClosedCaptionTextListener(new NeuMediaPlayer.OnClosedCaptionTextListener() {
                @Override
                public void onClosedCaptionText(NeuMediaPlayer mp, int channel, long timestamp, String text) {
                    if (mClosedCaptionTextListener != null) {
                        mClosedCaptionTextListener.onClosedCaptionText(mNeuPlayer, channel, timestamp, text);
                    }
                }

                @Override
                public void onClosedCaptionReset(NeuMediaPlayer mp) {
                    // A reset is forwarded on the same client listener as caption text, so one
                    // listener handles both text and clearing.
                    if (mClosedCaptionTextListener != null) {
                        mClosedCaptionTextListener.onClosedCaptionReset(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnID3DataStreamListener(new NeuMediaPlayer.OnID3DataStreamListener() {
                @Override
                public void onID3DataStream(NeuMediaPlayer mp, long timestamp, long duration, byte[] data, int size) {
                    if (mID3DataStreamListener != null) {
                        // The data array and its size are passed through by reference as received;
                        // the array is not copied here.
                        mID3DataStreamListener.onID3DataStream(mNeuPlayer, timestamp, duration, data, size);
                    }
                }
            });

            mNeuMediaPlayer.setOnBufferTimeListener(new NeuMediaPlayer.OnBufferTimeListener() {
                @Override
                public void onBufferTime(NeuMediaPlayer player, long timestamp) {
                    if (mBufferTimeListener != null) {
                        // Forwards the backend's buffer timestamp unchanged.
                        mBufferTimeListener.onBufferTime(mNeuPlayer, timestamp);
                    }
                }
            });

            mNeuMediaPlayer.setWebVTTStreamListener(new NeuMediaPlayer.OnWebVTTStreamListener() {
                @Override
                public void onWebVTTStreamText(NeuMediaPlayer player, int streamNumber, long timestamp, long duration, String text) {
                    if (mWebVTTStreamListener != null) {
                        // streamNumber is dropped, so listeners cannot tell which WebVTT stream
                        // the text came from; getWebVTTStreamId gives the selected one.
                        mWebVTTStreamListener.onWebVTTStreamText(mNeuPlayer, timestamp, duration, text);
                    }
                }

                @Override
                public void onWebVTTStreamReset(NeuMediaPlayer player) {
                    if (mWebVTTStreamListener != null) {
                        mWebVTTStreamListener.onWebVTTStreamReset(mNeuPlayer);
                    }
                }
            });

            // The unknown-tag listener has no player argument, so the tag alone is passed on.
            mNeuMediaPlayer.setOnUnKnownTagListener(new NeuPlayer.OnUnKnownTagListener() {
                @Override
                public void onUnknownTag(DataType.UnKnownTag tag) {
                    if (mUnKnownTagListener != null) {
                        mUnKnownTagListener.onUnknownTag(tag);
                    }
                }
            });

            mNeuMediaPlayer.setOnCodecInformationListener(new NeuMediaPlayer.OnCodecInformationListener() {
                @Override
                public void onCodecInformationReady(NeuMediaPlayer player) {
                    if (mCodecInformationListener != null) {
                        // Signals only that codec details are ready; the details themselves are
                        // read through getPlayerInfo or getInformations.
                        mCodecInformationListener.onCodecInformationReady(mNeuPlayer);
                    }
                }
            });

            mNeuMediaPlayer.setOnErrorListener(new NeuMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(NeuMediaPlayer mp, int what, int extra, String msg) {
                    if (mErrorListener != null) {
                        // Codes and message pass through unchanged, unlike the native mapping
                        // above that rewrites them.
                        mErrorListener.onError(mNeuPlayer, what, extra, msg);
                    }

                    return false;
                }

                @Override
                public boolean onDownloadError(NeuMediaPlayer player, DataType.DownloadError error) {
                    if (mErrorListener != null) {
                        // Download errors go to the same client error listener, on its separate
                        // onDownloadError method.
                        mErrorListener.onDownloadError(mNeuPlayer, error);
                    }

                    return false;
                }
            });

            mNeuMediaPlayer.setOnRenderListener(new NeuMediaPlayer.OnRenderListener() {
                @Override
                public void onVideoRender(NeuMediaPlayer player, long timestamp, int width, int height, int format, int[] codecData) {
                    if (mRenderListener != null) {
                        // Video and audio render events share one client listener; codecData and
                        // pcmData arrays are forwarded by reference.
                        mRenderListener.onVideoRender(mNeuPlayer, timestamp, width, height, format, codecData);
                    }
                }

                @Override
                public void onAudioRender(NeuMediaPlayer player, long timestamp, int channels, int sampleRate, byte[] pcmData) {
                    if (mRenderListener != null) {
                        mRenderListener.onAudioRender(mNeuPlayer, timestamp, channels, sampleRate, pcmData);
                    }
                }
            });

            mNeuMediaPlayer.prepareAsync();
        } else if (mAbstractPlayer != null) {
            // The extended backend gets seven adapters: no bitrate, caption, ID3, WebVTT,
            // codec-information, render or download-error events are forwarded from it.
            mAbstractPlayer.setOnPreparedListener(new AbstractPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(AbstractPlayer ap) {
                    mIsPrepared = true;

                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(mNeuPlayer);
                    }
                }
            });

            mAbstractPlayer.setOnVideoSizeChangedListener(new AbstractPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(AbstractPlayer ap, int width, int height) {
                    if (mVideoSizeChangedListener != null) {
                        mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                    }
                }
            });

            mAbstractPlayer.setOnBufferingUpdateListener(new AbstractPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(AbstractPlayer ap, int percent) {
                    mPlayerInfo.bufferingPercent = percent;

                    if (mBufferingUpdateListener != null) {
                        mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                    }
                }
            });

            mAbstractPlayer.setOnCompletionListener(new AbstractPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(AbstractPlayer ap) {
                    NLog.log(1, "EOS.");

                    // Same stop-then-notify order as the other backends.
                    stop();

                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(mNeuPlayer);
                    }
                }
            });

            mAbstractPlayer.setOnSeekCompletedListener(new AbstractPlayer.OnSeekCompletedListener() {
                @Override
                public void onSeekCompleted(AbstractPlayer ap) {
                    if (mSeekCompletedListener != null) {
                        mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                    }
                }
            });

            mAbstractPlayer.setOnErrorListener(new AbstractPlayer.OnErrorListener() {
                @Override
                public void onError(AbstractPlayer ap, int what, int extra, String msg) {
                    if (mErrorListener != null) {
                        mErrorListener.onError(mNeuPlayer, what, extra, msg);
                    }
                }
            });

            // Only this backend forwards buffering-status changes, and isBuffering likewise reads
            // only from it.
            mAbstractPlayer.setOnBufferingStatusListener(new AbstractPlayer.OnBufferingStatusListener() {
                @Override
                public void onBufferingStatus(AbstractPlayer ap, boolean active) {
                    if (mBufferingStatusListener != null) {
                        mBufferingStatusListener.onBufferingStatus(mNeuPlayer, active);
                    }
                }
            });

            mAbstractPlayer.prepareAsync();
        }
    }

    /**
     * Not gated by mIsPrepared, so it queries the backend in any state. -1 means there is no
     * backend. The native int milliseconds widen to long.
     */
    public long getCurrentPosition() {
        long position = -1;

        if (mNativePlayer != null) {
            position = mNativePlayer.getCurrentPosition();
        } else if (mNeuMediaPlayer != null) {
            position = mNeuMediaPlayer.getCurrentPosition();
        } else if (mAbstractPlayer != null) {
            position = mAbstractPlayer.getCurrentPosition();
        }

        return position;
    }

    /**
     * Returns 0 until the prepared callback has run, and again after stop or release.
     */
    public int getVideoHeight() {
        int height = 0;

        if (mIsPrepared) {
            if (mNativePlayer != null) {
                height = mNativePlayer.getVideoHeight();
            } else if (mNeuMediaPlayer != null) {
                // NeuMediaPlayer reports both dimensions together through getVideoSize;
                // getVideoWidth reads the same object's width.
                height = mNeuMediaPlayer.getVideoSize().height;
            } else if (mAbstractPlayer != null) {
                height = mAbstractPlayer.getVideoHeight();
            }
        }

        return height;
    }

    public int getVideoWidth() {
        int width = 0;

        if (mIsPrepared) {
            if (mNativePlayer != null) {
                width = mNativePlayer.getVideoWidth();
            } else if (mNeuMediaPlayer != null) {
                width = mNeuMediaPlayer.getVideoSize().width;
            } else if (mAbstractPlayer != null) {
                width = mAbstractPlayer.getVideoWidth();
            }
        }

        return width;
    }

    public boolean isLive() {
        boolean isLive = false;

        if (mIsPrepared) {
            if (mNativePlayer != null) {
                // Android's MediaPlayer returns -1 when no duration is available, which this code
                // takes to mean a live stream.
                if (mNativePlayer.getDuration() == -1) {
                    isLive = true;
                }
            } else if (mNeuMediaPlayer != null) {
                isLive = mNeuMediaPlayer.isLive();
            } else if (mAbstractPlayer != null) {
                isLive = mAbstractPlayer.isLive();
            }
        }

        return isLive;
    }

    /**
     * Not gated by mIsPrepared. Only NeuMediaPlayer can report multiple bitrates; every other case
     * returns false.
     */
    public boolean isMbr() {
        boolean isMbr = false;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            isMbr = mNeuMediaPlayer.isMbr();
        } else if (mAbstractPlayer != null) {

        }

        return isMbr;
    }

    /**
     * Key redirects apply only to NeuMediaPlayer.
     */
    public void setKeyRedirect(String keyUrl, byte[] keyId) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setKeyRedirect(keyUrl, keyId);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Does not check mIsPrepared; calls in the wrong state are left to the backend to handle.
     */
    public void start() {
        if (mNativePlayer != null) {
            mNativePlayer.start();
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.start();
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.start();
        }
    }

    public void stop() {
        if (mNativePlayer != null) {
            mNativePlayer.stop();
            // Detaching the display after stopping means setDisplay must be called again before
            // video can show after a restart.
            mNativePlayer.setDisplay(null);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.stop();
            mNeuMediaPlayer.setDisplay(null);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.stop();
            mAbstractPlayer.setDisplay(null);
        }

        // Cleared even when no backend exists, so the gated queries return their defaults after
        // any stop.
        mIsPrepared = false;
    }

    public void pause() {
        if (mNativePlayer != null) {
            mNativePlayer.pause();
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.pause();

        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.pause();
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;

        if (mIsPrepared) {
            if (mNativePlayer != null) {
                isPlaying = mNativePlayer.isPlaying();
            } else if (mNeuMediaPlayer != null) {
                isPlaying = mNeuMediaPlayer.isPlaying();
            } else if (mAbstractPlayer != null) {
                isPlaying = mAbstractPlayer.isPlaying();
            }
        }

        return isPlaying;
    }

    public boolean isBuffering() {
        boolean isBuffering = false;

        if (mIsPrepared) {
            if (mNativePlayer != null) {

            } else if (mNeuMediaPlayer != null) {

            } else if (mAbstractPlayer != null) {
                isBuffering = mAbstractPlayer.isBuffering();
            }
        }

        return isBuffering;
    }

    /**
     * Releases and drops only the first non-null backend in dispatch order. Afterwards every
     * forwarding method finds no backend and returns its default, so playing again needs a new
     * createPlayer call.
     */
    public void release() {
        if (mNativePlayer != null) {
            mNativePlayer.release();
            mNativePlayer = null;
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.release();
            mNeuMediaPlayer = null;
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.release();
            mAbstractPlayer = null;
        }

        mIsPrepared = false;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mNativePlayer != null) {
            // Left and right gains go to the backend unchanged; no range check is made here.
            mNativePlayer.setVolume(leftVolume, rightVolume);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setVolume(leftVolume, rightVolume);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void seekTo(long position) {
        if (mNativePlayer != null) {
            // MediaPlayer takes int milliseconds, so positions above Integer.MAX_VALUE wrap when
            // narrowed; for example, 3000000000 becomes -1294967296.
            mNativePlayer.seekTo((int) position);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.seekTo(position);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.seekTo(position);
        }
    }

    /**
     * True for NeuMediaPlayer without asking it, false for native, and delegated for extended.
     */
    public boolean canPreSeek() {
        boolean ready = false;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            ready = true;
        } else if (mAbstractPlayer != null) {
            ready = mAbstractPlayer.canPreSeek();
        }

        return ready;
    }

    /**
     * 0 before preparation. For a prepared native live stream the value can be -1, the same value
     * isLive checks.
     */
    public long getDuration() {
        long duration = 0;

        if (mIsPrepared) {
            if (mNativePlayer != null) {
                duration = mNativePlayer.getDuration();
            } else if (mNeuMediaPlayer != null) {
                duration = mNeuMediaPlayer.getDuration();
            } else if (mAbstractPlayer != null) {
                duration = mAbstractPlayer.getDuration();
            }
        }

        return duration;
    }

    /**
     * Speed control exists only on NeuMediaPlayer; elsewhere the call is ignored.
     */
    public void setPlaybackSpeed(double speed) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setPlaybackSpeed(speed);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Reports 1.0 whenever the backend cannot change speed, matching normal playback.
     */
    public double getPlaybackSpeed() {
        double speed = 1.0;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            speed = mNeuMediaPlayer.getPlaybackSpeed();
        } else if (mAbstractPlayer != null) {

        }

        return speed;
    }

    /**
     * For native and extended backends, the range is 0 to the backend's duration, read here
     * without the mIsPrepared check that getDuration applies. For example, a native 90000 ms file
     * gives 0..90000. NeuMediaPlayer returns its own range object. With no backend, the last
     * stored range, initially 0..0, is returned.
     */
    public DataType.SeekRange getSeekRange() {
        if (mNativePlayer != null) {
            mSeekRange.setSeekRange(0l, mNativePlayer.getDuration());
        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getSeekRange();
        } else if (mAbstractPlayer != null) {
            mSeekRange.setSeekRange(0l, mAbstractPlayer.getDuration());
        }

        return mSeekRange;
    }

    /**
     * Binds this player to a cookie store by id; only NeuMediaPlayer uses cookie managers.
     */
    public void setCookieManager(int cookieId) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setCookieManager(cookieId);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Static, so an id can be released without any instance. It always goes through
     * NeuMediaPlayer, whichever backend was used.
     */
    public static void releaseCookieManager(int cookieId) {
        NeuMediaPlayer.releaseCookieManager(cookieId);
    }

    /**
     * Bandwidth limits are forwarded to NeuMediaPlayer as given; min and max are not checked
     * against each other here.
     */
    public void setBandwidthRange(int min, int max) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setBandwidthRange(min, max);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * The starting bitrate applies only to NeuMediaPlayer.
     */
    public void setDefaultBitrate(int bitrate) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDefaultBitrate(bitrate);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Preferred audio and subtitle languages apply only to NeuMediaPlayer; either may be passed as
     * given, null included.
     */
    public void setDefaultLanguage(String audioLang, String subLang) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDefaultLanguage(audioLang, subLang);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Not gated by mIsPrepared; caption detection is reported only by NeuMediaPlayer.
     */
    public boolean hasClosedCaption() {
        boolean hasCC = false;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            hasCC = mNeuMediaPlayer.hasClosedCaption();
        } else if (mAbstractPlayer != null) {

        }

        return hasCC;
    }

    /**
     * Channel selection reaches only NeuMediaPlayer; with other backends the choice is ignored.
     */
    public void selectClosedCaption(int channel)
    {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.selectClosedCaption(channel);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Returns 0 when no NeuMediaPlayer is active.
     */
    public int closedCaptionChannel()
    {
        int channel = 0;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            channel = mNeuMediaPlayer.closedCaptionChannel();
        } else if (mAbstractPlayer != null) {

        }

        return channel;
    }

    /**
     * An empty list and an id of -1 are the defaults when bitrate switching is unavailable;
     * switchBitrate then does nothing.
     */
    public List<DataType.IdBitrate> getBitrates() {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getBitrates();
        } else if (mAbstractPlayer != null) {

        }

        return new ArrayList<>();
    }

    public int getBitrateId() {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getBitrateId();
        } else if (mAbstractPlayer != null) {

        }

        return -1;
    }

    /**
     * The argument is passed to NeuMediaPlayer unchanged; ids come from getBitrates.
     */
    public void switchBitrate(int bitrate) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchBitrate(bitrate);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Same pattern as bitrates: an empty list, id -1 and an ignored switch unless NeuMediaPlayer
     * is active.
     */
    public List<DataType.IdLanguage> getAudioStreams() {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getAudioStreams();
        } else if (mAbstractPlayer != null) {

        }

        return new ArrayList<>();
    }

    public int getAudioStreamId() {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getAudioStreamId();
        } else if (mAbstractPlayer != null) {

        }

        return -1;
    }

    public void switchAudioStream(int streamNumber) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchAudioStream(streamNumber);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * WebVTT streams follow the same pattern: empty list, -1 id and ignored switch outside
     * NeuMediaPlayer.
     */
    public List<DataType.IdLanguage> getWebVTTStreams() {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getWebVTTStreams();
        } else if (mAbstractPlayer != null) {

        }

        return new ArrayList<>();
    }

    public int getWebVTTStreamId() {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getWebVTTStreamId();
        } else if (mAbstractPlayer != null) {

        }

        return -1;
    }

    public void switchWebVTTStream(int streamNumber) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchWebVTTStream(streamNumber);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * NeuMediaPlayer supplies its own record; native and extended backends, and the no-backend
     * case, get the local record.
     */
    public DataType.PlayerInfo getPlayerInfo() {
        if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getPlayerInfo();
        }
        return mPlayerInfo;
    }

    /**
     * Frame capture exists only on NeuMediaPlayer; every other case returns null.
     */
    public Bitmap getDisplayFrame() {
        if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getDisplayFrame();
        }

        return null;
    }

    /**
     * True for native and NeuMediaPlayer without asking them, delegated for extended, and false
     * only when no backend is active.
     */
    public boolean canSeek() {
        boolean canSeek = true;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {

        } else if (mAbstractPlayer != null) {
            canSeek = mAbstractPlayer.canSeek();
        } else {
            canSeek = false;
        }

        return canSeek;
    }

    /**
     * Flags come only from the extended backend; every other case reports 0.
     */
    public int getExtendFlags() {
        int flags = 0;

        if (mAbstractPlayer != null) {
            flags = mAbstractPlayer.getExtendFlags();
        }

        return flags;
    }
}
