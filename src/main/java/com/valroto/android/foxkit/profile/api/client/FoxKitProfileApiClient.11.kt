package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeJwtRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeRequestV2
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.requests.GetWatchTrackerRequest
import com.valroto.android.foxkit.profile.api.requests.LoginRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.ProspectRequestV2
import com.valroto.android.foxkit.profile.api.requests.UpdateWatchTrackerRequest
import com.valroto.android.foxkit.profile.api.requests.ValidateRegCodeRequest
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeResponse
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeStatusResponse
import com.valroto.android.foxkit.profile.api.responses.GetWatchTrackerResponse
import com.valroto.android.foxkit.profile.api.responses.LoginRegCodeResponse
import com.valroto.android.foxkit.profile.api.responses.PopularSuggestionsResponse
import com.valroto.android.foxkit.profile.api.responses.ProspectResponseV2
import com.valroto.android.foxkit.profile.api.responses.UpdateWatchTrackerResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import com.valroto.android.foxkit.profile.api.responses.ValidateRegCodeResponse
import com.valroto.android.foxkit.profile.api.utils.toHeaderString
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The constructor is internal, so instances can only be created inside this module.
 */
class FoxKitProfileApiClient internal constructor(
    override val clientConfiguration: ProfileClientConfiguration,
) : BaseApiClient<ProfileClientConfiguration>(),
    FoxKitProfileApiInterface {

    /**
     * This is the same object as clientConfiguration, since Kotlin assignment copies the
     * reference. The jwtAccessToken written in accountRegCodeUpdateJwt is therefore visible
     * through both names.
     */
    private var profileClientConfiguration: ProfileClientConfiguration = clientConfiguration

    /**
     * Success and failure both reach the same lambda, so the caller must inspect the
     * FoxKitResponse to tell them apart. The request is a GET with no extra headers and no
     * payload.
     */
    override fun getPopularSuggestions(response: (FoxKitResponse<PopularSuggestionsResponse>) -> Unit) {
        val callback = object : FoxKitResponseCallback<PopularSuggestionsResponse> {
            override fun onSuccess(foxKitResponse: FoxKitResponse<PopularSuggestionsResponse>) {
                response(foxKitResponse)
            }

            override fun onFailure(foxKitResponse: FoxKitResponse<PopularSuggestionsResponse>) {
                response(foxKitResponse)
            }
        }
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.popularSuggestionsUrl,
            httpMethod = HttpMethod.GET,
            requestPayload = RequestPayload.EmptyRequestPayload
        )
        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {
            override fun onSuccess(response: ResponseItem) {
                when (response) {
                    is ResponseItem.StringResponseItem -> {
                        // A body that fails to parse is reported as a non-HTTP failure rather than
                        // a valid response.
                        runCatching {
                            gson.fromJson(response.response, PopularSuggestionsResponse::class.java)
                        }.onSuccess {
                            // The parsed object is serialized again, so the body passed on holds
                            // only what PopularSuggestionsResponse maps. The original status code
                            // is kept.
                            val newItem = ResponseItem.StringResponseItem(
                                statusCode = response.statusCode,
                                response = gson.toJson(it)
                            )
                            handleValidHttpResponse(
                                item = newItem,
                                emptyValue = PopularSuggestionsResponse.EMPTY,
                                callback = callback,
                                clazz = PopularSuggestionsResponse::class.java,
                                endPointIdentifier = EndpointIdentifier.GET_POPULAR_SUGGESTIONS.toString(),
                            )
                        }.onFailure {
                            handleNonHttpFailure(
                                httpException = it as Exception,
                                callback = callback,
                                endPointIdentifier = EndpointIdentifier.GET_POPULAR_SUGGESTIONS.toString()
                            )
                        }
                    }

                    is ResponseItem.EmptyResponseItem -> {
                        // A body-less response is passed on unchanged; handleValidHttpResponse
                        // gets the EMPTY value for this case.
                        handleValidHttpResponse(
                            item = response,
                            emptyValue = PopularSuggestionsResponse.EMPTY,
                            callback = callback,
                            clazz = PopularSuggestionsResponse::class.java,
                            endPointIdentifier = EndpointIdentifier.GET_POPULAR_SUGGESTIONS.toString(),
                        )
                    }
                }
            }

            // Transport and HTTP errors are routed separately from parse errors, under the same
            // endpoint identifier.
            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(
                    httpErrorItem = httpErrorItem,
                    callback = callback,
                    endPointIdentifier = EndpointIdentifier.GET_POPULAR_SUGGESTIONS.toString()
                )
            }
        })
    }

    /**
     * Builds the watch-tracker GET. The URL goes through profile substitution, optional version
     * removal and optional base-URL override, in that order. Query parameters always carry
     * "limit".
     */
    override fun getWatchTracker(
        request: GetWatchTrackerRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetWatchTrackerResponse>?
    ) {
        val headers = getWatchTrackerHeaders(request.headers)
        // The caller's map is copied, not changed. Any "limit" it already holds is overwritten by
        // request.limit.
        val queryParameters = request.queryParameters.toMutableMap().apply {
            put("limit", request.limit.toString())
        }
        // Every "{PROFILE_ID}" occurrence is replaced, not just the first.
        var watchTrackerUlr = profileClientConfiguration.getWatchTrackerUrl.replace(
            "{PROFILE_ID}",
            request.profileId
        )

        if (request.shouldIgnoreV2) {
            // This pattern is a regex, so '.' matches any character. updateWatchTracker removes
            // the literal text instead. Either way, every match in the URL is removed, not only
            // the first.
            watchTrackerUlr = watchTrackerUlr.replace(Regex("v2.0/"), "")
        }

        // The override is applied after the version segment is removed. Example: with baseUrl B,
        // "B/v2.0/watch" becomes "B/watch", and override C gives "C/watch". A URL that does not
        // contain baseUrl is left unchanged. A null baseUrl throws, but only when an override is
        // given.
        if (request.baseUrlOverride != null) {
            watchTrackerUlr = watchTrackerUlr.replace(
                oldValue = requireNotNull(profileClientConfiguration.baseUrl),
                newValue = request.baseUrlOverride
            )
        }

        val watchTrackerGetHttpRequest = HttpRequest(
            url = watchTrackerUlr,
            httpMethod = HttpMethod.GET,
            additionalHeaders = headers,
            requestPayload = RequestPayload.UrlQueryParameters(queryParameters = queryParameters)
        )

        okHttpRequestExecutor.execute(
            watchTrackerGetHttpRequest,
            getHttpResponseCallback(
                emptyValue = GetWatchTrackerResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.GET_WATCH_TRACKER.toString(),
                clazz = GetWatchTrackerResponse::class.java
            )
        )
    }

    /**
     * Only the version and base-URL rewrites are applied to this URL; no placeholder is
     * substituted. The body comes from request.adapt().
     */
    override fun updateWatchTracker(
        request: UpdateWatchTrackerRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UpdateWatchTrackerResponse>?
    ) {
        var putWatchTrackerUrl = profileClientConfiguration.putWatchTrackerUrl
        if (request.shouldIgnoreV2) {
            putWatchTrackerUrl = putWatchTrackerUrl.replace("v2.0/", "")
        }
        if (request.baseUrlOverride != null) {
            putWatchTrackerUrl = putWatchTrackerUrl.replace(
                oldValue = requireNotNull(profileClientConfiguration.baseUrl),
                newValue = request.baseUrlOverride
            )
        }
        val headers = getWatchTrackerHeaders(request.headers)
        val httpRequest = HttpRequest(
            url = putWatchTrackerUrl,
            httpMethod = HttpMethod.PUT,
            additionalHeaders = headers,
            requestPayload = jsonPayload(request.adapt())
        )
        // This is the only call in this client that passes false for endPointRequiresRetry.
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = UpdateWatchTrackerResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.UPDATE_WATCH_TRACKER.toString(),
                clazz = UpdateWatchTrackerResponse::class.java
            ),
            endPointRequiresRetry = false
        )
    }

    /**
     * Order matters here. Base headers come first, then the two required x-fox values, then
     * optional ones only for non-null configuration fields. The caller's headers go last, so any
     * key they share with the ones above replaces it. A null access token or api key throws
     * IllegalArgumentException here, before any request is built.
     */
    private fun getWatchTrackerHeaders(additionalHeaders: Map<String, String>): Map<String, String> {
        return getHeaders(mapOf()).toMutableMap().apply {
            put("x-fox-userauth", requireNotNull(profileClientConfiguration.jwtAccessToken))
            put("x-fox-apikey", requireNotNull(clientConfiguration.apiKey))
            profileClientConfiguration.foxKitClientMetadata?.let {
                // The map is sorted before formatting, so the header text is the same whatever the
                // iteration order of the source map.
                put("x-fox-client", it.toMap().toSortedMap().toHeaderString())
            }
            profileClientConfiguration.dma?.let {
                put("x-fox-dma", it)
            }
            profileClientConfiguration.deviceIP?.let {
                put("x-fox-user-device-ip", it)
            }
            profileClientConfiguration.userLocation?.let {
                put("x-fox-user-location", it.toHeaderString())
            }
            profileClientConfiguration.cohorts?.let {
                put("x-fox-cohorts", it.toSortedMap().toHeaderString())
            }
            profileClientConfiguration.experimentGroup?.let {
                put("x-fox-experiment-group", it.toHeaderString())
            }
            putAll(additionalHeaders)
        }
    }

    /**
     * The signature headers are built from the request's own headers. The call is marked for
     * retry.
     */
    override fun accountRegCodeV2(
        request: AccountRegCodeRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.accountRegCodeUrlV2,
            httpMethod = HttpMethod.POST,
            additionalHeaders = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = AccountRegCodeResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.ACCOUNT_REG_CODE_V2.toString(),
                clazz = AccountRegCodeResponse::class.java
            ),
            endPointRequiresRetry = true
        )
    }

    override fun setProspectV2(
        request: ProspectRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<ProspectResponseV2>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.prospectUrlV2,
            httpMethod = HttpMethod.POST,
            additionalHeaders = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = ProspectResponseV2.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.SET_PROSPECT_V2.toString(),
                clazz = ProspectResponseV2::class.java
            ),
            endPointRequiresRetry = true
        )
    }

    @DeprecatedInfo(forRemoval = true, since = "2.21.0")
    @Deprecated(
        message = "This method  has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#accountregcode/v2} is the new method to be used.",
        replaceWith = ReplaceWith(
            expression = "accountregcoderequestv2: AccountRegCodeV2Request, foxKitResponseCallback: FoxKitResponseCallback<AcountRegCodeResponse>?)",
            imports = ["com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#acoountregcode/v2"]
        )
    )
    /**
     * No retry flag is passed here, unlike accountRegCodeV2, so the executor's default applies.
     */
    override fun accountRegCode(
        request: AccountRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.accountRegCodeUrl,
            httpMethod = HttpMethod.POST,
            additionalHeaders = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = AccountRegCodeResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.ACCOUNT_REG_CODE.toString(),
                clazz = AccountRegCodeResponse::class.java
            )
        )
    }

    override fun accountRegCodeStatus(
        request: AccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeStatusResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.accountRegCodePollStatusUrl,
            httpMethod = HttpMethod.POST,
            additionalHeaders = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = AccountRegCodeStatusResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.ACCOUNT_REG_CODE_STATUS.toString(),
                clazz = AccountRegCodeStatusResponse::class.java
            ),
            endPointRequiresRetry = true
        )
    }

    /**
     * This reports under the same endpoint identifier as accountRegCodeStatus and passes no retry
     * flag, so the executor's default applies.
     */
    override fun accountRegCodeStatusV2(
        request: AccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeStatusResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.accountRegCodePollStatusUrlV2,
            httpMethod = HttpMethod.POST,
            additionalHeaders = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = AccountRegCodeStatusResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.ACCOUNT_REG_CODE_STATUS.toString(),
                clazz = AccountRegCodeStatusResponse::class.java
            )
        )
    }

    override fun loginRegCode(
        request: LoginRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<LoginRegCodeResponse>?
    ) {
        // The reg code is placed into the URL path at every "{REG_CODE}" occurrence, and also sent
        // in the adapted body.
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.loginRegCodeUrl.replace("{REG_CODE}", request.regCode),
            httpMethod = HttpMethod.POST,
            additionalHeaders = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = LoginRegCodeResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.LOGIN_REG_CODE.toString(),
                clazz = LoginRegCodeResponse::class.java
            ),
            endPointRequiresRetry = true
        )
    }

    override fun validateRegCode(
        request: ValidateRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ValidateRegCodeResponse>?
    ) {
        // This call uses getHeaders rather than getHeadersWithXSignature, unlike the other
        // reg-code calls. Its JSON body is built with an explicit content type instead of
        // jsonPayload.
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.validateRegCodeUrl.replace("{REG_CODE}", request.regCode),
            httpMethod = HttpMethod.GET,
            additionalHeaders = getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8",
                gson.toJson(request.adapt())
            )
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = ValidateRegCodeResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.VALIDATE_REG_CODE.toString(),
                clazz = ValidateRegCodeResponse::class.java
            ),
            endPointRequiresRetry = true
        )
    }

    companion object {
        /**
         * This lives on the companion, so one flow is shared by every client instance. With
         * MutableSharedFlow's defaults there is no replay and no buffer: a value emitted while
         * nobody collects is lost.
         */
        val codeResponseStream = MutableSharedFlow<CentralizedCode>()
    }

   @DeprecatedInfo(forRemoval = true, since = "2.10.0")
   @Deprecated(
     message = "This method  has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#accountRegCodeUpdateJwtV2} is the new method to be used for accountRegCodeUpdateJwt.",
     replaceWith = ReplaceWith(
       expression = "accountRegCodeUpdateJwtV2(request: AccountRegCodeJwtRequestV2, foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?)",
       imports = ["com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#accountRegCodeUpdateJwtV2"]
     )
   )
     /**
      * The client callback writes a non-null refreshed token into the configuration. Later
      * getWatchTrackerHeaders calls then send it as x-fox-userauth. A response without a token
      * leaves the old one in place.
      */
     override fun accountRegCodeUpdateJwt(
        request: AccountRegCodeJwtRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val jwtUrl = profileClientConfiguration.updateJwtUrl
        val headersWithSignature = getHeadersWithXSignature(
            request.headers
        )
        val httpRequest = HttpRequest(
            url = jwtUrl,
            httpMethod = HttpMethod.POST,
            additionalHeaders = headersWithSignature,
            requestPayload = jsonPayload(request.adapt())
        )

        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            httpResponseCallback = getHttpResponseCallback(
                emptyValue = UserResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                endPointIdentifier = EndpointIdentifier.UPDATED_JWT.toString(),
                clazz = UserResponse::class.java,
                client = { userResponse, _ ->
                    // Keeps the refreshed token for the following calls
                    userResponse?.jwtAccessToken?.let { profileClientConfiguration.jwtAccessToken = it }
                }
            ),
            endPointRequiresRetry = true
        )
    }

}
