package com.valroto.android.foxkit.profile.api.client

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.Failure
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.client.internal.model.FavoritesDto
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.CentralizedLogoutRequestV2
import com.valroto.android.foxkit.profile.api.requests.CreateFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.FavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.LogoutRequestV2
import com.valroto.android.foxkit.profile.api.requests.SendVerificationEmailRequest
import com.valroto.android.foxkit.profile.api.scheduler.FoxKitAccountRegCodeStatusScheduler
import com.valroto.android.foxkit.profile.api.utils.Utils
import com.google.gson.reflect.TypeToken
import java.net.URLEncoder

class FoxKitProfileApiClient : BaseApiClient<ProfileClientConfiguration>(),
    FoxKitProfileApiInterface {

    private lateinit var profileClientConfiguration: ProfileClientConfiguration

    private var accountRegCodeStatusLifecycleObserver: Unit? = null
    private lateinit var foxKitAccountRegCodeScheduler: FoxKitAccountRegCodeStatusScheduler
    private var lifecycle: Lifecycle? = null
    private var pendingStationId: String? = null
    private var pendingDeviceId: String? = null

    override fun addLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        this.lifecycle = lifecycleOwner.lifecycle
        accountRegCodeStatusLifecycleObserver = lifecycle?.addObserver(this)
        // lifecycleOwner.lifecycle is non-null, so this cast cannot fail.
        foxKitAccountRegCodeScheduler = FoxKitAccountRegCodeStatusScheduler(this, lifecycle as Lifecycle)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {

        // Polling stops while the owner is paused and restarts on resume. A null or empty pending
        // device id leaves the scheduler untouched.
        pendingDeviceId?.let {
            if (it.isNotEmpty()) {
                // foxKitAccountRegCodeScheduler is lateinit. Reaching this point with a non-empty
                // pending device id before addLifecycleObserver has run throws
                // UninitializedPropertyAccessException.
                if (foxKitAccountRegCodeScheduler.isRunning(pendingDeviceId)) {
                    foxKitAccountRegCodeScheduler.stop(pendingDeviceId ?: "")
                }
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

        pendingDeviceId?.let {
            if (it.isNotEmpty()) {
                if (!foxKitAccountRegCodeScheduler.isRunning(pendingDeviceId)) {
                    foxKitAccountRegCodeScheduler.start(pendingDeviceId ?: "")
                }
            }
        }
    }

    /**
     * A copy is returned, and the caller's map keeps its Authorization entry.
     */
    internal fun removeJwtHeader(headers: Map<String, String>): Map<String, String> {
        return headers.toMutableMap().apply {
            remove("Authorization")
        }.toMap()
    }

    internal fun getHeadersWithXDelegatedAuthFlow(
        additionalHeaders: HashMap<String, String>
    ): Map<String, String> {
        // This writes into the caller's map before it is passed on, so the flag stays in that map
        // afterwards.
        additionalHeaders["x-delegated-auth-flow"] = "true"
        return getHeaders(additionalHeaders)
    }

    internal fun getHeadersWithXSignature(
        additionalHeaders: HashMap<String, String>
    ): Map<String, String> {
        // This writes into the caller's map before it is passed on, so the flag stays in that map
        // afterwards.
        additionalHeaders["x-signature-enabled"] = "true"
        return getHeaders(additionalHeaders)
    }

    private fun stopSchedulerAndObservers(){
        accountRegCodeStatusLifecycleObserver = null

        pendingDeviceId?.let {
            if (it.isNotEmpty()) {
                if (foxKitAccountRegCodeScheduler.isRunning(pendingDeviceId)) {
                    stopAccountRegCodePoll()
                }
            }
        }
    }

    internal fun <T> jsonPayload(payload: T): RequestPayload.StringRequestPayload {
        return RequestPayload.StringRequestPayload(
            acceptHeader = "application/json; charset=utf-8",
            payload = gson.toJson(payload)
        )
    }

    /**
     * Gson turns the object into a field map. Null fields are omitted, and plain numbers come back
     * as Double, e.g. 5 becomes "5.0".
     */
    private fun formUrlEncodedPayload(payload: Any): RequestPayload.StringRequestPayload {
        val mapType = object : TypeToken<Map<String, Any>>() {}.type
        val map: Map<String, Any> = gson.fromJson(gson.toJsonTree(payload), mapType)
        return mapToFormUrlEncodedPayload(map)
    }

    private fun mapToFormUrlEncodedPayload(map: Map<String, Any>): RequestPayload.StringRequestPayload {
        val formBody = map.entries
            .map { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
            .joinToString("&")
        return RequestPayload.StringRequestPayload(
            acceptHeader = "application/x-www-form-urlencoded",
            payload = formBody
        )
    }
    /**
     * An empty favorites list means the request's own fields form the single item. Otherwise each
     * entry is adapted on its own.
     */
    private fun getFavoritesRequest(request: FavoritesRequest): List<FavoritesDto> {
        return when {
            request.favorites.isEmpty() -> listOf(
                adapt(request)
            )

            else -> request.favorites.map { adapt(it) }
        }
    }

    private fun adaptCreateFavoritesRequest(request: CreateFavoritesRequest): List<FavoritesDto> {
        return when {
            request.favorites.isEmpty() -> listOf(
                adapt(request)
            )

            else -> request.favorites.map { adapt(it) }
        }
    }

    private fun adaptDeleteFavoritesRequest(request: DeleteFavoritesRequest): List<FavoritesDto> {
        return when {
            request.favorites.isEmpty() -> listOf(
                adapt(request)
            )

            else -> request.favorites.map { adapt(it) }
        }
    }

    private fun getConsolidatedQueryRequestParameters(
        request: GetConsolidatedFavoritesRequest,
    ): HashMap<String, String> {
        val params = hashMapOf(
            "domains" to Utils.appendRequestParameters(request.domains)
        )
        // Caller parameters are added last, so a "domains" key in queryParameters replaces the
        // built value.
        params.putAll(request.queryParameters)

        return params
    }

    private fun getLogoutQueryRequestParameters(request: LogoutRequestV2): HashMap<String, String> {
        val params = hashMapOf(
            "refresh_token_hint" to request.refreshToken
        )
        // Caller parameters are added last, so they can replace refresh_token_hint.
        params.putAll(request.queryParameters)

        return params
    }

    /**
     * Unlike the LogoutRequestV2 overload, this one sends only refresh_token_hint.
     */
    private fun getLogoutQueryRequestParameters(request: CentralizedLogoutRequestV2): HashMap<String, String> {
        val params = hashMapOf(
            "refresh_token_hint" to request.refreshToken
        )
        return params
    }

    private fun generateChainRequestStack(targetEndpoint: EndpointIdentifier): List<ChainRequestsModel> {

        val chainRequests = mutableListOf<ChainRequestsModel>()

        // Status polling depends on a prior reg-code call, so that request is the only link in the
        // chain.
        if (targetEndpoint == EndpointIdentifier.ACCOUNT_REG_CODE_STATUS) {
            chainRequests.add(getChainRequest(EndpointIdentifier.ACCOUNT_REG_CODE))
            return chainRequests
        } else if (targetEndpoint == EndpointIdentifier.EMAIL_SEND) {
            chainRequests.add(getChainRequest(EndpointIdentifier.EMAIL_SEND))
        }

        return chainRequests
    }

    /**
     * pendingDeviceId and pendingStationId are read when the request is built. A null id is sent
     * as an empty string.
     */
    internal fun getChainRequest(targetEndpoint: EndpointIdentifier): ChainRequestsModel {
        val httpRequest: HttpRequest
        val chainRequestsModel = ChainRequestsModel()
        when (targetEndpoint) {

            EndpointIdentifier.ACCOUNT_REG_CODE -> AccountRegCodeRequest.Builder()
                .setDeviceId(pendingDeviceId ?: "")
                .create().let { request ->
                    httpRequest = HttpRequest(
                        url = profileClientConfiguration.accountRegCodeUrl,
                        method = HttpMethod.POST,
                        headers = getHeadersWithXSignature(request.headers),
                        body = jsonPayload(adapt(request))
                    )
                }

            else -> SendVerificationEmailRequest.Builder()
                .setStationId(pendingStationId ?: "")
                .create().let { request ->
                    httpRequest =
                        HttpRequest(
                            url = profileClientConfiguration.emailSendUrl,
                            method = HttpMethod.POST,
                            headers = getHeaders(request.headers),
                            body = jsonPayload(adapt(request))
                        )
                }
        }
        chainRequestsModel.apply {
            this.targetEndpoint = targetEndpoint
            this.httpRequest = httpRequest
        }
        return chainRequestsModel
    }

    /**
     * T is reified so that T::class.java can be handed to the non-inline recursive function for
     * parsing the response.
     */
    private inline fun <reified T : EmptyStateInfo> executeChainRequests(
        targetEndpoint: EndpointIdentifier,
        chainRequests: List<ChainRequestsModel>,
        emptyResponse: T,
        foxKitResponseCallback: FoxKitResponseCallback<T>? = null,
        v2: Boolean = false,
        systemSuccessResponseHandler: (statusCode: HttpStatusCode, baseResponse: T) -> Unit = { _, _ -> },
        skipTokenRefresh: Boolean = false
    ) {

        recursiveChainRequests(
            targetEndpoint = targetEndpoint,
            chainRequests = chainRequests,
            emptyResponse = emptyResponse,
            foxKitResponseCallback = foxKitResponseCallback,
            tClass = T::class.java,
            v2 = v2,
            systemSuccessResponseHandler = systemSuccessResponseHandler,
            skipTokenRefresh = skipTokenRefresh
        )
    }

    internal fun <T : EmptyStateInfo> recursiveChainRequests(
        targetEndpoint: EndpointIdentifier,
        chainRequests: List<ChainRequestsModel>,
        emptyResponse: T,
        foxKitResponseCallback: FoxKitResponseCallback<T>? = null,
        tClass: Class<T>,
        v2: Boolean,
        systemSuccessResponseHandler: (statusCode: HttpStatusCode, baseResponse: T) -> Unit = { _, _ -> },
        skipTokenRefresh: Boolean = false
    ) {

        // The list must not be empty, because element 0 is read unconditionally.
        // generateChainRequestStack returns an empty list for any endpoint other than
        // ACCOUNT_REG_CODE_STATUS and EMAIL_SEND.
        val currentEndPoint = chainRequests[0].targetEndpoint
        okHttpRequestExecutor.execute(requestData = chainRequests[0].httpRequest,
            callback = object : HttpResponseCallback {
                override fun onSuccess(statusCode: HttpStatusCode, data: String) {
                    // A response from the target endpoint itself is dropped. Only prerequisite
                    // responses reach systemSuccessResponseHandler, and foxKitResponseCallback
                    // never receives a success here.
                    if (currentEndPoint != targetEndpoint) { //ignore response for calling endpoint

                        // Non-v2 calls skip parsing the body, so the handler receives
                        // emptyResponse unchanged.
                        val baseResponse = if (v2) Utils.getResponse<T>(data, statusCode, tClass)
                        else emptyResponse

                        systemSuccessResponseHandler(statusCode, baseResponse)

                        // This is a view of the remaining requests. For a one-element list it is
                        // empty, which triggers the final target call.
                        val nextLevelChainRequests = chainRequests.subList(1, chainRequests.size)

                        if (nextLevelChainRequests.isNotEmpty()) {
                            recursiveChainRequests(
                                targetEndpoint,
                                nextLevelChainRequests,
                                emptyResponse,
                                foxKitResponseCallback,
                                tClass,
                                v2,
                                systemSuccessResponseHandler,
                                skipTokenRefresh = skipTokenRefresh
                            )
                        } else {
                            // Once the last prerequisite succeeds, the target request is rebuilt
                            // from the current pending ids and sent. Its result goes to
                            // IgnoreErrorCallback and is discarded.
                            okHttpRequestExecutor.execute(
                                requestData = getChainRequest(targetEndpoint).httpRequest,
                                callback = IgnoreErrorCallback,
                                skipTokenRefresh = skipTokenRefresh
                            )
                        }
                    }
                }

                override fun onFailure(failure: Failure): Failure {

                    // Target-endpoint failures are swallowed. A failed prerequisite ends the
                    // chain, because nothing recurses from onFailure.
                    if (currentEndPoint != targetEndpoint) {//ignore failure for calling endpoint
                        foxKitResponseCallback?.onFailure(failure)
                    }

                    return failure
                }
            }, skipTokenRefresh = skipTokenRefresh
        )
    }

    object IgnoreErrorCallback : HttpResponseCallback {
        override fun onSuccess(statusCode: HttpStatusCode, data: String) {}
        override fun onFailure(failure: Failure): Failure {
            return failure
        }
    }

}
