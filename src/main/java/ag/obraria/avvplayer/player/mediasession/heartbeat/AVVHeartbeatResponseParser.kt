/*
 * Turns a heartbeat answer body into an AVVHeartbeatResponse, which the v2 response functions use
 * for success checks and ticket lookup.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat

import ag.obraria.avvplayer.task.parser.AVVParser

import org.json.JSONObject

/**
 * Returns null for a body that is no JSON object; missing fields stay null.
 */
class AVVHeartbeatResponseParser : AVVParser<AVVHeartbeatResponse?> {
    override fun parse(input: String): AVVHeartbeatResponse? {
        // JSONObject throws on a malformed body or a top level that is not an object, such as an
        // array.
        val json = try {
            JSONObject(input)
        } catch (e: Exception) {
            return null
        }
        // The has() guards keep absent keys null instead of optString's empty default or optInt's
        // 0, and data also treats an explicit JSON null as absent.
        return AVVHeartbeatResponse(
            status = if (json.has("status")) json.optString("status") else null,
            code = if (json.has("code")) json.optInt("code") else null,
            message = if (json.has("message")) json.optString("message") else null,
            data = if (json.has("data") && !json.isNull("data")) json.optString("data") else null
        )
    }
}
