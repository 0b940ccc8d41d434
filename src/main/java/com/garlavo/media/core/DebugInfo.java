/*
 * Holds debug figures in static fields grouped by topic, so one collector writes them and any
 * caller reads the same values without an instance; tostring joins them into six lines of text.
 */
package com.garlavo.media.core;

/**
 * The debug figures NLTrace collects while debug collection is on; tostring() renders them for
 * the debug overlay.
 */
final class DebugInfo {

    private DebugInfo() {
    }

    static final class StreamInfo {
        static String streamUrl = "";
        static String sourceType = "";
        static String playerType = "";
    }

    static final class PlayingInfo {
        static long startTime;
        static long stayedTime;
        static int playingBitrate = -1;
        static int isAutoSwitch = -1;
    }

    static final class ControlInfo {
        static int bufferPercent;
        static int downloadSpeed = -1;
    }

    static final class VideoInfo {
        static int isLive;
        static int width;
        static int height;
    }

    static final class DeviceInfo {
        static int cpuUsage;
        static int memoryUsage;
        static int totalMemory;
    }

    /**
     * Numbers show as stored, so a figure still at its -1 default prints as -1. stayedTime is
     * divided by 1000 in integer math, e.g. 12345 gives 12 s. isLive adds " live" only when it
     * equals 1.
     */
    static String tostring() {
        return "URL: " + StreamInfo.streamUrl
                + "\nSource: " + StreamInfo.sourceType + ", player: " + StreamInfo.playerType
                + "\nBitrate: " + PlayingInfo.playingBitrate + ", auto switch: " + PlayingInfo.isAutoSwitch
                + ", playing for " + PlayingInfo.stayedTime / 1000 + " s"
                + "\nBuffer: " + ControlInfo.bufferPercent + "%, download: " + ControlInfo.downloadSpeed
                + "\nVideo: " + VideoInfo.width + "x" + VideoInfo.height + (VideoInfo.isLive == 1 ? " live" : "")
                + "\nCPU: " + DeviceInfo.cpuUsage + "%, memory: " + DeviceInfo.memoryUsage + "/" + DeviceInfo.totalMemory;
    }
}
