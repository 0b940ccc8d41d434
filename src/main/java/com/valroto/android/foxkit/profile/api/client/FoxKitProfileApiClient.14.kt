package com.valroto.android.foxkit.profile.api.client

import android.content.Context
import android.content.SharedPreferences
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.routing.DTC
import com.valroto.android.foxkit.profile.api.configuration.routing.FTS
import com.valroto.android.foxkit.profile.api.enums.Enum
import com.valroto.android.foxkit.profile.api.requests.DeletePreferencesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteSessionRequest
import com.valroto.android.foxkit.profile.api.requests.GetPreferencesRequest
import com.valroto.android.foxkit.profile.api.requests.SetHomeLocationRequest
import com.valroto.android.foxkit.profile.api.requests.SetPreferencesRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateDeleteRequest
import com.valroto.android.foxkit.profile.api.requests.XIDEventRequest
import com.valroto.android.foxkit.profile.api.requests.XIDRequest
import com.valroto.android.foxkit.profile.api.responses.DeleteSessionResponse
import com.valroto.android.foxkit.profile.api.responses.PreferencesResponse
import com.valroto.android.foxkit.profile.api.responses.UserDeleteResponse
import com.valroto.android.foxkit.profile.api.responses.XIDEventResponse
import com.valroto.android.foxkit.profile.api.responses.XIDResponse
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity
import com.valroto.android.foxkit.profile.api.room.repository.XidDatabaseRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FoxKitProfileApiClient : FoxKitProfileApiInterface, BaseApiClient<ProfileClientConfiguration>() {
    internal lateinit var profileClientConfiguration: ProfileClientConfiguration
    internal lateinit var context: Context
    var sharedPreferences: SharedPreferences? = null

    override fun updateDelete(request: UpdateDeleteRequest, foxKitResponseCallback: FoxKitResponseCallback<UserDeleteResponse>?) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.updateDeleteUrl.replace("{PROFILE_ID}", request.profileId),
            method = HttpMethod.DELETE,
            headers = getHeaders(request.headers),
            payload = RequestPayload.EmptyRequestPayload
        )

        okHttpRequestExecutor.execute(
            request = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                defaultStateInfo = UserDeleteResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endpoint = EndpointIdentifier.UPDATE_DELETE.toString(),
                responseType = UserDeleteResponse::class.java,
                preProcessCallback = { _, _ ->
                    tokenManager?.clearTokens()
                    sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
                }
            )
        )
    }

    override fun deleteSession(request: DeleteSessionRequest, foxKitResponseCallback: FoxKitResponseCallback<DeleteSessionResponse>?) {
        okHttpRequestExecutor.execute(
            request = HttpRequest(
                url = profileClientConfiguration.activeSessionUrl,
                method = HttpMethod.DELETE,
                headers = getHeaders(request.headers),
                payload = jsonPayload(request.adapt())
            ),
            httpResponseCallback = getHttpResponseCallback(
                defaultStateInfo = DeleteSessionResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endpoint = EndpointIdentifier.DELETE_SESSION.toString(),
                responseType = DeleteSessionResponse::class.java
            )
        )
    }

    override fun setPreferences(request: SetPreferencesRequest, foxKitResponseCallback: FoxKitResponseCallback<PreferencesResponse>?) {
        val url = when (profileClientConfiguration.routingStrategy) {
            is FTS, is DTC -> {
                profileClientConfiguration.preferencesUrl
            }
            else -> {
                profileClientConfiguration.preferencesUrl.replace("{BASE_URL}", request.baseUrl.trimEnd(*charArrayOf()))
            }
        }

        okHttpRequestExecutor.execute(
            request = HttpRequest(
                url = url,
                method = HttpMethod.POST,
                headers = getHeaders(request.headers),
                payload = jsonPayload(request.adapt())
            ),
            httpResponseCallback = getHttpResponseCallback(
                defaultStateInfo = PreferencesResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endpoint = EndpointIdentifier.PREFERENCES.toString(),
                responseType = PreferencesResponse::class.java
            )
        )
    }

    override fun getPreferences(request: GetPreferencesRequest, foxKitResponseCallback: FoxKitResponseCallback<PreferencesResponse>?) {
        val url = when (profileClientConfiguration.routingStrategy) {
            is FTS, is DTC -> {
                profileClientConfiguration.preferencesUrl
            }
            else -> {
                if (request.baseUrl.isNotEmpty()) {
                    profileClientConfiguration.preferencesUrl.replace("{BASE_URL}", request.baseUrl.trimEnd(*charArrayOf()))
                } else {
                    throw IllegalArgumentException("base url must be set for a proper request to be formed.")
                }
            }
        }

        okHttpRequestExecutor.execute(
            request = HttpRequest(
                url = url,
                method = HttpMethod.GET,
                headers = getHeaders(request.headers),
                payload = RequestPayload.EmptyRequestPayload
            ),
            httpResponseCallback = getHttpResponseCallback(
                defaultStateInfo = PreferencesResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endpoint = EndpointIdentifier.PREFERENCES.toString(),
                responseType = PreferencesResponse::class.java
            )
        )
    }

    override fun deletePreferences(request: DeletePreferencesRequest, foxKitResponseCallback: FoxKitResponseCallback<PreferencesResponse>?) {

        val url = when (profileClientConfiguration.routingStrategy) {
            is FTS, is DTC -> {
                profileClientConfiguration.preferencesUrl
            }
            else -> {
                if (request.baseUrl.isNullOrEmpty()) {
                    throw IllegalArgumentException("base url must be set for a proper request to be formed.")
                } else {
                    profileClientConfiguration.preferencesUrl.replace("{BASE_URL}", request.baseUrl.toString())
                }
            }
        }

        val deleteRequestBody: Map<String, String> = mapOf(
            "key" to request.preferenceKey
        )

        okHttpRequestExecutor.execute(
            request = HttpRequest(
                url = url,
                method = HttpMethod.DELETE,
                headers = getHeaders(request.headers),
                payload = RequestPayload.UrlQueryParameters(
                    parameters = deleteRequestBody
                )
            ),
            httpResponseCallback = getHttpResponseCallback(
                defaultStateInfo = PreferencesResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endpoint = EndpointIdentifier.PREFERENCES.toString(),
                responseType = PreferencesResponse::class.java
            )
        )
    }

    override fun setHomeLocation(
        request: SetHomeLocationRequest,
        response: (FoxKitResponse<PreferencesResponse>) -> Unit
    ) {
        okHttpRequestExecutor.execute(
            request = HttpRequest(
                url = profileClientConfiguration.homeLocationUrl,
                method = HttpMethod.PUT,
                headers = getHeaders(request.headers ?: emptyMap()),
                payload = jsonPayload(request.adapt())
            ),
            httpResponseCallback = getHttpResponseCallback(
                defaultStateInfo = PreferencesResponse.EMPTY,
                foxKitResponseCallback = object : FoxKitResponseCallback<PreferencesResponse> {
                    override fun onSuccess(success: FoxKitResponse.Success<PreferencesResponse>) {
                        response(success)
                    }

                    override fun onFailure(failure: FoxKitResponse.Failure<PreferencesResponse>) {
                        response(failure)
                    }
                },
                endpoint = EndpointIdentifier.SET_HOME_LOCATION.toString(),
                responseType = PreferencesResponse::class.java
            )
        )
    }

    override fun getHomeLocation(response: (FoxKitResponse<PreferencesResponse>) -> Unit) {
        okHttpRequestExecutor.execute(
            request = HttpRequest(
                url = profileClientConfiguration.homeLocationUrl,
                method = HttpMethod.GET,
                headers = getHeaders(emptyMap()),
                payload = RequestPayload.EmptyRequestPayload
            ),
            httpResponseCallback = getHttpResponseCallback(
                defaultStateInfo = PreferencesResponse.EMPTY,
                foxKitResponseCallback = object : FoxKitResponseCallback<PreferencesResponse> {
                    override fun onSuccess(success: FoxKitResponse.Success<PreferencesResponse>) {
                        response(success)
                    }

                    override fun onFailure(failure: FoxKitResponse.Failure<PreferencesResponse>) {
                        response(failure)
                    }
                },
                endpoint = EndpointIdentifier.GET_HOME_LOCATION.toString(),
                responseType = PreferencesResponse::class.java
            )
        )
    }

    /**
     * Suspends until the callback-based XID lookup delivers its response.
     */
    override suspend fun getUniqueId(request: XIDRequest): FoxKitResponse<XIDResponse> {
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                getUniqueId(request, object : FoxKitResponseCallback<XIDResponse> {
                    override fun onSuccess(success: FoxKitResponse.Success<XIDResponse>) {
                        continuation.resume(success)
                    }

                    override fun onFailure(failure: FoxKitResponse.Failure<XIDResponse>) {
                        continuation.resume(failure)
                    }
                })
            }
        }
    }

    /**
     * Answers with the stored XID, or requests one from the environment's XID endpoint when none is stored.
     */
    override suspend fun getUniqueId(request: XIDRequest, foxKitResponseCallback: FoxKitResponseCallback<XIDResponse>?) {
        val xidRepository = XidDatabaseRepository.instance(context)
        val xidEntity = xidRepository.getXidEntity()
        if (xidEntity == null) {
            val xidUrl = request.customUrl ?: when (request.environment) {
                Enum.Environment.DEV -> profileClientConfiguration.xidDevUrl
                Enum.Environment.UAT -> profileClientConfiguration.xidUatUrl
                else -> profileClientConfiguration.xidProdUrl
            }
            okHttpRequestExecutor.execute(
                request = HttpRequest(
                    url = xidUrl,
                    method = HttpMethod.POST,
                    payload = jsonPayload(request.adapt())
                ),
                httpResponseCallback = getHttpResponseCallback(
                    defaultStateInfo = XIDResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    endpoint = EndpointIdentifier.XID.toString(),
                    responseType = XIDResponse::class.java,
                    preProcessCallback = { _, xidResponse ->
                        CoroutineScope(Dispatchers.IO).launch {
                            xidRepository.insertXidEntity(XidEntity(xid = xidResponse.xid))
                        }
                    }
                )
            )
        } else {
            foxKitResponseCallback?.onSuccess(
                FoxKitResponse.Success(
                    statusCode = HttpStatusCode.fromStatusCode(200),
                    data = XIDResponse(xid = xidEntity.xid),
                    endpoint = EndpointIdentifier.XID.toString()
                )
            )
        }
    }

    override fun getXidEvent(request: XIDEventRequest, foxKitResponseCallback: FoxKitResponseCallback<XIDEventResponse>?) {
        val xidEventUrl = request.customUrl
            ?: when (request.environment) {
                Enum.Environment.DEV -> profileClientConfiguration.xidEventDevUrl
                Enum.Environment.UAT -> profileClientConfiguration.xidEventUatUrl
                else -> profileClientConfiguration.xidEventProdUrl
            }
        okHttpRequestExecutor.execute(
            request = HttpRequest(
                url = xidEventUrl,
                method = HttpMethod.POST,
                payload = jsonPayload(request.adapt())
            ),
            httpResponseCallback = getHttpResponseCallback(
                defaultStateInfo = XIDEventResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endpoint = EndpointIdentifier.XID_EVENT.toString(),
                responseType = XIDEventResponse::class.java
            )
        )
    }

    companion object {
        fun getCodeResponseStream(): MutableSharedFlow<CentralizedCode> {
            return codeResponseStream
        }
    }
}
