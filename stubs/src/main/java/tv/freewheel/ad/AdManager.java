/*
 * A single shared manager builds ad contexts that take its server and network as they stand at
 * newContext, so both setters must be called first. Each context keeps its own listeners and
 * preroll slots. Every slot reports its impression and end through the context that created it,
 * with all timing run on the main-thread handler.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Stand-in for the FreeWheel ad SDK and its ad server (neither is here). A request completes on
 * the main thread and answers a plain sequence of pre-roll slots: none by default, or one slot per
 * duration (seconds) in the system property {@value #PREROLLS_PROPERTY}, e.g. "15,10". A slot
 * shows nothing; once played it reports its impression, advances its playhead with the clock
 * while not paused and reports its end after its duration. A request without server, network or
 * site section fails.
 */
public class AdManager implements IAdManager {

    public static final String PREROLLS_PROPERTY = "freewheel.stub.prerolls";

    private static AdManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String server;
    private int network;

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    @Override
    public void setServer(String server) {
        this.server = server;
    }

    @Override
    public void setNetwork(int network) {
        this.network = network;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext(server, network);
    }

    private static final class Constants implements IConstants {
        static final Constants INSTANCE = new Constants();

        @Override public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
        @Override public String EVENT_SLOT_ENDED() { return "slotEnded"; }
        @Override public String EVENT_AD_IMPRESSION() { return "defaultImpression"; }
        @Override public String EVENT_AD_CLICK() { return "defaultClick"; }
        @Override public String ERROR_INVALID_SLOT() { return "_e_invalid-slot"; }
        @Override public String INFO_KEY_SUCCESS() { return "success"; }
        @Override public int TIME_POSITION_CLASS_PREROLL() { return 1; }
        @Override public int ID_TYPE_CUSTOM() { return 1; }
        @Override public int VIDEO_ASSET_AUTO_PLAY_TYPE_NONE() { return 0; }
        @Override public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return 1; }
        @Override public int VIDEO_ASSET_AUTO_PLAY_TYPE_UNATTENDED() { return 2; }
        @Override public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 0; }
        @Override public int VIDEO_ASSET_DURATION_TYPE_VARIABLE() { return 1; }
    }

    private static final class Event implements IEvent {
        private final String type;
        private final HashMap<String, Object> data = new HashMap<String, Object>();

        Event(String type) {
            this.type = type;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public HashMap<String, Object> getData() {
            return data;
        }
    }

    private final class AdContext implements IAdContext {
        private final String server;
        private final int network;
        private String siteSection;
        private final Map<String, List<IEventListener>> listeners = new LinkedHashMap<String, List<IEventListener>>();
        private final ArrayList<ISlot> prerolls = new ArrayList<ISlot>();

        AdContext(String server, int network) {
            this.server = server;
            this.network = network;
        }

        @Override
        public IConstants getConstants() {
            return Constants.INSTANCE;
        }

        /**
         * Ignored in this stub, while FreeWheel sends the profile with the ad request.
         */
        @Override
        public void setProfile(String profile, String globalProfile, String fallbackProfile, String options) {
        }

        @Override
        public void setSiteSection(String id, int random, int networkId, int idType, int fallbackId) {
            this.siteSection = id;
        }

        /**
         * Ignored in this stub, unlike FreeWheel, which describes the content video asset to the
         * ad server with it.
         */
        @Override
        public void setVideoAsset(String id, double duration, String location, int autoPlayType, int random,
                                  int networkId, int idType, int fallbackId, int durationType) {
        }

        /**
         * Ignored in this stub, while FreeWheel sends each key-value with the ad request for
         * targeting.
         */
        @Override
        public void addKeyValue(String key, String value) {
        }

        @Override
        public void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile,
                                                  boolean acceptCompanion, String initialAdOption, String acceptContentType,
                                                  int compatibleDimensions, String url) {
        }

        @Override
        public void setActivity(Activity activity) {
        }

        @Override
        public void registerVideoDisplayBase(ViewGroup base) {
        }

        @Override
        public void addEventListener(String type, IEventListener listener) {
            List<IEventListener> list = listeners.get(type);
            if (list == null) {
                list = new ArrayList<IEventListener>();
                listeners.put(type, list);
            }
            list.add(listener);
        }

        @Override
        public void removeEventListener(String type, IEventListener listener) {
            final List<IEventListener> list = listeners.get(type);
            if (list != null) list.remove(listener);
        }

        void dispatch(Event event) {
            final List<IEventListener> list = listeners.get(event.getType());
            if (list != null) {
                for (IEventListener listener : new ArrayList<IEventListener>(list)) listener.run(event);
            }
        }

        @Override
        public void submitRequest(double timeout) {
            final boolean valid = server != null && server.length() > 0 && network > 0
                    && siteSection != null && siteSection.length() > 0;
            if (valid) {
                final String durations = System.getProperty(PREROLLS_PROPERTY, "").trim();
                for (String duration : durations.isEmpty() ? new String[0] : durations.split(",")) {
                    prerolls.add(new Slot(this, "preroll-" + (prerolls.size() + 1), Double.parseDouble(duration.trim())));
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Event event = new Event(Constants.INSTANCE.EVENT_REQUEST_COMPLETE());
                    event.getData().put(Constants.INSTANCE.INFO_KEY_SUCCESS(), String.valueOf(valid));
                    dispatch(event);
                }
            });
        }

        @Override
        public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
            return timePositionClass == Constants.INSTANCE.TIME_POSITION_CLASS_PREROLL()
                    ? new ArrayList<ISlot>(prerolls) : new ArrayList<ISlot>();
        }
    }

    private final class Slot implements ISlot, Runnable {
        private static final long TICK_MS = 250;

        private final AdContext context;
        private final String customId;
        private final double totalDuration;
        private double playhead;
        private boolean playing;

        Slot(AdContext context, String customId, double totalDuration) {
            this.context = context;
            this.customId = customId;
            this.totalDuration = totalDuration;
        }

        @Override
        public String getCustomId() {
            return customId;
        }

        @Override
        public double getTimePosition() {
            return 0;
        }

        @Override
        public double getTotalDuration() {
            return totalDuration;
        }

        @Override
        public double getPlayheadTime() {
            return playhead;
        }

        @Override
        public void play() {
            playhead = 0;
            final Event impression = new Event(Constants.INSTANCE.EVENT_AD_IMPRESSION());
            impression.getData().put("customId", customId);
            context.dispatch(impression);
            resume();
        }

        @Override
        public void pause() {
            playing = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void resume() {
            if (!playing) {
                playing = true;
                handler.postDelayed(this, TICK_MS);
            }
        }

        @Override
        public void stop() {
            pause();
        }

        @Override
        public void run() {
            if (!playing) {
                return;
            }
            playhead = Math.min(totalDuration, playhead + TICK_MS / 1000.0);
            if (playhead >= totalDuration) {
                playing = false;
                final Event ended = new Event(Constants.INSTANCE.EVENT_SLOT_ENDED());
                ended.getData().put("customId", customId);
                context.dispatch(ended);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    }
}
