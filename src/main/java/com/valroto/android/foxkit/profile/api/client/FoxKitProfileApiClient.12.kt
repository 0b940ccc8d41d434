package com.valroto.android.foxkit.profile.api.client

import android.util.Base64
import androidx.lifecycle.Lifecycle
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.continuation.AccountRegCodeResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeJwtRequestV2
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodePollRequest
import com.valroto.android.foxkit.profile.api.requests.CreateMagicLinkRequest
import com.valroto.android.foxkit.profile.api.requests.GetMagicLinkTokensRequest
import com.valroto.android.foxkit.profile.api.requests.LoginWithMagicLinkRequest
import com.valroto.android.foxkit.profile.api.requests.ProfileFlagRequest
import com.valroto.android.foxkit.profile.api.requests.SetAccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeStatusResponse
import com.valroto.android.foxkit.profile.api.responses.CreateMagicLinkResponse
import com.valroto.android.foxkit.profile.api.responses.GetMagicLinkTokensResponse
import com.valroto.android.foxkit.profile.api.responses.ProfileFlagResponse
import com.valroto.android.foxkit.profile.api.responses.SetAccountRegCodeStatusResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import com.valroto.android.foxkit.profile.api.scheduler.FoxKitAccountRegCodeStatusScheduler
import java.security.MessageDigest
import java.security.SecureRandom
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Charsets
import kotlin.text.Regex
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withTimeout

class FoxKitProfileApiClient : BaseApiClient<ProfileClientConfiguration>(),
    FoxKitProfileApiInterface {

    companion object {
        /**
         * With no replay or buffer, values emitted while no collector is subscribed are dropped,
         * and late collectors see only later values.
         */
        public val codeResponseStream: MutableSharedFlow<CentralizedCode> = MutableSharedFlow()
    }

    private var accountRegCodeStatusLifecycleObserver: Unit? = null
    private lateinit var profileClientConfiguration: ProfileClientConfiguration
    private lateinit var foxKitAccountRegCodeScheduler: FoxKitAccountRegCodeStatusScheduler
    private var lifecycle: Lifecycle? = null
    internal var pendingDeviceId: String? = null
    internal var pendingRecurringTaskInSeconds: Int? = null

    private var foxKitAccountRegCodeResponseCallback: AccountRegCodeResponseCallback? = null

    /**
     * Uses the delegated-auth-flow headers, unlike the other requests here, which use getHeaders.
     */
    override fun accountRegCodeUpdateJwtV2(
        request: AccountRegCodeJwtRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?,
    ) {
        val request =
            HttpRequest(
                profileClientConfiguration.updateJwtUrlV2,
                HttpMethod.POST,
                getHeadersWithXDelegatedAuthFlow(request.headers),
                jsonPayload(request.adaptV2())
            )

        okHttpRequestExecutor.execute(
            request,
            getHttpResponseCallback(
                UserResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.UPDATED_JWT_V2.toString(),
                UserResponse::class.java
            ) { httpStatusCode, response ->
                tokenManager?.apply {
                    // Tokens are stored only on a 200 response. Other statuses leave the stored
                    // tokens unchanged.
                    if (httpStatusCode == HttpStatusCode.OK) {
                        accessToken = response.accessToken
                        refreshToken = response.refreshToken
                    }
                }
            },
            shouldRetryAfterRefreshingToken = true
        )
    }

    override fun startAccountRegCodePoll(
        request: AccountRegCodePollRequest,
        accountRegCodeResponseCallback: AccountRegCodeResponseCallback?,
        v2: Boolean,
    ) {
        // The callback is stored before validation so that the failures below are reported through
        // it.
        foxKitAccountRegCodeResponseCallback = accountRegCodeResponseCallback
        // Polling is refused until a lifecycle observer is registered. The failure goes to the
        // callback instead of being thrown.
        if (accountRegCodeStatusLifecycleObserver == null) {
            val errorMessage = "Failed to start accountregcode/poll. You are required to add a " +
                "lifecycle observer in onCreate() and remove this observer in onDestroy()/onDetach()." +
                " For example, 'foxKitAuthApiClient.addLifecycleObserver(this)' and " +
                "'foxKitAuthApiClient.removeLifecycleObserver(this)'"
            Logger.e(
                "FoxKitProfileApiClient",
                errorMessage,
                RuntimeException(errorMessage)
            )
            handleNonHttpFailure(
                RuntimeException(errorMessage),
                foxKitAccountRegCodeResponseCallback,
            )
            return
        }

        // A null lifecycle or state also fails this check, so polling never starts without a
        // lifecycle.
        if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) != true &&
            lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true
        ) {
            val errorMessage = "Failed to start /accountregcode/poll. Start " +
                "/accountregcode/poll request should not be called when associated lifecycle " +
                "is in background."
            Logger.e(
                "FoxKitProfileApiClient",
                errorMessage,
                RuntimeException(errorMessage)
            )
            handleNonHttpFailure(
                RuntimeException(errorMessage),
                foxKitAccountRegCodeResponseCallback,
            )
            return
        }

        // The device id is kept so that stopAccountRegCodePoll can find the scheduler task to
        // stop.
        pendingDeviceId = request.deviceId
        pendingRecurringTaskInSeconds = request.recurringTaskInSeconds

        // With a reg code already known, the status scheduler starts directly. Otherwise the
        // request chain starting at ACCOUNT_REG_CODE_STATUS runs first.
        if (request.regCode.isNotEmpty()) {
            startAccountRegCodeStatusScheduler(
                request.regCode,
                request.recurringTaskInSeconds,
                AccountRegCodeStatusResponse.EMPTY,
                foxKitAccountRegCodeResponseCallback,
                AccountRegCodeStatusResponse::class.java,
                EndpointIdentifier.ACCOUNT_REG_CODE.toString(), v2
            )
        } else {
            recursiveChainRequests(
                EndpointIdentifier.ACCOUNT_REG_CODE_STATUS,
                generateChainRequestStack(
                    EndpointIdentifier.ACCOUNT_REG_CODE_STATUS
                ),
                AccountRegCodeStatusResponse.EMPTY,
                foxKitAccountRegCodeResponseCallback,
                AccountRegCodeStatusResponse::class.java,
                v2,
                { _, _ -> },
                shouldRetryAfterRefreshingToken = true
            )
        }
    }

    override fun stopAccountRegCodePoll() {
        if (pendingDeviceId != null && !foxKitAccountRegCodeScheduler.isRunning(pendingDeviceId)) {
            foxKitAccountRegCodeScheduler.stop(pendingDeviceId ?: "")
            // Both fields are cleared after a stop, so later failures are not reported to the
            // previous caller.
            pendingDeviceId = null
            foxKitAccountRegCodeResponseCallback = null
            return
        }
        val errorMessage = "Failed to stop /accountregcode/poll. This service is currently not " +
            "active."
        Logger.e(
            "FoxKitProfileApiClient",
            errorMessage,
            RuntimeException(errorMessage)
        )
        handleNonHttpFailure(
            RuntimeException(errorMessage),
            foxKitAccountRegCodeResponseCallback,
        )
    }

    override fun setAccountRegCodeStatus(
        request: SetAccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<SetAccountRegCodeStatusResponse>?,
    ) {
        // Every "{REG_CODE}" placeholder in the configured URL is replaced with the request's reg
        // code.
        val request =
            HttpRequest(
                profileClientConfiguration.setAccountRegCodeStatusUrl.replace(
                    "{REG_CODE}",
                    request.regCode
                ),
                HttpMethod.POST,
                getHeaders(request.headers),
                jsonPayload(request.adapt())
            )

        okHttpRequestExecutor.execute(
            request,
            getHttpResponseCallback(
                SetAccountRegCodeStatusResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.SET_ACCOUNT_REG_CODE_STATUS.toString(),
                SetAccountRegCodeStatusResponse::class.java
            ),
            shouldRetryAfterRefreshingToken = true
        )
    }

    override fun createMagicLinkCode(
        request: CreateMagicLinkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateMagicLinkResponse>?
    ) {
        val request =
            HttpRequest(
                profileClientConfiguration.magicLinkUrl,
                HttpMethod.POST,
                getHeaders(request.headers),
                jsonPayload(request.adapt())
            )

        okHttpRequestExecutor.execute(
            request,
            getHttpResponseCallback(
                CreateMagicLinkResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGIN_MAGIC_LINK_CODE.toString(),
                CreateMagicLinkResponse::class.java
            ),
            shouldRetryAfterRefreshingToken = true
        )
    }

    override fun setProfileFlag(
        request: ProfileFlagRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ProfileFlagResponse>,
    ) {
        val request =
            HttpRequest(
                profileClientConfiguration.profileFlagsUrl,
                HttpMethod.POST,
                getHeaders(request.headers),
                jsonPayload(request.adapt())
            )

        okHttpRequestExecutor.execute(
            request,
            getHttpResponseCallback(
                ProfileFlagResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGIN_MAGIC_LINK_CODE.toString(),
                ProfileFlagResponse::class.java
            )
        )
    }

    /**
     * suspendCoroutine resumes exactly once. The wrapped call must invoke onSuccess or onFailure
     * only once, because a second resume throws IllegalStateException.
     */
    override suspend fun createMagicLinkCode(request: CreateMagicLinkRequest):
        CreateMagicLinkResponse =
        suspendCoroutine { continuation ->
            createMagicLinkCode(
                request,
                object : FoxKitResponseCallback<CreateMagicLinkResponse> {
                    override fun onSuccess(response: CreateMagicLinkResponse) {
                        continuation.resume(response)
                    }

                    override fun onFailure(exception: Exception) {
                        continuation.resumeWithException(exception)
                    }
                }
            )
        }

    override fun getMagicLinkTokens(
        request: GetMagicLinkTokensRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetMagicLinkTokensResponse>?,
    ) {
        val request =
            HttpRequest(
                profileClientConfiguration.magicLinkTokensUrl,
                HttpMethod.POST,
                getHeaders(request.headers),
                formUrlEncodedPayload(request.adapt())
            )

        okHttpRequestExecutor.execute(
            request,
            getHttpResponseCallback(
                GetMagicLinkTokensResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.LOGIN_MAGIC_LINK_CODE.toString(),
                GetMagicLinkTokensResponse::class.java
            ) { httpStatusCode, response ->
                tokenManager?.apply {
                    // On a 200 response all four token values are overwritten together. A missing
                    // expiresIn is stored as 0.
                    if (httpStatusCode == HttpStatusCode.OK) {
                        accessToken = response.accessToken
                        refreshToken = response.refreshToken
                        tokenExpiration = response.expiresIn ?: 0L
                        idToken = response.idToken
                    }
                }
            },
            shouldRetryAfterRefreshingToken = true
        )
    }

    /**
     * Failures from the callback call are rethrown from this suspend call as the same exception.
     */
    override suspend fun getMagicLinkTokens(request: GetMagicLinkTokensRequest):
        GetMagicLinkTokensResponse =
        suspendCoroutine { continuation ->
            getMagicLinkTokens(
                request,
                object : FoxKitResponseCallback<GetMagicLinkTokensResponse> {
                    override fun onSuccess(response: GetMagicLinkTokensResponse) {
                        continuation.resume(response)
                    }

                    override fun onFailure(exception: Exception) {
                        continuation.resumeWithException(exception)
                    }
                }
            )
        }

    override suspend fun loginWithMagicLink(
        request: LoginWithMagicLinkRequest,
        getMagicLinkTokensErrorHandler: ((Exception) -> Boolean)?
    ): GetMagicLinkTokensResponse {
        // A caller-supplied verifier is used as is, so the length and character checks below are
        // what keep it valid. The generated one always passes: 64 random bytes encode to 86
        // unpadded base64url characters.
        val codeVerifier = request.codeVerifier ?: generateRandomString()
        require(codeVerifier.length in 43..128) {
            "Code verifier must be between 43 and 128 characters"
        }
        // Base64 URL_SAFE output uses only letters, digits, '-' and '_', so a generated verifier
        // always matches this pattern.
        require(codeVerifier.matches(Regex("[A-Za-z0-9\\-._~]+"))) {
            "Code verifier must only contain unreserved characters"
        }
        // The challenge is sent when the link is created, and the verifier is kept for the token
        // poll, so both must come from the same verifier string.
        val codeChallenge = generateCodeChallengeForMagicLink(codeVerifier)
        val createMagicLinkResponse =
            createMagicLinkCode(
                request.toCreateMagicLinkRequestBuilder().setCodeChallenge(
                    codeChallenge
                ).create()
            )
        // Falls back to 5 seconds between polls when the server gives no interval. The 1799-second
        // fallback below bounds the whole poll, and withTimeout throws
        // TimeoutCancellationException once it passes.
        val interval =
            createMagicLinkResponse.interval ?: 5L

        // Polling stops once the magic link code expires
        return withTimeout((createMagicLinkResponse.expiresIn ?: 1799L).seconds) {
            loginWithMagicLinkPoll(
                intervalSeconds = interval,
                apiClient = this@FoxKitProfileApiClient,
                codeVerifier = codeVerifier,
                createMagicLinkResponse = createMagicLinkResponse,
                getMagicLinkTokensErrorHandler = getMagicLinkTokensErrorHandler
            )
        }
    }

    override fun generateRandomString(): String {
        val secureRandom = SecureRandom()
        val randomBytes = ByteArray(64)
        secureRandom.nextBytes(randomBytes)

        // NO_PADDING and NO_WRAP keep the output free of '=' and line breaks, either of which
        // would fail the unreserved-character check.
        return Base64.encodeToString(
            randomBytes,
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
    }

    /**
     * The challenge is the SHA-256 of the verifier's ASCII bytes, encoded as unpadded base64url.
     * The 32-byte digest always yields 43 characters.
     */
    override fun generateCodeChallengeForMagicLink(codeVerifier: String): String {
        val bytes = codeVerifier.toByteArray(Charsets.US_ASCII)
        val messageDigest = MessageDigest.getInstance("SHA-256")
        val digestedBytes = messageDigest.digest(bytes)
        return Base64.encodeToString(
            digestedBytes,
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
    }
}
