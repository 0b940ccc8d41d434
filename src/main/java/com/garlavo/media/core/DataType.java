package com.garlavo.media.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The value types shared by the players, the controls and the QoS trace.
 */
public final class DataType {

    private DataType() {
    }

    /** Which backend UniformPlayer creates. Auto lets NeuPlayer choose by source type. */
    public enum PlayerType {
        Auto, Native, GarlaVoAuto, GarlaVoSoftware, Extended
    }

    public enum SourceType {
        MP4, OFFLINE_MP4, HLS, DASH, RTMP, OTHER
    }

    public enum PlayerState {
        Playing, Paused, Stopped
    }

    public enum CPUType {
        Unknown, VFP, VFPV3, NEON
    }

    public static class KeyValue {
        public String key;
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** A playable range in milliseconds. */
    public static class SeekRange {
        public long beginTime;
        public long endTime;

        public SeekRange(long beginTime, long endTime) {
            setSeekRange(beginTime, endTime);
        }

        public void setSeekRange(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }
    }

    public static class VideoSize {
        public int width;
        public int height;

        public VideoSize(int width, int height) {
            setVideoSize(width, height);
        }

        public void setVideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class IdBitrate {
        public int id;
        public int bitrate;

        public IdBitrate(int id, int bitrate) {
            this.id = id;
            this.bitrate = bitrate;
        }
    }

    public static class IdLanguage {
        public int id;
        public String language;
        public String label;

        public IdLanguage(int id, String language, String label) {
            this.id = id;
            this.language = language;
            this.label = label;
        }
    }

    /** A playlist tag the player does not know, in the order the stream carried it. */
    public static class UnKnownTag {
        public long sequenceIndex;
        public List<String> tags = new ArrayList<String>();
    }

    /** A failed segment or key download. */
    public static class DownloadError {
        public String url;
        public int httpCode;
        public String message;
    }

    /** Counters of the running player; -1 or 0 until a backend reports them. */
    public static class PlayerInfo {
        public String videoCodec = "";
        public int videoWidth;
        public int videoHeight;
        public int bufferingPercent;
        public int downloadSpeed = -1;
        public int displayFrameCount;
        public int dropFrameCount;
        public long bytesLoaded;
    }

    /**
     * The fields of one QoS heartbeat. Text fields are empty and numbers -1 when unknown, so the
     * trace leaves them out of the message.
     */
    public static class QoSInfo {
        public String serverUrl = "";
        public String siteId = "";
        public String clientId = "";
        public String viewId = "";
        public String deviceType = "";
        public String appType = "";
        public long updateInterval = -1;
        public String streamUrl = "";
        public long playTime = -1;
        public int streamType = -1;
        public long streamLength = -1;
        public String streamDescription = "";
        public String os = "";
        public String player = "";
        public String productId = "";
        public String networkType = "";
        public int bandwidth = -1;
        public int bitrate = -1;
        public int switchMethod = -1;
        public long bytesLoaded = -1;
        public long bytesLoadedDelta = -1;
        public int dropFrameCount = -1;
        public String windowMode = "";
        public long bufferLength = -1;
        public List<Integer> bufferTime = new ArrayList<Integer>();
        public long startupTime = -1;
        public String cDNName = "";
        public String userId = "";
        public long progId = -1;
        public String progType = "";
        public long gameId = -1;
        public String gameDate = "";
        public String homeTeam = "";
        public String awayTeam = "";
    }
}
