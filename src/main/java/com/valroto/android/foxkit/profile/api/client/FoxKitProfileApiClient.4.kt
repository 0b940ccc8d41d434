package com.valroto.android.foxkit.profile.api.client

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV3
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.requests.LoginMvpdRequest
import com.valroto.android.foxkit.profile.api.requests.LoginMvpdRequestV2
import com.valroto.android.foxkit.profile.api.requests.LoginRequest
import com.valroto.android.foxkit.profile.api.requests.LoginRequestV2
import com.valroto.android.foxkit.profile.api.requests.LoginRequestV3
import com.valroto.android.foxkit.profile.api.requests.RefreshTokenRequest
import com.valroto.android.foxkit.profile.api.requests.RegisterRequest
import com.valroto.android.foxkit.profile.api.requests.RegisterRequestV2
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse
import com.valroto.android.foxkit.profile.api.responses.RefreshTokenResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Profile API client. Every login, register and refresh call that gets HTTP 200 writes its tokens
 * into the shared tokenManager. Logout clears them.
 */
class FoxKitProfileApiClient : BaseApiClient<ProfileClientConfiguration>(), FoxKitProfileApiInterface {
    /**
     * This must be assigned before any endpoint method reads it. Reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profileClientConfiguration: ProfileClientConfiguration
    internal var sharedPreferences: SharedPreferences? = null

    companion object {
        /**
         * With the default replay of zero and no buffer, a value emitted while nobody collects is
         * dropped. centralizedLogout only receives a result emitted after its first() call has
         * begun collecting.
         */
        val codeResponseStream: MutableSharedFlow<CentralizedCode> = MutableSharedFlow()
    }

    override suspend fun centralizedLogout(
        context: Context,
        headers: Map<String, String>?,
        deeplinkSchema: String,
        deeplinkHost: String,
        clientName: String,
        overrideCentralizedBaseUrl: BaseUrl?,
    ): Result<Unit> {
        val redirectUri = Uri.Builder()
            .scheme(deeplinkSchema)
            .authority(deeplinkHost)
            .build()
            .toString()

        // The override base URL, when given, replaces the default centralized one.
        // appendEncodedPath adds the path as already encoded, so each slash starts a new segment.
        val uriBuilder =
            Uri.parse((overrideCentralizedBaseUrl ?: centralizedBaseUrl).url).buildUpon()
                .appendEncodedPath("identityhydra/oauth2/sessions/logout")
                .apply {
                    // appendQueryParameter percent-encodes the value, so the ":" and "/" of the
                    // redirect URI reach the server encoded.
                    appendQueryParameter("redirect_uri", redirectUri)
                    appendQueryParameter("client_name", clientName)
                }

        // The intent is launched through startActivityForResult after a cast of context to
        // Activity. A context that is not an Activity throws ClassCastException there.
        val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()
        val customTabsIntentBuilder = customTabsIntent.intent
            .apply {
                setData(uriBuilder.build())
            }

        (context as Activity).startActivityForResult(customTabsIntentBuilder, 357)

        // Suspends until the logout redirect result is published to the stream
        val codeResponse = codeResponseStream.first()
        // On an error result the tokens and the stored marker are left untouched. Only the
        // non-error branch clears them.
        if(codeResponse is CentralizedCode.Error){
           return Result.failure(Exception("Logout error: ${codeResponse.error} ${codeResponse.errorDescription}"))
        }else {
            // With no tokenManager set, nothing is cleared and the call still reports success.
            tokenManager?.clearTokens()
            tokenManager?.refresher = null
            // The marker is removed only when sharedPreferences has been set. While it is null,
            // logout still succeeds but the key stays.
            sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
            return Result.success(Unit)
        }
    }

    internal fun systemSuccessCentralizedTokenResponseHandler(httpStatusCode: HttpStatusCode, response: CentralizedTokenResponse) {
        tokenManager?.apply {
            // Tokens are written only for HTTP 200. Any other status passed to the success handler
            // leaves the stored tokens unchanged.
            if (httpStatusCode == HttpStatusCode.OK) {
                accessToken = response.accessToken
                refreshToken = response.refreshToken
                // expiresIn is a duration in seconds, turned into an absolute epoch time in
                // milliseconds. For example, 3600 gives now + 3,600,000 ms. A null duration gives
                // the current time, so the token counts as expired at once.
                tokenExpiration = (response.expiresIn ?: 0L) * 1000 + System.currentTimeMillis()
                idToken = response.idToken
            }
        }
    }

    @Deprecated(
        message = "This method of authenticating has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#loginV2} is the new " +
            "method to be used for authentication.",
        replaceWith = ReplaceWith(
            "loginV2(request: LoginRequestV2, foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#loginV2"
        ),
        level = DeprecationLevel.WARNING
    )
    @DeprecatedInfo(
        since = "2.10.0",
        forRemoval = true
    )
    override fun login(
        request: LoginRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val headers = getHeaders(request.headers)
        val httpRequest = HttpRequest(
            profileClientConfiguration.loginUrl,
            HttpMethod.POST,
            if (request.deviceId.isNotEmpty() &&
                request.email.isEmpty() &&
                request.password.isEmpty() &&
                request.facebookToken.isEmpty() &&
                request.googleToken.isEmpty()
            ) {
                // A device-only login, with a deviceId and no email, password, Facebook or Google
                // token, is sent without the JWT header. Any other combination keeps every header.
                removeJwtHeader(headers)
            } else {
                headers
            },
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(adapt(request))
            )
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UserResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGIN.toString(),
                UserResponse::class.java,
                ::systemSuccessResponseHandler
            ),
            true
        )
    }

    override fun loginV2(
        request: LoginRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        // The V2 endpoints build headers with getHeadersWithXDelegatedAuthFlow, while the V1
        // endpoints use getHeaders.
        val httpRequest = HttpRequest(
            profileClientConfiguration.loginUrlV2,
            HttpMethod.POST,
            getHeadersWithXDelegatedAuthFlow(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(adaptV2(request))
            )
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UserResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGIN_V2.toString(),
                UserResponse::class.java,
                ::systemSuccessResponseHandler
            ),
            true
        )
    }

    private suspend fun loginV3(clientId: String, deviceId: String, headers: Map<String, String>?, overrideCentralizedBaseUrl: BaseUrl?): FoxKitResponse<UserResponse> {
        val request = LoginRequestV3.Builder()
            .setClientId(clientId)
            .setDeviceId(deviceId)
            .create()
        // The path is joined with a leading "/", so a base URL ending in "/" yields a double
        // slash.
        val httpRequest = HttpRequest(
            "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).url}/account/login/v3",
            HttpMethod.POST,
            getHeaders(headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(adaptV3(request))
            )
        )

        return suspendCancellableCoroutine<FoxKitResponse<UserResponse>> { continuation ->
            okHttpRequestExecutor.execute(
                httpRequest,
                object : HttpResponseCallback {
                    override fun onSuccess(httpStatusCode: HttpStatusCode, response: String?) {
                        // Gson returns null for a null or empty body. The fallback to
                        // UserResponse.EMPTY keeps the handler and the caller from seeing null.
                        val userResponse = gson.fromJson(response, UserResponse::class.java) ?: UserResponse.EMPTY
                        // Tokens are stored before the coroutine resumes, so the caller sees them
                        // already in the TokenManager when loginV3 returns.
                        systemSuccessResponseHandler(httpStatusCode, userResponse)
                        continuation.resume(FoxKitResponse.Success(userResponse))
                    }

                    override fun onFailure(httpStatusCode: HttpStatusCode, exception: Exception) {
                        // Failures are returned as FoxKitResponse.Failure rather than thrown. Each
                        // callback resumes the continuation exactly once.
                        continuation.resume(FoxKitResponse.Failure(exception))
                    }
                },
                true
            )
        }
    }

    /**
     * This is shared by every user-returning endpoint. The log line records the status even when
     * no tokens are written.
     */
    internal fun systemSuccessResponseHandler(httpStatusCode: HttpStatusCode, response: UserResponse) {
        Log.d("FoxKitProfileApiClient", "systemSuccessResponseHandler: $httpStatusCode")
        tokenManager?.apply {
            if (httpStatusCode == HttpStatusCode.OK) {
                accessToken = response.accessToken
                refreshToken = response.refreshToken
                // Unlike the centralized handler, this stores the server's tokenExpiration as
                // given, with no conversion. A null value becomes 0L.
                tokenExpiration = response.tokenExpiration ?: 0L
                idToken = response.idToken
            }
        }
    }

    @Deprecated(
        message = "This method of authenticating via MVPD has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#loginMvpdV2} is the new " +
                "method to be used for authentication for MVPD.",
        replaceWith = ReplaceWith(
            "loginMvpdV2(request: LoginRequestMvpdV2, foxKitResponseCallback: LoginResponseCallback?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#loginMvpdV2"
        ),
        level = DeprecationLevel.WARNING
    )
    @DeprecatedInfo(
        since = "2.10.0",
        forRemoval = true
    )
    override fun loginMvpd(
        request: LoginMvpdRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.loginUrl,
            HttpMethod.POST,
            getHeaders(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(adapt(request))
            )
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UserResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGIN_MVPD.toString(),
                UserResponse::class.java,
                ::systemSuccessResponseHandler
            ),
            true
        )
    }

    override fun loginMvpdV2(
        request: LoginMvpdRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.loginUrlV2,
            HttpMethod.POST,
            getHeadersWithXDelegatedAuthFlow(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(adaptV2(request))
            )
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UserResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGIN_MVPD_V2.toString(),
                UserResponse::class.java,
                ::systemSuccessResponseHandler
            ),
            true
        )
    }

    @Deprecated(
        "This method of refreshing tokens has been deprecated. " +
                "Please migrate to using TokenManager#getFreshAccessToken()",
        level = DeprecationLevel.WARNING
    )
    override fun refreshToken(
        request: RefreshTokenRequest,
        foxKitResponseCallback: FoxKitResponseCallback<RefreshTokenResponse>?
    ) {
        val refreshTokenUrlTemplate = profileClientConfiguration.refreshTokenUrl
        var token = request.refreshToken
        // An empty request token falls back to the refresh token held in the client configuration.
        if (token.isEmpty()) {
            val configuration = getProfileClientConfiguration()
            token = configuration.refreshToken ?: ""
        }
        // The token is substituted into the URL template as is. If neither the request nor the
        // configuration has one, the placeholder becomes an empty string.
        val refreshTokenUrl = refreshTokenUrlTemplate.replace("{REFRESH_TOKEN}", token)

        val httpRequest = HttpRequest(
            refreshTokenUrl,
            HttpMethod.POST,
            getHeadersWithXDelegatedAuthFlow(request.headers),
            RequestPayload.EmptyRequestPayload
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                RefreshTokenResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.REFRESH_TOKEN.toString(),
                RefreshTokenResponse::class.java,
                { httpStatusCode: HttpStatusCode, response: RefreshTokenResponse ->
                    tokenManager?.apply {
                        if (httpStatusCode == HttpStatusCode.OK) {
                            accessToken = response.accessToken
                            refreshToken = response.refreshToken
                            tokenExpiration = response.tokenExpiration ?: 0L
                            idToken = response.idToken
                        }
                    }
                }
            ),
            true
        )
    }

    @Deprecated(
        message = "This method of registration has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#registerV2} is the new " +
            "method to be used for registration.",
        replaceWith = ReplaceWith(
            "registerV2(request: RegisterRequestV2, foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#registerV2"
        ),
        level = DeprecationLevel.WARNING
    )
    @DeprecatedInfo(
        since = "2.10.0",
        forRemoval = true
    )
    override fun register(
        request: RegisterRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.registerUrl,
            HttpMethod.POST,
            getHeaders(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(adapt(request))
            )
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UserResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.REGISTER.toString(),
                UserResponse::class.java,
                ::systemSuccessResponseHandler
            ),
            true
        )
    }

    override fun registerV2(
        request: RegisterRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.registerUrlV2,
            HttpMethod.POST,
            getHeadersWithXDelegatedAuthFlow(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(adaptV2(request))
            )
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UserResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.REGISTER_V2.toString(),
                UserResponse::class.java,
                ::systemSuccessResponseHandler
            ),
            true
        )
    }

}
