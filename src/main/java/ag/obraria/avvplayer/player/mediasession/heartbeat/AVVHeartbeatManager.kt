package ag.obraria.avvplayer.player.mediasession.heartbeat

import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.mediasession.heartbeat.v2.AddTicketJsonEditor
import ag.obraria.avvplayer.player.mediasession.heartbeat.v2.AddTicketMultipartEditor
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVHttpResponse
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.avvplayer.task.http.AVVRequestDef
import ag.obraria.avvplayer.util.AVVLog

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Handles the heartbeat calls to the backend and manages states
 */
class AVVHeartbeatManager(private val heartbeatConfig: AVVHeartbeat) {

    private val tag = "HeartbeatManager"

    /**
     * This is read once here, so later setTime calls on the config are not seen.
     */
    private val validateIntervalMs = heartbeatConfig.validationIntervalMs

    private var intervalDisposable: Disposable? = null

    /**
     * An empty ticket means no heartbeat is running, and cancel() then completes without a
     * request.
     */
    private var ticket: String = ""

    private var tokenHeader: Map<String, String> = emptyMap()

    /**
     * Starts the heartbeat functionality and returns an [Observable] to observe the heartbeat states
     *
     * @param scheduler The scheduler to listen to the interval
     */
    fun start(
        scheduler: Scheduler = Schedulers.computation(),
        tokenHeader: Map<String, String> = emptyMap()
    ): Observable<AVVHeartbeatState> {
        // The headers are kept so that validation and cancel requests get them too, through
        // addTicketToPostBody.
        this.tokenHeader = tokenHeader
        return Observable.create { emitter ->

            if (!heartbeatConfig.enabled) {
                emitNext(emitter, AVVHeartbeatState.Inactive)
                emitComplete(emitter)
                return@create
            }

            emitNext(emitter, AVVHeartbeatState.Initializing)

            // init call with default type
            if (heartbeatConfig.type == HeartbeatType.DEFAULT) {
                // This changes the request object held by the shared config, so headers from
                // earlier start calls stay unless the same keys overwrite them.
                heartbeatConfig.initializeRequest!!.requestData.headers.putAll(tokenHeader)

                // Skips the blocking init request if the subscriber has already gone.
                if (isDisposed(emitter)) return@create

                val response = loadRequest(heartbeatConfig.initializeRequest!!, emitter)
                val initResponse = response?.parseBody(AVVHeartbeatResponseParser())
                // Init counts as successful only when the status is OK, the body parses and its
                // data is non-empty. That data becomes the ticket.
                if (response != null && response.isStatusOk && initResponse != null && initResponse.data?.isNotEmpty() == true) {
                    // set heartbeat state to active because on successful init the HB is alive
                    emitNext(emitter, AVVHeartbeatState.Active)
                    ticket = initResponse.data!!
                    prepareValidation(emitter, ticket, scheduler)
                } else {
                    // With no parsed body the error carries an empty message and code -1. If
                    // loadRequest already sent the IO error, the emitter is disposed and this is
                    // skipped.
                    emitError(
                        emitter, AVVError.create(
                            AVVError.Type.HeartbeatInitError,
                            initResponse?.message ?: "",
                            initResponse?.code ?: -1
                        )
                    )
                }
            } else {
                // if it is validate only, just start the validate loop
                // set heartbeat state to active because it is alive
                emitNext(emitter, AVVHeartbeatState.Active)
                // This throws if ticket was set to null on the config after it was built.
                ticket = heartbeatConfig.ticket!!
                prepareValidation(emitter, ticket, scheduler)
            }
        }
    }

    /**
     * Cancels the heartbeat.
     */
    fun cancel(): Observable<AVVHeartbeatState> {

        // Cancelling before a successful start, or twice, only completes.
        if (ticket.isEmpty()) {
            //more like a complete.
            return Observable.create { emitter -> emitter.onComplete() }
        }

        intervalDisposable?.dispose()

        heartbeatConfig.cancelRequest?.let { cancelRequest ->

            return Observable.create { emitter ->
                addTicketToPostBody(cancelRequest, ticket)
                // The response is ignored, so a non-OK status still ends as Inactive. After an IO
                // error the emitter is disposed, and no Inactive is sent.
                loadRequest(cancelRequest, emitter)
                ticket = ""
                emitHeartbeatInactiveAndComplete(emitter)
            }
        } ?: run {
            return Observable.create { emitter ->
                ticket = ""
                emitHeartbeatInactiveAndComplete(emitter)
            }
        }
    }

    /**
     * Executes a request and returns the response. State events and logging are also handled
     */
    private fun loadRequest(
        requestDef: AVVRequestDef,
        emitter: ObservableEmitter<AVVHeartbeatState>
    ): AVVHttpResponse? {
        // This returns null only on IOException, after emitting the error. Other exceptions
        // propagate, and Observable.create turns them into onError.
        val request = AVVHttpRequest(requestDef)
        AVVLog.d(tag, request.toString())
        try {
            val response = request.load()
            if (response.isStatusOk) {
                AVVLog.d(tag, response.toString())
            } else {
                AVVLog.e(tag, response.toString())
            }
            return response
        } catch (e: IOException) {
            emitError(emitter, AVVError.create(AVVError.Type.HeartbeatIOError))
        }
        return null
    }

    /**
     * Adds the ticket to the BodyParams of the [AVVRequestDef].
     */
    private fun addTicketToPostBody(requestDef: AVVRequestDef, ticket: String) {
        // add the token header to the request
        requestDef.requestData.headers.putAll(tokenHeader)
        // Non-POST requests get only the headers, and body types other than MULTIPART and JSON are
        // left unchanged.
        val post = requestDef.requestData as? AVVPostRequestData
        if (post != null) {
            when {
                post.bodyType == AVVPostRequestData.BodyType.MULTIPART -> post.editMultiPartPostBody(AddTicketMultipartEditor(ticket))
                post.bodyType == AVVPostRequestData.BodyType.JSON -> post.editJSONPostBody(AddTicketJsonEditor(ticket))
            }
        }
    }

    /**
     * Calls the validate endpoint in the interval [validateIntervalMs] and emit the states in the [Observable].
     */
    private fun prepareValidation(
        emitter: ObservableEmitter<AVVHeartbeatState>,
        ticket: String,
        scheduler: Scheduler
    ) {
        addTicketToPostBody(heartbeatConfig.validationRequest, ticket)
        // The first validation runs one full interval after start, not at once. This subscription
        // is not linked to the emitter; validate disposes it on the tick after the subscriber
        // goes.
        intervalDisposable =
            Observable.interval(validateIntervalMs, TimeUnit.MILLISECONDS, scheduler).subscribe { validate(emitter) }
    }

    /**
     * Validate the heartbeat with the validationUrl.
     */
    private fun validate(emitter: ObservableEmitter<AVVHeartbeatState>) {
        if (!emitter.isDisposed) {
            val response = loadRequest(heartbeatConfig.validationRequest, emitter)
            val validateResponse = response?.parseBody(AVVHeartbeatResponseParser())
            // A beat needs an OK status and a response whose success() is true. Anything else
            // stops the loop.
            if (response != null && response.isStatusOk && validateResponse?.success() == true) {
                // beat that heart every x time.
                emitNext(emitter, AVVHeartbeatState.Beating)
            } else {
                emitError(
                    emitter, AVVError.create(
                        AVVError.Type.HeartbeatValidationError,
                        validateResponse?.message ?: "", validateResponse?.code ?: -1
                    )
                )
                intervalDisposable?.dispose()
                // After onError the emitter is already terminated, so RxJava ignores this
                // onComplete.
                emitter.onComplete()
            }
        } else {
            intervalDisposable?.dispose()
        }
    }

    private fun isDisposed(emitter: ObservableEmitter<AVVHeartbeatState>): Boolean {
        return emitter.isDisposed
    }

    /**
     * Emit HeartbeatState.Inactive and complete
     */
    private fun emitHeartbeatInactiveAndComplete(emitter: ObservableEmitter<AVVHeartbeatState>) {
        if (!isDisposed(emitter)) {
            // state will be inactive on successful cancel because the HB isn't alive anymore
            emitter.onNext(AVVHeartbeatState.Inactive)
            emitter.onComplete()
        }
    }

    /**
     * Emit a [AVVHeartbeatState] if not disposed
     */
    private fun emitNext(emitter: ObservableEmitter<AVVHeartbeatState>, state: AVVHeartbeatState) {
        if (!isDisposed(emitter)) {
            emitter.onNext(state)
        }
    }

    /**
     * Emit an [AVVError] if not disposed
     */
    private fun emitError(emitter: ObservableEmitter<AVVHeartbeatState>, error: AVVError) {
        // Every emit is guarded because RxJava reports an error sent to a disposed or terminated
        // emitter as undeliverable instead of dropping it.
        if (!isDisposed(emitter)) {
            emitter.onError(error)
        }
    }

    /**
     * Complete if not disposed
     */
    private fun emitComplete(emitter: ObservableEmitter<AVVHeartbeatState>) {
        if (!isDisposed(emitter)) {
            emitter.onComplete()
        }
    }
}
