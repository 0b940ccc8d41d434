/*
 * save writes a millisecond position for each video id with apply, which returns before the disk
 * write, and get reads it back as an absolute PlayPosition.
 */
package ag.obraria.avvplayer.player.playbackoptions

import android.content.Context

import java.util.concurrent.TimeUnit

/**
 * The position a video was left at, per video id, in the app's preferences.
 */
class PlayPositionPrefs {

    companion object {
        private fun getPrefName(context: Context) = "${context.packageName}.settings.AVVPlayPosition"

        /**
         * For example, video 42 is stored under the key "play-position-42".
         */
        private fun key(videoId: Int) = "play-position-$videoId"

        fun save(context: Context, videoId: Int, positionMs: Long) {
            context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE).edit()
                .putLong(key(videoId), positionMs).apply()
        }

        fun get(context: Context, videoId: Int): PlayPosition? {
            val prefs = context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE)
            // Checking contains first tells a never-saved video (null) apart from a saved position
            // of 0.
            if (!prefs.contains(key(videoId))) return null
            return PlayPosition.absolute(prefs.getLong(key(videoId), 0), TimeUnit.MILLISECONDS)
        }
    }
}
