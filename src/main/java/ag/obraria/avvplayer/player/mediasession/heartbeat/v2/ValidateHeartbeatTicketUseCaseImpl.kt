/*
 * Polls a validate endpoint at a fixed interval, with the ticket written into its POST body once
 * per invoke. On each tick a fresh token header is fetched, merged into the shared request's
 * headers and the request is loaded; the response then goes through ResponseToObservable and
 * ResponseToTicket.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat.v2

import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCase
import ag.obraria.avvplayer.authorization.TokenPurpose
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.avvplayer.task.http.AVVRequestDef
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

internal class ValidateHeartbeatTicketUseCaseImpl(
    val validateRequestDef: AVVRequestDef,
    val validateIntervalMs: Long,
    val getTokenHeaderUseCase: GetTokenHeaderUseCase
) : ValidateHeartbeatTicketUseCase {
    override fun invoke(ticket: String): Observable<String> {
        // Edits the shared definition in place before the first tick, so every polled request
        // carries this ticket.
        addTicketToPostBody(validateRequestDef, ticket)

        // interval waits validateIntervalMs before the first tick: 30000 gives the first
        // validation after 30 s. With flatMap, a slow request may overlap the next tick.
        return Observable.interval(validateIntervalMs, TimeUnit.MILLISECONDS)
            .flatMap { getTokenHeaderUseCase.invoke(TokenPurpose.HeartbeatValidate).flatMapObservable(HeaderMapToObservable) } // get Headers
            .flatMap { headers ->
                validateRequestDef.requestData.headers.putAll(headers)
                // putAll overwrites matching keys from earlier ticks but never removes old ones,
                // so headers accumulate on the shared definition.
                AVVHttpRequest(validateRequestDef).loadObs()
            }
            .flatMap(ResponseToObservable)
            .map(ResponseToTicket)
    }

    private fun addTicketToPostBody(requestDef: AVVRequestDef, ticket: String) {
        // Only POST data with a MULTIPART or JSON body is edited; otherwise the ticket is not
        // sent.
        when(val data = requestDef.requestData) {
            is AVVPostRequestData -> { // add ticket to request post body
                when(data.bodyType) {
                    AVVPostRequestData.BodyType.MULTIPART -> data.editMultiPartPostBody(AddTicketMultipartEditor(ticket))
                    AVVPostRequestData.BodyType.JSON -> data.editJSONPostBody(AddTicketJsonEditor(ticket))
                    else -> {}
                }
            }
        }
    }
}
