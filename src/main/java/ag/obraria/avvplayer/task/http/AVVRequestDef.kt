package ag.obraria.avvplayer.task.http

/**
 * A request the player makes: the url and its [AVVRequestData] (GET unless given).
 */
class AVVRequestDef(
    val url: String = "",
    var requestData: AVVRequestData = AVVGetRequestData()
) {
    override fun toString(): String = "Request: $url $requestData"
}
