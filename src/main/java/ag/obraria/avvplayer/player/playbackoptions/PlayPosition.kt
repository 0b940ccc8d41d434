package ag.obraria.avvplayer.player.playbackoptions

import ag.obraria.avvplayer.player.metadata.AVVDate

import java.util.concurrent.TimeUnit

/**
 * Where playback starts: a position in the media, a wall-clock time, the live edge, or unset
 * (the player's own default).
 */
class PlayPosition private constructor(val type: PlayPositionType, val value: Long) {

    override fun equals(other: Any?) = other is PlayPosition && other.type == type && other.value == value

    override fun hashCode() = type.hashCode() * 31 + value.hashCode()

    override fun toString() = "PlayPosition($type, $value)"

    companion object {
        fun absolute(position: Long, timeUnit: TimeUnit) =
            PlayPosition(PlayPositionType.ABSOLUTE_POSITION_MS, TimeUnit.MILLISECONDS.convert(position, timeUnit))

        fun unix(unixTimeStampMs: Long) = PlayPosition(PlayPositionType.UNIX_TIMESTAMP_MS, unixTimeStampMs)

        fun live() = PlayPosition(PlayPositionType.LIVE, 0)

        fun fromStart() = absolute(0, TimeUnit.MILLISECONDS)

        fun unset() = PlayPosition(PlayPositionType.UNSET, 0)

        /**
         * For a VOD shown as live: the time passed since the stream's start, so playback is where
         * a live stream would be. Without a start date, or before it, the default is kept.
         */
        fun fakeLive(streamStartDate: AVVDate?, currentTimeMillis: Long, defaultPlayPosition: PlayPosition): PlayPosition {
            val startMillis = streamStartDate?.dateTime?.millis ?: return defaultPlayPosition
            val elapsed = currentTimeMillis - startMillis
            return if (elapsed >= 0) absolute(elapsed, TimeUnit.MILLISECONDS) else defaultPlayPosition
        }
    }
}
