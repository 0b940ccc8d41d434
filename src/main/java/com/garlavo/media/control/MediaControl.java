package com.garlavo.media.control;

import com.garlavo.media.core.DataType;

import java.util.List;
import java.util.Map;

/**
 * The media surface shared by the player service (ServiceHelper), the view that shows it
 * (VideoView) and the controller that drives it (VideoController).
 */
public interface MediaControl {

    /** Stands for "choose the bitrate automatically" in bitrate selectors. */
    DataType.IdBitrate DEFAULT_BITRATE = new DataType.IdBitrate(-1, 0);

    interface PreparedListener {
        void onPrepared();
    }

    interface Id3DataStreamListener {
        void onID3DataStreamUpdate(long beginOffset, long endOffset, byte[] data, int offset);
    }

    interface CodecInformationListener {
        void onCodecInformationReady(Map<String, String> codecInformation);
    }

    interface CompletionListener {
        void onCompletion();
    }

    interface ErrorListener {
        void onError(CharSequence errorReason);
    }

    interface RequestRestartListener {
        /** @return true when the media should be opened again from the given position (ms). */
        boolean onRequestRestart(Long duration);
    }

    interface FullScreenChangedListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    interface PositionUpdateListener {
        void onPositionUpdate(long position);
    }

    /**
     * The playback steps of the player service, in the order they happen for one media request.
     */
    interface Callback {
        void onOpen(MediaRequest request);

        void onPreparing(MediaRequest request);

        void onResume();

        void onPause();

        void onStop();

        void onSeek(long position);

        void onSeekLive();

        void onSeekCompleted();

        /** Also reported through CompletionListener, which is where controllers take it. */
        void onCompletion();

        void onReset(boolean internal);

        void onRelease(boolean internal);

        void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int startBitrate);

        void onBitrateSwitched(DataType.IdBitrate bitrate);

        void onAudioStreamLoaded(List<DataType.IdLanguage> audioStreams, int startIndex);

        void onAudioStreamSwitched(DataType.IdLanguage audioStream);

        void onClosedCaptionDetected(int endIndex);

        void onClosedCaptionSwitched(int closedCaption);

        void onDebugModeChanged(boolean debug);

        void onBufferStateChanged(boolean isBuffering);

        void onConnectionChanged(MediaConnection connection, boolean known);

        void onAdvertisementStart();

        void onAdvertisementPrepared();

        void onAdvertisementStop();
    }

    /** A Callback that hands every step on to the callback set last (or to none). */
    interface CallbackDispatcher extends Callback {
        void setCallback(Callback callback);
    }

    void setOnPreparedListener(PreparedListener listener);

    void setOnID3DataStreamUpdateListener(Id3DataStreamListener listener);

    void setOnCodecInformationReadyListener(CodecInformationListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnErrorListener(ErrorListener listener);

    void setOnRequestRestartListener(RequestRestartListener listener);

    void setOnFullScreenChangedListener(FullScreenChangedListener listener);

    void addOnPositionUpdateListener(PositionUpdateListener listener, long interval);

    void removeOnPositionUpdateListener(PositionUpdateListener listener);

    Configurator getConfigurator();

    MediaRequest getMediaRequest();

    long getCurrentPosition();

    int getDuration();

    int getDropFrameCount();

    DataType.IdBitrate getCurrentBitrate();

    String getMultiCDNBytesString();

    MediaError getLastError();

    Map<String, String> getCodecInformation();

    boolean isCompleted();

    boolean isLive();

    boolean isFullScreen();

    void releaseMedia();
}
