package ag.obraria.avvplayer.player.advertisement

/**
 * One ad: its IMA tag url, when it plays (seconds of content for a mid-roll) and whether it loops.
 */
class AVVAdvertisement private constructor(
    val id: String,
    val url: String,
    val time: Int,
    val loop: Boolean
) {
    class Builder(private val id: String, private val url: String) {
        private var time = 0
        private var loop = false

        fun time(time: Int) = apply { this.time = time }
        fun loop(loop: Boolean) = apply { this.loop = loop }
        fun build() = AVVAdvertisement(id, url, time, loop)
    }
}
