/*
 * Declares the contract of a client for a user-profile backend: sign-in and sign-out (centralized,
 * password, MVPD, registration codes, magic links), account changes, bookmarks, favorites,
 * preferences, unique-id lookups, and runtime updates to configuration, keys and tokens. Results
 * come back in three forms: a nullable FoxKitResponseCallback, a lambda that receives a
 * FoxKitResponse, or a suspend function that returns the value directly. Several operations exist
 * in two or three of these forms as overloads. Some calls are pairs that callers must balance:
 * addLifecycleObserver with removeLifecycleObserver, startAccountRegCodePoll with
 * stopAccountRegCodePoll, and registerBookmarkCacheObserver with unregisterBookmarkCacheObserver.
 */
package com.valroto.android.foxkit.profile.api.client

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.continuation.AccountRegCodeResponseCallback
import com.valroto.android.foxkit.profile.api.client.continuation.RegisterWithEmailVerificationResponseCallback
import com.valroto.android.foxkit.profile.api.configuration.EventTrackingConfiguration
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeJwtRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeJwtRequestV2
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodePollRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeRequestV2
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.requests.ApiRequest
import com.valroto.android.foxkit.profile.api.requests.CentralizedLoginOptions
import com.valroto.android.foxkit.profile.api.requests.CentralizedLogoutRequestV2
import com.valroto.android.foxkit.profile.api.requests.CheckUserSessionRequest
import com.valroto.android.foxkit.profile.api.requests.CreateBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateMagicLinkRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeletePreferencesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteSessionRequest
import com.valroto.android.foxkit.profile.api.requests.EmailStatusRequest
import com.valroto.android.foxkit.profile.api.requests.ExchangeTokenRequest
import com.valroto.android.foxkit.profile.api.requests.ExchangeTokenV3Request
import com.valroto.android.foxkit.profile.api.requests.FavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.GetConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetMagicLinkTokensRequest
import com.valroto.android.foxkit.profile.api.requests.GetPreferencesRequest
import com.valroto.android.foxkit.profile.api.requests.GetSportsFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetWatchTrackerRequest
import com.valroto.android.foxkit.profile.api.requests.GraphRequest
import com.valroto.android.foxkit.profile.api.requests.LinkAccountRequest
import com.valroto.android.foxkit.profile.api.requests.LoginMvpdRequest
import com.valroto.android.foxkit.profile.api.requests.LoginMvpdRequestV2
import com.valroto.android.foxkit.profile.api.requests.LoginRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.LoginRequest
import com.valroto.android.foxkit.profile.api.requests.LoginRequestV2
import com.valroto.android.foxkit.profile.api.requests.LoginWithMagicLinkRequest
import com.valroto.android.foxkit.profile.api.requests.LogoutRequest
import com.valroto.android.foxkit.profile.api.requests.LogoutRequestV2
import com.valroto.android.foxkit.profile.api.requests.ProfileFlagRequest
import com.valroto.android.foxkit.profile.api.requests.ProspectRequestV2
import com.valroto.android.foxkit.profile.api.requests.PutFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.QrCodeGeneratorRequest
import com.valroto.android.foxkit.profile.api.requests.RefreshTokenRequest
import com.valroto.android.foxkit.profile.api.requests.RegisterRequest
import com.valroto.android.foxkit.profile.api.requests.RegisterRequestV2
import com.valroto.android.foxkit.profile.api.requests.ResetRequest
import com.valroto.android.foxkit.profile.api.requests.ResetRequestV2
import com.valroto.android.foxkit.profile.api.requests.ScoreChipRequest
import com.valroto.android.foxkit.profile.api.requests.SendVerificationEmailRequest
import com.valroto.android.foxkit.profile.api.requests.SetAccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.requests.SetHomeLocationRequest
import com.valroto.android.foxkit.profile.api.requests.SetPreferencesRequest
import com.valroto.android.foxkit.profile.api.requests.UnlinkAccountRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateDeleteRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateSportsFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateWatchTrackerRequest
import com.valroto.android.foxkit.profile.api.requests.ValidateRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.XIDEventRequest
import com.valroto.android.foxkit.profile.api.requests.XIDRequest
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeResponse
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeStatusResponse
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse
import com.valroto.android.foxkit.profile.api.responses.ConsolidatedFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.CreateMagicLinkResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteBookmarksResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteSessionResponse
import com.valroto.android.foxkit.profile.api.responses.EmailStatusResponse
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse
import com.valroto.android.foxkit.profile.api.responses.GetFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.GetMagicLinkTokensResponse
import com.valroto.android.foxkit.profile.api.responses.GetSportsFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.GetWatchTrackerResponse
import com.valroto.android.foxkit.profile.api.responses.GraphResponse
import com.valroto.android.foxkit.profile.api.responses.LoginRegCodeResponse
import com.valroto.android.foxkit.profile.api.responses.LogoutResponse
import com.valroto.android.foxkit.profile.api.responses.PopularSuggestionsResponse
import com.valroto.android.foxkit.profile.api.responses.PreferencesResponse
import com.valroto.android.foxkit.profile.api.responses.ProfileFlagResponse
import com.valroto.android.foxkit.profile.api.responses.ProspectResponseV2
import com.valroto.android.foxkit.profile.api.responses.QrCodeGeneratorResponse
import com.valroto.android.foxkit.profile.api.responses.RefreshTokenResponse
import com.valroto.android.foxkit.profile.api.responses.ResetResponse
import com.valroto.android.foxkit.profile.api.responses.ScoreChipResponse
import com.valroto.android.foxkit.profile.api.responses.SendVerificationEmailResponse
import com.valroto.android.foxkit.profile.api.responses.SetAccountRegCodeStatusResponse
import com.valroto.android.foxkit.profile.api.responses.UnlinkAccountResponse
import com.valroto.android.foxkit.profile.api.responses.UpdateSportsFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.UpdateWatchTrackerResponse
import com.valroto.android.foxkit.profile.api.responses.UserDeleteResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import com.valroto.android.foxkit.profile.api.responses.ValidateRegCodeResponse
import com.valroto.android.foxkit.profile.api.responses.XIDEventResponse
import com.valroto.android.foxkit.profile.api.responses.XIDResponse
import java.net.MalformedURLException

/**
 * Extending LifecycleObserver lets any implementation be attached to an Android Lifecycle. The two
 * methods below are the intended way to attach and detach it, so callers do not reach into the
 * lifecycle directly.
 */
interface FoxKitProfileApiInterface : LifecycleObserver {

    /**
     * Attaches this client to the owner's lifecycle. Pair each call with removeLifecycleObserver
     * on the same owner, so the owner does not keep the client referenced after it is no longer
     * wanted.
     */
    fun addLifecycleObserver(lifecycleOwner: LifecycleOwner)
    /**
     * Detaches the client from an owner previously passed to addLifecycleObserver.
     */
    fun removeLifecycleObserver(lifecycleOwner: LifecycleOwner)

    /**
     * Logs in user to centralized service.
     */
    suspend fun centralizedLogin(
        context: Context,
        clientId: String,
        deviceId: String,
        deeplinkSchema: String,
        deeplinkHost: String,
        scope: String = "openid offline",
        codeVerifier: String? = null,
        codeChallengeMethodName: String = "S256",
        codeChallengeMethod:  ((String) -> String)? = null,
        headers: Map<String, String> = mapOf(),
        state: String? = null,
        overrideCentralizedBaseUrl: BaseUrl? = null,
        onCodeReceived: suspend (String) -> Unit,
        options: CentralizedLoginOptions? = null
    ): CentralizedTokenResponse

    /**
     * Narrower variant of centralizedLogin. It has no scope, code verifier, challenge method,
     * state or onCodeReceived parameters, so those choices are left to the implementation. It
     * suspends until a CentralizedTokenResponse is available, so it must be called from a
     * coroutine.
     */
    suspend fun centralizedMvpdLogin(
        context: Context,
        clientId: String,
        deviceId: String,
        deeplinkSchema: String,
        deeplinkHost: String,
        headers: Map<String, String> = mapOf(),
        overrideCentralizedBaseUrl: BaseUrl? = null,
        options: CentralizedLoginOptions? = null,
    ): CentralizedTokenResponse

    /**
     * The outcome is returned as a Kotlin Result<Unit>, so callers check it with isSuccess,
     * onSuccess or onFailure rather than reading a payload. headers has a default but comes before
     * required parameters. To leave it out, the later arguments must be passed by name, for
     * example centralizedLogout(context, deeplinkSchema = s, deeplinkHost = h, clientName = n).
     */
    suspend fun centralizedLogout(
        context: Context,
        headers: Map<String, String> = mapOf(),
        deeplinkSchema: String,
        deeplinkHost: String,
        clientName: String,
        overrideCentralizedBaseUrl: BaseUrl? = null,
    ): Result<Unit>

    /**
     * Callback-based logout that reports through two separate lambdas instead of one
     * FoxKitResponse. onSuccess is the last parameter, so trailing-lambda syntax supplies the
     * success handler, while onFailure must be passed in the parentheses.
     */
    fun centralizedLogoutV2(request: CentralizedLogoutRequestV2,
                            onFailure: (FoxKitResponse.Failure<LogoutResponse>) -> Unit,
                            onSuccess: (FoxKitResponse.Success<LogoutResponse>) -> Unit)

    /**
     * Suspends until a new CentralizedTokenResponse is produced from refreshToken. grantType
     * defaults to "refresh_token" and scope to "openid offline", the same scope default as
     * centralizedLogin. Pass overrideCentralizedBaseUrl only to target a host other than the
     * configured one.
     */
    suspend fun refreshCentralizedToken(
        clientId: String,
        refreshToken: String,
        grantType: String = "refresh_token",
        scope: String = "openid offline",
        codeVerifier: String = "codeVerifier123",
        headers: Map<String, String> = mapOf(),
        overrideCentralizedBaseUrl: BaseUrl? = null,
    ): CentralizedTokenResponse

    /**
     * Builds and returns the URL as a String synchronously, with no callback or suspension.
     * imgSize is a plain Int, so the signature places no bound on it, and callers pick a size
     * suited to where the image is shown.
     */
    fun createCentralizedQRCodeURL(
        siteId: String,
        regCode: String,
        imgSize: Int,
        overrideCentralizedBaseUrl: BaseUrl? = null
    ): String

    /**
     * Returns the configuration the client currently holds. updateClientConfiguration replaces it.
     */
    fun getClientConfiguration(): ProfileClientConfiguration
    /**
     * Returns the tracking configuration currently in use. updateEventTrackingConfiguration
     * replaces it.
     */
    fun getEventTrackingConfiguration(): EventTrackingConfiguration

    /**
     * The TokenManager named here is the one the deprecated refreshToken points callers to,
     * through getFreshAccessToken. Per the updateTokens doc, it also supplies any token that
     * updateTokens is not given.
     */
    fun getTokenManager(): TokenManager

    /**
     * Kept only for older callers. The WARNING level means Kotlin code still compiles but is
     * flagged at each call site. New code obtains tokens through getTokenManager().
     */
    @Deprecated("This method of refreshing tokens has been deprecated. Please migrate to using TokenManager#getFreshAccessToken()",
        level = DeprecationLevel.WARNING)
    @DeprecatedInfo(forRemoval = true, since = "2.41.0")
    fun refreshToken(
        request: RefreshTokenRequest,
        foxKitResponseCallback: FoxKitResponseCallback<RefreshTokenResponse>?
    )

    /**
     * The response lambda defaults to an empty block. A caller that omits it starts the exchange
     * but never sees the RefreshTokenResponse or any failure, so pass a handler whenever the
     * outcome matters.
     */
    fun exchangeTokenV3(
        request: ExchangeTokenV3Request,
        response: (FoxKitResponse<RefreshTokenResponse>) -> Unit = {}
    )

    /**
     * Superseded by loginV2, which takes a LoginRequestV2 and reports the same UserResponse type,
     * so migrating changes only the request object.
     */
    @Deprecated(
        "This method of authenticating has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#loginV2} " +
                "is the new method to be used for authentication.",
        ReplaceWith("loginV2(request: LoginRequestV2, foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?)", "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#loginV2")
    )
    /**
     * forRemoval = true on this and the other DeprecatedInfo entries below means the annotated
     * method is expected to disappear, not just to stay discouraged.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    fun login(
        request: LoginRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Current password login. The callback is nullable, so passing null starts the request with
     * nowhere to deliver the UserResponse.
     */
    fun loginV2(
        request: LoginRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Superseded by logoutV2, which takes a LogoutRequestV2 and returns the same LogoutResponse
     * type.
     */
    @Deprecated(
        "This method of creating bookmarks has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#logoutV2} " +
                "is the new method to be used for logging out.",
        ReplaceWith("logoutV2(request: LogoutRequestV2, foxKitResponseCallback: FoxKitResponseCallback<LogoutResponse>?)", "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#logoutV2")
    )
    /**
     * Marked for removal together with the other first-generation auth calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    fun logout(
        request: LogoutRequest,
        foxKitResponseCallback: FoxKitResponseCallback<LogoutResponse>?
    )

    /**
     * Current non-centralized logout. Compare centralizedLogoutV2, which reports through separate
     * success and failure lambdas instead of a FoxKitResponseCallback.
     */
    fun logoutV2(
        request: LogoutRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<LogoutResponse>?
    )

    /**
     * The replacement named here, createFTSFavorites, uses the same lambda style and the same
     * FTSFavoritesResponse type but takes a CreateFTSFavoritesRequest.
     */
    @Deprecated(
        "This will be removed in a future release.",
        replaceWith = ReplaceWith("createFTSFavorites()"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Delivers its result only through the required response lambda. There is no callback
     * overload.
     */
    fun putFTSFavorites(
        request: PutFTSFavoritesRequest,
        response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit
    )

    /**
     * Returns graph response
     */
    suspend fun getGraph(request: GraphRequest): FoxKitResponse<GraphResponse>

    /**
     * Callback twin of the suspend getGraph above. Both take a GraphRequest, and Kotlin picks
     * between them by argument count.
     */
    @Deprecated(
        "This will be removed in a future release.",
        ReplaceWith("getGraph(request)"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Prefer the suspend form, which returns the FoxKitResponse<GraphResponse> directly and avoids
     * a nullable callback.
     */
    fun getGraph(
        request: GraphRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GraphResponse>?
    )

    /**
     * Builds the QR code URL from a QrCodeGeneratorRequest and returns it synchronously. Like
     * getQRCodeURL below, it is deprecated in favour of createQrCode(qrCodeUrl), which renders a
     * URL the caller already has.
     */
    @Deprecated("This will be removed in a future release. qrCodeUrl will be provided by AccountRegCodeResponse", replaceWith = ReplaceWith("createQrCode(qrCodeUrl: String)"),
        level = DeprecationLevel.WARNING)
    fun generateQrCodeUrl(request: QrCodeGeneratorRequest): String

    /**
     * Returns a [String] QR code URL for use in login via QR code.
     */
    @Deprecated("This will be removed in a future release. qrCodeUrl will be provided by AccountRegCodeResponse", replaceWith = ReplaceWith("createQrCode(qrCodeUrl: String)"),
        level = DeprecationLevel.WARNING)
    @Throws(MalformedURLException::class)
    fun getQRCodeURL(request: QrCodeGeneratorRequest): String

    /**
     * Overloaded with the non-deprecated createQrCode(qrCodeUrl: String): Bitmap? below. This form
     * builds the image from a request and delivers it through a callback. The other renders a
     * given URL and returns the Bitmap directly.
     */
    @Deprecated("This method will be removed in a future release", replaceWith = ReplaceWith("createQrCode(qrCodeUrl: String)"),
        level = DeprecationLevel.WARNING)
    /**
     * Java callers must handle MalformedURLException for this overload, even though its result is
     * delivered through the callback.
     */
    @Throws(MalformedURLException::class)
    fun createQrCode(
        request: QrCodeGeneratorRequest,
        foxKitResponseCallback: FoxKitResponseCallback<QrCodeGeneratorResponse>?
    )

    /**
     * Returns a QR code for use in login via QR code.
     */
    fun createQrCode(qrCodeUrl: String): Bitmap?

    /**
     * Returns a random string.
     */
    fun generateRandomString(): String

    /**
     * Returns a code challenge.
     */
    fun generateCodeChallengeForMagicLink(codeVerifier: String): String

    /**
     * Creates a magic link.
     */
    fun createMagicLinkCode(
        request: CreateMagicLinkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateMagicLinkResponse>?
    )

    /**
     * Gets magic link tokens.
     */
    fun getMagicLinkTokens(
        request: GetMagicLinkTokensRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetMagicLinkTokensResponse>?
    )

    /**
     * Creates a magic link and returns a deeplink url to be used to authenticate the user.
     */
    suspend fun createMagicLinkCode(request: CreateMagicLinkRequest): CreateMagicLinkResponse

    /**
     * Gets magic link tokens using the magicLinkRequestKey provided in the deeplink URL.
     */
    suspend fun getMagicLinkTokens(request: GetMagicLinkTokensRequest): GetMagicLinkTokensResponse

    /**
     * Creates a magic link request and attempts to log in the user when the request is completed. This method
     * call is suspendable and will only return when the operation is completed successfully, fails, or
     * throws an exception.
     */
    suspend fun loginWithMagicLink(
        request: LoginWithMagicLinkRequest,
        getMagicLinkTokensErrorHandler: ((e: Exception) -> Boolean)? = null
    ): GetMagicLinkTokensResponse

    /**
     * First-generation registration-code request. accountRegCodeV2 below reports the same
     * AccountRegCodeResponse type but takes an AccountRegCodeRequestV2.
     */
    fun accountRegCode(
        request: AccountRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeResponse>?
    )

    /**
     * V2 counterpart of accountRegCode. When polling with startAccountRegCodePoll, pass v2 = true
     * to stay consistent with this generation.
     */
    fun accountRegCodeV2(
        request: AccountRegCodeRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeResponse>?
    )

    /**
     * Takes the same AccountRegCodeStatusRequest and returns the same response type as
     * accountRegCodeStatus, so switching between the two needs no change to the request or the
     * handler.
     */
    fun accountRegCodeStatusV2(
        request: AccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeStatusResponse>?
    )

    /**
     * Checks reg code status.
     */
    fun accountRegCodeStatus(
        request: AccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeStatusResponse>?
    )

    /**
     * Sets reg code status.
     */
    fun setAccountRegCodeStatus(
        request: SetAccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<SetAccountRegCodeStatusResponse>?
    )

    /**
     * Superseded by accountRegCodeUpdateJwtV2, which returns the same UserResponse but takes an
     * AccountRegCodeJwtRequestV2.
     */
    @Deprecated(
        "This method  has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#accountRegCodeUpdateJwt} " +
                "is the new method to be used for accountRegCodeUpdateJwt.",
        replaceWith = ReplaceWith(
            "accountRegCodeUpdateJwtV2(request: AccountRegCodeJwtRequestV2, foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#accountRegCodeUpdateJwtV2"
        )
    )
    /**
     * Marked for removal together with the other first-generation calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    fun accountRegCodeUpdateJwt(
        request: AccountRegCodeJwtRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?,
    )

    /**
     * The trailing comma after the callback parameter is only syntax and has no effect on callers.
     */
    fun accountRegCodeUpdateJwtV2(
        request: AccountRegCodeJwtRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?,
    )

    /**
     * Reports through a nullable callback. Pass a callback to learn whether the code was accepted,
     * because with null the outcome is discarded.
     */
    fun validateRegCode(
        request: ValidateRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ValidateRegCodeResponse>?
    )

    /**
     * Checks pending reg codes.
     */
    fun startAccountRegCodePoll(
        request: AccountRegCodePollRequest,
        accountRegCodeResponseCallback: AccountRegCodeResponseCallback?,
        v2: Boolean = false
    )

    /**
     * Takes no argument, so it cannot target one particular poll. Call it when the screen that
     * started startAccountRegCodePoll goes away, so no further callbacks arrive.
     */
    fun stopAccountRegCodePoll()

    /**
     * Superseded by registerV2, which returns the same UserResponse but takes a RegisterRequestV2.
     */
    @Deprecated(
        "This method of registration has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#registerV2} " +
                "is the new method to be used for registration.",
        replaceWith = ReplaceWith(
            "registerV2(request: RegisterRequestV2, foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#registerV2"
        )
    )
    /**
     * Marked for removal together with the other first-generation registration calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    fun register(
        request: RegisterRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Current plain registration. For flows that need the verification-email steps, use
     * registerWithEmailVerificationV2, which takes the same request type.
     */
    fun registerV2(
        request: RegisterRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Unlike the other deprecated calls, this one reports through
     * RegisterWithEmailVerificationResponseCallback rather than FoxKitResponseCallback. Its V2
     * replacement keeps that callback type.
     */
    @Deprecated(
        "This method of registration with email verification has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#registerWithEmailVerificationV2} " +
                "is the new method to be used for registration with email verification.",
        replaceWith = ReplaceWith(
            "registerWithEmailVerificationV2(request: RegisterRequestV2, registerResponseCallback: RegisterWithEmailVerificationResponseCallback?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#registerWithEmailVerificationV2"
        )
    )
    /**
     * Marked for removal together with the other first-generation registration calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    fun registerWithEmailVerification(
        request: RegisterRequest,
        registerResponseCallback: RegisterWithEmailVerificationResponseCallback?
    )

    /**
     * Shares RegisterRequestV2 with registerV2 and differs only in its callback type, so switching
     * between the two flows needs no new request object.
     */
    fun registerWithEmailVerificationV2(
        request: RegisterRequestV2,
        registerResponseCallback: RegisterWithEmailVerificationResponseCallback?
    )

    /**
     * Superseded by loginMvpdV2, which takes a LoginMvpdRequestV2 and still reports a UserResponse
     * through FoxKitResponseCallback.
     */
    @Deprecated(
        "This method of authenticating via MVPD has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#loginMvpdV2} " +
                "is the new method to be used for authentication for MVPD.",
        replaceWith = ReplaceWith(
            "loginMvpdV2(request: LoginRequestMvpdV2, foxKitResponseCallback: LoginResponseCallback?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#loginMvpdV2"
        )
    )
    /**
     * Marked for removal together with the other first-generation auth calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    fun loginMvpd(
        request: LoginMvpdRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Current MVPD sign-in over FoxKitResponseCallback. centralizedMvpdLogin is the suspend
     * alternative, which returns a CentralizedTokenResponse instead.
     */
    fun loginMvpdV2(
        request: LoginMvpdRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Unlike most sign-in calls here, this reports a LoginRegCodeResponse rather than a
     * UserResponse.
     */
    fun loginRegCode(
        request: LoginRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<LoginRegCodeResponse>?
    )

    /**
     * Deprecated in favour of linkAccountV2, which takes the same LinkAccountRequest and returns
     * the same UserResponse, so only the method name changes.
     */
    @Deprecated(
        "This method of registration with email verification has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#linkAccountV2} " +
                "is the new method to be used for linking accounts.",
        replaceWith = ReplaceWith(
            "unlinkAccountV2(request: LinkAccountRequest, foxKitAccountResponseCallback: FoxKitResponseCallback<LinkAccountResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#linkAccountV2"
        )
    )
    /**
     * Marked for removal together with the other first-generation account calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    fun linkAccount(
        request: LinkAccountRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Identical signature to linkAccount, so callers migrate by renaming the call.
     */
    fun linkAccountV2(
        request: LinkAccountRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Deprecated in favour of unlinkAccountV2, which has an identical signature.
     */
    @Deprecated(
        "This method of registration with email verification has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#unlinkAccountV2} " +
                "is the new method to be used for unlinking accounts.",
        replaceWith = ReplaceWith(
            "unlinkAccountV2(request: UnlinkAccountRequest, foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#unlinkAccountV2"
        )
    )
    /**
     * Marked for removal together with the other first-generation account calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    fun unlinkAccount(
        request: UnlinkAccountRequest,
        foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?
    )

    /**
     * Callback parameter name and type match unlinkAccount exactly, so migration is a rename.
     */
    fun unlinkAccountV2(
        request: UnlinkAccountRequest,
        foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?
    )

    /**
     * Profile change that reports the resulting UserResponse.
     */
    fun update(
        request: UpdateRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Reports a UserDeleteResponse rather than a UserResponse, unlike update above.
     */
    fun updateDelete(
        request: UpdateDeleteRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserDeleteResponse>?
    )

    /**
     * Takes its own DeleteSessionRequest and reports a DeleteSessionResponse, separate from the
     * logout calls.
     */
    fun deleteSession(
        request: DeleteSessionRequest,
        foxKitResponseCallback: FoxKitResponseCallback<DeleteSessionResponse>?
    )

    /**
     * Reports EmailStatusResponse. Pair it with sendVerificationEmail when the status calls for a
     * new email.
     */
    fun getEmailStatus(
        request: EmailStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<EmailStatusResponse>?
    )

    /**
     * Triggers a verification email and reports a SendVerificationEmailResponse through a nullable
     * callback.
     */
    fun sendVerificationEmail(
        request: SendVerificationEmailRequest,
        foxKitResponseCallback: FoxKitResponseCallback<SendVerificationEmailResponse>?
    )

    /**
     * Replaced by the suspend, parameterless checkUserSession() below, which needs no
     * CheckUserSessionRequest.
     */
    @Deprecated(
        "This will be removed in a future release",
        replaceWith = ReplaceWith("checkUserSession()"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Overloads are told apart by arity. Passing a request and callback selects this deprecated
     * form.
     */
    fun checkUserSession(
        request: CheckUserSessionRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Suspends until the session check completes and returns the FoxKitResponse directly, so it
     * must run inside a coroutine.
     */
    suspend fun checkUserSession(): FoxKitResponse<UserResponse>

    /**
     * Superseded by resetV2, which returns the same ResetResponse but takes a ResetRequestV2.
     */
    @Deprecated(
        "This method of reset has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#resetV2} " +
                "is the new method to reset password.",
        replaceWith = ReplaceWith(
            "resetV2(request: ResetRequestV2, registerResponseCallback: ResetResponseCallback?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#resetV2"
        )
    )
    /**
     * Marked for removal together with the other deprecated calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.18.0")
    fun reset(
        request: ResetRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ResetResponse>?
    )

    /**
     * Current password reset over FoxKitResponseCallback.
     */
    fun resetV2(
        request: ResetRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<ResetResponse>?
    )

    /**
     * Its named replacement, createBookmarkV2, is itself deprecated below. New code should use the
     * generic createBookmark that takes ApiRequest.BookmarksRequest.
     */
    @Deprecated(
        "This method of creating bookmarks has been deprecated. " +
                "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#createBookmarkV2} " +
                "is the new method to be used for creating bookmark.",
        replaceWith = ReplaceWith(
            "createBookmarkV2(request: CreateBookmarkRequestV2, foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#createBookmarkV2"
        )
    )
    /**
     * Marked for removal together with the other deprecated bookmark calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.5.0")
    fun createBookmark(
        request: CreateBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?
    )

    /**
     * Same parameters as the older createBookmark, and also deprecated. Both lead to the generic
     * form.
     */
    @Deprecated(
        "This method of creating bookmarks has been deprecated.",
        replaceWith = ReplaceWith("createBookmark(request: ApiRequest.BookmarksRequest<T>, response: FoxKitResponseCallback<T>?)")
    )
    /**
     * Marked for removal. Even the replacement-era bookmark call carries this flag.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.41.0")
    fun createBookmarkV2(
        request: CreateBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?
    )

    /**
     * Callback-based fetch, separate from the generic getBookmarks and from the local read in
     * getBookmarksFromCache.
     */
    fun getBookmarks(
        request: GetBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetBookmarksResponse>?
    )

    /**
     * The type parameter on the request fixes the result type. A BookmarksRequest<X> delivers
     * FoxKitResponse<X> to the lambda, where X must extend EmptyStateInfo.
     */
    fun <T : EmptyStateInfo> createBookmark(
        request: ApiRequest.BookmarksRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    )

    /**
     * Generic fetch that follows the same typing rule as the generic createBookmark: the request's
     * type argument becomes the response's.
     */
    fun <T : EmptyStateInfo> getBookmarks(
        request: ApiRequest.BookmarksRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    )

    /**
     * @return a list of bookmarks that have been fetched from the backend, OR an empty list if
     * no bookmarks have been fetched or if the current authenticated user does not have any bookmarks.
     * This list is in no guaranteed order, and must be sorted if an order is required.
     */
    fun getBookmarksFromCache(
        filterByContentId: String? = null,
        bookmarkCacheObserver: BookmarkCacheObserver? = null
    ): List<CreateBookmarkResponse>

    /**
     * Lambda overload of deleteBookmarks. It takes no request or content id, only the handler.
     */
    fun deleteBookmarks(
        response: (FoxKitResponse<DeleteBookmarksResponse>) -> Unit
    )

    /**
     * FoxKitResponseCallback overload of the same delete. A null callback starts the delete
     * without reporting its result.
     */
    fun deleteBookmarks(
        foxKitResponseCallback: FoxKitResponseCallback<DeleteBookmarksResponse>?
    )

    /**
     * Replaces the configuration returned by getClientConfiguration.
     */
    fun updateClientConfiguration(clientConfiguration: ProfileClientConfiguration)

    /**
     * Replaces the configuration returned by getEventTrackingConfiguration.
     */
    fun updateEventTrackingConfiguration(eventTrackingConfiguration: EventTrackingConfiguration)

    /**
     * Turns event logging on or off at runtime, independent of the full configuration object.
     */
    fun updateEventLogging(eventLogging: Boolean)

    /**
     * Takes a Float. Its valid range and unit are not constrained by the signature.
     */
    fun updateEventLoggingPercentage(percent: Float)

    /**
     * Takes a single observer, and the unregister call below takes none. Pair them, and call
     * unregister when the observer's owner is torn down.
     */
    fun registerBookmarkCacheObserver(bookmarkCacheObserver: BookmarkCacheObserver)

    /**
     * Takes no argument, so it cannot choose one observer among several.
     */
    fun unregisterBookmarkCacheObserver()

    /**
     * Superseded by createConsolidatedFavorite, which takes a CreateConsolidatedFavoritesRequest
     * and reports ConsolidatedFavoritesResponse.
     */
    @Deprecated("This method of creating favorites has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#createConsolidatedFavorite} " +
            "is the new method to be used for creating favorites.",
        replaceWith = ReplaceWith(
            "createConsolidatedFavorite(request: CreateConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#createConsolidatedFavorite"
        )
    )
    /**
     * Marked for removal together with the other first-generation favorites calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    fun createFavorite(
        request: FavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateFavoritesResponse>?
    )

    /**
     * Superseded by getConsolidatedFavorites, which reports ConsolidatedFavoritesResponse.
     */
    @Deprecated("This method of retrieving favorites has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#getConsolidatedFavorite} " +
            "is the new method to be used for retrieving favorites.",
        replaceWith = ReplaceWith(
            "getConsolidatedFavorite(request: GetConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#getConsolidatedFavorite"
        )
    )
    /**
     * Shares the name getFavorites with the generic overload below. The argument types decide
     * which one is called.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    fun getFavorites(request: GetFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<GetFavoritesResponse>?)

    /**
     * Superseded by deleteConsolidatedFavorite.
     */
    @Deprecated("This method of deleting favorites has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#deleteConsolidatedFavorite} " +
            "is the new method to be used for deleting favorites.",
        replaceWith = ReplaceWith(
            "deleteConsolidatedFavorite(request: DeleteConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#deleteConsolidatedFavorite"
        )
    )
    /**
     * Marked for removal together with the other first-generation favorites calls.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    fun deleteFavorite(
        request: FavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<DeleteFavoritesResponse>?
    )

    /**
     * Generic favorites call: a FavoritesRequest<X> delivers FoxKitResponse<X> to the lambda, with
     * X bounded by EmptyStateInfo.
     */
    fun <T : EmptyStateInfo> createFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    )

    /**
     * Same typing rule as createFavorites. Passing an ApiRequest.FavoritesRequest selects this
     * overload over the deprecated one.
     */
    fun <T : EmptyStateInfo> getFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    )

    /**
     * Completes the generic create, get and delete trio, all typed by the request's type argument.
     */
    fun <T : EmptyStateInfo> deleteFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    )

    /**
     * Unlike most calls here, the callback is non-nullable, so a handler must always be supplied.
     */
    fun getSportsFavorites(
        request: GetSportsFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetSportsFavoritesResponse>
    )

    /**
     * Also takes a non-nullable callback, so a result handler is always required.
     */
    fun updateSportsFavorites(
        request: UpdateSportsFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UpdateSportsFavoritesResponse>
    )

    /**
     * Nullable callback. Pass one to receive the GetWatchTrackerResponse.
     */
    fun getWatchTracker(
        request: GetWatchTrackerRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetWatchTrackerResponse>?
    )

    /**
     * Nullable callback, matching getWatchTracker.
     */
    fun updateWatchTracker(
        request: UpdateWatchTrackerRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UpdateWatchTrackerResponse>?
    )

    /**
     * Replacement for the deprecated putFTSFavorites. All three FTS calls report the same
     * FTSFavoritesResponse type through a required lambda.
     */
    fun createFTSFavorites(
        request: CreateFTSFavoritesRequest,
        response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit
    )

    /**
     * Uses the same response type as create and get, so one handler can serve all three FTS calls.
     */
    fun deleteFTSFavorites(
        request: DeleteFTSFavoritesRequest,
        response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit
    )

    /**
     * Lambda-only FTS read. There is no callback or suspend form.
     */
    fun getFTSFavorites(
        request: GetFTSFavoritesRequest,
        response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit
    )

    /**
     * Get consolidated favorites response.
     */
    fun getConsolidatedFavorites(
        request: GetConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    )

    /**
     * Creates consolidated favorites response.
     */
    fun createConsolidatedFavorite(
        request: CreateConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    )

    /**
     * Deletes consolidated favorites response.
     */
    fun deleteConsolidatedFavorite(
        request: DeleteConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    )

    /**
     * Reports a UserResponse over a nullable callback. exchangeTokenV3 instead reports a
     * RefreshTokenResponse through a lambda.
     */
    fun exchangeToken(
        request: ExchangeTokenRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    )

    /**
     * Although it also takes a callback, this overload is declared suspend, so it too can only be
     * called from a coroutine.
     */
    suspend fun getUniqueId(
        request: XIDRequest,
        foxKitResponseCallback: FoxKitResponseCallback<XIDResponse>?
    )

    /**
     * Suspend overload that returns the FoxKitResponse directly instead of using a callback.
     */
    suspend fun getUniqueId(request: XIDRequest): FoxKitResponse<XIDResponse>

    /**
     * Preference read, write and delete all share PreferencesResponse and nullable callbacks.
     */
    fun getPreferences(
        request: GetPreferencesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<PreferencesResponse>?
    )

    /**
     * Reports the same PreferencesResponse type as getPreferences.
     */
    fun setPreferences(
        request: SetPreferencesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<PreferencesResponse>?
    )

    /**
     * Completes the preference trio with the same response type.
     */
    fun deletePreferences(
        request: DeletePreferencesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<PreferencesResponse>?
    )

    /**
     * Updates profile flags.
     */
    fun setProfileFlag(
        request: ProfileFlagRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ProfileFlagResponse>
    )

    /**
     *  Updates xid
     */
    fun getXidEvent(
        request: XIDEventRequest,
        foxKitResponseCallback: FoxKitResponseCallback<XIDEventResponse>?
    )

    /**
     *  Updates central xid
     */
    fun getCentralizedXidEvent(
        request: XIDEventRequest,
        foxKitResponseCallback: FoxKitResponseCallback<XIDEventResponse>?
    )

    /**
     * Sets prospect.
     */
    fun setProspectV2(request: ProspectRequestV2, foxKitResponseCallback: FoxKitResponseCallback<ProspectResponseV2>?)

    /**
     * Gets home location details.
     */
    fun getHomeLocation(response: (FoxKitResponse<PreferencesResponse>) -> Unit)

    /**
     * Sets home location.
     */
    fun setHomeLocation(
        request: SetHomeLocationRequest,
        response: (FoxKitResponse<PreferencesResponse>) -> Unit
    )

    /**
     * Returns score chip response.
     */
    fun getScoreChip(request: ScoreChipRequest, response: (FoxKitResponse<ScoreChipResponse>) -> Unit)

    /**
     * Returns the popular suggestions response.
     */
    fun getPopularSuggestions(response: (FoxKitResponse<PopularSuggestionsResponse>) -> Unit)

    /**
     * InterruptedException is raised when a waiting thread is interrupted, so this check may wait
     * on the calling thread. Java callers must handle it as a checked exception.
     */
    @Throws(InterruptedException::class)
    fun isXidCached(): Boolean


    /**
     * Nullable parameter, so the key can be set to null. updateApplicationId below accepts only a
     * non-null value.
     */
    fun updateApiKey(apiKey: String?)

    /**
     * Non-null parameter. Kotlin rejects null at compile time, and Java callers passing null fail
     * the parameter check.
     */
    fun updateApplicationId(applicationId: String)

    /**
     * Nullable, like updateApiKey.
     */
    fun updateBaseUrl(baseUrl: String?)

    /**
     * Nullable. The updateTokens doc below says that omitted or null tokens fall back to the
     * values in TokenManager.
     */
    fun updateJwtAccessToken(token: String?)

    /**
     * Non-null parameter, unlike the token and key setters above.
     */
    fun updateSessionId(sessionId: String)

    /**
     * Manually update tokens for all pending requests.
     *
     * You may provide null or omit certain tokens, and it will use the current values stored in TokenManager.
     */
    fun updateTokens(
        accessToken: String? = null,
        refreshToken: String? = null,
        idToken: String? = null,
    )
}
