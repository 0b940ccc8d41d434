package com.valroto.android.foxkit.profile.api.client

import android.content.SharedPreferences
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload.EmptyRequestPayload
import com.valroto.android.foxkit.common.http.request.RequestPayload.StringRequestPayload
import com.valroto.android.foxkit.common.http.request.RequestPayload.UrlQueryParameters
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.continuation.RegisterWithEmailVerificationResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.requests.CentralizedLogoutRequestV2
import com.valroto.android.foxkit.profile.api.requests.CheckUserSessionRequest
import com.valroto.android.foxkit.profile.api.requests.CreateBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.LogoutRequest
import com.valroto.android.foxkit.profile.api.requests.LogoutRequestV2
import com.valroto.android.foxkit.profile.api.requests.RegisterRequest
import com.valroto.android.foxkit.profile.api.requests.RegisterRequestV2
import com.valroto.android.foxkit.profile.api.requests.ResetRequest
import com.valroto.android.foxkit.profile.api.requests.ResetRequestV2
import com.valroto.android.foxkit.profile.api.requests.UpdateRequest
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse
import com.valroto.android.foxkit.profile.api.responses.LogoutResponse
import com.valroto.android.foxkit.profile.api.responses.ResetResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Each operation builds an HttpRequest from the configured URLs and hands it to
 * okHttpRequestExecutor. Results reach callers only through the supplied callbacks, or through the
 * suspend overload.
 */
class FoxKitProfileApiClient : FoxKitProfileApiInterface,
    BaseApiClient<ProfileClientConfiguration>() {

    /**
     * Sent as the content type of every JSON body built with gson in this client.
     */
    private val JSON_MEDIA_TYPE_HEADER = "application/json; charset=utf-8"
    /**
     * Must be assigned before any request method runs. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profileClientConfiguration: ProfileClientConfiguration

    /**
     * Each registration call overwrites this, so a second registration started before the first
     * chain finishes replaces the earlier caller's callback.
     */
    private var foxkitRegisterResponseCallback: RegisterWithEmailVerificationResponseCallback? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Overwritten by every registration call, so it always holds the station id of the most recent
     * registration.
     */
    private var pendingStationId: String? = null

    @Suppress("DEPRECATION")
    @Deprecated(
        message = "This method of registration with email verification has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client." +
                "FoxKitProfileApiInterface#registerWithEmailVerificationV2} is the new method to be used for registration with email verification.",
        replaceWith =
            ReplaceWith(
                "registerWithEmailVerificationV2(request: RegisterRequestV2, " +
                        "registerResponseCallback: RegisterWithEmailVerificationResponseCallback?)",
                "com.valroto.android.foxkit.profile.api.client." +
                        "FoxKitProfileApiInterface#registerWithEmailVerificationV2"
            )
    )
    @DeprecatedInfo(since = "2.10.0", forRemoval = true)
    override fun registerWithEmailVerification(
        request: RegisterRequest,
        registerResponseCallback: RegisterWithEmailVerificationResponseCallback?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.registerUrl,
            method = HttpMethod.POST,
            headers = getHeaders(request.headers),
            requestPayload = StringRequestPayload(
                contentType = JSON_MEDIA_TYPE_HEADER,
                payload = gson.toJson(request.adapt())
            )
        )

        // Set before the chain starts so the value is already in place when the chained responses
        // arrive.
        pendingStationId = request.stationId
        // The chain itself holds only the register request; EMAIL_SEND is passed separately as the
        // target endpoint of the chain.
        val targetedEndpoint = EndpointIdentifier.EMAIL_SEND

        foxkitRegisterResponseCallback = registerResponseCallback

        val chainedRequests = ArrayList<ChainRequestsModel>()
        val chainRequestModel = ChainRequestsModel()

        chainRequestModel.targetEndpoint = EndpointIdentifier.REGISTER
        chainRequestModel.httpRequest = httpRequest
        chainedRequests.add(chainRequestModel)

        recursiveChainRequests(
            targetedEndpoint,
            chainedRequests,
            UserResponse.EMPTY,
            foxkitRegisterResponseCallback,
            UserResponse::class.java,
            false,
            registerWithEmailVerificationHandler(),
            true
        )
    }

    override fun registerWithEmailVerificationV2(
        request: RegisterRequestV2,
        registerResponseCallback: RegisterWithEmailVerificationResponseCallback?
    ) {
        // V2 builds headers through getHeadersWithXDelegatedAuthFlow, while the V1 register uses
        // plain getHeaders.
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.registerUrlV2,
                method = HttpMethod.POST,
                headers = getHeadersWithXDelegatedAuthFlow(request.headers),
                requestPayload =
                    StringRequestPayload(
                        contentType = JSON_MEDIA_TYPE_HEADER,
                        payload = gson.toJson(request.adaptV2()),
                    )
            )

        pendingStationId = request.stationId
        val targetedEndpoint = EndpointIdentifier.EMAIL_SEND
        foxkitRegisterResponseCallback = registerResponseCallback

        val chainedRequests = arrayListOf<ChainRequestsModel>()
        val chainRequestModel = ChainRequestsModel()

        chainRequestModel.targetEndpoint = EndpointIdentifier.REGISTER_V2
        chainRequestModel.httpRequest = httpRequest
        chainedRequests.add(chainRequestModel)

        // Unlike reset or update, registration is sent through the request chain, not straight to
        // the executor.
        recursiveChainRequests(
            targetedEndpoint,
            chainedRequests,
            UserResponse.EMPTY,
            foxkitRegisterResponseCallback,
            UserResponse::class.java,
            false,
            registerWithEmailVerificationV2Handler(),
            true,
        )
    }

    @Suppress("DEPRECATION")
    @Deprecated(
        message = "This method of resetting password has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client." +
                "FoxKitProfileApiInterface#resetV2} is the new method to be used for resetting password.",
        replaceWith =
            ReplaceWith(
                "resetV2(request: ResetRequestV2, foxKitResponseCallback: FoxKitResponseCallback<ResetResponse>?)",
                "com.valroto.android.foxkit.profile.api.client." +
                        "FoxKitProfileApiInterface#resetV2"
            )
    )
    @DeprecatedInfo(since = "2.18.0", forRemoval = true)
    override fun reset(request: ResetRequest, foxKitResponseCallback: FoxKitResponseCallback<ResetResponse>?) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.resetUrl,
            method = HttpMethod.POST,
            headers = getHeaders(request.headers),
            requestPayload = StringRequestPayload(
                contentType = JSON_MEDIA_TYPE_HEADER,
                payload = gson.toJson(request.adapt())
            )
        )
        // Single request with no chaining. The shared callback builder falls back to
        // ResetResponse.EMPTY as the default empty state.
        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                ResetResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.RESET.toString(),
                ResetResponse::class.java
            )
        )
    }

    override fun resetV2(request: ResetRequestV2, foxKitResponseCallback: FoxKitResponseCallback<ResetResponse>?) {
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.resetUrlV2,
                method = HttpMethod.POST,
                headers = getHeadersWithXDelegatedAuthFlow(request.headers),
                requestPayload =
                    StringRequestPayload(
                        contentType = JSON_MEDIA_TYPE_HEADER,
                        payload = gson.toJson(request.adaptV2())
                    )
            )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                ResetResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.RESET_V2.toString(),
                ResetResponse::class.java
            )
        )
    }

    override fun update(request: UpdateRequest, foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.updateUrl.replace(
                oldValue = "{PROFILE_ID}",
                newValue = request.profileId,
                ignoreCase = false
            ),
            method = HttpMethod.PUT,
            headers = getHeaders(request.headers),
            requestPayload = StringRequestPayload(
                contentType = JSON_MEDIA_TYPE_HEADER,
                payload = gson.toJson(request.adapt())
            )
        )
        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UserResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.UPDATE.toString(),
                UserResponse::class.java
            )
        )
    }

    override fun checkUserSession(
        request: CheckUserSessionRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        // Same substitution as update. A lowercase or differently spelled placeholder is left in
        // the URL as is.
        val httpRequest =
            HttpRequest(
                profileClientConfiguration.userInfoUrl.replace(
                    oldValue = "{PROFILE_ID}",
                    newValue = request.profileId,
                    ignoreCase = false
                ),
                HttpMethod.GET,
                getHeaders(request.headers),
                EmptyRequestPayload
            )
        okHttpRequestExecutor.execute(
            httpRequest,
            httpResponseCallback =
                getHttpResponseCallback(
                    UserResponse.EMPTY,
                    foxKitResponseCallback,
                    EndpointIdentifier.CHECK_USER_SESSION.toString(),
                    UserResponse::class.java
                )
        )
    }

    override suspend fun checkUserSession(): FoxKitResponse<UserResponse> {
        // Unlike the callback overload, this one has no request, so the configured userInfoUrl is
        // used without profile id substitution and headers are built from an empty map.
        val httpRequest =
            HttpRequest(
                url = getProfileClientConfiguration().userInfoUrl,
                method = HttpMethod.GET,
                headers = getHeaders(emptyMap()),
                requestPayload = EmptyRequestPayload
            )
        // Suspends until checkUserSessionCallback resumes the continuation with the outcome of the
        // request.
        return suspendCancellableCoroutine { continuation ->
            okHttpRequestExecutor.execute(
                httpRequest,
                checkUserSessionCallback(continuation)
            )
        }
    }


    @Suppress("DEPRECATION")
    @Deprecated(
        message = "This method of creating bookmarks has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#logoutV2} " +
                "is the new method to be used for logging out.",
        replaceWith =
            ReplaceWith(
                "logoutV2(request: LogoutRequestV2, foxKitResponseCallback: " +
                        "FoxKitResponseCallback<LogoutResponse>?)",
                "com.valroto.android.foxkit.profile.api.client." +
                        "FoxKitProfileApiInterface#logoutV2"
            )
    )
    @DeprecatedInfo(since = "2.10.0", forRemoval = true)
    override fun logout(request: LogoutRequest, foxKitResponseCallback: FoxKitResponseCallback<LogoutResponse>?) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.logoutUrl,
            method = HttpMethod.GET,
            headers = getHeaders(request.headers),
            requestPayload = EmptyRequestPayload
        )
        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                LogoutResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGOUT.toString(),
                LogoutResponse::class.java,
                { _, _ ->
                    tokenManager?.clearTokens()
                    // Runs only on success. If no SharedPreferences was assigned, the flag removal
                    // is skipped silently. apply() writes the removal asynchronously.
                    sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
                }
            ),
            isLoginCall = true
        )
    }

    override fun logoutV2(
        request: LogoutRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<LogoutResponse>?
    ) {
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.logoutUrlV2,
                method = HttpMethod.GET,
                headers = getHeaders(request.headers),
                requestPayload = UrlQueryParameters(getLogoutQueryRequestParameters(request))
            )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                LogoutResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGOUT_V2.toString(),
                LogoutResponse::class.java,
                { _, _ ->
                    tokenManager?.clearTokens()
                    // Besides clearing the tokens, the V2 logout also detaches the token refresher
                    // from the token manager.
                    tokenManager?.refresher = null
                    sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
                }
            ),
            isLoginCall = false,
            logoutV2Handler(httpRequest)
        )
    }

    override fun centralizedLogoutV2(
        request: CentralizedLogoutRequestV2,
        onFailure: (FoxKitResponse.Failure<LogoutResponse>.() -> Unit),
        onSuccess: (FoxKitResponse.Success<LogoutResponse>.() -> Unit)
    ) {
        // centralizedLogoutUrlV2 is used as a format string with baseUrl as its one argument. For
        // example, "%s/logout" with "base" gives "base/logout". A template needing a second
        // argument throws MissingFormatArgumentException.
        val url = String.format(
            profileClientConfiguration.centralizedLogoutUrlV2,
            request.baseUrl
        )
        // No caller headers are attached here; only the query parameters derived from the request
        // are sent.
        val httpRequest =
            HttpRequest(
                url = url,
                method = HttpMethod.GET,
                requestPayload = UrlQueryParameters(getLogoutQueryRequestParameters(request))
            )

        // The two lambdas are wrapped into a response callback, so the caller's onSuccess and
        // onFailure pass through the centralized logout handlers first.
        okHttpRequestExecutor.execute(
            httpRequest,
            httpResponseCallback =
                getHttpResponseCallback(
                    defaultEmptyStateInfoInstance = LogoutResponse.EMPTY,
                    foxKitResponseCallback =
                        FoxKitCentralizedResponseCallback<LogoutResponse>(
                            onSuccess = centralizedLogoutV2SuccessHandler(onSuccess),
                            onFailure = centralizedLogoutV2FailureHandler(onFailure)
                        ),
                    endpointIdentifier = EndpointIdentifier.CENTRALIZED_LOGOUT_V2.toString(),
                    classType = LogoutResponse::class.java,
                    overrideOnSuccess = { _, _ ->
                        tokenManager?.clearTokens()
                        sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
                    }
                )
        )
    }

    @Suppress("DEPRECATION")
    @Deprecated(
        message = "This method of creating bookmarks has been deprecated.",
        replaceWith =
            ReplaceWith(
                "createBookmark(request: ApiRequest.BookmarksRequest<T>, " +
                        "response: FoxKitResponseCallback<T>?)"
            )
    )
    @DeprecatedInfo(since = "2.5.0", forRemoval = true)
    override fun createBookmark(
        request: CreateBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.createBookmarksUrl,
            method = HttpMethod.POST,
            headers = getHeaders(request.headers),
            requestPayload = StringRequestPayload(
                contentType = JSON_MEDIA_TYPE_HEADER,
                payload = gson.toJson(request.adapt())
            )
        )
        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                CreateBookmarkResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                CreateBookmarkResponse::class.java
            )
        )
    }

    internal companion object {
        /**
         * Shared by every client instance. With no replay, a code emitted while nobody collects is
         * dropped. The single extra buffer slot lets one tryEmit succeed without suspending while
         * a slow collector catches up.
         */
        val codeResponseStream = MutableSharedFlow<CentralizedCode>(extraBufferCapacity = 1)
    }
}
