package ag.obraria.avvplayer.player.chromecast.credentials

import ag.obraria.avvplayer.task.http.AVVPostRequestData

import org.json.JSONObject

/**
 * Adds the heartbeat ticket to a JSON credentials request.
 */
internal class TokenJsonEditCallback(private val ticket: String) : AVVPostRequestData.EditJsonBodyCallback {
    override fun edit(postBody: JSONObject): String = postBody.put("ticket", ticket).toString()
}

/**
 * Adds the heartbeat ticket to a multipart credentials request.
 */
internal class TokenMultipartEditCallback(private val ticket: String) : AVVPostRequestData.EditMultiPartBodyCallback {
    override fun edit(postParams: Map<String, String>): Map<String, String> = postParams + ("ticket" to ticket)
}
