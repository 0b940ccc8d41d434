/*
 * Gathers playback and device statistics for two purposes: a debug text snapshot, and periodic QoS
 * heartbeat requests sent over HTTP. The debug side runs on a Handler created with the
 * constructing thread's Looper. There, DebugInfoUpdateRunner copies player state and DeviceInfo's
 * CPU and memory figures into the static DebugInfo fields once a second. The QoS side runs
 * QoSPostRunner on its own thread. That thread sleeps updateInterval, then reads those same
 * DebugInfo fields and the player to build one POST URL per heartbeat. The two sides share only
 * the DebugInfo statics and the player, and heartbeat values such as playTime and bitrate stay
 * stale unless debug collection is on.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.os.Handler;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NLTrace {

    /**
     * Volatile because the posting thread reads it in its loop while other threads set it.
     */
    private volatile boolean mIsQoSRunning = false;
    private boolean mIsDebugCollectionRunning = false;

    /**
     * Handler() binds to the Looper of the thread calling the constructor, so that thread needs
     * one; both debug runners are posted here.
     */
    private Handler mHandler = new Handler();

    private NeuPlayer mPlayer = null;

    private Context mContext = null;

    private QoSPostRunner mQoSPostRunner = null;

    private DebugInfoUpdateRunner mDIUpdateRunner = null;

    private DeviceInfo mUpdateDeviceInfoRunner = null;

    /**
     * Holds the latest posting thread; QoSPostRunner.run exits when it finds that it is no longer
     * this thread.
     */
    private volatile Thread mThread = null;

    public NLTrace(NeuPlayer player) {
        mPlayer = player;
        // Averages the last 10 positive CPU readings and shares this Handler with the debug
        // runner.
        mUpdateDeviceInfoRunner = new DeviceInfo(mHandler, 10);
        mDIUpdateRunner = new DebugInfoUpdateRunner();
        // Epoch milliseconds. stayedTime is measured from it, and the heartbeat sends it divided
        // by 1000 as startupTime.
        DebugInfo.PlayingInfo.startTime = new Date().getTime();
    }

    public void switchQoSOn(DataType.QoSInfo info, Context context) {
        // Set before the runner is built, because the QoSPostRunner constructor reads mContext for
        // the device id and app version code.
        mContext = context;
        mQoSPostRunner = new QoSPostRunner(info);
        // set before starting so the posting loop does not exit immediately
        mIsQoSRunning = true;
        // Each call starts another posting thread; an older one ends after its current sleep.
        mThread = new Thread(mQoSPostRunner);
        mThread.start();
    }

    public void switchQoSOff() {
        // The running thread only notices this after its current sleep. That pass still sends one
        // heartbeat before the loop condition ends it.
        mIsQoSRunning = false;
    }

    /**
     * Both runners first fire after 100 ms and then reschedule themselves, DeviceInfo every
     * mInterval ms and the debug runner every 1000 ms.
     */
    public void switchDebugInfoOn() {
        mIsDebugCollectionRunning = true;
        mHandler.postDelayed(mDIUpdateRunner, 100);
        mHandler.postDelayed(mUpdateDeviceInfoRunner, 100);
    }

    public void switchDebugInfoOff() {
        mIsDebugCollectionRunning = false;
        // removeCallbacks drops every pending post of each Runnable, which ends both
        // self-rescheduling loops.
        mHandler.removeCallbacks(mUpdateDeviceInfoRunner);
        mHandler.removeCallbacks(mDIUpdateRunner);
    }

    public final boolean isQoSRunning() {
        return mIsQoSRunning;
    }

    public final boolean isDebugCollectionRunning() {
        return mIsDebugCollectionRunning;
    }

    public final String getCurrentDeubgInfo() {
        // Returns an empty string while collection is off, even if DebugInfo still holds older
        // values.
        return (mIsDebugCollectionRunning ? DebugInfo.tostring() : "");
    }

    /**
     * Carries its own copy of the QoS fields by extending QoSInfo, so later changes to the
     * caller's info object do not reach it.
     */
    class QoSPostRunner extends DataType.QoSInfo implements Runnable {
        private int mMsgId = 0;

        private StringBuilder msg = null;

        /**
         * Copies the caller's descriptive fields and then fills the device-specific ones.
         * productId is copied first and then overwritten with the app version code.
         */
        QoSPostRunner(DataType.QoSInfo info) {
            serverUrl = info.serverUrl;
            siteId = info.siteId;
            streamDescription = info.streamDescription;
            productId = info.productId;
            cDNName = info.cDNName;
            windowMode = info.windowMode;
            userId = info.userId;
            progId = info.progId;
            progType = info.progType;
            gameId = info.gameId;
            gameDate = info.gameDate;
            homeTeam = info.homeTeam;
            awayTeam = info.awayTeam;

            clientId = QoSUtil.getDeviceId(mContext);
            // A fresh random id per runner, so each switchQoSOn call reports as a new view.
            viewId = UUID.randomUUID().toString();
            deviceType = QoSUtil.getDeviceType();
            os = QoSUtil.getOsVersion();
            player = QoSUtil.getPlayerVersion();
            productId = String.valueOf(QoSUtil.getAppVersionCode(mContext));
            appType = "android_phone";
            // Milliseconds slept between heartbeats, and also sent as the updateInterval
            // parameter.
            updateInterval = 30000L;

            msg = new StringBuilder();
        }

        /**
         * Builds serverUrl + ('?' if it has no query yet, else '&') + 'msgID=N' + msg. Because msg
         * starts with '&', the result is '...?msgID=3&eventType=HEARTBEAT&...'. Nothing is sent
         * when serverUrl is empty.
         */
        void prependMsg(StringBuilder msg) {
            if (!serverUrl.isEmpty()) {
                StringBuilder completeUrl = new StringBuilder(512);
                if (-1 == serverUrl.indexOf('?')) {
                    completeUrl = completeUrl.append(serverUrl).append("?");
                } else {
                    completeUrl = completeUrl.append(serverUrl).append("&");
                }
                completeUrl = completeUrl.append("msgID=").append(mMsgId).append(msg);

                postUrl(completeUrl.toString());
            }
        }

        void sendHeartMsg() {
            if (msg.length() > 0) {
                // The same builder is reused for every heartbeat, so it is emptied first.
                msg.delete(0, msg.length());
            }

            msg = msg.append("&eventType=").append("HEARTBEAT");

            // The required fields come first; a missing or negative one returns without sending.
            // The optional ones after them are skipped when empty or negative. Any exception is
            // logged, and no request is made.
            try {
                // check fields
                if (!siteId.isEmpty()) {
                    msg = msg.append("&siteID=").append(URLEncoder.encode(siteId, "UTF-8"));
                } else {
                    return;
                }

                if (!clientId.isEmpty()) {
                    msg = msg.append("&clientID=").append(URLEncoder.encode(clientId, "UTF-8"));
                } else {
                    return;
                }

                if (!viewId.isEmpty()) {
                    msg = msg.append("&viewID=").append(URLEncoder.encode(viewId, "UTF-8"));
                } else {
                    return;
                }

                if (!deviceType.isEmpty()) {
                    msg = msg.append("&deviceType=").append(URLEncoder.encode(deviceType, "UTF-8"));
                } else {
                    return;
                }

                if (!appType.isEmpty()) {
                    msg = msg.append("&appType=").append(URLEncoder.encode(appType, "UTF-8"));
                } else {
                    return;
                }

                if (updateInterval > 0) {
                    msg = msg.append("&updateInterval=").append(updateInterval);
                } else {
                    return;
                }

                // Stream info
                streamUrl = mPlayer.getStreamUrl();
                if (!streamUrl.isEmpty()) {
                    // Keeps only the text after the first 'hls', so 'a/hls/x.m3u8' is sent as
                    // '/x.m3u8'.
                    int idx = streamUrl.indexOf("hls");
                    if (idx != -1) {
                        streamUrl = streamUrl.substring(idx + 3);
                    }
                    msg = msg.append("&streamURL=").append(URLEncoder.encode(streamUrl, "UTF-8"));
                } else {
                    return;
                }

                // Milliseconds since this NLTrace was constructed, as last computed by the debug
                // runner.
                playTime = DebugInfo.PlayingInfo.stayedTime;
                if (playTime >= 0) {
                    msg = msg.append("&playTime=").append(playTime);
                } else {
                    return;
                }

                streamType = DebugInfo.VideoInfo.isLive;
                streamLength = mPlayer.getDuration();

                // streamType 0 needs a non-negative duration, streamType 1 always reports length
                // -1, and any other value stops the heartbeat.
                if (0 == streamType && streamLength >= 0) {
                    msg = msg.append("&streamType=").append(streamType).append("&streamLength=")
                            .append(streamLength);
                } else if (1 == streamType) {
                    msg = msg.append("&streamType=").append(streamType).append("&streamLength=")
                            .append(-1);
                } else {
                    return;
                }

                if (!streamDescription.isEmpty()) {
                    msg = msg.append("&streamDescription=").append(
                            URLEncoder.encode(streamDescription, "UTF-8"));
                }

                // player info
                if (!os.isEmpty()) {
                    msg = msg.append("&os=").append(URLEncoder.encode(os, "UTF-8"));
                    // When the player version is empty, the OS string is sent as the player value.
                    if (player.isEmpty()) {
                        msg = msg.append("&player=").append(URLEncoder.encode(os, "UTF-8"));
                    }
                }

                if (!player.isEmpty()) {
                    msg = msg.append("&player=").append(URLEncoder.encode(player, "UTF-8"));
                }

                if (!productId.isEmpty()) {
                    msg = msg.append("&productID=").append(URLEncoder.encode(productId, "UTF-8"));
                }

                // Network info
                networkType = QoSUtil.getNetworkType(mContext);
                if (!networkType.isEmpty()) {
                    msg = msg.append("&networkType=").append(
                            URLEncoder.encode(networkType, "UTF-8"));
                }

                bandwidth = DebugInfo.ControlInfo.downloadSpeed;
                if (bandwidth >= 0) {
                    msg = msg.append("&bandwidth=").append(bandwidth);
                }

                bitrate = DebugInfo.PlayingInfo.playingBitrate;
                if (bitrate >= 0) {
                    // kbps
                    msg = msg.append("&bitrate=").append(bitrate / 1000);
                }

                switchMethod = DebugInfo.PlayingInfo.isAutoSwitch;
                if (switchMethod >= 0) {
                    msg = msg.append("&switchMethod=").append(switchMethod);
                }

                // These counters are sent as they stand in the inherited fields; negative values
                // are left out.
                if (bytesLoaded >= 0) {
                    msg = msg.append("&bytesLoaded=").append(bytesLoaded);
                }

                if (bytesLoadedDelta >= 0) {
                    msg = msg.append("&bytesLoadedDelta=").append(bytesLoadedDelta);
                }

                if (dropFrameCount >= 0) {
                    msg = msg.append("&dropFrameCount=").append(dropFrameCount);
                }

                if (!windowMode.isEmpty()) {
                    msg = msg.append("&windowMode=").append(
                            URLEncoder.encode(windowMode, "UTF-8"));
                }

                if (bufferLength >= 0) {
                    // ms -> sec
                    msg = msg.append("&bufferLength=").append(bufferLength / 1000);
                    if (null != bufferTime) {
                        for (int time : bufferTime) {
                            msg = msg.append("&bufferTime=").append(time);
                        }
                        bufferTime.clear();
                    }
                }

                startupTime = DebugInfo.PlayingInfo.startTime;
                if (startupTime >= 0) {
                    // Epoch milliseconds become epoch seconds.
                    msg = msg.append("&startupTime=").append(startupTime / 1000);
                }

                if (!cDNName.isEmpty()) {
                    msg.append("&cdnName=").append(URLEncoder.encode(cDNName, "UTF-8"));
                }

                if (!userId.isEmpty()) {
                    msg.append("&userID=").append(URLEncoder.encode(userId, "UTF-8"));
                }

                if (progId >= 0) {
                    msg.append("&progID=").append(progId);
                }

                if (!progType.isEmpty()) {
                    msg.append("&progType=").append(URLEncoder.encode(progType, "UTF-8"));
                }

                if (gameId >= 0) {
                    msg.append("&gameID=").append(gameId);
                }

                if (!gameDate.isEmpty()) {
                    msg.append("&gameDate=").append(URLEncoder.encode(gameDate, "UTF-8"));
                }

                if (!homeTeam.isEmpty()) {
                    msg.append("&homeTeam=").append(URLEncoder.encode(homeTeam, "UTF-8"));
                }

                if (!awayTeam.isEmpty()) {
                    msg.append("&awayTeam=").append(URLEncoder.encode(awayTeam, "UTF-8"));
                }

                // Sends only after every required field has passed.
                prependMsg(msg);
            } catch (Exception e) {
                NLog.exception(e);
                e.printStackTrace();
            }
        }

        /**
         * Uses a new client per request and shuts its connection manager down in finally, so no
         * connection outlives the call.
         */
        private void postUrl(String url) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(url);
                long startTime = System.currentTimeMillis();
                HttpResponse result = client.execute(httppost);

                NLog.log(2, "QoS Http Posted!");
                NLog.log(1, "QoS Post Url = " + url);

                int statuCode = result.getStatusLine().getStatusCode();
                // Reading the entity consumes the response body before the client is shut down.
                String response = EntityUtils.toString(result.getEntity());
                if (statuCode != 200) {
                    NLog.log(4, "QoS HttpRunnable: unsuccess");
                } else {
                    NLog.w("QoS Response:" + statuCode + " Entity:" + response + " time:"
                            + (System.currentTimeMillis() - startTime) + "(ms)");

                    // The id advances only on HTTP 200, so a failed post is followed by one with
                    // the same msgID.
                    ++mMsgId;
                }
            } catch (Exception e) {
                NLog.exception(e);
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        /**
         * Sleeps before each send, so the first heartbeat goes out updateInterval ms after start.
         * An interrupt is logged and the loop goes on while the flag stays set.
         */
        @Override
        public void run() {
            while (mIsQoSRunning) {
                try {
                    Thread.sleep(updateInterval);
                    // A newer switchQoSOn call replaces mThread, and this check makes the older
                    // thread stop without sending.
                    if (mThread != Thread.currentThread()) {
                        break;
                    }
                    sendHeartMsg();
                } catch (InterruptedException e) {
                    NLog.exception(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies player and device state into the DebugInfo statics on the Handler thread, and
     * reschedules itself every second.
     */
    class DebugInfoUpdateRunner implements Runnable {
        private int mProcessId = -1;
        private int mBufferPercent = -1;

        DebugInfoUpdateRunner() {
            mProcessId = getCurrentPid();
            NLog.d(String.format(Locale.getDefault(), "Current Process PID: %d", mProcessId));
        }

        /**
         * Maps the player's current bitrate id to its value through the list of supported
         * bitrates. Returns -1 when the list is null or holds no entry with that id.
         */
        private final int getBitrate() {
            int supportId = mPlayer.getBitrateId();
            List<DataType.IdBitrate> mSupportBitrates = mPlayer.getBitrates();
            int i = -1;
            if (mSupportBitrates != null) {
                for (DataType.IdBitrate br : mSupportBitrates) {
                    if (supportId == br.id) {
                        i = br.bitrate;
                        break;
                    }
                }
            }
            return i;
        }

        private int getCurrentPid() {
            return android.os.Process.myPid();
        }

        @Override
        public void run() {
            // Posted before the updates, so the next run is timed from the start of this one.
            mHandler.postDelayed(mDIUpdateRunner, 1000L);

            // update stream info
            DebugInfo.StreamInfo.sourceType = mPlayer.getSourceType().toString();
            DebugInfo.StreamInfo.playerType = mPlayer.getPlayerType().toString();
            DebugInfo.StreamInfo.streamUrl = mPlayer.getStreamUrl();

            // update playing info
            DebugInfo.PlayingInfo.playingBitrate = getBitrate();
            DebugInfo.PlayingInfo.isAutoSwitch = mPlayer.isAutoSwitch() ? 1 : 0;
            // The current time minus the construction time, in milliseconds, which the heartbeat
            // sends as playTime.
            DebugInfo.PlayingInfo.stayedTime = new Date().getTime()
                    - DebugInfo.PlayingInfo.startTime;

            // update control info
            DebugInfo.ControlInfo.bufferPercent = mBufferPercent;
            int downloadSpeed = mPlayer.getDownloadSpeed();
            // A non-positive reading keeps the last positive speed.
            if (downloadSpeed > 0) {
                DebugInfo.ControlInfo.downloadSpeed = downloadSpeed;
            }

            // update video info
            DebugInfo.VideoInfo.isLive = mPlayer.isLive() ? 1 : 0;
            DebugInfo.VideoInfo.height = mPlayer.getVideoHeight();
            DebugInfo.VideoInfo.width = mPlayer.getVideoWidth();

            // update device info
            DebugInfo.DeviceInfo.cpuUsage = mUpdateDeviceInfoRunner.getCpuUsage();
            DebugInfo.DeviceInfo.memoryUsage = mUpdateDeviceInfoRunner.getMemoryUsage();
            DebugInfo.DeviceInfo.totalMemory = mUpdateDeviceInfoRunner.getTotalMemory();
        }
    }
}
