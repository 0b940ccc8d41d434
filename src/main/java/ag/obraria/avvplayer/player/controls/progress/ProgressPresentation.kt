package ag.obraria.avvplayer.player.controls.progress

import ag.obraria.avvplayer.player.mediasession.AVVStreamType
import ag.obraria.avvplayer.player.metadata.AVVDate
import ag.obraria.avvplayer.player.playbackoptions.PlayPosition
import ag.obraria.avvplayer.player.progress.AVVMediaProgressObserver
import ag.obraria.avvplayer.player.settings.AVVSettings

class ProgressPresentation(val listener: MediaProgressUiUpdateListener) :
    AVVMediaProgressObserver {
    var mediaProgressUIValues: MediaProgressUIValues? = null
    lateinit var streamType: AVVStreamType
    /**
     * Must be set before the first onMediaProgressChanged call, which reads it. Unlike streamType,
     * nothing here assigns it.
     */
    lateinit var distributionType: AVVStreamType

    var streamStartDate: AVVDate? = null

    /**
     * The duration last handed to the UI values. For a VOD premiere, it is the time since the
     * start, capped at the real duration.
     */
    var fakeDuration: Long = 0

    /**
     * Called from the UI when the scrubbing has moved
     *
     * @param positionMs - the current position of the scrubber
     */
    fun onScrubMove(positionMs: Long) {
        mediaProgressUIValues?.update(positionMs)
        // True marks a scrub update. Player progress passes false.
        mediaProgressUIValues?.let { listener.onMediaProgressUiUpdate(it, true) }
    }

    private fun pickMediaProgressUiValues(
        streamType: AVVStreamType,
        distributionType: AVVStreamType
    ): MediaProgressUIValues {

        // A LIVE distribution of a VOD stream is a premiere. Every other mix, including a VOD
        // distribution of a LIVE stream, uses livestream values.
        return if (distributionType == AVVStreamType.VOD && streamType == AVVStreamType.VOD) {
            // full vod
            MediaProgressUIValuesVod()
        } else if (distributionType == AVVStreamType.LIVE && streamType == AVVStreamType.VOD) {
            // new live streaming mode vod premiere
            MediaProgressUIValuesVodPremiere()
        } else {
            // full live or others
            MediaProgressUIValuesLivestream()
        }
    }

    /**
     * For "VOD Premiere" - calculates the difference between current time and stream start time. For all other cases
     * just returns durationMs from player
     *
     * @param currentTimeMillis - current timestamp
     * @param durationMs - media duration in milliseconds
     * @return difference between current time and stream start time or durationMs from player
     */
    private fun calculateFakeDuration(
        streamType: AVVStreamType,
        distributionType: AVVStreamType,
        currentTimeMillis: Long,
        startDate: AVVDate?,
        durationMs: Long
    ): Long {
        return if (distributionType == AVVStreamType.VOD && streamType == AVVStreamType.VOD) {
            // full vod
            durationMs
        } else if (distributionType == AVVStreamType.LIVE && streamType == AVVStreamType.VOD) {
            // new live streaming mode vod premiere
            startDate?.dateTime?.let {
                // For example, with duration 60000, a start 30000 ms ago gives 30000 and a start
                // 90000 ms ago gives 60000. Without a start date, the real duration is used.
                if (currentTimeMillis - it.millis <= durationMs) {
                    (currentTimeMillis - it.millis).coerceAtLeast(0)
                } else {
                    durationMs
                }
            } ?: durationMs
        } else {
            // full live or others
            durationMs
        }
    }

    fun onMediaProgressChanged(
        progressMs: Long,
        bufferProgressMs: Long,
        durationMs: Long,
        streamType: AVVStreamType
    ) {
        // Supplies 0 as the timestamp and a from-start restore position.
        onMediaProgressChanged(
            progressMs,
            bufferProgressMs,
            durationMs,
            0,
            streamType,
            PlayPosition.fromStart()
        )
    }

    override fun onMediaProgressChanged(
        progressMs: Long,
        bufferProgressMs: Long,
        durationMs: Long,
        unixTimeStampMs: Long,
        streamType: AVVStreamType,
        restorePosition: PlayPosition
    ) {

        this.streamType = streamType

        // A fresh values object is built on every progress update, so a position set by
        // onScrubMove lasts only until the next update.
        mediaProgressUIValues = pickMediaProgressUiValues(streamType, distributionType)

        fakeDuration = calculateFakeDuration(
            streamType,
            distributionType,
            AVVSettings.instance.currentTimeMillis(),
            streamStartDate,
            durationMs
        )

        // Values are updated before the listener is notified, so it reads the current numbers.
        mediaProgressUIValues?.update(progressMs, bufferProgressMs, fakeDuration)
        mediaProgressUIValues?.let { listener.onMediaProgressUiUpdate(it, false) }
    }
}
