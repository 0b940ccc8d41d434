/*
 * Premiere variant of the live values where the live edge is the absolute end of the duration and
 * skips are clamped so a jump stays between zero and the end.
 */
package ag.obraria.avvplayer.player.controls.progress

import ag.obraria.avvplayer.player.playbackoptions.PlayPosition

import java.util.concurrent.TimeUnit

class MediaProgressUIValuesVodPremiere : MediaProgressUIValuesLive() {

    override fun getLiveEdgePosition(): PlayPosition {
        return PlayPosition.absolute(durationMs, TimeUnit.MILLISECONDS)
    }

    override fun getSkipForwardMs(maxSeekableMs: Long): Long {
        val skipDiffToTheEnd = durationMs - progressMs
        // Example: duration 60000, progress 55000 and limit 10000 return 5000.
        return if (maxSeekableMs > skipDiffToTheEnd) {
            skipDiffToTheEnd
        } else {
            maxSeekableMs
        }
    }

    override fun getSkipBackwardsMs(maxSeekableMs: Long): Long {
        return if (maxSeekableMs > progressMs) {
            progressMs
        } else {
            maxSeekableMs
        }
    }
}
