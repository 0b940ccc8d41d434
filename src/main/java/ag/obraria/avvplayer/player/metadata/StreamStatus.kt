/*
 * Lists stream phases and derives one from two flags: neither flag gives PRE, live only gives
 * LIVE, both give RELIVE, delivered only gives POST.
 */
package ag.obraria.avvplayer.player.metadata

enum class StreamStatus {
    PRE, LIVE, RELIVE, POST;

    companion object {
        fun get(isLive: Boolean, isDelivered: Boolean) : StreamStatus {
            return when {
                !isLive && !isDelivered -> PRE
                isLive && !isDelivered -> LIVE
                isDelivered && isLive -> RELIVE
                else -> POST
            }
        }
    }
}
