/*
 * Returns the value under the map's first key in iteration order, or "" when the map is empty or
 * that value is null.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat.v2

import io.reactivex.rxjava3.functions.Function

internal object HeartbeatTicketFromHeaders : Function<Map<String, String>, String> {
    override fun apply(headers: Map<String, String>) =
        if (headers.keys.isNotEmpty()) headers[headers.keys.first()] ?: "" else ""
}
