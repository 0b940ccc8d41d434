package ag.obraria.avvplayer.player.mediasession.heartbeat.v2

import io.reactivex.rxjava3.core.Observable

/**
 * Validates a heartbeat ticket again and again; each success emits the (possibly renewed) ticket.
 */
internal interface ValidateHeartbeatTicketUseCase {
    operator fun invoke(ticket: String): Observable<String>
}
