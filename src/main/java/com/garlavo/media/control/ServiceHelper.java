/*
 * Opens one MediaRequest at a time: openMedia stores it and either starts the advertisement, with
 * the media prepared from onAdFinished, or goes straight to preparePlayer. preparePlayer builds a
 * fresh NeuPlayer, hands it every setting cached in this object's fields, and calls prepareAsync;
 * onPlayerPrepared then starts playback if startWhenPrepared and playbackEnabled allow it. The
 * flags prepared, playing, paused, stopped, completed and failed are shared by the control, event
 * and getter methods, and most getters return defaults unless a prepared player exists. Position
 * listeners are driven by Ticker runnables posted on one Handler while the media plays. The
 * dispatcher is called without null checks, so setCallbackDispatcher must come before opening
 * media or changing debug, connection or full-screen state.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.garlavo.media.control.assist.ContextInitializer;
import com.garlavo.media.core.ClosedCaptionRender;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NLTrace;
import com.garlavo.media.core.NeuPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The player service behind a VideoView. It opens a MediaRequest on a NeuPlayer (Android's
 * MediaPlayer when the native NeuPlayer libraries are not loaded), plays the pre-roll
 * advertisement first when one is set, and reports every step to the CallbackDispatcher and the
 * MediaControl listeners. All calls and events run on the thread that created it.
 */
public class ServiceHelper implements MediaControl {

    /**
     * Uses the creating thread's Looper when it has one and the main Looper otherwise; every
     * Ticker posts here, so position updates arrive on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

    private NeuPlayer player;
    private MediaRequest request;
    private SurfaceHolder display;
    private ClosedCaptionRender closedCaptionRender;
    private NLTrace trace;

    /**
     * True from onPlayerPrepared until stopMedia or closePlayer; most getters and isPlaying read
     * the player only while it is set.
     */
    private boolean prepared;
    private boolean playing;
    private boolean paused;
    /**
     * Starts true, so startMedia on a new helper that already holds a request reopens it instead
     * of touching a missing player.
     */
    private boolean stopped = true;
    private boolean completed;
    private boolean failed;
    /**
     * Set by openMedia and startMedia and cleared by pauseMedia, so a pause that comes during
     * preparation keeps onPlayerPrepared from starting playback.
     */
    private boolean startWhenPrepared = true;
    private boolean playbackEnabled = true;
    /**
     * Records that playback should begin as soon as setPlaybackEnabled(true) arrives, because a
     * start was asked for while playback was disabled.
     */
    private boolean resumeWhenEnabled;
    private boolean fullScreen;
    private boolean muted;
    private boolean debugInformationEnabled;
    private boolean screenOnWhilePlaying;
    private boolean closedCaptionOverlay;
    /**
     * The duration captured at completion; getCurrentPosition returns it while completed is set,
     * since the player's own position is not read then.
     */
    private long completedPosition;
    private MediaError lastError;

    private Map<String, String> requestHeaders;
    /**
     * -1 means unset; preparePlayer tests only connectTimeout, so the three values reach a new
     * player together or not at all.
     */
    private int connectTimeout = -1, readTimeout = -1, startupTimeout = -1;
    private String keyRedirectFrom;
    private byte[] keyRedirectTo;
    /**
     * -1 leaves the player's choice alone; the range is handed over only when minBandwidth is 0 or
     * more.
     */
    private int defaultBandwidth = -1;
    private int minBandwidth = -1, maxBandwidth = -1;
    private String defaultAudioLanguage, defaultCaptionLanguage;
    /**
     * The channel chosen automatically when the player detects it; -1 disables automatic
     * selection.
     */
    private int defaultClosedCaption = -1;
    private int restartConditions;

    private Configurator configurator;
    private MediaStrategy mediaStrategy;
    private MediaAnalytics mediaAnalytics;
    private MediaConnection mediaConnection;

    private AdPlayer advertisement;
    private int advertisementMode = 1;
    private boolean advertisementPlaying;
    private boolean advertisementCompleted;
    /**
     * Work that must wait for the advertisement; filled by postMediaTask, run in order by
     * onAdFinished, and discarded by releaseMedia.
     */
    private final List<Runnable> mediaTasks = new ArrayList<Runnable>();

    private MediaControl.CallbackDispatcher dispatcher;
    private PreparedListener preparedListener;
    private Id3DataStreamListener id3Listener;
    private CodecInformationListener codecListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private RequestRestartListener restartListener;
    private FullScreenChangedListener fullScreenListener;
    /**
     * Keyed by listener, so adding the same listener again replaces its ticker; the linked order
     * makes tickers start in the order they were added.
     */
    private final Map<PositionUpdateListener, Ticker> tickers = new LinkedHashMap<PositionUpdateListener, Ticker>();
    private Ticker advertisementTicker;

    private final AdPlayer.AdEventListener adEventListener = new AdPlayer.AdEventListener() {
        @Override
        public void onAdPrepared(AdPlayer ad) {
            // Forwarded only while the advertisement still counts as playing, so a release between
            // prepareAd and this callback produces no event.
            if (advertisementPlaying) dispatcher.onAdvertisementPrepared();
        }

        @Override
        public void onAdStarted(AdPlayer ad) {
        }

        @Override
        public void onAdFinished(AdPlayer ad) {
            // An ad may report its end more than once; only the first ends the advertisement.
            if (advertisementPlaying) {
                // Cleared first so a repeated finish report from the ad falls through the check
                // above.
                advertisementPlaying = false;
                advertisementCompleted = true;
                if (advertisementTicker != null) advertisementTicker.stop();
                dispatcher.onAdvertisementStop();
                // Queued tasks run before the media is prepared; the player == null test below
                // skips preparing when a player already exists at that point.
                runMediaTasks();
                if (request != null && player == null) preparePlayer(request, request.getStartSeekPosition());
            }
        }
    };

    public static ServiceHelper create(Context context) {
        return new ServiceHelper(context);
    }

    protected ServiceHelper(Context context) {
        // Runs before any player is built; preparePlayer later asks ContextInitializer which
        // backend is available.
        ContextInitializer.init(context);
    }

    /** Set by the view right after create, before any other call. */
    void setCallbackDispatcher(MediaControl.CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    // ---------------------------------------------------------------------------------------------
    // Opening and closing
    // ---------------------------------------------------------------------------------------------

    public void openMedia(MediaRequest request) {
        // A null request is ignored and the current media keeps playing.
        if (request == null) {
            return;
        }
        // A previous player is closed and reported with onReset(false); restartMedia reports
        // onReset(true) for the same step.
        if (player != null) {
            closePlayer();
            dispatcher.onReset(false);
        }
        this.request = request;
        // Each newly opened media has its own advertisement state, so the completed flag from the
        // last media is cleared.
        this.advertisementCompleted = false;
        this.startWhenPrepared = true;
        dispatcher.onOpen(request);
        // advertisementPlaying is set before prepareAd so ad callbacks fired from inside prepareAd
        // already see it; the check before playAd skips playing when the ad finished or was
        // released meanwhile. If an advertisement is already playing, neither branch runs: the new
        // request is only stored, and onAdFinished prepares it.
        if (advertisement != null && !advertisementPlaying) {
            // The media is prepared once the advertisement has finished.
            advertisementPlaying = true;
            advertisement.setAdEventListener(adEventListener);
            dispatcher.onAdvertisementStart();
            if (advertisementTicker != null) advertisementTicker.start();
            advertisement.prepareAd(request);
            if (advertisementPlaying) advertisement.playAd(request, -1);
        } else if (!advertisementPlaying) {
            preparePlayer(request, request.getStartSeekPosition());
        }
    }

    private void preparePlayer(MediaRequest request, long startPosition) {
        // A new NeuPlayer for every preparation; its backend type depends on whether
        // ContextInitializer reports the native player as available.
        final NeuPlayer player = new NeuPlayer(ContextInitializer.isNativePlayerAvailable()
                ? DataType.PlayerType.Auto : DataType.PlayerType.Native);
        // Assigned before the listeners are attached so their identity checks accept this player's
        // events and drop late events from a player closed earlier.
        this.player = player;
        prepared = false;
        playing = false;
        paused = false;
        stopped = false;
        completed = false;
        failed = false;
        lastError = null;

        player.setOnPreparedListener(new NeuPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NeuPlayer p) {
                if (p == ServiceHelper.this.player) onPlayerPrepared();
            }
        });
        player.setOnCompletionListener(new NeuPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NeuPlayer p) {
                if (p == ServiceHelper.this.player) onPlayerCompleted();
            }
        });
        player.setOnErrorListener(new NeuPlayer.OnErrorListener() {
            @Override
            public boolean onDownloadError(NeuPlayer p, DataType.DownloadError downloadError) {
                // Download errors are answered with false here and not turned into a MediaError.
                return false;
            }

            @Override
            public void onError(NeuPlayer p, int what, int extra, String message) {
                // The player's extra value, not what, becomes the MediaError code.
                if (p == ServiceHelper.this.player) onPlayerError(extra, message);
            }
        });
        player.setOnSeekCompletedListener(new NeuPlayer.OnSeekCompletedListener() {
            @Override
            public void onSeekCompleted(NeuPlayer p) {
                if (p == ServiceHelper.this.player) dispatcher.onSeekCompleted();
            }
        });
        player.setOnBitrateChangedListener(new NeuPlayer.OnBitrateChangedListener() {
            @Override
            public void onBitrateChanged(NeuPlayer p, int bitrate) {
                // The bitrate argument is not used; getCurrentBitrate looks the entry up by the
                // player's current id, giving DEFAULT_BITRATE when the id is not in the list.
                if (p == ServiceHelper.this.player) dispatcher.onBitrateSwitched(getCurrentBitrate());
            }
        });
        player.setOnClosedCaptionDetectedListener(new NeuPlayer.OnClosedCaptionDetectedListener() {
            @Override
            public void onClosedCaptionDetected(NeuPlayer p, boolean detected) {
                // The variant without a channel is treated as channel 0.
                if (p == ServiceHelper.this.player && detected) closedCaptionDetected(0);
            }

            @Override
            public void onClosedCaptionDetected(NeuPlayer p, int channel, boolean detected) {
                if (p == ServiceHelper.this.player && detected) closedCaptionDetected(channel);
            }
        });
        player.setOnID3DataStreamListener(new NeuPlayer.OnID3DataStreamListener() {
            @Override
            public void onID3DataStream(NeuPlayer p, long pts, long timeUs, byte[] data, int length) {
                if (p == ServiceHelper.this.player && id3Listener != null) {
                    id3Listener.onID3DataStreamUpdate(pts, timeUs, data, length);
                }
            }
        });
        player.setOnCodecInformationListener(new NeuPlayer.OnCodecInformationListener() {
            @Override
            public void onCodecInformationReady(NeuPlayer p) {
                if (p == ServiceHelper.this.player && codecListener != null) {
                    codecListener.onCodecInformationReady(p.getInformations());
                }
            }
        });
        player.setOnBufferingStatusListener(new NeuPlayer.OnBufferingStatusListener() {
            @Override
            public void onBufferingStatus(NeuPlayer p, boolean buffering) {
                if (p == ServiceHelper.this.player) dispatcher.onBufferStateChanged(buffering);
            }
        });

        // Every cached setting is reapplied here, before prepareAsync, so values set before any
        // player existed or on an earlier player carry over to this one.
        player.setDataSource(request.getUrl(), requestHeaders);
        // The player takes the timeouts in the order read, startup, connect, unlike
        // setRequestTimeout's parameters.
        if (connectTimeout >= 0) player.setHttpTimeout(readTimeout, startupTimeout, connectTimeout);
        if (keyRedirectFrom != null) player.setKeyRedirect(keyRedirectFrom, keyRedirectTo);
        if (defaultBandwidth >= 0) player.setDefaultBitrate(defaultBandwidth);
        if (minBandwidth >= 0) player.setBandwidthRange(minBandwidth, maxBandwidth);
        if (defaultAudioLanguage != null || defaultCaptionLanguage != null) {
            player.setDefaultLanguage(defaultAudioLanguage, defaultCaptionLanguage);
        }
        player.setClosedCaptionRender(closedCaptionRender);
        player.setScreenOnWhilePlaying(screenOnWhilePlaying);
        player.mute(muted);
        if (display != null) player.setDisplay(display);
        // Only a positive start position seeks before preparation; -1 (from the request's default
        // or restartMedia after completion) and 0 start at the player's own start point.
        if (startPosition > 0) player.seekTo(startPosition);
        // A trace needs a player, so debug information switched on while no player existed is
        // started here.
        if (debugInformationEnabled) startTrace();

        // Announced before prepareAsync so the dispatcher always hears onPreparing ahead of this
        // player's prepared callback.
        dispatcher.onPreparing(request);
        player.prepareAsync();
    }

    /** Stops and drops the current player; the request and the settings stay. */
    private void closePlayer() {
        // Tickers and the trace are stopped before the player goes, because both read from it.
        stopTickers();
        stopTrace();
        // The field is cleared before stop and release so any callback those calls trigger fails
        // the identity check in the listeners.
        final NeuPlayer player = this.player;
        this.player = null;
        if (player != null) {
            // stop is called only on a prepared player; stopMedia clears prepared, so a stopped
            // player is only released here.
            if (prepared) player.stop();
            player.release();
        }
        // completed and failed are left as they are; preparePlayer resets them, and releaseMedia
        // clears completed itself.
        prepared = false;
        playing = false;
        paused = false;
        stopped = true;
    }

    public void restartMedia() {
        final MediaRequest request = this.request;
        if (request == null) {
            return;
        }
        // After completion -1 makes the new player start from its start point; otherwise the
        // position carries over, e.g. at 42000 ms the new player seeks to 42000 before preparing,
        // while an unprepared player reports the request's start position clamped to 0.
        final long position = completed ? -1 : getCurrentPosition();
        closePlayer();
        dispatcher.onReset(true);
        preparePlayer(request, position);
    }

    @Override
    public void releaseMedia() {
        // Releasing during an advertisement stops the ad without marking it completed, and the
        // waiting media tasks are dropped rather than run.
        if (advertisementPlaying) {
            advertisementPlaying = false;
            if (advertisementTicker != null) advertisementTicker.stop();
            advertisement.stopAd();
            dispatcher.onAdvertisementStop();
        }
        mediaTasks.clear();
        closePlayer();
        request = null;
        completed = false;
        dispatcher.onRelease(false);
    }

    // ---------------------------------------------------------------------------------------------
    // Player events
    // ---------------------------------------------------------------------------------------------

    private void onPlayerPrepared() {
        // Set before any listener runs so getters called from the prepared listener or the
        // dispatcher read the player instead of defaults.
        prepared = true;
        if (preparedListener != null) preparedListener.onPrepared();

        final List<DataType.IdBitrate> bitrates = player.getBitrates();
        // The index is what indexOf finds for the current entry, -1 when it is not in the list;
        // empty lists are not reported at all.
        if (!bitrates.isEmpty()) dispatcher.onBitrateLoaded(bitrates, bitrates.indexOf(getCurrentBitrate()));
        final List<DataType.IdLanguage> audioStreams = player.getAudioStreams();
        if (!audioStreams.isEmpty()) dispatcher.onAudioStreamLoaded(audioStreams, audioStreams.indexOf(getCurrentAudioStream()));

        // Playback starts only if no pause came during preparation; while playback is disabled the
        // start is deferred to setPlaybackEnabled.
        if (startWhenPrepared) {
            if (playbackEnabled) {
                startPlayer();
            } else {
                resumeWhenEnabled = true;
            }
        }
    }

    private void onPlayerCompleted() {
        // Android's MediaPlayer also completes after an error it was not told was handled.
        if (failed) {
            return;
        }
        // Position reads the duration from now on, e.g. 120000 ms for a two-minute media, until a
        // new player is prepared.
        completedPosition = getDuration();
        completed = true;
        playing = false;
        stopTickers();
        dispatcher.onCompletion();
        if (completionListener != null) completionListener.onCompletion();
    }

    private void onPlayerError(int code, String message) {
        // Set first so a completion the player reports after the error is ignored by
        // onPlayerCompleted.
        failed = true;
        playing = false;
        stopTickers();
        lastError = new MediaError(code, message);
        // The restart listener is asked first with the current position; when it returns true the
        // media is reopened there and the error listener is not called.
        if (restartListener != null && restartListener.onRequestRestart(getCurrentPosition())) {
            restartMedia();
        } else if (errorListener != null) {
            errorListener.onError(message);
        }
    }

    private void closedCaptionDetected(int channel) {
        dispatcher.onClosedCaptionDetected(channel);
        // Only the configured default channel is selected automatically, e.g. default 1 and a
        // detected channel 1 leads to selectClosedCaption(1) and onClosedCaptionSwitched(1); other
        // channels are only reported.
        if (defaultClosedCaption >= 0 && defaultClosedCaption == channel) selectClosedCaption(channel);
    }

    /**
     * Callers check that a prepared player exists before calling this.
     */
    private void startPlayer() {
        player.start();
        playing = true;
        paused = false;
        resumeWhenEnabled = false;
        dispatcher.onResume();
        startTickers();
    }

    private void pausePlayer() {
        player.pause();
        playing = false;
        paused = true;
        stopTickers();
        dispatcher.onPause();
    }

    // ---------------------------------------------------------------------------------------------
    // Playback control
    // ---------------------------------------------------------------------------------------------

    public void startMedia() {
        // Start requests are ignored while the advertisement plays; the media starts after
        // onAdFinished prepares it.
        if (advertisementPlaying) {
            return;
        }
        if (player == null || stopped || completed) {
            // A stopped or completed player cannot start again: the media is opened anew.
            if (request != null) openMedia(request);
        } else if (prepared) {
            if (!playing) {
                if (playbackEnabled) startPlayer(); else resumeWhenEnabled = true;
            }
        } else {
            // Still preparing: marks the start so onPlayerPrepared begins playback, undoing an
            // earlier pauseMedia.
            startWhenPrepared = true;
        }
    }

    public void pauseMedia() {
        // Cancels both kinds of pending start, before preparation and while playback is disabled,
        // even when nothing is playing yet.
        startWhenPrepared = false;
        resumeWhenEnabled = false;
        if (prepared && playing) pausePlayer();
    }

    public void stopMedia() {
        // The player object is kept after stop; stopped makes startMedia reopen the request, and
        // clearing prepared keeps closePlayer from stopping it a second time.
        if (player != null && !stopped) {
            stopTickers();
            player.stop();
            prepared = false;
            playing = false;
            paused = false;
            stopped = true;
            dispatcher.onStop();
        }
    }

    public void seekTo(long position) {
        // Seeking is refused after completion, but allowed while the player is still preparing;
        // the dispatcher is told before the player seeks.
        if (player != null && !completed) {
            dispatcher.onSeek(position);
            player.seekTo(position);
        }
    }

    public void toLive() {
        if (player != null && prepared) {
            dispatcher.onSeekLive();
            player.goLive();
        }
    }

    /** Off while the screen is off (and nothing else shows the media) or the media is disabled. */
    void setPlaybackEnabled(boolean enabled) {
        // Repeated calls with the same value do nothing, so a second disable cannot overwrite the
        // pending resume.
        if (playbackEnabled == enabled) {
            return;
        }
        playbackEnabled = enabled;
        // Disabling a playing media pauses it and remembers to resume; enabling resumes only a
        // prepared player with a pending start, while an unprepared one starts from
        // onPlayerPrepared.
        if (!enabled && prepared && playing) {
            pausePlayer();
            resumeWhenEnabled = true;
        } else if (enabled && resumeWhenEnabled && prepared) {
            startPlayer();
        }
    }

    /**
     * Reports only whether playback is allowed, not whether the player is playing.
     */
    public boolean isPlaybackActive() {
        return playbackEnabled;
    }

    public void mute(boolean mute) {
        // Stored so every later player starts with the same mute state.
        muted = mute;
        if (player != null) player.mute(mute);
    }

    public boolean isMute() {
        return muted;
    }

    public boolean isPlaying() {
        // Asks the player itself, while isPaused and isStopped report this object's own flags.
        return player != null && prepared && player.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isBuffering() {
        return player != null && prepared && player.isBuffering();
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isLive() {
        return player != null && prepared && player.isLive();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return request;
    }

    public NeuPlayer getRawPlayer() {
        return player;
    }

    /** The backend of the player as a DataType.PlayerType ordinal (1 for Android's MediaPlayer). */
    public int getCurrentDecoder() {
        return player != null ? player.getPlayerType().ordinal() : DataType.PlayerType.Auto.ordinal();
    }

    /** The source type of the player as a DataType.SourceType ordinal, -1 without a player. */
    public int getDataSourceType() {
        return player != null ? player.getSourceType().ordinal() : -1;
    }

    /** The source type the request's URL suggests, -1 without a request. */
    public int getSuggestedDataSourceType() {
        // Based on the URL alone, so it works before any player exists.
        return request != null ? NeuPlayer.checkSourceType(request.getUrl()).ordinal() : -1;
    }

    @Override
    public long getCurrentPosition() {
        // Checked in order: after completion the captured duration; before preparation the
        // request's start position clamped to 0 (a request with -1 reads 0, one with 30000 reads
        // 30000); otherwise the player's position clamped to 0.
        if (completed) {
            return completedPosition;
        }
        if (player == null || !prepared) {
            return request != null ? Math.max(0, request.getStartSeekPosition()) : 0;
        }
        return Math.max(0, player.getCurrentPosition());
    }

    @Override
    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public DataType.SeekRange getSeekRange() {
        return player != null && prepared ? player.getSeekRange() : null;
    }

    public int getVideoWidth() {
        return player != null && prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null && prepared ? player.getVideoHeight() : 0;
    }

    @Override
    public int getDropFrameCount() {
        return player != null ? player.getDropFrameCount() : 0;
    }

    public long getBytesLoaded() {
        return player != null ? player.getBytesLoaded() : 0;
    }

    public CdnBytes[] getMultiCDNBytes() {
        if (request == null) {
            // Without a request there are no entries, and getMultiCDNBytesString returns an empty
            // string.
            return new CdnBytes[0];
        }
        // One entry: the URL's host with every byte loaded by the player; a URL without a host,
        // such as a relative path, gets an empty host.
        final String host = Uri.parse(request.getUrl()).getHost();
        return new CdnBytes[]{new CdnBytes(host != null ? host : "", getBytesLoaded())};
    }

    @Override
    public String getMultiCDNBytesString() {
        final StringBuilder sb = new StringBuilder();
        for (CdnBytes bytes : getMultiCDNBytes()) {
            // Entries are joined with ';', each written by CdnBytes.toString.
            if (sb.length() > 0) sb.append(';');
            sb.append(bytes);
        }
        return sb.toString();
    }

    @Override
    public MediaError getLastError() {
        return lastError;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        // Without a player a new empty map is returned.
        return player != null ? player.getInformations() : new LinkedHashMap<String, String>();
    }

    /** True when every bit of features is among the backend's extended flags. */
    public boolean checkExtraFeatures(int features) {
        // A zero mask returns false; e.g. features 0b101 with flags 0b111 gives true, with flags
        // 0b100 gives false.
        return player != null && features != 0 && (player.getExtendFlags() & features) == features;
    }

    // ---------------------------------------------------------------------------------------------
    // Settings
    // ---------------------------------------------------------------------------------------------

    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public Configurator getConfigurator() {
        return configurator;
    }

    public void setMediaStrategy(MediaStrategy strategy) {
        this.mediaStrategy = strategy;
    }

    public MediaStrategy getMediaStrategy() {
        return mediaStrategy;
    }

    public void setMediaAnalytics(MediaAnalytics analytics) {
        this.mediaAnalytics = analytics;
    }

    public void setRequestHeaders(Map<String, String> headers) {
        this.requestHeaders = headers;
    }

    public void setRequestTimeout(int connectTimeout, int readTimeout, int startupTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.startupTimeout = startupTimeout;
        // Stored for later players and pushed to the current one in the player's read, startup,
        // connect order.
        if (player != null) player.setHttpTimeout(readTimeout, startupTimeout, connectTimeout);
    }

    public void setKeyRedirect(String from, String to) {
        // The string is turned into bytes with String.getBytes, the platform's default charset; a
        // null key stays null.
        setKeyRedirect(from, to != null ? to.getBytes() : null);
    }

    public void setKeyRedirect(String from, byte[] key) {
        keyRedirectFrom = from;
        keyRedirectTo = key;
        if (player != null) player.setKeyRedirect(from, key);
    }

    @Deprecated
    public void setRestartConditions(int conditions) {
        this.restartConditions = conditions;
    }

    /**
     * Like the other setters here, the value is cached for later players and pushed to the current
     * player when one exists.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.screenOnWhilePlaying = screenOn;
        if (player != null) player.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Kept so a player created later is given the same surface in preparePlayer.
     */
    void setDisplay(SurfaceHolder holder) {
        this.display = holder;
        if (player != null) player.setDisplay(holder);
    }

    void setClosedCaptionRender(ClosedCaptionRender render) {
        this.closedCaptionRender = render;
        if (player != null) player.setClosedCaptionRender(render);
    }

    public void setClosedCaptionOverlay(boolean overlay) {
        this.closedCaptionOverlay = overlay;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        // The listener hears only real changes.
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            if (fullScreenListener != null) fullScreenListener.onFullScreenChanged(fullScreen);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Tracks
    // ---------------------------------------------------------------------------------------------

    public boolean hasBitrates() {
        // Needs a prepared player, while getBitrates asks any player.
        return player != null && prepared && player.isMbr();
    }

    public List<DataType.IdBitrate> getBitrates() {
        return player != null ? player.getBitrates() : new ArrayList<DataType.IdBitrate>();
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        // Linear search of the player's list by id; without a player or a matching id
        // DEFAULT_BITRATE is returned.
        if (player != null) {
            final int id = player.getBitrateId();
            for (DataType.IdBitrate bitrate : player.getBitrates()) {
                if (bitrate.id == id) return bitrate;
            }
        }
        return MediaControl.DEFAULT_BITRATE;
    }

    public void setDefaultBandwidth(int bandwidth) {
        // Only stored; it reaches a player at the next preparePlayer, not the current one.
        this.defaultBandwidth = bandwidth;
    }

    public void setBandwidthRange(int min, int max) {
        this.minBandwidth = min;
        this.maxBandwidth = max;
        if (player != null) player.setBandwidthRange(min, max);
    }

    /** DEFAULT_BITRATE hands the choice back to the player. */
    public void selectBitrate(DataType.IdBitrate bitrate) {
        if (player != null && bitrate != null) {
            // DEFAULT_BITRATE is recognised by identity and sent as id -1; the dispatcher hears of
            // the switch at once, not when the player reports it.
            player.switchBitrate(bitrate == MediaControl.DEFAULT_BITRATE ? -1 : bitrate.id);
            dispatcher.onBitrateSwitched(bitrate);
        }
    }

    public boolean hasAudioStreams() {
        // A single audio stream counts as none, since there is nothing to switch to.
        return getAudioStreams().size() > 1;
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return player != null ? player.getAudioStreams() : new ArrayList<DataType.IdLanguage>();
    }

    public DataType.IdLanguage getCurrentAudioStream() {
        if (player != null) {
            final int id = player.getAudioStreamId();
            for (DataType.IdLanguage stream : player.getAudioStreams()) {
                if (stream.id == id) return stream;
            }
        }
        // null when there is no player or the current id matches no stream.
        return null;
    }

    public void setDefaultLanguage(String audioLanguage, String captionLanguage) {
        this.defaultAudioLanguage = audioLanguage;
        this.defaultCaptionLanguage = captionLanguage;
        if (player != null) player.setDefaultLanguage(audioLanguage, captionLanguage);
    }

    public void selectAudioStream(DataType.IdLanguage language) {
        if (player != null && language != null) {
            player.switchAudioStream(language.id);
            dispatcher.onAudioStreamSwitched(language);
        }
    }

    public boolean hasClosedCaptions() {
        return player != null && prepared && player.hasClosedCaption();
    }

    public int getCurrentClosedCaption() {
        return player != null ? player.closedCaptionChannel() : 0;
    }

    public void setDefaultClosedCaption(int channel) {
        // Only stored; closedCaptionDetected compares each detected channel against it.
        this.defaultClosedCaption = channel;
    }

    public void selectClosedCaption(int channel) {
        if (player != null) {
            player.selectClosedCaption(channel);
            dispatcher.onClosedCaptionSwitched(channel);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Debug information
    // ---------------------------------------------------------------------------------------------

    public void setDebugInformationEnabled(boolean enabled) {
        // Repeated calls with the same value do nothing; enabling without a player starts no trace
        // until preparePlayer creates one.
        if (debugInformationEnabled != enabled) {
            debugInformationEnabled = enabled;
            if (enabled) startTrace(); else stopTrace();
            dispatcher.onDebugModeChanged(enabled);
        }
    }

    public boolean hasDebugInformation() {
        return debugInformationEnabled;
    }

    public String getDebugInformation() {
        // An empty string whenever no trace exists, including while no player is open.
        return trace != null ? trace.getCurrentDeubgInfo() : "";
    }

    private void startTrace() {
        // A trace is bound to one player; closePlayer drops it and the next preparePlayer creates
        // a new one when debugging is on.
        if (player != null && trace == null) {
            trace = new NLTrace(player);
            trace.switchDebugInfoOn();
        }
    }

    private void stopTrace() {
        if (trace != null) {
            trace.switchDebugInfoOff();
            trace = null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Media connection
    // ---------------------------------------------------------------------------------------------

    public void setMediaConnection(MediaConnection connection) {
        // The dispatcher hears only real changes; the flag tells whether a connection is now set.
        if (mediaConnection != connection) {
            mediaConnection = connection;
            dispatcher.onConnectionChanged(connection, connection != null);
        }
    }

    public MediaConnection getMediaConnection() {
        return mediaConnection;
    }

    public boolean isMediaConnected() {
        return mediaConnection != null;
    }

    // ---------------------------------------------------------------------------------------------
    // Advertisement
    // ---------------------------------------------------------------------------------------------

    public void setAdvertisement(AdPlayer advertisement) {
        // Replacing the advertisement releases the old one; setting the same instance again does
        // not.
        if (this.advertisement != null && this.advertisement != advertisement) {
            this.advertisement.releaseAd();
        }
        this.advertisement = advertisement;
        // The listener is attached here and again in openMedia before each advertisement plays.
        if (advertisement != null) advertisement.setAdEventListener(adEventListener);
    }

    public AdPlayer getAdvertisement() {
        return advertisement;
    }

    /** 0 plays the advertisement in a single pixel, 1 full screen (default), 2 hidden. */
    public void setAdvertisementMode(int mode) {
        this.advertisementMode = mode;
    }

    int getAdvertisementMode() {
        return advertisementMode;
    }

    public boolean isAdvertisementPlaying() {
        return advertisementPlaying;
    }

    public boolean isAdvertisementCompleted() {
        return advertisementCompleted;
    }

    /** Only pre-rolls are played: an advertisement stands at position 0 when one is set. */
    public boolean hasAdvertisementAt(int position) {
        // e.g. position 0 with an advertisement set gives true, any other position false.
        return advertisement != null && position == 0;
    }

    public void startAdvertisement() {
        // Resume and pause reach the ad only while it is playing.
        if (advertisementPlaying) advertisement.resumeAd();
    }

    public void stopAdvertisement() {
        if (advertisementPlaying) advertisement.pauseAd();
    }

    /**
     * Runs the task once the playing advertisement has finished, or at once when none plays.
     *
     * @return true when the task waits for the advertisement
     */
    public boolean postMediaTask(Runnable task) {
        if (task == null) {
            return false;
        }
        // Queued only while an advertisement plays; otherwise the task runs at once on the
        // caller's thread and false is returned.
        if (advertisementPlaying) {
            mediaTasks.add(task);
            return true;
        }
        task.run();
        return false;
    }

    private void runMediaTasks() {
        // Copied and cleared before running, so a task that posts another task does not change the
        // list being iterated and no task runs twice.
        final List<Runnable> tasks = new ArrayList<Runnable>(mediaTasks);
        mediaTasks.clear();
        for (Runnable task : tasks) task.run();
    }

    /** Told the advertisement's position while it plays. */
    public void setAdvertisementListener(PositionUpdateListener listener) {
        // The previous advertisement ticker is stopped; the new one polls every 500 ms and starts
        // at once if an advertisement is already playing.
        if (advertisementTicker != null) advertisementTicker.stop();
        advertisementTicker = listener != null ? new Ticker(listener, 500, true) : null;
        if (advertisementTicker != null && advertisementPlaying) advertisementTicker.start();
    }

    // ---------------------------------------------------------------------------------------------
    // Listeners
    // ---------------------------------------------------------------------------------------------

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnID3DataStreamUpdateListener(Id3DataStreamListener listener) {
        id3Listener = listener;
    }

    @Override
    public void setOnCodecInformationReadyListener(CodecInformationListener listener) {
        codecListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnRequestRestartListener(RequestRestartListener listener) {
        restartListener = listener;
    }

    @Override
    public void setOnFullScreenChangedListener(FullScreenChangedListener listener) {
        fullScreenListener = listener;
    }

    /** The listener is told the position every interval ms while the media plays. */
    @Override
    public void addOnPositionUpdateListener(PositionUpdateListener listener, long interval) {
        if (listener == null) {
            return;
        }
        // One ticker per listener: the old ticker is stopped before its replacement is stored, and
        // the new one starts only if the media is playing.
        final Ticker old = tickers.remove(listener);
        if (old != null) old.stop();
        final Ticker ticker = new Ticker(listener, interval, false);
        tickers.put(listener, ticker);
        if (playing) ticker.start();
    }

    @Override
    public void removeOnPositionUpdateListener(PositionUpdateListener listener) {
        final Ticker ticker = tickers.remove(listener);
        if (ticker != null) ticker.stop();
    }

    private void startTickers() {
        // start only posts each ticker, so the first updates arrive on a later turn of the
        // handler's loop.
        for (Ticker ticker : new ArrayList<Ticker>(tickers.values())) ticker.start();
    }

    private void stopTickers() {
        for (Ticker ticker : tickers.values()) ticker.stop();
    }

    private final class Ticker implements Runnable {
        private final PositionUpdateListener listener;
        private final long interval;
        private final boolean advertisementPosition;

        Ticker(PositionUpdateListener listener, long interval, boolean advertisementPosition) {
            this.listener = listener;
            // A zero or negative interval becomes 500 ms.
            this.interval = interval > 0 ? interval : 500;
            this.advertisementPosition = advertisementPosition;
        }

        void start() {
            // Removing first keeps a second start on a running ticker from posting it twice.
            handler.removeCallbacks(this);
            handler.post(this);
        }

        void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Posted before the listener runs, so a stop from inside the listener removes it.
            handler.postDelayed(this, interval);
            // The advertisement ticker reports the ad's position; media tickers report
            // getCurrentPosition, which falls back to the captured duration after completion.
            listener.onPositionUpdate(advertisementPosition ? advertisement.getCurrentPosition() : getCurrentPosition());
        }
    }
}
