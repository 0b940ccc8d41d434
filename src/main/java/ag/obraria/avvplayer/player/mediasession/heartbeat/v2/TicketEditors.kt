/*
 * These editors add a "ticket" field to the JSON body or the multipart params of a POST request.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat.v2

import ag.obraria.avvplayer.task.http.AVVPostRequestData

import org.json.JSONObject

internal class AddTicketJsonEditor(private val ticket: String) : AVVPostRequestData.EditJsonBodyCallback {
    /**
     * put overwrites an existing ticket and changes the passed JSONObject itself.
     */
    override fun edit(postBody: JSONObject): String = postBody.put("ticket", ticket).toString()
}

internal class AddTicketMultipartEditor(private val ticket: String) : AVVPostRequestData.EditMultiPartBodyCallback {
    override fun edit(postParams: Map<String, String>): Map<String, String> = postParams + ("ticket" to ticket)
}
