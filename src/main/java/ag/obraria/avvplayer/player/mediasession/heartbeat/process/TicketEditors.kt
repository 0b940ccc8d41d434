/*
 * Each of the four editors adds the same ticket field to a POST body: the JSON ones return the
 * serialized body, and the multipart ones return a new parameter map.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat.process

import ag.obraria.avvplayer.task.http.AVVPostRequestData

import org.json.JSONObject

/**
 * Put the heartbeat ticket into the body of a validate or cancel request.
 */
internal class ValidateJsonEditor(private val ticket: String) : AVVPostRequestData.EditJsonBodyCallback {
    /**
     * JSONObject.put replaces any existing ticket key and changes the passed body itself before it
     * is serialized.
     */
    override fun edit(postBody: JSONObject): String = postBody.put("ticket", ticket).toString()
}

internal class ValidateMultipartEditor(private val ticket: String) : AVVPostRequestData.EditMultiPartBodyCallback {
    /**
     * Map plus returns a new map, so the caller's params stay unchanged, and an existing ticket
     * entry is overwritten.
     */
    override fun edit(postParams: Map<String, String>): Map<String, String> = postParams + ("ticket" to ticket)
}

/**
 * This does the same edit as the validate editor, but it is a separate type for cancel requests.
 */
internal class CancelJsonEditor(private val ticket: String) : AVVPostRequestData.EditJsonBodyCallback {
    override fun edit(postBody: JSONObject): String = postBody.put("ticket", ticket).toString()
}

internal class CancelMultipartEditor(private val ticket: String) : AVVPostRequestData.EditMultiPartBodyCallback {
    override fun edit(postParams: Map<String, String>): Map<String, String> = postParams + ("ticket" to ticket)
}
