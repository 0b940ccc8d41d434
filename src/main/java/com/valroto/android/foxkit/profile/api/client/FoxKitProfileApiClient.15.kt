package com.valroto.android.foxkit.profile.api.client

import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.configuration.EventTrackingConfiguration
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.requests.GraphRequest
import com.valroto.android.foxkit.profile.api.requests.ScoreChipRequest
import com.valroto.android.foxkit.profile.api.requests.XIDEventRequest
import com.valroto.android.foxkit.profile.api.requests.XIDRequest
import com.valroto.android.foxkit.profile.api.responses.GraphResponse
import com.valroto.android.foxkit.profile.api.responses.ScoreChipResponse
import com.valroto.android.foxkit.profile.api.responses.XIDEventResponse
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity
import com.valroto.android.foxkit.profile.api.room.repository.XidRepositoryInterface
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

class FoxKitProfileApiClient @VisibleForTesting internal constructor(
    client: OkHttpRequestExecutor,
    clientConfiguration: ProfileClientConfiguration,
    analyticsApiClient: FoxKitProfileAnalyticsClient?,
    uniqueGraphId: UniqueGraphId,
    xidRepository: XidRepositoryInterface?
) : BaseApiClient<ProfileClientConfiguration>(
    client,
    clientConfiguration,
    analyticsApiClient,
), FoxKitProfileApiInterface {

    private var lifecycle: Lifecycle? = null
    private var profileClientConfiguration: ProfileClientConfiguration = clientConfiguration
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. That affects
     * the getter and the event-logging, percentage, application and session updaters.
     */
    private lateinit var eventTrackingConfiguration: EventTrackingConfiguration

    var xidRepository : XidRepositoryInterface? = null

    /**
     * The trailing Z is matched as a literal character, so parsed times take the formatter's
     * default time zone.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

    init {
        initClient(clientConfiguration, uniqueGraphId, xidRepository)
    }

    override fun getCentralizedXidEvent(
        request: XIDEventRequest,
        foxKitResponseCallback: FoxKitResponseCallback<XIDEventResponse?>?
    ) {
        val url: String = getCentralizedXidUrl()
        val httpRequest: HttpRequest = HttpRequest(
            url,
            HttpMethod.POST,
            payload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback<XIDEventRequest, XIDEventResponse?>(
                XIDEventResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.XID_EVENT.toString(),
                XIDEventResponse::class.java
            )
        )
    }

    override suspend fun getGraph(request: GraphRequest): FoxKitResponse<GraphResponse?> {
        Log.d("getGraph", "Function called with request: $request")

        Log.d("getGraph", "Checking cache for valid tokens")

        val cachedXid = xidRepository?.getXidEntity()?.xid

        // An XID must be known, and a request XID that differs from the cached one forces a fetch.
        // All three partner tokens must also be present, so a single missing token triggers the
        // HTTP call.
        val hasValidTokens = (request.xid != null || cachedXid != null) &&
                (request.xid == null || request.xid == cachedXid) &&
                getLiveRampEnvelope() != null &&
                getTradeDeskToken() != null &&
                getAdRiseToken() != null

        // If all tokens are cached, return them without making an HTTP call
        if (hasValidTokens) {
            Log.i("getGraph", "Skipping token fetch. All tokens are valid")
            // Cached tokens are reported as a Success with the found status and no network round
            // trip.
            return FoxKitResponse.Success(
                HttpStatusCode.found, GraphResponse(
                    getLiveRampEnvelope(),
                    getLiveRampExpiration(),
                    getTradeDeskToken(),
                    getTradeDeskExpiration(),
                    getAdRiseToken(),
                    getAdRiseExpiration(),
                    cachedXid
                )
            )
        }

        Log.d("getGraph", "Valid tokens not found in cache, making HTTP request")

        // Proceed with request processing and HTTP call if necessary
        val requestBuilder = processRequestXID(cachedXid, request) // Get request details
        // When no builder exists, the continuation is resumed with null right away. The null then
        // becomes the Failure returned below.
        val response = suspendCancellableCoroutine<FoxKitResponse<GraphResponse?>?> { continuation ->
            if (requestBuilder != null) {
                val httpRequest = HttpRequest(
                    url = request.overrideUrl?.url ?: getProfileClientConfiguration().graphUrl.url,
                    method = HttpMethod.POST,
                    payload = jsonPayload(requestBuilder.create().adapt())
                )

                Log.d("getGraph", "HTTP request composed: $httpRequest")
                okHttpRequestExecutor.execute(
                    httpRequest,
                    getHttpResponseCallback<GraphRequest, GraphResponse>(
                        GraphResponse.EMPTY,
                        GraphCallback(this@FoxKitProfileApiClient, continuation),
                        EndpointIdentifier.GRAPH.toString(),
                        GraphResponse::class.java
                    )
                )
            } else {
                // No XID could be resolved, so there is no request to send
                continuation.resume(null)
            }
        }
        // A null result means no XID could be resolved, so the caller receives a generic Failure
        // instead of null.
        return response ?: FoxKitResponse.Failure(
            FoxKitErrorItem.GenericErrorItem(Exception("Unable to fetch XID for graph request")), EndpointIdentifier.GRAPH.name
        )
    }

    /**
     * Each call creates a new IO scope that nothing here cancels, so the work continues even after
     * the caller goes away.
     */
    override fun getGraph(request: GraphRequest, foxKitResponseCallback: FoxKitResponseCallback<GraphResponse?>?) {
        CoroutineScope(Dispatchers.IO).launch {
            graphRequestTask(request, this@FoxKitProfileApiClient, foxKitResponseCallback)
        }
    }

    /**
     * Resolution order is the request's own XID, then the cached XID, then a network fetch through
     * getUniqueId. Returns null only when that fetch does not succeed.
     */
    internal suspend fun processRequestXID(cachedXid: String?, request: GraphRequest): GraphRequest.Builder? {
        val builder = GraphRequest.Builder()

        request.xid?.let { return builder.setId(it) }

        cachedXid?.let { return builder.setId(it) }

        val xidRequest = XIDRequest.Builder()
            .setEnvironment(getSelectedEnvironment())
            .create()

        when (val xidResponse = getUniqueId(xidRequest))
        {
            is FoxKitResponse.Success -> { return builder.setId(xidResponse.response.xid) }
            else -> { return null }
        }
    }

    /**
     * A null receiver and an unparseable string both give null. Only the parse failure is logged.
     */
    private fun String?.safeToDate(): Date? {
        if (this == null) return null
        return try {
            dateFormat.parse(this)
        } catch (e: ParseException) {
            Log.e("getGraph", "Failed to parse date", e)
            null
        }
    }

    /**
     * Returns the token only when both the token and its expiration are stored and the expiration
     * is strictly later than now. A missing or unparseable expiration yields null, as does an
     * expiration equal to now.
     */
    private fun SharedPreferences.getValueIfValid(
        tokenKey: String,
        expirationKey: String
    ): String? {
        val token = getString(tokenKey, null) ?: return null
        val expirationString = getString(expirationKey, null)
        val expirationDate = expirationString?.let { it.safeToDate() } ?: return null

        return if (Date().before(expirationDate)) {
            token
        } else {
            null
        }
    }

    /**
     * Blocks the calling thread until the repository read on Dispatchers.Default completes. A null
     * repository, a missing entity and an empty XID all count as not cached.
     */
    @Throws(InterruptedException::class)
    override fun isXidCached(): Boolean {
        return runBlocking {
            val xidObjectRef = Ref.ObjectRef<XidEntity?>()
            // Wait for the coroutine to finish
            launch(Dispatchers.Default) {
                xidObjectRef.element = xidRepository?.getXidEntity()
            }.join()

            xidObjectRef.element?.xid?.isNotEmpty() ?: false
        }
    }

    override fun getScoreChip(request: ScoreChipRequest, response: (FoxKitResponse<ScoreChipResponse?>) -> Unit) {
        val foxKitResponseCallback: ScoreChipCallback = ScoreChipCallback(response)
        // The event URI is appended after a slash. For example, scoreChipUrl "a/chips" and
        // eventUri "e1" give "a/chips/e1".
        val url =
            profileClientConfiguration.scoreChipUrl + "/" + request.eventUri

        val httpRequest = HttpRequest(
            url = url,
            method = HttpMethod.GET,
            headers = getHeaders(request.headers),
            payload = com.valroto.android.foxkit.common.http.request.RequestPayload.EmptyRequestPayload
        )
        okHttpRequestExecutor.execute(
            httpRequest, getHttpResponseCallback<ScoreChipRequest, ScoreChipResponse?>(
                ScoreChipResponse.Companion.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.GET_SCORE_CHIP.toString(),
                ScoreChipResponse::class.java
            )
        )
    }

    /**
     * The local copy and the base class are both updated, so getClientConfiguration and the base
     * class see the same object.
     */
    override fun updateClientConfiguration(clientConfiguration: ProfileClientConfiguration) {
        this.profileClientConfiguration = clientConfiguration
        super.setClientConfiguration(clientConfiguration)
    }

    override fun getClientConfiguration(): ProfileClientConfiguration {
        return profileClientConfiguration
    }

    override fun updateEventTrackingConfiguration(eventTrackingConfiguration: EventTrackingConfiguration) {
        this.eventTrackingConfiguration = eventTrackingConfiguration

        getAnalyticsClient()?.updateEventLogging(eventTrackingConfiguration.eventLogging)
    }

    override fun getEventTrackingConfiguration(): EventTrackingConfiguration {
        return eventTrackingConfiguration
    }

    /**
     * Mutates the current configuration object in place rather than replacing it.
     */
    override fun updateApiKey(apiKey: String?) {
        profileClientConfiguration.apiKey = apiKey
    }

    override fun updateJwtAccessToken(token: String?) {
        profileClientConfiguration.jwtAccessToken = token
    }

    override fun updateTokens(accessToken: String?, refreshToken: String?, idToken: String?) {
        profileClientConfiguration.jwtAccessToken = accessToken
        profileClientConfiguration.refreshToken = refreshToken
        profileClientConfiguration.idToken = idToken
    }

    override fun updateBaseUrl(baseUrl: String?) {
        profileClientConfiguration.baseUrl = baseUrl
    }

    override fun updateEventLogging(eventLogging: Boolean) {
        eventTrackingConfiguration.eventLogging = eventLogging

        getAnalyticsClient()?.updateEventLogging(eventLogging)
    }

    override fun updateEventLoggingPercentage(percent: Float) {
        eventTrackingConfiguration.eventLoggingPercentage = percent

        getAnalyticsClient()?.updateEventLoggingPercentage(percent)
    }

    override fun updateApplicationId(applicationId: String) {
        eventTrackingConfiguration.applicationId = applicationId

        getAnalyticsClient()?.updateApplicationId(applicationId)
    }

    override fun updateSessionId(sessionId: String) {
        eventTrackingConfiguration.sessionId = sessionId

        getAnalyticsClient()?.updateSessionId(sessionId)
    }

    /**
     * Drops the stored lifecycle and unregisters this observer before stopping the scheduler and
     * observers.
     */
    override fun removeLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        lifecycle = null
        lifecycleOwner.lifecycle.removeObserver(this)

        stopSchedulerAndObservers()
    }

    companion object {
        /**
         * Shared across all instances. With no replay or buffer, an emit suspends until every
         * active collector takes the value, and an emit with no collectors is lost.
         */
        val codeResponseStream: MutableSharedFlow<CentralizedCode> = MutableSharedFlow()
    }
}
