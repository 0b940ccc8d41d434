package ag.obraria.avvplayer.player.mediasession.heartbeat

/**
 * A heartbeat answer: `{"status": "success"|"error", "code": int, "message": "…", "data": "ticket"}`.
 */
class AVVHeartbeatResponse(
    val status: String?,
    val code: Int?,
    val message: String?,
    val data: String?
) {
    fun success(): Boolean = status == "success"
}
