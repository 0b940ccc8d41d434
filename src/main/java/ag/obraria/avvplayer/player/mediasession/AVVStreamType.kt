package ag.obraria.avvplayer.player.mediasession

import java.util.Locale

/**
 * Holds the type of the stream
 */
enum class AVVStreamType {
    /** Livestream */
    LIVE,

    /** Video on demand */
    VOD;

    companion object {
        /**
         * Parses the given [string] into [AVVStreamType]; case insensitive
         *
         * @return The parsed [AVVStreamType] or null if the string can't be parsed
         */
        fun fromString(string: String): AVVStreamType? {
            return try {
                // Matching ignores case, so "live" and "Live" both give LIVE.
                valueOf(string.uppercase(Locale.ROOT))
            } catch (e: Exception) {
                // valueOf throws for any name with no matching constant, such as "vod " with a
                // trailing space; that case gives null.
                null
            }
        }
    }
}
