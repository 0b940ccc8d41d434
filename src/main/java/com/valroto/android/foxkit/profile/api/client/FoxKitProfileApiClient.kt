/*
 * Sends the profile, login, bookmark, favorite, preference, reg-code and XID calls. Each method
 * builds an HttpRequest from ProfileClientConfiguration or centralizedBaseUrl, adds headers
 * through getHeaders or its flagged variants, and runs it on okHttpRequestExecutor with a callback
 * that ends in the base class's handle methods. Successful responses that carry tokens write them
 * into tokenManager, while the logout paths clear it and drop the "V3 CALLED" flag that
 * exchangeTokenV3 reads. The browser flows open a custom tab and suspend on codeResponseStream
 * until a CentralizedCode is published. Reg-code polling requires addLifecycleObserver to have run
 * first, because that call creates the scheduler.
 */
package com.valroto.android.foxkit.profile.api.client

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.analytics.client.AnalyticsClient
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.deserializer.ListContainerDeserializer
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.request.RequestPayload.EmptyRequestPayload
import com.valroto.android.foxkit.common.http.request.RequestPayload.StringRequestPayload
import com.valroto.android.foxkit.common.http.request.RequestPayload.UrlQueryParameters
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.continuation.AccountRegCodeResponseCallback
import com.valroto.android.foxkit.profile.api.client.continuation.RegisterWithEmailVerificationResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.CentralizedRefresher
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV3
import com.valroto.android.foxkit.profile.api.client.internal.adapter.toDTO
import com.valroto.android.foxkit.profile.api.client.internal.model.FavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginMvpdRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.serializer.GenericLoginDtoSerializer
import com.valroto.android.foxkit.profile.api.configuration.EventTrackingConfiguration
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.CentralizedURL
import com.valroto.android.foxkit.profile.api.configuration.baseurl.ServicePrefix
import com.valroto.android.foxkit.profile.api.configuration.routing.DTC
import com.valroto.android.foxkit.profile.api.configuration.routing.EKS
import com.valroto.android.foxkit.profile.api.configuration.routing.FTS
import com.valroto.android.foxkit.profile.api.configuration.routing.V2_0
import com.valroto.android.foxkit.profile.api.enums.Enum
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment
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
import com.valroto.android.foxkit.profile.api.requests.CreateDTCBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateMagicLinkRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeletePreferencesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteSessionRequest
import com.valroto.android.foxkit.profile.api.requests.EmailStatusRequest
import com.valroto.android.foxkit.profile.api.requests.ExchangeTokenRequest
import com.valroto.android.foxkit.profile.api.requests.ExchangeTokenV3Request
import com.valroto.android.foxkit.profile.api.requests.FavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.GetConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetDTCBookmarksRequest
import com.valroto.android.foxkit.profile.api.requests.GetDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetFTSBookmarksRequest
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
import com.valroto.android.foxkit.profile.api.requests.LoginRequestV3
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
import com.valroto.android.foxkit.profile.api.responses.DTCFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteBookmarksResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteSessionResponse
import com.valroto.android.foxkit.profile.api.responses.EmailStatusResponse
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.Favorite
import com.valroto.android.foxkit.profile.api.responses.FavoriteDetails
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
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType
import com.valroto.android.foxkit.profile.api.room.internal.UpdateStrategy
import com.valroto.android.foxkit.profile.api.room.repository.XidDatabaseRepository
import com.valroto.android.foxkit.profile.api.room.repository.XidRepositoryInterface
import com.valroto.android.foxkit.profile.api.scheduler.AccountRegCodeStatusSchedulerInterface
import com.valroto.android.foxkit.profile.api.scheduler.FoxKitAccountRegCodeStatusScheduler
import com.valroto.android.foxkit.profile.api.utils.Utils
import com.valroto.android.foxkit.profile.api.utils.toHeaderString
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import kotlin.text.Regex
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import okhttp3.Interceptor


/**
 * Request code that centralizedCodePage and centralizedMvpdCodePage pass to
 * startActivityForResult, so the host activity can recognise the login tab's result in
 * onActivityResult.
 */
const val CHROME_CUSTOM_TAB_LOGIN_REQUEST_CODE = 0xF6
/**
 * Request code that centralizedLogout passes to startActivityForResult when it opens the logout
 * page in a custom tab.
 */
const val CHROME_CUSTOM_TAB_LOGOUT_REQUEST_CODE = 0x165
/**
 * Timestamp pattern whose trailing Z is a quoted literal, not a zone field. A parser using it must
 * have its time zone set to UTC, as the dateFormat property does; otherwise parsed expirations
 * shift by the device's offset.
 */
const val DEFAULT_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

/**
 * Log tag for this client. The Log calls in the class pass the same text as a literal.
 */
private const val TAG = "FoxKitProfileApiClient"

/**
 * Name of the private preferences file that init opens when no SharedPreferences is injected. It
 * holds the graph tokens and their expirations, the selected environment and the V3 flag.
 */
private const val SHARED_PREFERENCES_NAME = "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiClient"
/**
 * Preference key read by getSelectedEnvironment. The constant is not private, so code outside this
 * file can set the environment that processRequestXID uses when it has to fetch an XID.
 */
const val SELECTED_ENV = "SELECTED_ENV"
/**
 * Preference keys for the token that tradeDeskToken returns only while the time stored under the
 * expiration key lies in the future.
 */
private const val TD_TOKEN = "tdToken"
private const val TD_EXPIRATION = "tdExpiration"
/**
 * Key of the boolean flag that lets exchangeTokenV3 skip the network. logout, logoutV2,
 * centralizedLogout, centralizedLogoutV2 and updateDelete remove it, so the next exchange after
 * any of them reaches the server again.
 */
private const val V3_CALLED_KEY = "V3 CALLED"
/**
 * Query parameter name under which both getLogoutQueryRequestParameters overloads send the refresh
 * token to the logout endpoints.
 */
private const val REFRESH_TOKEN_HINT = "refresh_token_hint"

/**
 * Message reported when startAccountRegCodePoll runs before addLifecycleObserver. The method
 * builds the same text inline and passes it to both the logger and the caller's callback.
 */
private const val RUNTIME_EXCEPTION_LIFECYCLE = "Failed to start accountregcode/poll. You are required to add a lifecycle observer in onCreate() and remove this observer in onDestroy()/onDetach(). For example, 'foxKitAuthApiClient.addLifecycleObserver(this)' and 'foxKitAuthApiClient.removeLifecycleObserver(this)'"
/**
 * Message reported when startAccountRegCodePoll finds the stored lifecycle missing or below
 * CREATED.
 */
private const val RUNTIME_EXCEPTION_START_ACCOUNT_REG_CODE_POLL_BACKGROUND = "Failed to start /accountregcode/poll. Start /accountregcode/poll request should not be called when associated lifecycle is in background."
/**
 * Message reported when stopAccountRegCodePoll finds no running scheduler for pendingDeviceId.
 */
private const val RUNTIME_EXCEPTION_STOP_ACCOUNT_REG_CODE_POLL = "Failed to stop /accountregcode/poll. This service is currently not active."

/**
 * Message that replaces any exception from the deprecated createQrCode download, so the caller
 * receives this text rather than the underlying cause.
 */
private const val EXCEPTION_RETRIEVE_QR_CODE = "Failed to retrieve QR code."

/**
 * Header names used by the header helpers further down. Authorization is the key that
 * removeJwtHeader strips for device-only logins.
 */
private const val HEADER_KEY_AUTHORIZATON = "Authorization"
/**
 * Carries profileClientConfiguration.jwtAccessToken on the watch-tracker calls built by
 * getWatchTrackerHeaders.
 */
private const val HEADER_KEY_X_USER_AUTH = "x-fox-userauth"
/**
 * Set to true by getHeadersWithXDelegatedAuthFlow for the V2 login, register, reset, refresh-token
 * and JWT-update calls.
 */
private const val HEADER_KEY_X_DELEGATED_AUTH_FLOW = "x-delegated-auth-flow"
/**
 * getWatchTrackerHeaders adds the DMA, device IP and user location headers only when the
 * configuration has a value for them.
 */
private const val HEADER_KEY_X_FOX_DMA = "x-fox-dma"
private const val HEADER_KEY_X_USER_DEVICE_IP = "x-fox-user-device-ip"
private const val HEADER_KEY_X_USER_LOCATION = "x-fox-user-location"
/**
 * Holds the client metadata map, sorted by key and rendered by toHeaderString, on watch-tracker
 * calls.
 */
private const val HEADER_KEY_X_FOX_CLIENT = "x-fox-client"
/**
 * Set to true by getHeadersWithXSignature for the reg-code, prospect, login-reg-code and
 * JWT-update requests.
 */
private const val HEADER_KEY_X_SIGNATURE_ENABLE = "x-signature-enabled"
/**
 * Filled from clientConfiguration.apiKey in getWatchTrackerHeaders, where requireNotNull throws
 * IllegalArgumentException if the key is missing.
 */
private const val HEADER_KEY_X_FOX_APIKEY = "x-fox-apikey"
/**
 * Optional watch-tracker headers. Cohorts are sorted by key before rendering so that the header
 * text has a fixed order.
 */
private const val HEADER_KEY_X_EXPERIMENT_GROUP = "x-fox-experiment-group"
private const val HEADER_KEY_X_FOX_COHORTS = "x-fox-cohorts"
/**
 * Value that both flag helpers write: the server receives the literal string true.
 */
private const val HEADER_VALUE_TRUE = "true"
/**
 * Preference keys for the envelope returned by liveRampEnvelope and for the expiration time that
 * gates it.
 */
private const val LR_ENVELOPE = "lrEnvelope"
private const val GRAPH_ID = "graphId"
private const val LR_EXPIRATION = "lrExpiration"
/**
 * Preference keys for the adRiseToken value and its expiration.
 */
private const val ARID = "arid"
private const val ARID_EXPIRATION = "aridExpiration"
/**
 * Query parameter name for the joined domain list sent by the favorites reads.
 */
private const val DOMAINS = "domains"
/**
 * Query parameter name that getWatchTracker fills from request.limit, replacing any limit the
 * caller put in queryParameters.
 */
private const val QUERY_PARAM_LIMIT = "limit"

/**
 * Client whose optional collaborators are resolved at construction. sharedPreferences and
 * xidRepository fall back to defaults in init. tokenManager stays null when it is not given; every
 * token write then does nothing and getTokenManager throws. The Gson handed to the base class
 * serializes both login DTO types with GenericLoginDtoSerializer, and some favorite methods later
 * replace that gson with a copy that has extra adapters.
 */
class FoxKitProfileApiClient(
    internal val context: Context,
    internal var profileClientConfiguration: ProfileClientConfiguration,
    internal var eventTrackingConfiguration: EventTrackingConfiguration = EventTrackingConfiguration(true),
    analyticsClient: AnalyticsClient? = null,
    interceptor: Interceptor? = null,
    tokenManager: TokenManager? = null,
    var centralizedBaseUrl: BaseUrl = CentralizedURL.Prod(),
    internal var xidRepository: XidRepositoryInterface? = null,
    internal var sharedPreferences: SharedPreferences? = null
) : BaseApiClient<ProfileClientConfiguration>(
    profileClientConfiguration,
    analyticsClient,
    interceptor,
    tokenManager,
    gson = GsonBuilder()
        .registerTypeAdapter(
            LoginRequestDto::class.java,
            GenericLoginDtoSerializer()
        )
        .registerTypeAdapter(
            LoginMvpdRequestDto::class.java,
            GenericLoginDtoSerializer()
        )
        .create()
),
    FoxKitProfileApiInterface {

    /**
     * Holds the Unit returned by Lifecycle.addObserver, so only null versus non-null matters.
     * Non-null means addLifecycleObserver has run and stopSchedulerAndObservers has not yet
     * cleared it; startAccountRegCodePoll checks this before polling.
     */
    private var accountRegCodeStatusLifecycleObserver: Unit? = null
    /**
     * Created in addLifecycleObserver, and reading it earlier throws
     * UninitializedPropertyAccessException. Its readers reach it only while pendingDeviceId is
     * set, and startAccountRegCodePoll sets that only after the observer check passes.
     */
    private lateinit var foxKitAccountRegCodeScheduler: FoxKitAccountRegCodeStatusScheduler
    /**
     * Device id of the current poll. It keys the scheduler's start, stop and isRunning calls and
     * feeds the reg-code and status requests. Only stopAccountRegCodePoll clears it, so onResume
     * restarts polling after a pause.
     */
    private var pendingDeviceId: String? = null
    /**
     * Station id captured by the register-with-verification methods. getChainRequest reads it
     * later, after the register call has returned, to build the EMAIL_SEND request.
     */
    private var pendingStationId: String? = null
    /**
     * Polling interval saved by startAccountRegCodePoll. RecursiveChainRequestsCallback reads it
     * when a freshly created reg code starts the status scheduler.
     */
    internal var pendingRecurringTaskInSeconds: Int? = null
    /**
     * Kept on the client because RecursiveChainRequestsCallback calls onAccountRegCodeSuccess on
     * it from the main thread. stopAccountRegCodePoll clears it, and each start replaces it.
     */
    internal var foxKitAccountRegCodeResponseCallback: AccountRegCodeResponseCallback? = null
    /**
     * Register-with-verification callback that RecursiveChainRequestsCallback calls with a
     * continuation once the register step succeeds. Each new registration call replaces it.
     */
    internal var foxkitRegisterResponseCallback: RegisterWithEmailVerificationResponseCallback? =
        null
    /**
     * Local store for bookmarks and favorites. It is written after successful parses, and its
     * reads feed the stale-data comparison, the cached answers and getBookmarksFromCache.
     */
    internal val updateStrategy = UpdateStrategy(context)
    /**
     * Parser for the stored expiration strings, fixed to UTC because the pattern's Z is a literal.
     * safeToDate is its only user in this class.
     */
    private val dateFormat = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        Locale.getDefault()
    ).apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Lifecycle passed to addLifecycleObserver. removeLifecycleObserver resets it to null, after
     * which startAccountRegCodePoll refuses to poll.
     */
    private var lifecycle: Lifecycle? = null

    init {
        // Uses the injected SharedPreferences when one is present; otherwise opens the private
        // file with the same name as SHARED_PREFERENCES_NAME.
        this.sharedPreferences = this.sharedPreferences ?: context.getSharedPreferences(
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiClient", Context.MODE_PRIVATE
        )

        // Falls back to the shared XidDatabaseRepository instance. getGraph and isXidCached read
        // through this property.
        this.xidRepository = this.xidRepository ?: XidDatabaseRepository.instance(context)

        // Gives the TokenManager a suspending refresh. The lambda calls the callback-based
        // refreshToken with the given token and suspends until RefreshTokenCallback resumes the
        // continuation. Nothing is installed when no TokenManager was supplied.
        tokenManager?.refreshTokenLambda = { token ->
            suspendCoroutine { continuation ->
                refreshToken(
                    request = RefreshTokenRequest.Builder().setRefreshToken(token)
                        .create(),
                    foxKitResponseCallback = RefreshTokenCallback(continuation = continuation)
                )
            }
        }
    }

    /**
     * Returns the stored envelope only while lrExpiration parses and lies in the future. A missing
     * or unparseable expiration hides the envelope even though it stays stored.
     */
    var liveRampEnvelope: String?
        get() = sharedPreferences
            ?.getValueIfValid("lrEnvelope", "lrExpiration")
        set(value) {
            // Writes only the envelope, through an asynchronous apply. liveRampExpiration has to
            // be set as well, or the getter keeps returning null.
            sharedPreferences?.edit()
                ?.putString("lrEnvelope", value)
                ?.apply()
        }

    /**
     * Returns the raw expiration string without parsing, so it can be present while
     * liveRampEnvelope reads as null.
     */
    var liveRampExpiration: String?
        get() = sharedPreferences?.getString("lrExpiration", null)
        set(value) {
            // Stored as given; safeToDate later rejects a string that does not match the UTC
            // pattern, which hides the envelope.
            sharedPreferences?.edit()?.putString("lrExpiration", value)?.apply()
        }

    /**
     * Same expiry rule as liveRampEnvelope, using the tdToken and tdExpiration keys.
     */
    var tradeDeskToken: String?
        get() = sharedPreferences?.getValueIfValid("tdToken", "tdExpiration")
        set(value) {
            // Writes only the token; its expiration is a separate property.
            sharedPreferences?.edit()?.putString("tdToken", value)?.apply()
        }

    /**
     * Raw expiration string; getGraph passes it back unchanged when it answers from the cache.
     */
    var tradeDeskExpiration: String?
        get() = sharedPreferences?.getString("tdExpiration", null)
        set(value) {
            sharedPreferences?.edit()?.putString("tdExpiration", value)?.apply()
        }

    /**
     * Same expiry rule, using the arid and aridExpiration keys.
     */
    var adRiseToken: String?
        get() = sharedPreferences?.getValueIfValid("arid", "aridExpiration")
        set(value) {
            sharedPreferences?.edit()?.putString("arid", value)?.apply()
        }

    /**
     * Raw expiration string for adRiseToken, written independently of the token itself.
     */
    var adRiseExpiration: String?
        get() = sharedPreferences?.getString("aridExpiration", null)
        set(value) {
            sharedPreferences?.edit()?.putString("aridExpiration", value)?.apply()
        }

    /**
     * Maps the stored environment name to an Environment. dev is the default when the key or the
     * preferences are missing. processRequestXID uses the result to choose the XID endpoint
     * through getUniqueId.
     */
    private fun getSelectedEnvironment(): Environment {
        // Two fallbacks: the preferences default for a missing key, and the elvis for a null
        // SharedPreferences.
        val selected = sharedPreferences?.getString("SELECTED_ENV", "dev") ?: "dev"
        return Environment.frowRawValue(selected)
    }

    /**
     * Builds the browser authorization URL with the code challenge and state, then opens it in a
     * custom tab. The context must be an Activity; the cast before startActivityForResult throws
     * ClassCastException otherwise.
     */
    private fun centralizedCodePage(
        context: Context, clientId: String, deviceId: String, scope: String,
        codeChallenge: String, codeChallengeMethodName: String, state: String,
        deeplink: String, overrideCentralizedBaseUrl: BaseUrl?,
        options: Map<String, String>? = null
    ) {
        // Insertion-ordered map, so the query parameters appear in this order. redirect_uri is the
        // deep link that centralizedToken later repeats in the token exchange.
        val requestParameters = mutableMapOf<String, String>().apply {
            put("client_id", clientId)
            put("device_id", deviceId)
            put("response_type", "code")
            put("scope", scope)
            put("code_challenge", codeChallenge)
            put("code_challenge_method", codeChallengeMethodName)
            put("state", state)
            put("redirect_uri", deeplink)
        }.toMap()

        // The override, when given, replaces the whole base for this call only; centralizedToken
        // makes the same choice again.
        val centralizedLoginUrl =
            "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).url}/identityhydra/oauth2/auth"
        val uri = Uri.parse(centralizedLoginUrl).buildUpon()
        // appendQueryParameter percent-encodes each key and value, so the deep link and the scope
        // arrive as single parameters.
        requestParameters.entries.forEach {
            uri.appendQueryParameter(it.key, it.value)
        }

        // Options are built as a separate query string and then added as one value named options,
        // so their separators are escaped again. For api key KEY and option a=b, the outer URL
        // carries options=apikey%3DKEY%26a%3Db.
        val standingOptionsParameters = Uri.Builder()
        // The api key is sent only inside the options. With null options the URL has neither an
        // options parameter nor an apikey.
        options?.let { parameters ->
            standingOptionsParameters.appendQueryParameter(
                "apikey",
                profileClientConfiguration.apiKey
            )
            parameters.entries.forEach {
                standingOptionsParameters.appendQueryParameter(it.key, it.value)
            }
            // encodedQuery is already percent-encoded, and appendQueryParameter encodes it a
            // second time.
            uri.appendQueryParameter("options", standingOptionsParameters.build().encodedQuery)
        }

        val codePageUrl = uri.build()
        // The query is left out of the log since the options carry the api key
        Log.d("FoxKitProfileApiClient", "centralizedLogin: ${codePageUrl.buildUpon().clearQuery().build()}")
        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()
        // The intent's data is the authorization URL; the builder is used with no session or
        // toolbar settings.
        customTabsIntent.intent.data = codePageUrl

        (context as Activity).startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_LOGIN_REQUEST_CODE)
    }

    /**
     * Opens the centralized MVPD page with only client_id, device_id and redirect_uri. No state is
     * sent, so centralizedMvpdLogin has no value to match the returned code against.
     */
    private fun centralizedMvpdCodePage(
        context: Context, clientId: String, deviceId: String, deeplink: String,
        overrideCentralizedBaseUrl: BaseUrl?,
        options: Map<String, String>? = null
    ) {
        val requestParameters = mutableMapOf<String, String>().apply {
            put("client_id", clientId)
            put("device_id", deviceId)
            put("redirect_uri", deeplink)
        }.toMap()

        // Differs from centralizedCodePage only in this path and the smaller parameter set. The
        // options and api-key handling below is the same.
        val centralizedLoginUrl =
            "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).url}/adobeauthn/v1/auth"
        val uri = Uri.parse(centralizedLoginUrl).buildUpon()
        requestParameters.entries.forEach {
            uri.appendQueryParameter(it.key, it.value)
        }

        val standingOptionsParameters = Uri.Builder()
        options?.let { parameters ->
            standingOptionsParameters.appendQueryParameter(
                "apikey",
                profileClientConfiguration.apiKey
            )
            parameters.entries.forEach {
                standingOptionsParameters.appendQueryParameter(it.key, it.value)
            }
            uri.appendQueryParameter("options", standingOptionsParameters.build().encodedQuery)
        }

        val codePageUrl = uri.build()
        // The query is left out of the log since the options carry the api key
        Log.d("FoxKitProfileApiClient", "centralizedLogin: ${codePageUrl.buildUpon().clearQuery().build()}")
        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()
        customTabsIntent.intent.data = codePageUrl

        (context as Activity).startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_LOGIN_REQUEST_CODE)
    }

    /**
     * Exchanges the authorization code for tokens with a form-encoded POST to the token endpoint.
     * code_verifier and redirect_uri carry the values centralizedLogin used for the code page, and
     * CentralizedTokenHandler receives the successful responses.
     */
    private fun centralizedToken(
        code: String, scope: String, codeVerifier: String, clientId: String, deviceId: String,
        headers: Map<String, String>, deepLink: String,
        foxKitResponseCallback: FoxKitResponseCallback<CentralizedTokenResponse>,
        overrideCentralizedBaseUrl: BaseUrl?
    ) {
        // response_type=token is sent next to grant_type=authorization_code.
        // mapToFormUrlEncodedPayload encodes the pairs in this key order.
        val request = HttpRequest(
            url = "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).url}/identityhydra/oauth2/token",
            httpMethod = HttpMethod.POST,
            headers = getHeaders(headers),
            requestPayload = mapToFormUrlEncodedPayload(
                mapOf(
                    "client_id" to clientId,
                    "grant_type" to "authorization_code",
                    "response_type" to "token",
                    "code" to code,
                    "scope" to scope,
                    "code_verifier" to codeVerifier,
                    "redirect_uri" to deepLink
                )
            )
        )

        // skipTokenRefresh is false here; refreshCentralizedToken passes true.
        okHttpRequestExecutor.execute(
            httpRequest = request,
            callback = getHttpResponseCallback(
                identifier = EndpointIdentifier.CENTRALIZED_TOKEN.toString(),
                tClass = CentralizedTokenResponse::class.java,
                foxKitResponseCallback = foxKitResponseCallback,
                emptyResponse = CentralizedTokenResponse.EMPTY,
                systemSuccessResponseHandler = CentralizedTokenHandler(this)
            ),
            skipTokenRefresh = false
        )
    }

    /**
     * Requests tokens for a device with device_id as a URL query parameter rather than a form
     * body. CentralizedMvpdTokenHandler receives successful responses.
     */
    private fun centralizedMvpdToken(
        deviceId: String, headers: Map<String, String>,
        foxKitResponseCallback: FoxKitResponseCallback<CentralizedTokenResponse>,
        overrideCentralizedBaseUrl: BaseUrl?
    ) {
        val request = HttpRequest(
            url = "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).url}/identityhydra/oauth2/token",
            httpMethod = HttpMethod.POST,
            headers = getHeaders(headers),
            requestPayload = RequestPayload.UrlQueryParameters(
                mapOf(
                    "device_id" to deviceId
                )
            )
        )

        okHttpRequestExecutor.execute(
            httpRequest = request,
            callback = getHttpResponseCallback(
                identifier = EndpointIdentifier.CENTRALIZED_TOKEN.toString(),
                tClass = CentralizedTokenResponse::class.java,
                foxKitResponseCallback = foxKitResponseCallback,
                emptyResponse = CentralizedTokenResponse.EMPTY,
                systemSuccessResponseHandler = CentralizedMvpdTokenHandler(this)
            ),
            skipTokenRefresh = false
        )
    }

    /**
     * Lives in the companion, so every client instance shares it. A MutableSharedFlow built with
     * no arguments has no replay and no buffer: an emit with no collector is dropped, and an emit
     * with collectors suspends until each has received it. A code published before a login starts
     * collecting is therefore lost.
     */
    companion object {
        private val codeResponseStream = MutableSharedFlow<CentralizedCode>()

        /**
         * Returns the mutable flow itself, so the code that handles the browser redirect can emit
         * CentralizedCode values into it.
         */
        fun getCodeResponseStream(): MutableSharedFlow<CentralizedCode> {
            return codeResponseStream
        }
    }

    /**
     * Runs the browser authorization-code login. It generates or checks the state and verifier,
     * opens the code page, suspends until a CentralizedCode with the same state is published,
     * passes the code to onCodeReceived, then suspends again on the token exchange. An error code
     * or a failed exchange is thrown from this call. On success a CentralizedRefresher is
     * installed for later refreshes. The first wait has no timeout.
     */
    override suspend fun centralizedLogin(
        context: Context,
        clientId: String,
        deviceId: String,
        deeplinkSchema: String,
        deeplinkHost: String,
        scope: String,
        codeVerifier: String?,
        codeChallengeMethodName: String,
        codeChallengeMethod: ((String) -> String)?,
        headers: Map<String, String>,
        state: String?,
        overrideCentralizedBaseUrl: BaseUrl?,
        onCodeReceived: suspend (code: String) -> Unit,
        options: CentralizedLoginOptions?,
    ): CentralizedTokenResponse {
        // Generate state if null
        val stateValue = state ?: generateRandomString()

        // Construct deeplink
        val deeplink = Uri.Builder()
            .scheme(deeplinkSchema)
            .authority(deeplinkHost)
            .build()
            .toString()

        // Generate code verifier if null and validate its length
        val verifier = codeVerifier ?: generateRandomString()
        // A generated verifier is 64 random bytes in unpadded base64url, which is 86 characters,
        // so it always passes. A caller-supplied verifier outside 43 to 128 characters throws
        // IllegalArgumentException before any page opens.
        require(verifier.length in 43..128) { "Code verifier must be between 43 and 128 characters" }

        // Validate that the code verifier contains only valid unreserved characters
        val regex = Regex("[A-Za-z0-9\\-._~]+")
        // The base64url alphabet of generated verifiers (letters, digits, - and _) lies inside
        // this set, so only supplied verifiers can fail here.
        require(regex.matches(verifier)) { "Code verifier must only contain unreserved characters" }

        // Generate the code challenge using the code challenge method
        val challengeMethod = codeChallengeMethod ?: { codeVerifier: String ->
            val bytes = codeVerifier.toByteArray()
            // Default challenge: the SHA-256 digest of the verifier's UTF-8 bytes, written as
            // unpadded base64url without line breaks. The 32-byte digest always becomes 43
            // characters.
            val md = java.security.MessageDigest.getInstance("SHA-256")
            val digest = md.digest(bytes)
            android.util.Base64.encodeToString(
                digest,
                android.util.Base64.URL_SAFE or android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP
            )
        }
        // A caller's codeChallengeMethod replaces the default transform, while
        // codeChallengeMethodName is sent separately, so the two must describe the same transform.
        val challenge = challengeMethod(verifier)

        // Start the login process with the identity provider
        centralizedCodePage(
            context = context,
            clientId = clientId,
            deviceId = deviceId,
            scope = scope,
            codeChallenge = challenge,
            codeChallengeMethodName = codeChallengeMethodName,
            state = stateValue,
            deeplink = deeplink,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl,
            options = options?.options
        )

        // Collect response from the filtered flow based on state
        val response = codeResponseStream.filter { it.state == stateValue }.first()

        // Handle response by throwing an exception if there's an error
        if (response is CentralizedCode.Error) {
            // An error response ends the login with a plain Exception that carries the error and
            // its description; token state is left untouched.
            throw Exception("Login error: ${response.error} ${response.errorDescription}")
        }

        // Extract the code from the response
        val code = (response as CentralizedCode.Success).code

        // Notify about the received code
        onCodeReceived(code)

        // Exchange the code for a token
        return suspendCancellableCoroutine { continuation ->
            centralizedToken(
                code = code,
                scope = scope,
                codeVerifier = verifier,
                clientId = clientId,
                deviceId = deviceId,
                headers = headers,
                deepLink = deeplink,
                foxKitResponseCallback = object : FoxKitResponseCallback<CentralizedTokenResponse> {
                    // Resumes with the token response. Storing the tokens is left to the
                    // CentralizedTokenHandler given in centralizedToken.
                    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<CentralizedTokenResponse>) {
                        continuation.resume(foxKitResponse.response)
                    }

                    // Unwraps the underlying exception, so it is thrown from centralizedLogin at
                    // the suspension point.
                    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<CentralizedTokenResponse>) {
                        continuation.resumeWithException(foxKitFailure.exception.exception)
                    }
                },
                overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
            )
        }.apply {
            // Assign the refresher for future token refreshes
            tokenManager?.setRefresher(CentralizedRefresher().apply {
                // this@apply names the innermost apply receiver, which is the new
                // CentralizedRefresher, not the token response. This block runs only after the
                // exchange has succeeded.
                this@apply.clientId = clientId
                this@apply.headers = headers
                this@apply.overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
            })
        }
    }

    /**
     * Performs the MVPD login in three steps. loginV3 runs against the centralized base URL, the
     * MVPD page opens in a custom tab, and the centralized token is refreshed with the refresh
     * token that tokenManager holds at that point. The first value on codeResponseStream ends the
     * wait, whatever its state, and an Error value is thrown.
     */
    override suspend fun centralizedMvpdLogin(
        context: Context,
        clientId: String,
        deviceId: String,
        deeplinkSchema: String,
        deeplinkHost: String,
        headers: Map<String, String>,
        overrideCentralizedBaseUrl: BaseUrl?,
        options: CentralizedLoginOptions?,
    ): CentralizedTokenResponse {

        // Suspends until FoxKitProfileApiClientLoginV3Callback resumes. The returned
        // FoxKitResponse is not read here.
        loginV3(
            clientId = clientId,
            deviceId = deviceId,
            headers = headers,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
        )

        // Construct deeplink
        val deeplink = Uri.Builder()
            .scheme(deeplinkSchema)
            .authority(deeplinkHost)
            .build()
            .toString()

        // Opens the page in the caller's Activity; a non-Activity context makes the cast throw.
        centralizedMvpdCodePage(
            context = context,
            clientId = clientId,
            deviceId = deviceId,
            deeplink = deeplink,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl,
            options = options?.options
        )

        // Handle response by throwing an exception if there's an error
        val response = codeResponseStream.first()
        // With no state filter, any CentralizedCode published after collection starts is taken as
        // this login's answer.
        if (response is CentralizedCode.Error) {
            throw Exception("Login error: ${response.error} ${response.errorDescription}")
        }

        // A missing refresh token, including the case of a null tokenManager, ends the login with
        // IllegalArgumentException.
        val refreshToken = tokenManager?.refreshToken
            ?: throw IllegalArgumentException("Refresh token is not present.")

        // grantType, scope and codeVerifier are not passed here, so the defaults declared on the
        // interface apply.
        return refreshCentralizedToken(
            clientId = clientId,
            refreshToken = refreshToken,
            headers = headers,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
        ).apply {
            // Assign the refresher for future token refreshes
            tokenManager?.setRefresher(CentralizedRefresher().apply {
                this@apply.clientId = clientId
                this@apply.headers = headers
                this@apply.overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
            })
        }
    }

    /**
     * Refreshes the centralized tokens with a form-encoded POST and suspends until the response
     * arrives; failures are thrown. On success the handler writes only tokenManager.refreshToken,
     * taken from the response, and the request runs with skipTokenRefresh set to true.
     */
    override suspend fun refreshCentralizedToken(
        clientId: String,
        refreshToken: String,
        grantType: String,
        scope: String,
        codeVerifier: String,
        headers: Map<String, String>,
        overrideCentralizedBaseUrl: BaseUrl?,
    ): CentralizedTokenResponse {
        return suspendCancellableCoroutine { continuation ->

            val httpRequest = HttpRequest(
                url = (overrideCentralizedBaseUrl ?: centralizedBaseUrl).url + "/identityhydra/oauth2/token",
                httpMethod = HttpMethod.POST,
                headers = getHeaders(headers),
                requestPayload = mapToFormUrlEncodedPayload(mapOf(
                    "client_id" to clientId,
                    "grant_type" to grantType,
                    "scope" to scope,
                    "code_verifier" to codeVerifier,
                    "refresh_token" to refreshToken
                ))
            )

            // The response type, identifier and handler are passed by name, so the argument order
            // here differs from the positional calls elsewhere.
            okHttpRequestExecutor.execute(
                httpRequest = httpRequest,
                getHttpResponseCallback(
                    emptyResponse = CentralizedTokenResponse.EMPTY,
                    foxKitResponseCallback = object : FoxKitResponseCallback<CentralizedTokenResponse> {
                        // Resumes with the parsed token response, whose access token is returned
                        // to the caller and not stored by this method.
                        override fun onSuccess(foxKitResponse: FoxKitResponse.Success<CentralizedTokenResponse>) {
                            continuation.resume(foxKitResponse.response)
                        }

                        override fun onFailure(foxKitFailure: FoxKitResponse.Failure<CentralizedTokenResponse>) {
                            continuation.resumeWithException(foxKitFailure.exception.exception)
                        }
                    },
                    identifier = EndpointIdentifier.CENTRALIZED_TOKEN.toString(),
                    tClass = CentralizedTokenResponse::class.java,
                    systemSuccessResponseHandler = { _, response ->
                        // Keeps the refresh token returned with the new tokens
                        tokenManager?.refreshToken = response.refreshToken
                    }
                ),
                skipTokenRefresh = true
            )
        }
    }

    /**
     * Opens the logout page in a custom tab and suspends until the first CentralizedCode is
     * published, whatever its state. An Error value is returned as Result.failure and the tokens
     * are kept. Any other value clears tokenManager, removes its refresher and drops the V3 flag,
     * then returns Result.success.
     */
    override suspend fun centralizedLogout(
        context: Context,
        headers: Map<String, String>,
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

        // appendEncodedPath adds the path without re-encoding its slashes, while
        // appendQueryParameter encodes the redirect URI and the client name.
        val uriBuilder =
            Uri.parse((overrideCentralizedBaseUrl ?: centralizedBaseUrl).url).buildUpon()
                .appendEncodedPath("identityhydra/oauth2/sessions/logout")
                .apply {
                    appendQueryParameter("redirect_uri", redirectUri)
                    appendQueryParameter("client_name", clientName)
                }

        val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()
        // Only the data URI is set on the intent; the request code tells this result apart from a
        // login's.
        val logoutIntent = customTabsIntent.intent
            .apply {
                setData(uriBuilder.build())
            }

        (context as Activity).startActivityForResult(logoutIntent, CHROME_CUSTOM_TAB_LOGOUT_REQUEST_CODE)

        // Suspends until the logout redirect result is published to the stream
        val codeResponse = codeResponseStream.first()
        if(codeResponse is CentralizedCode.Error){
           return Result.failure(Exception("Logout error: ${codeResponse.error} ${codeResponse.errorDescription}"))
        }else {
            // Clears tokens first, then the refresher, so no refresh can start with the old
            // refresh token after this point.
            tokenManager?.clearTokens()
            tokenManager?.setRefresher(null)
            sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
            return Result.success(Unit)
        }
    }

    /**
     * Stores centralized tokens, but only for 200 OK. expiresIn is in seconds and becomes an
     * absolute epoch time in milliseconds: expiresIn 3600 gives now plus 3,600,000. A null
     * expiresIn stores the current time as the expiration.
     */
    internal fun systemSuccessCentralizedTokenResponseHandler(httpStatusCode: HttpStatusCode, response: CentralizedTokenResponse) {
        tokenManager?.apply {
            if (httpStatusCode == HttpStatusCode.OK) {
                accessToken = response.accessToken
                refreshToken = response.refreshToken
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
    /**
     * Deprecated password or social login. A request with a deviceId but an empty email, password,
     * facebookToken and googleToken is sent without the Authorization header, through
     * removeJwtHeader. Every other combination keeps the merged headers. Tokens are stored by
     * systemSuccessResponseHandler, and skipTokenRefresh is true.
     */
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
                // Device-only case: the header map is copied without Authorization, and
                // request.headers is left unchanged.
                removeJwtHeader(headers)
            } else {
                headers
            },
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(request.adapt())
            )
        )

        // The positional arguments are the empty response, the callback, the identifier, the
        // response class and the success handler, followed by skipTokenRefresh.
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

    /**
     * V2 login. It writes x-delegated-auth-flow=true into request.headers in place before merging,
     * posts the adaptV2 body, and stores returned tokens through systemSuccessResponseHandler.
     */
    override fun loginV2(
        request: LoginRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.loginUrlV2,
            HttpMethod.POST,
            getHeadersWithXDelegatedAuthFlow(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(request.adaptV2())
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

    /**
     * Posts a LoginRequestV3 built from clientId and deviceId to account/login/v3 under the
     * centralized or override base URL. It suspends until FoxKitProfileApiClientLoginV3Callback
     * resumes with the outcome.
     */
    private suspend fun loginV3(clientId: String, deviceId: String, headers: Map<String, String>, overrideCentralizedBaseUrl: BaseUrl?): FoxKitResponse<UserResponse> {
        val request = LoginRequestV3.Builder()
            .setClientId(clientId)
            .setDeviceId(deviceId)
            .create()
        val httpRequest = HttpRequest(
            "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).url}/account/login/v3",
            HttpMethod.POST,
            getHeaders(headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(request.adaptV3())
            )
        )

        // skipTokenRefresh is true for this login call, as for the other login variants.
        return suspendCancellableCoroutine<FoxKitResponse<UserResponse>> { continuation ->
            okHttpRequestExecutor.execute(
                httpRequest,
                FoxKitProfileApiClientLoginV3Callback(continuation, this),
                true
            )
        }
    }

    /**
     * Shared token writer for the user-login family. It logs the status, then copies the access,
     * refresh and id tokens only for 200 OK. tokenExpiration is copied as the server sent it, with
     * null stored as 0.
     */
    internal fun systemSuccessResponseHandler(statusCode: HttpStatusCode, response: UserResponse) {
        Log.d("FoxKitProfileApiClient", "systemSuccessResponseHandler: $statusCode")
        tokenManager?.apply {
            if (statusCode == HttpStatusCode.OK) {
                accessToken = response.accessToken
                refreshToken = response.refreshToken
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
    /**
     * Deprecated MVPD login. It posts to the same loginUrl as login but keeps the merged headers
     * without stripping Authorization.
     */
    override fun loginMvpd(
        request: LoginMvpdRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.loginUrl,
            HttpMethod.POST,
            getHeaders(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(request.adapt())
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

    /**
     * V2 MVPD login. Like loginV2, it writes x-delegated-auth-flow into request.headers in place.
     */
    override fun loginMvpdV2(
        request: LoginMvpdRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.loginUrlV2,
            HttpMethod.POST,
            getHeadersWithXDelegatedAuthFlow(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(request.adaptV2())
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
    /**
     * Deprecated token refresh that the refreshTokenLambda set in init still calls. The token
     * fills the {REFRESH_TOKEN} slot of the URL template. An empty request token falls back to
     * configuration.refreshToken and then to an empty string. Tokens are stored only for 200 OK,
     * with a null expiration stored as 0.
     */
    override fun refreshToken(
        request: RefreshTokenRequest,
        foxKitResponseCallback: FoxKitResponseCallback<RefreshTokenResponse>?
    ) {
        val refreshTokenUrlTemplate = profileClientConfiguration.refreshTokenUrl
        var token = request.refreshToken
        // The fallback applies only to an empty token; a non-empty request token is used even when
        // the configuration holds another one.
        if (token.isEmpty()) {
            val configuration = profileClientConfiguration
            token = configuration.refreshToken ?: ""
        }
        // Every {REFRESH_TOKEN} occurrence is replaced; a template without the slot sends the
        // configured URL unchanged.
        val refreshTokenUrl = refreshTokenUrlTemplate.replace("{REFRESH_TOKEN}", token)

        // The POST carries no body, because the token travels in the URL.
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
                        // Any success status other than 200 OK leaves tokenManager unchanged,
                        // although the caller still receives the parsed body.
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
    /**
     * Deprecated registration. A 200 OK response stores its tokens through
     * systemSuccessResponseHandler.
     */
    override fun register(
        request: RegisterRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.registerUrl,
            HttpMethod.POST,
            getHeaders(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(request.adapt())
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

    /**
     * V2 registration with the delegated-auth flag added to request.headers in place; tokens are
     * stored as for registration.
     */
    override fun registerV2(
        request: RegisterRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.registerUrlV2,
            HttpMethod.POST,
            getHeadersWithXDelegatedAuthFlow(request.headers),
            RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8", gson.toJson(request.adaptV2())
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

    /**
     * Instance property declared among the methods. Its initializer runs during construction, so
     * it is set before any method can read it.
     */
    private val JSON_MEDIA_TYPE_HEADER = "application/json; charset=utf-8"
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
    /**
     * Deprecated register-then-email chain. The list starts with only the REGISTER request;
     * RecursiveChainRequestsCallback appends the EMAIL_SEND request after the app continues from
     * onRegisterSuccess. The final email response is parsed as UserResponse for the stored
     * callback and passed to RegisterWithEmailVerificationHandler.
     */
    @DeprecatedInfo(since = "2.10.0", forRemoval = true)
    override fun registerWithEmailVerification(
        request: RegisterRequest,
        registerResponseCallback: RegisterWithEmailVerificationResponseCallback?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.registerUrl,
            httpMethod = HttpMethod.POST,
            headers = getHeaders(request.headers),
            requestPayload = StringRequestPayload(
                contentType = JSON_MEDIA_TYPE_HEADER,
                payload = gson.toJson(request.adapt())
            )
        )

        // Saved before the chain starts, because getChainRequest reads it only later, once the
        // register step has succeeded.
        pendingStationId = request.stationId
        val targetedEndpoint = EndpointIdentifier.EMAIL_SEND

        // Stored on the client because RecursiveChainRequestsCallback reads
        // client.foxkitRegisterResponseCallback instead of receiving it as an argument.
        foxkitRegisterResponseCallback = registerResponseCallback

        // A single-entry list; the callback adds the email step to this same list after the
        // register step succeeds.
        val chainedRequests = ArrayList<ChainRequestsModel>()
        val chainRequestModel = ChainRequestsModel()

        // REGISTER marks this first step, while the chain's overall target is EMAIL_SEND.
        chainRequestModel.targetEndpoint = EndpointIdentifier.REGISTER
        chainRequestModel.httpRequest = httpRequest
        chainedRequests.add(chainRequestModel)

        // v2 is false and skipTokenRefresh is true for every step, the email send included.
        recursiveChainRequests(
            targetedEndpoint,
            chainedRequests,
            UserResponse.EMPTY,
            foxkitRegisterResponseCallback,
            UserResponse::class.java,
            false,
            RegisterWithEmailVerificationHandler(this),
            true
        )
    }

    /**
     * V2 register-then-email chain. The flow is the same, with the REGISTER_V2 step, the
     * delegated-auth header written into request.headers, and
     * RegisterWithEmailVerificationV2Handler for the final response.
     */
    override fun registerWithEmailVerificationV2(
        request: RegisterRequestV2,
        registerResponseCallback: RegisterWithEmailVerificationResponseCallback?
    ) {
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.registerUrlV2,
                httpMethod = HttpMethod.POST,
                headers = getHeadersWithXDelegatedAuthFlow(request.headers),
                requestPayload =
                    StringRequestPayload(
                        contentType = JSON_MEDIA_TYPE_HEADER,
                        payload = gson.toJson(request.adaptV2()),
                    )
            )

        // Saved for getChainRequest, which builds the verification email after registration.
        pendingStationId = request.stationId
        val targetedEndpoint = EndpointIdentifier.EMAIL_SEND
        foxkitRegisterResponseCallback = registerResponseCallback

        val chainedRequests = arrayListOf<ChainRequestsModel>()
        val chainRequestModel = ChainRequestsModel()

        chainRequestModel.targetEndpoint = EndpointIdentifier.REGISTER_V2
        chainRequestModel.httpRequest = httpRequest
        chainedRequests.add(chainRequestModel)

        recursiveChainRequests(
            targetedEndpoint,
            chainedRequests,
            UserResponse.EMPTY,
            foxkitRegisterResponseCallback,
            UserResponse::class.java,
            false,
            RegisterWithEmailVerificationV2Handler(this),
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
    /**
     * Deprecated password reset. Null headers become an empty map, no tokens are handled, and
     * skipTokenRefresh is left to the executor's default.
     */
    @DeprecatedInfo(since = "2.18.0", forRemoval = true)
    override fun reset(request: ResetRequest, foxKitResponseCallback: FoxKitResponseCallback<ResetResponse>?) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.resetUrl,
            httpMethod = HttpMethod.POST,
            headers = getHeaders(request.headers.orEmpty()),
            requestPayload = StringRequestPayload(
                contentType = JSON_MEDIA_TYPE_HEADER,
                payload = gson.toJson(request.adapt())
            )
        )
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

    /**
     * V2 reset. It adds the delegated-auth flag to request.headers in place and handles no tokens.
     */
    override fun resetV2(request: ResetRequestV2, foxKitResponseCallback: FoxKitResponseCallback<ResetResponse>?) {
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.resetUrlV2,
                httpMethod = HttpMethod.POST,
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

    /**
     * PUTs the profile update to updateUrl with {PROFILE_ID} replaced case-sensitively. The
     * response does not change any stored token.
     */
    override fun update(request: UpdateRequest, foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.updateUrl.replace(
                oldValue = "{PROFILE_ID}",
                newValue = request.profileId,
                ignoreCase = false
            ),
            httpMethod = HttpMethod.PUT,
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

    /**
     * Reads the user's profile from userInfoUrl, with {PROFILE_ID} filled from the request and the
     * request headers merged.
     */
    override fun checkUserSession(
        request: CheckUserSessionRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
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
            callback =
                getHttpResponseCallback(
                    UserResponse.EMPTY,
                    foxKitResponseCallback,
                    EndpointIdentifier.CHECK_USER_SESSION.toString(),
                    UserResponse::class.java
                )
        )
    }

    /**
     * Variant with no request: it uses userInfoUrl as configured and only the default headers.
     */
    override suspend fun checkUserSession(): FoxKitResponse<UserResponse> {
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.userInfoUrl,
                httpMethod = HttpMethod.GET,
                headers = getHeaders(emptyMap()),
                requestPayload = EmptyRequestPayload
            )
        // Suspends until CheckUserSessionCallback resumes the continuation with the outcome of the
        // request.
        return suspendCancellableCoroutine { continuation ->
            okHttpRequestExecutor.execute(
                httpRequest,
                CheckUserSessionCallback(continuation, this)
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
    /**
     * Deprecated logout, a GET with the request headers. The success handler ignores the status
     * and body, so any successful response clears tokenManager and removes the V3 flag.
     */
    @DeprecatedInfo(since = "2.10.0", forRemoval = true)
    override fun logout(request: LogoutRequest, foxKitResponseCallback: FoxKitResponseCallback<LogoutResponse>?) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.logoutUrl,
            httpMethod = HttpMethod.GET,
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
                    // Removing the flag makes the next exchangeTokenV3 call go to the network
                    // again.
                    sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
                }
            ),
            skipTokenRefresh = true
        )
    }

    /**
     * Logout that sends the refresh token as refresh_token_hint, plus the request's extra query
     * parameters. Any success clears the tokens, the refresher and the V3 flag.
     * FoxKitProfileApiClientLogoutV2Handler, built from the same request, is passed as the
     * executor's fourth argument.
     */
    override fun logoutV2(
        request: LogoutRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<LogoutResponse>?
    ) {
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.logoutUrlV2,
                httpMethod = HttpMethod.GET,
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
                    // With the refresher removed, no later refresh reuses this session's settings.
                    tokenManager?.setRefresher(null)
                    sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
                }
            ),
            skipTokenRefresh = false,
            FoxKitProfileApiClientLogoutV2Handler(httpRequest)
        )
    }

    /**
     * Centralized logout with lambda callbacks. The URL comes from inserting request.baseUrl into
     * the configured template, and no headers are passed. Any success clears the tokens and the V3
     * flag; the lambdas receive the outcome through CentralizedLogoutSuccessHandler and
     * CentralizedLogoutFailureHandler.
     */
    override fun centralizedLogoutV2(
        request: CentralizedLogoutRequestV2,
        onFailure: (FoxKitResponse.Failure<LogoutResponse>.() -> Unit),
        onSuccess: (FoxKitResponse.Success<LogoutResponse>.() -> Unit)
    ) {
        // String.format fills the template's format specifier with request.baseUrl; a template
        // without a specifier is returned unchanged, because extra arguments are ignored.
        val url = String.format(
            profileClientConfiguration.centralizedLogoutUrlV2,
            request.baseUrl
        )
        val httpRequest =
            HttpRequest(
                url = url,
                httpMethod = HttpMethod.GET,
                requestPayload = UrlQueryParameters(getLogoutQueryRequestParameters(request))
            )

        // skipTokenRefresh is not passed, so the executor's default applies.
        okHttpRequestExecutor.execute(
            httpRequest,
            callback =
                getHttpResponseCallback(
                    emptyResponse = LogoutResponse.EMPTY,
                    foxKitResponseCallback =
                        FoxKitCentralizedResponseCallback<LogoutResponse>(
                            onResponseSuccess = CentralizedLogoutSuccessHandler(onSuccess),
                            onResponseFailure = CentralizedLogoutFailureHandler(onFailure)
                        ),
                    identifier = EndpointIdentifier.CENTRALIZED_LOGOUT_V2.toString(),
                    tClass = LogoutResponse::class.java,
                    systemSuccessResponseHandler = { _, _ ->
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
    /**
     * Deprecated bookmark creation: a plain JSON POST whose response reaches the caller without
     * writing to the local store.
     */
    @DeprecatedInfo(since = "2.5.0", forRemoval = true)
    override fun createBookmark(
        request: CreateBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.createBookmarksUrl,
            httpMethod = HttpMethod.POST,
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

    @DeprecatedInfo(since = "2.41.0", forRemoval = true)
    @Deprecated(
        message = "This method of creating bookmarks has been deprecated.",
        replaceWith =
            ReplaceWith(
                "createBookmark(request: ApiRequest.BookmarksRequest<T>, response: FoxKitResponseCallback<T>?)",
            ),
    )
    /**
     * Creates a bookmark and copies the parsed result into updateStrategy. The routing strategy
     * chooses both the URL and the body adapter.
     */
    override fun createBookmarkV2(
        request: CreateBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?,
    ) {
        // FTS and DTC routing post to the shared bookmarksUrl; every other strategy fills
        // {PROFILE_ID} in createBookmarksUrlV2.
        val url =
            when (profileClientConfiguration.routingStrategy) {
                is FTS,
                is DTC,
                -> profileClientConfiguration.bookmarksUrl
                else -> profileClientConfiguration.createBookmarksUrlV2.replace("{PROFILE_ID}", request.profileId)
            }

        val httpRequest =
            HttpRequest(
                url = url,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload =
                    RequestPayload.StringRequestPayload(
                        contentType = "application/json; charset=utf-8",
                        payload =
                            gson.toJson(
                                if (profileClientConfiguration.routingStrategy is FTS) {
                                    // Only FTS uses the first adapter; DTC and the other
                                    // strategies send the adaptV2 body.
                                    request.adapt()
                                } else {
                                    request.adaptV2()
                                },
                            ),
                    ),
            )

        // A custom callback, so the parsed bookmark can be written to updateStrategy. A parse
        // failure is reported through handleNonHttpFailure and leaves the store untouched.
        // ResponseItem kinds other than string and empty produce no callback.
        okHttpRequestExecutor.execute(
            httpRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val responseData: CreateBookmarkResponse
                            try {
                                responseData = gson.fromJson(response.response, CreateBookmarkResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.CREATE_BOOKMARK.toString(),
                                )
                                return
                            }
                            // Stored with ResponseType.CREATE_BOOKMARK only after a successful
                            // parse. handleValidHttpResponse then parses the raw body again for
                            // the caller.
                            updateStrategy.insertBookmarks(responseData, ResponseType.CREATE_BOOKMARK)
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            // An empty body still reaches the caller, with
                            // CreateBookmarkResponse.EMPTY as the fallback, and nothing is stored.
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        else -> Unit
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.CREATE_BOOKMARK.toString(),
                    )
                }

                // Cancellation is ignored, and the caller's callback is not invoked.
                override fun onCancelled() = Unit
            },
        )
    }

    /**
     * FTS-only creation. IllegalArgumentException is thrown to the caller before any request when
     * the routing strategy is not FTS. Response handling matches createBookmarkV2, including the
     * local store write.
     */
    internal fun createFTSBookmark(
        request: CreateFTSBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?,
    ) {
        require(profileClientConfiguration.routingStrategy is FTS) {
            "Routing strategy must be FTS."
        }

        // Always the shared bookmarksUrl, with no profile id in the path.
        val url = profileClientConfiguration.bookmarksUrl

        val httpRequest =
            HttpRequest(
                url = url,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload =
                    RequestPayload.StringRequestPayload(
                        contentType = "application/json; charset=utf-8",
                        payload = gson.toJson(request.adapt()),
                    ),
            )

        okHttpRequestExecutor.execute(
            httpRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val responseData: CreateBookmarkResponse
                            try {
                                responseData = gson.fromJson(response.response, CreateBookmarkResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.CREATE_BOOKMARK.toString(),
                                )
                                return
                            }
                            updateStrategy.insertBookmarks(responseData, ResponseType.CREATE_BOOKMARK)
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        else -> Unit
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.CREATE_BOOKMARK.toString(),
                    )
                }

                override fun onCancelled() = Unit
            },
        )
    }

    /**
     * DTC-only counterpart of createFTSBookmark, public rather than internal. The require throws
     * IllegalArgumentException for any other strategy.
     */
    fun createDTCBookmark(
        request: CreateDTCBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?,
    ) {
        require(profileClientConfiguration.routingStrategy is DTC) {
            "Routing strategy must be DTC."
        }

        val url = profileClientConfiguration.bookmarksUrl

        val httpRequest =
            HttpRequest(
                url = url,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload =
                    RequestPayload.StringRequestPayload(
                        contentType = "application/json; charset=utf-8",
                        payload = gson.toJson(request.adapt()),
                    ),
            )

        okHttpRequestExecutor.execute(
            httpRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val responseData: CreateBookmarkResponse
                            try {
                                responseData = gson.fromJson(response.response, CreateBookmarkResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.CREATE_BOOKMARK.toString(),
                                )
                                return
                            }
                            updateStrategy.insertBookmarks(responseData, ResponseType.CREATE_BOOKMARK)
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        else -> Unit
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.CREATE_BOOKMARK.toString(),
                    )
                }

                override fun onCancelled() = Unit
            },
        )
    }

    /**
     * Fetches bookmarks for EKS or V2_0 routing and throws IllegalArgumentException otherwise. The
     * remote list is then filtered by contentId. When the local copy is non-empty and
     * isResponseDataStale reports a newer local entry, the local entries are returned and the
     * remote data is not stored.
     */
    override fun getBookmarks(
        request: GetBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetBookmarksResponse>?,
    ) {
        require(profileClientConfiguration.routingStrategy is EKS || profileClientConfiguration.routingStrategy is V2_0) {
            "Routing strategy must be EKS or V2_0."
        }

        val url =
            if (profileClientConfiguration.routingStrategy is FTS) {
                profileClientConfiguration.bookmarksUrl
            } else {
                profileClientConfiguration.getBookmarksUrl.replace("{PROFILE_ID}", request.profileId)
            }

        // notWatched is sent as the string form of request.notWatched.
        val httpRequest =
            HttpRequest(
                url = url,
                httpMethod = HttpMethod.GET,
                headers = getHeaders(request.headers),
                requestPayload =
                    RequestPayload.UrlQueryParameters(
                        queryParameters =
                            mapOf(
                                "notWatched" to request.notWatched.toString(),
                            ),
                    ),
            )

        // Local entries for the content id are read before the request is sent.
        // isResponseDataStale re-reads all stored bookmarks when the response arrives.
        val localStoredBookmarks = updateStrategy.getBookmarks(request.contentId)

        okHttpRequestExecutor.execute(
            httpRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val bookmarks: GetBookmarksResponse
                            try {
                                bookmarks = gson.fromJson(response.response, GetBookmarksResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.GET_BOOKMARKS.toString(),
                                )
                                return
                            }
                            // Filter the bookmarks if there is a uid provided
                            if (request.contentId.isNotEmpty()) {
                                // Keeps the entries whose uid equals contentId, but falls back to
                                // the full list when none match: contentId c1 over uids [c1, c2]
                                // gives [c1], while c9 keeps both.
                                val filteredBookmarksByUid =
                                    (bookmarks.bookmarkDetails ?: listOf()).filter {
                                        it.uid.equals(request.contentId)
                                    }
                                bookmarks.bookmarkDetails =
                                    filteredBookmarksByUid.ifEmpty {
                                        bookmarks.bookmarkDetails
                                    }
                            }

                            // Rebuilds the body with a fixed 200 status, whatever status the
                            // server sent, so the caller parses the filtered list.
                            val newResponse =
                                ResponseItem.StringResponseItem(
                                    HttpStatusCode.fromStatusCode(200),
                                    gson.toJson(
                                        GetBookmarksResponse(
                                            title = bookmarks.title,
                                            format = bookmarks.format,
                                            offset = bookmarks.offset,
                                            totalCount = bookmarks.totalCount,
                                            bookmarkDetails = bookmarks.bookmarkDetails,
                                        ),
                                    ),
                                )

                            // A non-empty local snapshot lets the stale check choose the source.
                            // An empty snapshot always stores and returns the remote list.
                            if (localStoredBookmarks.isNotEmpty()) {
                                // True when some remote bookmark has an older modified time than
                                // the stored one with the same uid; the stored copy is then
                                // treated as newer.
                                if (isResponseDataStale(bookmarks, ResponseType.GET_BOOKMARKS)) {
                                    val mappedLocalValuesToApiResponse =
                                        localStoredBookmarks.map { it.adapt() }
                                    // Title, format, offset and totalCount come from the first
                                    // local entry, which exists because the snapshot is non-empty.
                                    val staleResponse =
                                        ResponseItem.StringResponseItem(
                                            HttpStatusCode.fromStatusCode(200),
                                            gson.toJson(
                                                GetBookmarksResponse(
                                                    localStoredBookmarks[0].title,
                                                    localStoredBookmarks[0].format,
                                                    localStoredBookmarks[0].offset,
                                                    localStoredBookmarks[0].totalCount,
                                                    mappedLocalValuesToApiResponse,
                                                ),
                                            ),
                                        )
                                    // The remote response is discarded in this branch, and the
                                    // local store keeps its newer entries.
                                    handleValidHttpResponse(
                                        staleResponse,
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString(),
                                    )
                                } else {
                                    // The filtered remote data is written to the local store
                                    // before the caller is answered.
                                    updateStrategy.insertBookmarks(bookmarks, ResponseType.GET_BOOKMARKS)
                                    handleValidHttpResponse(
                                        newResponse,
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString(),
                                    )
                                }
                            } else {
                                updateStrategy.insertBookmarks(bookmarks, ResponseType.GET_BOOKMARKS)
                                handleValidHttpResponse(
                                    newResponse,
                                    GetBookmarksResponse.EMPTY,
                                    foxKitResponseCallback,
                                    GetBookmarksResponse::class.java,
                                    EndpointIdentifier.GET_BOOKMARKS.toString(),
                                )
                            }
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            // An empty body passes through without touching the local store.
                            handleValidHttpResponse(
                                response,
                                GetBookmarksResponse.EMPTY,
                                foxKitResponseCallback,
                                GetBookmarksResponse::class.java,
                                EndpointIdentifier.GET_BOOKMARKS.toString(),
                            )
                        }
                        else -> Unit
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.GET_BOOKMARKS.toString(),
                    )
                }

                override fun onCancelled() = Unit
            },
        )
    }

    /**
     * FTS bookmark read. It throws IllegalArgumentException unless routing is FTS, always uses
     * bookmarksUrl, and applies the same contentId filter and cache choice as getBookmarks.
     */
    internal fun getFTSBookmarks(
        request: GetFTSBookmarksRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetBookmarksResponse>?
    ) {
        if (profileClientConfiguration.routingStrategy !is FTS) {
            throw IllegalArgumentException("Routing strategy must be FTS")
        }

        val bookmarkRequest = HttpRequest(
            url = profileClientConfiguration.bookmarksUrl,
            httpMethod = HttpMethod.GET,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.UrlQueryParameters(mapOf("notWatched" to request.notWatched.toString()))
        )

        // Snapshot of the local entries, taken before the request as in getBookmarks.
        val bookmarksLocalDatabase = updateStrategy.getBookmarks(contentId = request.contentId)

        okHttpRequestExecutor.execute(
            bookmarkRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val bookmarksResponse: GetBookmarksResponse = try {
                                gson.fromJson(
                                    response.response,
                                    GetBookmarksResponse::class.java
                                )
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.GET_BOOKMARKS.toString()
                                )
                                return
                            }

                            // Filters the parsed object in place. No match leaves bookmarkDetails
                            // as received, and a null list stays null.
                            bookmarksResponse.let {
                                if (request.contentId.isNotEmpty()) {
                                    val filteredBookmarksByUid = it.bookmarkDetails.orEmpty()
                                        .filter { bookmarks ->
                                            bookmarks.uid.equals(
                                                other = request.contentId
                                            )
                                        }
                                    it.bookmarkDetails =
                                        if (filteredBookmarksByUid.isEmpty()) it.bookmarkDetails
                                        else filteredBookmarksByUid
                                }
                            }

                            // Reserialized with a fixed 200 status, so the caller parses the
                            // filtered list.
                            val responseItem = ResponseItem.StringResponseItem(
                                HttpStatusCode.fromStatusCode(200),
                                gson.toJson(
                                    GetBookmarksResponse (
                                            title = bookmarksResponse.title,
                                    format = bookmarksResponse.format,
                                    offset = bookmarksResponse.offset,
                                    totalCount = bookmarksResponse.totalCount,
                                    bookmarkDetails = bookmarksResponse.bookmarkDetails
                                ))
                             )

                            if (bookmarksLocalDatabase.isNotEmpty()) {
                                // Stored entries that are newer than their remote matches win, and
                                // the whole local snapshot is returned in their place.
                                if (isResponseDataStale(bookmarksResponse, ResponseType.GET_BOOKMARKS)) {
                                    val localResponse = bookmarksLocalDatabase.map { bookmark ->
                                        bookmark.adapt()
                                    }
                                    handleValidHttpResponse(
                                        ResponseItem.StringResponseItem(
                                            HttpStatusCode.fromStatusCode(200),
                                            gson.toJson(
                                                GetBookmarksResponse (
                                                    title = bookmarksLocalDatabase[0].title,
                                                    format = bookmarksLocalDatabase[0].format,
                                                    offset = bookmarksLocalDatabase[0].offset,
                                                    totalCount = bookmarksLocalDatabase[0].totalCount,
                                                    bookmarkDetails = localResponse
                                                ))
                                        ),
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString()
                                    )
                                    return
                                } else {
                                    // Remote data wins and is written locally before the caller is
                                    // answered.
                                    updateStrategy.insertBookmarks(
                                        bookmarksResponse,
                                        ResponseType.GET_BOOKMARKS
                                    )
                                    handleValidHttpResponse(
                                        responseItem,
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString()
                                    )
                                    return
                                }
                            } else {
                                updateStrategy.insertBookmarks(
                                    bookmarksResponse,
                                    ResponseType.GET_BOOKMARKS
                                )
                                handleValidHttpResponse(
                                    responseItem,
                                    GetBookmarksResponse.EMPTY,
                                    foxKitResponseCallback,
                                    GetBookmarksResponse::class.java,
                                    EndpointIdentifier.GET_BOOKMARKS.toString()
                                )
                                return
                            }
                        }
                        is ResponseItem.EmptyResponseItem -> handleValidHttpResponse(
                            response,
                            GetBookmarksResponse.EMPTY,
                            foxKitResponseCallback,
                            GetBookmarksResponse::class.java,
                            EndpointIdentifier.GET_BOOKMARKS.toString()
                        )
                        else -> {
                        }
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.GET_BOOKMARKS.toString()
                    )
                }

                override fun onCancelled() {
                }
            }
        )
    }

    /**
     * DTC version of getFTSBookmarks, with the same filtering and cache choice. It throws
     * IllegalArgumentException unless routing is DTC.
     */
    internal fun getDTCBookmarks(
        request: GetDTCBookmarksRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetBookmarksResponse>?
    ) {
        if (profileClientConfiguration.routingStrategy !is DTC) {
            throw IllegalArgumentException("Routing strategy must be DTC")
        }

        val bookmarkRequest = HttpRequest(
            url = profileClientConfiguration.bookmarksUrl,
            httpMethod = HttpMethod.GET,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.UrlQueryParameters(mapOf("notWatched" to request.notWatched.toString()))
        )

        // Snapshot of the local entries for the content id, taken before the request.
        val bookmarksLocalDatabase = updateStrategy.getBookmarks(contentId = request.contentId)

        okHttpRequestExecutor.execute(
            bookmarkRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val bookmarksResponse: GetBookmarksResponse = try {
                                gson.fromJson(
                                    response.response,
                                    GetBookmarksResponse::class.java
                                )
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.GET_BOOKMARKS.toString()
                                )
                                return
                            }

                            // Same in-place contentId filter, falling back to the received list
                            // when nothing matches.
                            bookmarksResponse.let {
                                if (request.contentId.isNotEmpty()) {
                                    val filteredBookmarksByUid = it.bookmarkDetails.orEmpty()
                                        .filter { bookmarks ->
                                            bookmarks.uid.equals(
                                                other = request.contentId
                                            )
                                        }
                                    it.bookmarkDetails =
                                        if (filteredBookmarksByUid.isEmpty()) it.bookmarkDetails
                                        else filteredBookmarksByUid
                                }
                            }

                            val responseItem = ResponseItem.StringResponseItem(
                                HttpStatusCode.fromStatusCode(200),
                                gson.toJson(
                                    GetBookmarksResponse (
                                        title = bookmarksResponse.title,
                                                format = bookmarksResponse.format,
                                        offset = bookmarksResponse.offset,
                                        totalCount = bookmarksResponse.totalCount,
                                        bookmarkDetails = bookmarksResponse.bookmarkDetails
                                        ))
                            )

                            // Same source choice as getFTSBookmarks: newer local entries replace
                            // the remote answer.
                            if (bookmarksLocalDatabase.isNotEmpty()) {
                                if (isResponseDataStale(bookmarksResponse, ResponseType.GET_BOOKMARKS)) {
                                    val localResponse = bookmarksLocalDatabase.map { bookmark ->
                                        bookmark.adapt()
                                    }
                                    handleValidHttpResponse(
                                        ResponseItem.StringResponseItem(
                                            HttpStatusCode.fromStatusCode(200),
                                            gson.toJson(
                                                GetBookmarksResponse (
                                                    title = bookmarksLocalDatabase[0].title,
                                                    format = bookmarksLocalDatabase[0].format,
                                                    offset = bookmarksLocalDatabase[0].offset,
                                                    totalCount = bookmarksLocalDatabase[0].totalCount,
                                                    bookmarkDetails = localResponse
                                                ))
                                        ),
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString()
                                    )
                                    return
                                } else {
                                    updateStrategy.insertBookmarks(
                                        bookmarksResponse,
                                        ResponseType.GET_BOOKMARKS
                                    )
                                    handleValidHttpResponse(
                                        responseItem,
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString()
                                    )
                                    return
                                }
                            } else {
                                updateStrategy.insertBookmarks(
                                    bookmarksResponse,
                                    ResponseType.GET_BOOKMARKS
                                )
                                handleValidHttpResponse(
                                    responseItem,
                                    GetBookmarksResponse.EMPTY,
                                    foxKitResponseCallback,
                                    GetBookmarksResponse::class.java,
                                    EndpointIdentifier.GET_BOOKMARKS.toString()
                                )
                                return
                            }
                        }
                        is ResponseItem.EmptyResponseItem -> handleValidHttpResponse(
                            response,
                            GetBookmarksResponse.EMPTY,
                            foxKitResponseCallback,
                            GetBookmarksResponse::class.java,
                            EndpointIdentifier.GET_BOOKMARKS.toString()
                        )
                        else -> {
                        }
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.GET_BOOKMARKS.toString()
                    )
                }

                override fun onCancelled() {
                }
            }
        )
    }

    /**
     * Deletes all remote bookmarks for FTS or DTC routing and throws IllegalArgumentException for
     * any other strategy. The local store is cleared once the server answers with a parseable or
     * empty body; a failure leaves it intact.
     */
    override fun deleteBookmarks(foxKitResponseCallback: FoxKitResponseCallback<DeleteBookmarksResponse>?) {
        if (!(profileClientConfiguration.routingStrategy is FTS || profileClientConfiguration.routingStrategy is DTC)) {
            throw IllegalArgumentException("Routing strategy must be FTS or DTC")
        }

        val bookmarkRequest = HttpRequest(
            url = profileClientConfiguration.bookmarksUrl,
            httpMethod = HttpMethod.DELETE,
            headers = getHeaders(emptyMap()),
            requestPayload = RequestPayload.EmptyRequestPayload
        )

        okHttpRequestExecutor.execute(
            bookmarkRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            // The body is parsed only to catch malformed JSON; the parsed value is
                            // discarded and the raw response is passed on.
                            try {
                                gson.fromJson(
                                    response.response,
                                    DeleteBookmarksResponse::class.java
                                )
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.DELETE_BOOKMARKS.toString()
                                )
                                return
                            }

                            // Local bookmarks are cleared only after the body has parsed.
                            updateStrategy.deleteBookmarks()
                            handleValidHttpResponse(
                                response,
                                DeleteBookmarksResponse.EMPTY,
                                foxKitResponseCallback,
                                DeleteBookmarksResponse::class.java,
                                EndpointIdentifier.DELETE_BOOKMARKS.toString()
                            )
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            // An empty success body also clears the local store.
                            updateStrategy.deleteBookmarks()
                            handleValidHttpResponse(
                                response,
                                DeleteBookmarksResponse.EMPTY,
                                foxKitResponseCallback,
                                DeleteBookmarksResponse::class.java,
                                EndpointIdentifier.DELETE_BOOKMARKS.toString()
                            )
                        }
                        else -> {
                        }
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.DELETE_BOOKMARKS.toString()
                    )
                }

                override fun onCancelled() {
                }
            }
        )
    }

    /**
     * Lambda overload. DeleteBookmarksCallback adapts the lambda to the callback variant, which
     * applies the same routing check.
     */
    override fun deleteBookmarks(response: (FoxKitResponse<DeleteBookmarksResponse>) -> Unit) {
        val legacyCallback = DeleteBookmarksCallback(response)
        return this.deleteBookmarks(
            foxKitResponseCallback = legacyCallback
        )
    }

    /**
     * Recomputed on every read, so it follows later changes to centralizedBaseUrl.
     */
    private val centralizedBookmarkUrl: String
        get() {
            return centralizedBaseUrl.url + "/bookmarks/v1/bookmarks"
        }

    /**
     * Dispatches on request.type with unchecked casts. A type that does not match the request's
     * class throws ClassCastException, and any type other than the three create identifiers throws
     * IllegalStateException. BookmarksLegacyCallback adapts the lambda to the callback interface.
     */
    override fun <T : EmptyStateInfo> createBookmark(
        request: ApiRequest.BookmarksRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    ) {
        val legacyCallback = BookmarksLegacyCallback<T>(response)
        when (request.type) {
            EndpointIdentifier.CREATE_BOOKMARK -> createBookmarkV2(
                request as CreateBookmarkRequest,
                legacyCallback as FoxKitResponseCallback<CreateBookmarkResponse>
            )
            EndpointIdentifier.CREATE_FTS_BOOKMARK -> createFTSBookmark(
                request as CreateFTSBookmarkRequest,
                legacyCallback as FoxKitResponseCallback<CreateBookmarkResponse>
            )
            EndpointIdentifier.CREATE_DTC_BOOKMARK -> createDTCBookmark(
                request as CreateDTCBookmarkRequest,
                legacyCallback as FoxKitResponseCallback<CreateBookmarkResponse>
            )
            else -> throw IllegalStateException("Unsupported request type")
        }
    }

    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    @Deprecated(
        message = "This method of creating favorites has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#createConsolidatedFavorite} is the new method to be used for creating favorites.",
        replaceWith = ReplaceWith(
            "createConsolidatedFavorite(request: CreateConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#createConsolidatedFavorite"
        )
    )
    /**
     * Deprecated favorite creation. It replaces the client's gson with a copy that registers a
     * list deserializer for CreateFavoritesResponse, and the replacement persists for every later
     * use of gson by this client. The body holds one DTO per favorite, and a parsed response is
     * written to the local store.
     */
    override fun createFavorite(request: FavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<CreateFavoritesResponse>?) {

        gson = gson.newBuilder()
            .registerTypeAdapter(
                CreateFavoritesResponse::class.java,
                ListContainerDeserializer(
                    FavoriteDetails::class.java
                ) { favoriteDetails ->
                    CreateFavoritesResponse(favoriteDetails)
                }
            )
            .create()

        // adaptFavoritesRequest sends the request itself as one DTO when its favorites list is
        // empty.
        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.POST,
            getHeaders(request.headers),
            jsonPayload(adaptFavoritesRequest(request))
        )

        // The callback parses, stores with CREATE_FAVORITE, then answers. A parse failure is
        // reported through handleNonHttpFailure and stores nothing.
        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {

            override fun onSuccess(response: ResponseItem) {
                if (response is ResponseItem.StringResponseItem) {
                    val createFavoritesResponse: CreateFavoritesResponse = try {
                        gson.fromJson(response.response, CreateFavoritesResponse::class.java)
                    } catch (jsonSyntaxException: JsonSyntaxException) {
                        handleNonHttpFailure(
                            jsonSyntaxException, foxKitResponseCallback,
                            EndpointIdentifier.CREATE_FAVORITE.toString()
                        )
                        return
                    }

                    updateStrategy.insertFavorites(createFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.CREATE_FAVORITE)
                    handleValidHttpResponse(
                        response, CreateFavoritesResponse.EMPTY, foxKitResponseCallback,
                        CreateFavoritesResponse::class.java, EndpointIdentifier.CREATE_FAVORITE.toString()
                    )
                } else if (response is ResponseItem.EmptyResponseItem) {
                    handleValidHttpResponse(
                        response, CreateFavoritesResponse.EMPTY, foxKitResponseCallback,
                        CreateFavoritesResponse::class.java, EndpointIdentifier.CREATE_FAVORITE.toString()
                    )
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, foxKitResponseCallback, EndpointIdentifier.CREATE_FAVORITE.toString())
            }

            override fun onCancelled() {}
        })
    }

    /**
     * Internal overload that createFavorites uses for CreateFavoritesRequest. It mirrors the
     * deprecated method, including the gson replacement and the local store write.
     */
    internal fun createFavorite(request: CreateFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<CreateFavoritesResponse>?) {
        gson = gson.newBuilder()
            .registerTypeAdapter(
                CreateFavoritesResponse::class.java,
                ListContainerDeserializer(
                    FavoriteDetails::class.java
                ) { favoriteDetails ->
                    CreateFavoritesResponse(favoriteDetails)
                }
            )
            .create()

        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.POST,
            getHeaders(request.headers),
            jsonPayload(adaptCreateFavoritesRequest(request))
        )

        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {

            override fun onSuccess(response: ResponseItem) {
                if (response is ResponseItem.StringResponseItem) {
                    val createFavoritesResponse: CreateFavoritesResponse = try {
                        gson.fromJson(response.response, CreateFavoritesResponse::class.java)
                    } catch (jsonSyntaxException: JsonSyntaxException) {
                        handleNonHttpFailure(
                            jsonSyntaxException, foxKitResponseCallback,
                            EndpointIdentifier.CREATE_FAVORITE.toString()
                        )
                        return
                    }

                    updateStrategy.insertFavorites(createFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.CREATE_FAVORITE)
                    handleValidHttpResponse(
                        response, CreateFavoritesResponse.EMPTY, foxKitResponseCallback,
                        CreateFavoritesResponse::class.java, EndpointIdentifier.CREATE_FAVORITE.toString()
                    )
                } else if (response is ResponseItem.EmptyResponseItem) {
                    handleValidHttpResponse(
                        response, CreateFavoritesResponse.EMPTY, foxKitResponseCallback,
                        CreateFavoritesResponse::class.java, EndpointIdentifier.CREATE_FAVORITE.toString()
                    )
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, foxKitResponseCallback, EndpointIdentifier.CREATE_FAVORITE.toString())
            }

            override fun onCancelled() {}
        })
    }

    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    @Deprecated(
        message = "This method of retrieving favorites has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#getConsolidatedFavorite} is the new method to be used for retrieving favorites.",
        replaceWith = ReplaceWith(
            "getConsolidatedFavorite(request: GetConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#getConsolidatedFavorite"
        )
    )
    /**
     * Deprecated favorites read. It registers a list deserializer for GetFavoritesResponse on a
     * replacement gson and filters by contentId on favoriteId. It then chooses between remote and
     * local data as getBookmarks does, comparing created times.
     */
    override fun getFavorites(request: GetFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<GetFavoritesResponse>?) {

        gson = gson.newBuilder()
            .registerTypeAdapter(
                GetFavoritesResponse::class.java,
                ListContainerDeserializer(
                    Favorite::class.java
                ) { favorites ->
                    GetFavoritesResponse(favorites)
                }
            )
            .create()

        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.GET,
            getHeaders(request.headers),
            RequestPayload.EmptyRequestPayload
        )

        /**
         * Fetch Favorites from local database.
         * */
        val localDatabase = updateStrategy.getFavorites(request.contentId)

        // The local snapshot used below is taken before this request starts.
        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {

            override fun onSuccess(response: ResponseItem) {
                if (response is ResponseItem.StringResponseItem) {
                    val getFavoritesResponse: GetFavoritesResponse

                    try {
                        getFavoritesResponse = gson.fromJson(response.response, GetFavoritesResponse::class.java)
                    } catch (jsonSyntaxException: JsonSyntaxException) {
                        handleNonHttpFailure(
                            jsonSyntaxException, foxKitResponseCallback,
                            EndpointIdentifier.GET_FAVORITES.toString()
                        )
                        return
                    }

                    if (request.contentId.isNotEmpty()) {
                        // Keeps the favorites whose favoriteId equals contentId, or all of them
                        // when none match.
                        val favoriteList: MutableList<Favorite> = getFavoritesResponse.favorites.filter { favorite ->
                            favorite.favoriteId.equals(request.contentId)
                        }.toMutableList()
                        getFavoritesResponse.favorites = if (favoriteList.isNotEmpty()) favoriteList else getFavoritesResponse.favorites
                    }
                    // Only the favorites list is reserialized, with the original status code.
                    val responseItem = ResponseItem
                        .StringResponseItem(response.statusCode, gson.toJson(getFavoritesResponse.favorites))

                    if (localDatabase.isNotEmpty()) {
                        // Stale means a remote favorite with a matching id has an older created
                        // time than the stored one. The stored list is then returned and is not
                        // overwritten.
                        if (isResponseDataStale(getFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.GET_FAVORITES)) {
                            val favorites = localDatabase.map {
                                it.adapt()
                            }

                            handleValidHttpResponse(
                                ResponseItem.StringResponseItem(response.statusCode, gson
                                    .toJson(favorites.toMutableList())), GetFavoritesResponse.EMPTY, foxKitResponseCallback,
                                GetFavoritesResponse::class.java, EndpointIdentifier.GET_FAVORITES.toString()
                            )
                        } else {
                            updateStrategy.insertFavorites(getFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.GET_FAVORITES)
                            handleValidHttpResponse(
                                responseItem, GetFavoritesResponse.EMPTY, foxKitResponseCallback,
                                GetFavoritesResponse::class.java, EndpointIdentifier.GET_FAVORITES.toString()
                            )
                        }
                    } else {
                        // With no local snapshot, the remote list is always stored and returned.
                        updateStrategy.insertFavorites(getFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.GET_FAVORITES)
                        handleValidHttpResponse(
                            responseItem, GetFavoritesResponse.EMPTY, foxKitResponseCallback,
                            GetFavoritesResponse::class.java, EndpointIdentifier.GET_FAVORITES.toString()
                        )
                    }
                } else if (response is ResponseItem.EmptyResponseItem) {
                    handleValidHttpResponse(
                        response, GetFavoritesResponse.EMPTY, foxKitResponseCallback,
                        GetFavoritesResponse::class.java, EndpointIdentifier.GET_FAVORITES.toString()
                    )
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, foxKitResponseCallback, EndpointIdentifier.GET_FAVORITES.toString())
            }

            override fun onCancelled() {}
        })
    }

    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    @Deprecated(
        message = "This method of deleting favorites has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#deleteConsolidatedFavorite} is the new method to be used for deleting favorites.",
        replaceWith = ReplaceWith(
            "deleteConsolidatedFavorite(request: DeleteConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#deleteConsolidatedFavorite"
        )
    )
    /**
     * Deprecated favorite deletion with a JSON list body; the local store is left unchanged.
     */
    override fun deleteFavorite(request: FavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<DeleteFavoritesResponse>?) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.DELETE,
            getHeaders(request.headers),
            jsonPayload(adaptFavoritesRequest(request))
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                DeleteFavoritesResponse.EMPTY, foxKitResponseCallback,
                EndpointIdentifier.DELETE_FAVORITE.toString(), DeleteFavoritesResponse::class.java
            )
        )
    }

    /**
     * Generic bookmark read that dispatches to the EKS/V2_0, FTS or DTC method by request.type.
     * Any other type fails through error(), which throws IllegalStateException, and a mismatched
     * request class throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : EmptyStateInfo> getBookmarks(request: ApiRequest.BookmarksRequest<T>, response: (FoxKitResponse<T>) -> Unit) {
        val callback = BookmarksLegacyCallback<T>(response)
        when (request.type) {
            EndpointIdentifier.GET_BOOKMARKS -> getBookmarks(request as GetBookmarkRequest, callback as FoxKitResponseCallback<GetBookmarksResponse>)
            EndpointIdentifier.GET_FTS_BOOKMARKS -> getFTSBookmarks(request as GetFTSBookmarksRequest, callback as FoxKitResponseCallback<GetBookmarksResponse>)
            EndpointIdentifier.GET_DTC_BOOKMARKS -> getDTCBookmarks(request as GetDTCBookmarksRequest, callback as FoxKitResponseCallback<GetBookmarksResponse>)
            else -> error("Unsupported request type")
        }
    }

    /**
     * Registers the observer (a null observer clears it) and returns the stored entries,
     * optionally filtered by content id and adapted to CreateBookmarkResponse. No network call is
     * made.
     */
    override fun getBookmarksFromCache(filterByContentId: String?, bookmarkCacheObserver: BookmarkCacheObserver?): List<CreateBookmarkResponse> {
        updateStrategy.setBookmarkObserver(bookmarkCacheObserver)

         return updateStrategy.getBookmarks(filterByContentId)
                .map { bookmarkEntity ->
                    bookmarkEntity.adapt()
                }.toList()
    }

    /**
     * Sets the observer without reading the cache.
     */
    override fun registerBookmarkCacheObserver(bookmarkCacheObserver: BookmarkCacheObserver) {
        updateStrategy.setBookmarkObserver(bookmarkCacheObserver)
    }

    /**
     * Clears the observer by passing null.
     */
    override fun unregisterBookmarkCacheObserver() {
        updateStrategy.setBookmarkObserver(null)
    }

    /**
     * Internal deletion used by deleteFavorites. The DTO list follows the same single-or-many rule
     * as creation.
     */
    internal fun deleteFavorite(request: DeleteFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<DeleteFavoritesResponse>) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.DELETE,
            getHeaders(request.headers),
            requestPayload = jsonPayload(adaptDeleteFavoritesRequest(request))
        )

        okHttpRequestExecutor.execute(httpRequest, getHttpResponseCallback(
            DeleteFavoritesResponse.EMPTY,
            foxKitResponseCallback, EndpointIdentifier.DELETE_FAVORITE.toString(),
            DeleteFavoritesResponse::class.java
        ))
    }

    /*
    * Centralized Endpoints
    * */
    private fun getCentralizedXidUrl() = centralizedBaseUrl.forService(ServicePrefix.XID).url + "/v2/xid"


    /**
     * Dispatches by request.type. callback serves the callback-style methods and lambdaCallback
     * the lambda-style ones; both cast to FoxKitResponse<T> without checking. Any other type
     * throws IllegalStateException naming the type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : EmptyStateInfo> createFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    ) {
        val callback = BookmarksLegacyCallback<T>(response)
        // Lambda wrapper for the FTS and DTC methods, whose responses use their own response
        // classes.
        val lambdaCallback: (FoxKitResponse<*>) -> Unit = { response(it as FoxKitResponse<T>) }
        when (request.type) {
            EndpointIdentifier.CREATE_FAVORITE -> {
                createFavorite(request as CreateFavoritesRequest, callback as FoxKitResponseCallback<CreateFavoritesResponse>)
            }
            EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE -> {
                createConsolidatedFavorite(request as CreateConsolidatedFavoritesRequest, callback as FoxKitResponseCallback<ConsolidatedFavoritesResponse>)
            }
            EndpointIdentifier.CREATE_FTS_FAVORITE -> {
                createFTSFavorites(request as CreateFTSFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.CREATE_DTC_FAVORITE -> {
                createDTCFavorites(request as CreateDTCFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.UPDATE_SPORTS_FAVORITES -> {
                updateSportsFavorites(request as UpdateSportsFavoritesRequest, callback as FoxKitResponseCallback<UpdateSportsFavoritesResponse>)
            }
            else -> {
                throw IllegalStateException("Could not find request for ${request.type}")
            }
        }
    }

    /**
     * Read counterpart of createFavorites, covering the plain, consolidated, FTS, DTC and sports
     * reads.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : EmptyStateInfo> getFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    ) {
        val callback = BookmarksLegacyCallback<T>(response)
        val lambdaCallback: (FoxKitResponse<*>) -> Unit = { response(it as FoxKitResponse<T>) }
        when (request.type) {
            EndpointIdentifier.GET_FAVORITES -> {
                getFavorites(request as GetFavoritesRequest, callback as FoxKitResponseCallback<GetFavoritesResponse>)
            }
            EndpointIdentifier.GET_CONSOLIDATED_FAVORITES -> {
                getConsolidatedFavorites(request as GetConsolidatedFavoritesRequest, callback as FoxKitResponseCallback<ConsolidatedFavoritesResponse>)
            }
            EndpointIdentifier.GET_FTS_FAVORITES -> {
                getFTSFavorites(request as GetFTSFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.GET_DTC_FAVORITES -> {
                getDTCFavorites(request as GetDTCFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.GET_SPORTS_FAVORITES -> {
                getSportsFavorites(request as GetSportsFavoritesRequest, callback as FoxKitResponseCallback<GetSportsFavoritesResponse>)
            }
            else -> {
                throw IllegalStateException("Could not find request for ${request.type}")
            }
        }
    }

    /**
     * Delete counterpart of createFavorites. There is no sports branch here, so a sports type ends
     * in the exception.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : EmptyStateInfo> deleteFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    ) {
        val callback = BookmarksLegacyCallback<T>(response)
        val lambdaCallback: (FoxKitResponse<*>) -> Unit = { response(it as FoxKitResponse<T>) }
        when (request.type) {
            EndpointIdentifier.DELETE_CONSOLIDATED_FAVORITE -> {
                deleteConsolidatedFavorite(request as DeleteConsolidatedFavoritesRequest, callback as FoxKitResponseCallback<ConsolidatedFavoritesResponse>)
            }
            EndpointIdentifier.DELETE_FAVORITE -> {
                deleteFavorite(request as DeleteFavoritesRequest, callback as FoxKitResponseCallback<DeleteFavoritesResponse>)
            }
            EndpointIdentifier.DELETE_FTS_FAVORITE -> {
                deleteFTSFavorites(request as DeleteFTSFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.DELETE_DTC_FAVORITE -> {
                deleteDTCFavorites(request as DeleteDTCFavoritesRequest) { lambdaCallback(it) }
            }
            else -> {
                throw IllegalStateException("Could not find request for ${request.type}")
            }
        }
    }


    /**
     * PUTs a consolidated favorite and filters the parsed response by contentId with
     * Utils.isEqual, keeping every entry when none match. The caller receives the reserialized
     * result of Utils.construct, and nothing is written to the local store.
     */
    override fun createConsolidatedFavorite(
        request: CreateConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.consolidatedFavoritesUrl,
            HttpMethod.PUT,
            getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload("application/json; charset=utf-8", gson.toJson(request.adapt()))
        )

        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {
            override fun onSuccess(response: ResponseItem) {
                when (response) {
                    is ResponseItem.StringResponseItem -> {
                        val consolidatedFavoritesResponse = try {
                            gson.fromJson(
                                response.response,
                                ConsolidatedFavoritesResponse::class.java
                            )
                        } catch (nonHttpException: JsonSyntaxException) {
                            // return hands back handleNonHttpFailure's Unit result, ending
                            // onSuccess once the failure is reported.
                            return handleNonHttpFailure(nonHttpException, foxKitResponseCallback, EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE.toString())
                        }
                        // Keeps only the favorites matching the requested content id, unless none match
                        if (request.contentId.isNotEmpty()) {
                            val filteredConsolidatedFavorites = consolidatedFavoritesResponse.consolidatedFavorites.filter {
                                Utils.isEqual(request.contentId, it.favoriteId)
                            }

                            consolidatedFavoritesResponse.consolidatedFavorites = filteredConsolidatedFavorites.let {
                                if (it.isEmpty()) consolidatedFavoritesResponse.consolidatedFavorites else filteredConsolidatedFavorites
                            }

                        }

                        // The rebuilt response keeps the original status code.
                        handleValidHttpResponse(
                            ResponseItem.StringResponseItem(response.statusCode, gson.toJson(
                                Utils.construct(consolidatedFavoritesResponse)
                            )
                        ), ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback, ConsolidatedFavoritesResponse::class.java, EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE.toString())
                    }

                    is ResponseItem.EmptyResponseItem -> {
                        // An empty body goes straight through. With no else branch, other
                        // ResponseItem kinds produce no callback.
                        handleValidHttpResponse(response, ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback, ConsolidatedFavoritesResponse::class.java, EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(
                    httpErrorItem,
                    foxKitResponseCallback, EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE.toString())
            }

            override fun onCancelled() {

            }
        })
    }

    /**
     * Reads consolidated favorites. When request.domains is empty no query is sent, so
     * request.queryParameters are dropped as well.
     */
    override fun getConsolidatedFavorites(
        request: GetConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.consolidatedFavoritesUrl,
            HttpMethod.GET,
            getHeaders(request.headers),
            requestPayload = when {
                // With domains, the query holds the domains joined by
                // Utils.appendRequestParameters plus the extra parameters, which replace a domains
                // key if they repeat it.
                request.domains.isEmpty() -> RequestPayload.EmptyRequestPayload
                else -> RequestPayload.UrlQueryParameters(getConsolidatedQueryRequestParameters(request))
            }
        )

        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {
            override fun onSuccess(response: ResponseItem) {
                when (response) {
                    is ResponseItem.StringResponseItem -> {
                        val consolidatedFavoritesResponse = try {
                            gson.fromJson(
                                response.response,
                                ConsolidatedFavoritesResponse::class.java
                            )
                        } catch (nonHttpException: JsonSyntaxException) {
                            return handleNonHttpFailure(nonHttpException, foxKitResponseCallback, EndpointIdentifier.GET_CONSOLIDATED_FAVORITES.toString())
                        }

                        // Keeps only the favorites matching the requested content id, unless none match
                        if (request.contentId.isNotEmpty()) {
                            // Same contentId filter as createConsolidatedFavorite, using
                            // Utils.isEqual.
                            val filteredConsolidatedFavorites = consolidatedFavoritesResponse.consolidatedFavorites.filter {
                                Utils.isEqual(request.contentId, it.favoriteId)
                            }

                            consolidatedFavoritesResponse.consolidatedFavorites = filteredConsolidatedFavorites.let {
                                if (it.isEmpty()) consolidatedFavoritesResponse.consolidatedFavorites else filteredConsolidatedFavorites
                            }

                        }
                      
                        handleValidHttpResponse(
                            ResponseItem.StringResponseItem(response.statusCode, gson.toJson(
                                Utils.construct(consolidatedFavoritesResponse)
                            )
                        ), ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback, ConsolidatedFavoritesResponse::class.java, EndpointIdentifier.GET_CONSOLIDATED_FAVORITES.toString())
                    }

                    is ResponseItem.EmptyResponseItem -> {
                        handleValidHttpResponse(response, ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback, ConsolidatedFavoritesResponse::class.java, EndpointIdentifier.GET_CONSOLIDATED_FAVORITES.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(
                    httpErrorItem,
                    foxKitResponseCallback, EndpointIdentifier.GET_CONSOLIDATED_FAVORITES.toString())
            }

            override fun onCancelled() {

            }
        })
    }

    /**
     * DELETE with a JSON body. The generic callback parses and forwards the response without
     * filtering or local storage.
     */
    override fun deleteConsolidatedFavorite(
        request: DeleteConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.consolidatedFavoritesUrl,
            HttpMethod.DELETE,
            getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload("application/json; charset=utf-8", gson.toJson(request.adapt()))
        )

        okHttpRequestExecutor.execute(httpRequest, getHttpResponseCallback(
            ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback,
            EndpointIdentifier.DELETE_CONSOLIDATED_FAVORITE.toString(),
            ConsolidatedFavoritesResponse::class.java
        ))
    }

    /**
     * Plain GET of the sports favorites, tagged SPORTS_FAVORITES like the update call.
     */
    override fun getSportsFavorites(
        request: GetSportsFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetSportsFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.sportsFavoritesUrl,
            HttpMethod.GET,
            getHeaders(request.headers),
            requestPayload = RequestPayload.EmptyRequestPayload
        )

        okHttpRequestExecutor.execute(httpRequest, getHttpResponseCallback(
            GetSportsFavoritesResponse.EMPTY, foxKitResponseCallback,
            EndpointIdentifier.SPORTS_FAVORITES.toString(),
            GetSportsFavoritesResponse::class.java
        ))
    }

    /**
     * PUT of the sports favorites; the response is parsed as UpdateSportsFavoritesResponse.
     */
    override fun updateSportsFavorites(
        request: UpdateSportsFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UpdateSportsFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.sportsFavoritesUrl,
            HttpMethod.PUT,
            getHeaders(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UpdateSportsFavoritesResponse.EMPTY,
                foxKitResponseCallback, EndpointIdentifier.SPORTS_FAVORITES.toString(),
                UpdateSportsFavoritesResponse::class.java
            )
        )

    }

    /**
     * Reads FTS favorites through a custom callback. The callback validates the body, filters it
     * by contentId and reserializes it through Utils.construct before FTSFavoritesCallback answers
     * the lambda. Empty domains send no query at all.
     */
    override fun getFTSFavorites(request: GetFTSFavoritesRequest, response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit) {

        val callback = FTSFavoritesCallback(response)
        val httpResponseCallback: HttpResponseCallback = object : HttpResponseCallback {
            override fun onSuccess(item: ResponseItem) {
                when (item) {
                    is ResponseItem.StringResponseItem -> {
                        var updatedItem: ResponseItem

                        // Validate the response here and return in case of failure
                        val responseObj: FTSFavoritesResponse = try {
                            gson.fromJson(item.response, FTSFavoritesResponse::class.java)
                        } catch (e: JsonSyntaxException) {
                            handleNonHttpFailure(e, callback, EndpointIdentifier.GET_FTS_FAVORITES.toString())
                            return
                        }

                        // Keep only the favorites matching the requested content id; keep all of them if none match
                        if (request.contentId.isNotEmpty()) {
                            // filterTo collects the matches into a new mutable list. An empty
                            // result leaves favorites unchanged, so c9 against ids [c1, c2] keeps
                            // both.
                            val filterResponse = responseObj.favorites.filterTo(mutableListOf()) { favContent ->
                                Utils.isEqual(request.contentId, favContent.id)
                            }
                            responseObj.favorites = filterResponse.ifEmpty { responseObj.favorites }
                        }

                        // The rebuilt item keeps the server's status code.
                        updatedItem = ResponseItem.StringResponseItem(item.statusCode, gson.toJson(Utils.construct(responseObj)))
                        handleValidHttpResponse(updatedItem, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.GET_FTS_FAVORITES.toString())
                    }
                    is ResponseItem.EmptyResponseItem -> {
                        handleValidHttpResponse(item, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.GET_FTS_FAVORITES.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, callback, EndpointIdentifier.GET_FTS_FAVORITES.toString())
            }

            override fun onCancelled() = Unit
        }

        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.GET,
            headers = getHeaders(request.headers),
            requestPayload = if (request.domains.isEmpty())
                RequestPayload.EmptyRequestPayload
            else {
                // putAll runs after domains is set, so a domains entry in queryParameters replaces
                // the joined list.
                val map = hashMapOf("domains" to Utils.appendRequestParameters(request.domains))
                map.putAll(request.queryParameters)
                RequestPayload.UrlQueryParameters(map)
            }
        )
        // The callback is built first, but nothing is sent until this execute call.
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    /**
     * Creates FTS favorites with a PUT to favoritesUrl. The response is validated and reserialized
     * but not filtered.
     */
    override fun createFTSFavorites(request: CreateFTSFavoritesRequest, response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit) {

        val callback = CreateFtsFavoritesCallback(response)
        val httpResponseCallback: HttpResponseCallback = object : HttpResponseCallback {
            override fun onSuccess(item: ResponseItem) {
                when (item) {
                    is ResponseItem.StringResponseItem -> {
                        var updatedItem: ResponseItem

                        // Validate the response here and return in case of failure
                        val responseObj: FTSFavoritesResponse = try {
                            gson.fromJson(item.response, FTSFavoritesResponse::class.java)
                        } catch (e: JsonSyntaxException) {
                            handleNonHttpFailure(e, callback, EndpointIdentifier.CREATE_FTS_FAVORITE.toString())
                            return
                        }

                        updatedItem = ResponseItem.StringResponseItem(item.statusCode, gson.toJson(Utils.construct(responseObj)))
                        handleValidHttpResponse(updatedItem, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.CREATE_FTS_FAVORITE.toString())
                    }
                    is ResponseItem.EmptyResponseItem -> {
                        handleValidHttpResponse(item, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.CREATE_FTS_FAVORITE.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, callback, EndpointIdentifier.CREATE_FTS_FAVORITE.toString())
            }

            override fun onCancelled() = Unit
        }

        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.PUT,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", payload = gson.toJson(request.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    @Deprecated(
        message = "This will be removed in a future release.",
        replaceWith = ReplaceWith("createFTSFavorites()"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Deprecated FTS update, identical to createFTSFavorites apart from its callback class and the
     * PUT_FTS_FAVORITE identifier.
     */
    override fun putFTSFavorites(request: PutFTSFavoritesRequest, response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit) {

        val callback = PutFTSFavoritesCallback(response)
        val httpResponseCallback: HttpResponseCallback = object : HttpResponseCallback {
            override fun onSuccess(item: ResponseItem) {
                when (item) {
                    is ResponseItem.StringResponseItem -> {
                        var updatedItem: ResponseItem

                        // Validate the response here and return in case of failure
                        val responseObj: FTSFavoritesResponse = try {
                            gson.fromJson(item.response, FTSFavoritesResponse::class.java)
                        } catch (e: JsonSyntaxException) {
                            handleNonHttpFailure(e, callback, EndpointIdentifier.PUT_FTS_FAVORITE.toString())
                            return
                        }

                        updatedItem = ResponseItem.StringResponseItem(item.statusCode, gson.toJson(Utils.construct(responseObj)))
                        handleValidHttpResponse(updatedItem, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.PUT_FTS_FAVORITE.toString())
                    }
                    is ResponseItem.EmptyResponseItem -> {
                        handleValidHttpResponse(item, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.PUT_FTS_FAVORITE.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, callback, EndpointIdentifier.PUT_FTS_FAVORITE.toString())
            }

            override fun onCancelled() = Unit
        }

        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.PUT,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", payload = gson.toJson(request.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    /**
     * Deletes FTS favorites with a DELETE whose JSON body is built from request.favorites, not
     * from the whole request. The generic callback parses the response.
     */
    override fun deleteFTSFavorites(request: DeleteFTSFavoritesRequest, response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit) {

        val callback = DeleteFtsFavoritesCallback(response)
        val httpResponseCallback: HttpResponseCallback = getHttpResponseCallback(FTSFavoritesResponse.EMPTY, callback, EndpointIdentifier.DELETE_FTS_FAVORITE.toString(), FTSFavoritesResponse::class.java)
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.DELETE,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", payload = gson.toJson(request.favorites.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    /**
     * DTC creation through the generic callback, with no separate validation step, filtering or
     * local store write.
     */
    internal fun createDTCFavorites(request: CreateDTCFavoritesRequest, response: (FoxKitResponse<DTCFavoritesResponse>) -> Unit) {

        val callback = CreateDtcFavoritesCallback(response)
        val httpResponseCallback: HttpResponseCallback = getHttpResponseCallback(DTCFavoritesResponse.EMPTY, callback, EndpointIdentifier.CREATE_DTC_FAVORITE.toString(), DTCFavoritesResponse::class.java)
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.PUT,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", payload = gson.toJson(request.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    /**
     * DTC read with the same domains-and-query rule as getFTSFavorites, but without contentId
     * filtering.
     */
    internal fun getDTCFavorites(request: GetDTCFavoritesRequest, response: (FoxKitResponse<DTCFavoritesResponse>) -> Unit) {

        val callback = DTCFavoritesCallback(response)
        val httpResponseCallback: HttpResponseCallback = getHttpResponseCallback(DTCFavoritesResponse.EMPTY, callback, EndpointIdentifier.GET_DTC_FAVORITES.toString(), DTCFavoritesResponse::class.java)
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.GET,
            headers = getHeaders(request.headers),
            requestPayload = if (request.domains.isEmpty())
                RequestPayload.EmptyRequestPayload
            else {
                val map = hashMapOf("domains" to Utils.appendRequestParameters(request.domains))
                map.putAll(request.queryParameters)
                RequestPayload.UrlQueryParameters(map)
            }
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    /**
     * DTC deletion with a JSON body built from the whole request.
     */
    internal fun deleteDTCFavorites(request: DeleteDTCFavoritesRequest, response: (FoxKitResponse<DTCFavoritesResponse>) -> Unit) {

        val callback = DeleteDtcFavoritesCallback(response)
        val httpResponseCallback: HttpResponseCallback = getHttpResponseCallback(DTCFavoritesResponse.EMPTY, callback, EndpointIdentifier.DELETE_DTC_FAVORITE.toString(), DTCFavoritesResponse::class.java)

        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.DELETE,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", payload = gson.toJson(request.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    /**
     * Fetches popular suggestions without passing headers. runCatching catches whatever the parse
     * throws, and a parsed result is reserialized before handleValidHttpResponse parses it for the
     * callback.
     */
    override fun getPopularSuggestions(response: (FoxKitResponse<PopularSuggestionsResponse>) -> Unit) {
        val callback = PopularSuggestionsCallback(response)
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.popularSuggestionsUrl,
            httpMethod = HttpMethod.GET,
            requestPayload = RequestPayload.EmptyRequestPayload
        )
        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {
            override fun onSuccess(response: ResponseItem) {
                when (response) {
                    is ResponseItem.StringResponseItem -> {
                        runCatching {
                            gson.fromJson(response.response, PopularSuggestionsResponse::class.java)
                        }.onSuccess {
                            val newItem = ResponseItem.StringResponseItem(
                                statusCode = response.statusCode,
                                response = gson.toJson(it)
                            )
                            handleValidHttpResponse(
                                responseItem = newItem,
                                emptyResponse = PopularSuggestionsResponse.EMPTY,
                                foxKitResponseCallback = callback,
                                tClass = PopularSuggestionsResponse::class.java,
                                identifier = EndpointIdentifier.GET_POPULAR_SUGGESTIONS.toString(),
                            )
                        }.onFailure {
                            handleNonHttpFailure(
                                exception = it as Exception,
                                foxKitResponseCallback = callback,
                                identifier = EndpointIdentifier.GET_POPULAR_SUGGESTIONS.toString()
                            )
                        }
                    }

                    is ResponseItem.EmptyResponseItem -> {
                        handleValidHttpResponse(
                            responseItem = response,
                            emptyResponse = PopularSuggestionsResponse.EMPTY,
                            foxKitResponseCallback = callback,
                            tClass = PopularSuggestionsResponse::class.java,
                            identifier = EndpointIdentifier.GET_POPULAR_SUGGESTIONS.toString(),
                        )
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(
                    foxKitErrorItem = httpErrorItem,
                    foxKitResponseCallback = callback,
                    identifier = EndpointIdentifier.GET_POPULAR_SUGGESTIONS.toString()
                )
            }
        })
    }

    /**
     * Reads the watch tracker with getWatchTrackerHeaders. The URL first gets {PROFILE_ID} filled,
     * then loses its v2.0/ segment when shouldIgnoreV2 is set, and finally has the configured
     * baseUrl replaced by baseUrlOverride when one is given.
     */
    override fun getWatchTracker(
        request: GetWatchTrackerRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetWatchTrackerResponse>?
    ) {
        val headers = getWatchTrackerHeaders(request.headers)
        // limit is put after the caller's parameters, so it replaces any limit they contain.
        val queryParameters = request.queryParameters.toMutableMap().apply {
            put("limit", request.limit.toString())
        }
        var watchTrackerUlr = profileClientConfiguration.getWatchTrackerUrl.replace(
            "{PROFILE_ID}",
            request.profileId
        )

        if (request.shouldIgnoreV2) {
            // Applied before the base-URL swap; every match of the pattern is removed.
            watchTrackerUlr = watchTrackerUlr.replace(Regex("v2.0/"), "")
        }

        if (request.baseUrlOverride != null) {
            // requireNotNull throws IllegalArgumentException when no baseUrl is configured. With
            // baseUrl BASE_A and override BASE_B, BASE_A/v2.0/x becomes BASE_B/v2.0/x.
            watchTrackerUlr = watchTrackerUlr.replace(
                oldValue = requireNotNull(profileClientConfiguration.baseUrl),
                newValue = request.baseUrlOverride
            )
        }

        val watchTrackerGetHttpRequest = HttpRequest(
            url = watchTrackerUlr,
            httpMethod = HttpMethod.GET,
            headers = headers,
            requestPayload = RequestPayload.UrlQueryParameters(queryParameters = queryParameters)
        )

        okHttpRequestExecutor.execute(
            watchTrackerGetHttpRequest,
            getHttpResponseCallback(
                emptyResponse = GetWatchTrackerResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.GET_WATCH_TRACKER.toString(),
                tClass = GetWatchTrackerResponse::class.java
            )
        )
    }

    override fun updateWatchTracker(
        request: UpdateWatchTrackerRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UpdateWatchTrackerResponse>?
    ) {
        // Same URL rewriting as getWatchTracker, except that the v2.0/ removal is a plain string
        // replacement and there is no {PROFILE_ID} slot.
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
            headers = headers,
            requestPayload = jsonPayload(request.adapt())
        )
        // Unlike the other watch-tracker call, this one skips the token refresh.
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = UpdateWatchTrackerResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.UPDATE_WATCH_TRACKER.toString(),
                tClass = UpdateWatchTrackerResponse::class.java
            ),
            skipTokenRefresh = true
        )
    }

    /**
     * Starts from getHeaders with no extras, then adds the JWT as x-fox-userauth and the api key.
     * Both are required: a null jwtAccessToken or apiKey throws IllegalArgumentException. The
     * optional metadata headers follow only when configured. additionalHeaders are added last, so
     * a caller's header replaces any of these.
     */
    private fun getWatchTrackerHeaders(additionalHeaders: Map<String, String>): Map<String, String> {
        return getHeaders(mapOf()).toMutableMap().apply {
            put("x-fox-userauth", requireNotNull(profileClientConfiguration.jwtAccessToken))
            put("x-fox-apikey", requireNotNull(clientConfiguration.apiKey))
            profileClientConfiguration.foxKitClientMetadata?.let {
                // Metadata keys are sorted, so the rendered header has a fixed key order.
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
     * Requests a reg code, with x-signature-enabled=true written into request.headers in place.
     * skipTokenRefresh is false.
     */
    override fun accountRegCodeV2(
        request: AccountRegCodeRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.accountRegCodeUrlV2,
            httpMethod = HttpMethod.POST,
            headers = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = AccountRegCodeResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.ACCOUNT_REG_CODE_V2.toString(),
                tClass = AccountRegCodeResponse::class.java
            ),
            skipTokenRefresh = false
        )
    }

    /**
     * Posts prospect data with the same signature header as the reg-code calls.
     */
    override fun setProspectV2(
        request: ProspectRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<ProspectResponseV2>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.prospectUrlV2,
            httpMethod = HttpMethod.POST,
            headers = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = ProspectResponseV2.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.SET_PROSPECT_V2.toString(),
                tClass = ProspectResponseV2::class.java
            ),
            skipTokenRefresh = false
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
     * Deprecated reg-code request. getChainRequest rebuilds the same URL and header combination
     * from pendingDeviceId for the polling chain.
     */
    override fun accountRegCode(
        request: AccountRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.accountRegCodeUrl,
            httpMethod = HttpMethod.POST,
            headers = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = AccountRegCodeResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.ACCOUNT_REG_CODE.toString(),
                tClass = AccountRegCodeResponse::class.java
            )
        )
    }

    /**
     * One status check of a reg code, sent with the signature header.
     */
    override fun accountRegCodeStatus(
        request: AccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeStatusResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.accountRegCodePollStatusUrl,
            httpMethod = HttpMethod.POST,
            headers = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = AccountRegCodeStatusResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.ACCOUNT_REG_CODE_STATUS.toString(),
                tClass = AccountRegCodeStatusResponse::class.java
            ),
            skipTokenRefresh = false
        )
    }

    /**
     * Status check against the V2 URL, tagged with the same ACCOUNT_REG_CODE_STATUS identifier as
     * the first version.
     */
    override fun accountRegCodeStatusV2(
        request: AccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<AccountRegCodeStatusResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.accountRegCodePollStatusUrlV2,
            httpMethod = HttpMethod.POST,
            headers = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = AccountRegCodeStatusResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.ACCOUNT_REG_CODE_STATUS.toString(),
                tClass = AccountRegCodeStatusResponse::class.java
            )
        )
    }

    /**
     * Logs in with a reg code that fills the {REG_CODE} URL slot and is also sent in the body. No
     * tokens are stored by this method.
     */
    override fun loginRegCode(
        request: LoginRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<LoginRegCodeResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.loginRegCodeUrl.replace("{REG_CODE}", request.regCode),
            httpMethod = HttpMethod.POST,
            headers = getHeadersWithXSignature(request.headers),
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = LoginRegCodeResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.LOGIN_REG_CODE.toString(),
                tClass = LoginRegCodeResponse::class.java
            ),
            skipTokenRefresh = false
        )
    }

    /**
     * GET with the reg code in the URL and a JSON body built from the request, sent with plain
     * merged headers.
     */
    override fun validateRegCode(
        request: ValidateRegCodeRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ValidateRegCodeResponse>?
    ) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.validateRegCodeUrl.replace("{REG_CODE}", request.regCode),
            httpMethod = HttpMethod.GET,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.StringRequestPayload(
                "application/json; charset=utf-8",
                gson.toJson(request.adapt())
            )
        )
        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = ValidateRegCodeResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.VALIDATE_REG_CODE.toString(),
                tClass = ValidateRegCodeResponse::class.java
            ),
            skipTokenRefresh = false
        )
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
      * Deprecated JWT update with the signature header. Any success that carries an access token
      * copies it into profileClientConfiguration.jwtAccessToken, not into tokenManager.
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
            headers = headersWithSignature,
            requestPayload = jsonPayload(request.adapt())
        )

        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = UserResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.UPDATED_JWT.toString(),
                tClass = UserResponse::class.java,
                systemSuccessResponseHandler = { _, userResponse ->
                    // Keeps the refreshed token for the following calls
                    userResponse.accessToken?.let { profileClientConfiguration.jwtAccessToken = it }
                }
            ),
            skipTokenRefresh = false
        )
    }

    override fun accountRegCodeUpdateJwtV2(
        request: AccountRegCodeJwtRequestV2,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?,
    ) {
        // The new val shadows the parameter only after its initializer has run, so request.headers
        // and request.adaptV2() here still read the AccountRegCodeJwtRequestV2.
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
                    // Only the access and refresh tokens are written, and only for 200 OK; the
                    // expiration and id token stay as they were.
                    if (httpStatusCode == HttpStatusCode.OK) {
                        accessToken = response.accessToken
                        refreshToken = response.refreshToken
                    }
                }
            },
            skipTokenRefresh = false
        )
    }

    /**
     * Starts reg-code polling, storing the callback first so that even the early failures reach
     * it. A registered observer and a lifecycle at least CREATED are required. With a regCode, the
     * method polls that code directly. Without one, the chain first requests a new code, and
     * polling starts only when the app calls continueTask on the object passed to
     * onAccountRegCodeSuccess.
     */
    override fun startAccountRegCodePoll(
        request: AccountRegCodePollRequest,
        accountRegCodeResponseCallback: AccountRegCodeResponseCallback?,
        v2: Boolean,
    ) {
        foxKitAccountRegCodeResponseCallback = accountRegCodeResponseCallback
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

        // isAtLeast(CREATED) already holds for STARTED and RESUMED, so this check rejects only a
        // null lifecycle, INITIALIZED or DESTROYED.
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

        // Saved only after both checks pass; the scheduler, getChainRequest and onResume all key
        // on this device id.
        pendingDeviceId = request.deviceId
        pendingRecurringTaskInSeconds = request.recurringTaskInSeconds

        if (request.regCode.isNotEmpty()) {
            // Polls the given code directly, and failures are tagged ACCOUNT_REG_CODE.
            startAccountRegCodeStatusScheduler(
                request.regCode,
                request.recurringTaskInSeconds,
                AccountRegCodeStatusResponse.EMPTY,
                foxKitAccountRegCodeResponseCallback,
                AccountRegCodeStatusResponse::class.java,
                EndpointIdentifier.ACCOUNT_REG_CODE.toString(), v2
            )
        } else {
            // A one-step ACCOUNT_REG_CODE chain aimed at ACCOUNT_REG_CODE_STATUS.
            // RecursiveChainRequestsCallback passes the new code to onAccountRegCodeSuccess on the
            // main thread, and the success handler here does nothing.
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
                skipTokenRefresh = false
            )
        }
    }

    /**
     * Stops only a running scheduler for pendingDeviceId, then forgets the device id and the
     * callback so onResume will not restart polling. Otherwise it reports a failure to the stored
     * callback, which may be null.
     */
    override fun stopAccountRegCodePoll() {
        if (pendingDeviceId != null && foxKitAccountRegCodeScheduler.isRunning(pendingDeviceId)) {
            foxKitAccountRegCodeScheduler.stop(pendingDeviceId ?: "")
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

    /**
     * Sets a reg code's status, with {REG_CODE} filled in the URL. The inner val named request
     * shadows the parameter only after its initializer.
     */
    override fun setAccountRegCodeStatus(
        request: SetAccountRegCodeStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<SetAccountRegCodeStatusResponse>?,
    ) {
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
            skipTokenRefresh = false
        )
    }

    /**
     * Creates a magic-link code. loginWithMagicLink reaches it through the suspending overload
     * below.
     */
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
            skipTokenRefresh = false
        )
    }

    /**
     * Sets a profile flag with a JSON body; results carry the LOGIN_MAGIC_LINK_CODE identifier.
     */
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
     * Suspends until CreateMagicLinkCallback resumes. suspendCoroutine does not react to
     * cancellation, so the wait ends only when the callback fires.
     */
    override suspend fun createMagicLinkCode(request: CreateMagicLinkRequest):
        CreateMagicLinkResponse =
        suspendCoroutine { continuation ->
            createMagicLinkCode(
                request,
                CreateMagicLinkCallback(continuation)
            )
        }

    /**
     * Exchanges for magic-link tokens with a form-encoded body derived from request.adapt(). On
     * 200 OK the tokens are stored and expiresIn seconds become an absolute time: 1800 gives now
     * plus 1,800,000 ms. A null expiresIn stores 0.
     */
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
                    if (httpStatusCode == HttpStatusCode.OK) {
                        accessToken = response.accessToken
                        refreshToken = response.refreshToken
                        tokenExpiration = response.expiresIn?.let { it * 1000 + System.currentTimeMillis() } ?: 0L
                        idToken = response.idToken
                    }
                }
            },
            skipTokenRefresh = false
        )
    }

    /**
     * Suspending wrapper that MagicLinkTokensCallback resumes.
     */
    override suspend fun getMagicLinkTokens(request: GetMagicLinkTokensRequest):
        GetMagicLinkTokensResponse =
        suspendCoroutine { continuation ->
            getMagicLinkTokens(
                request,
                MagicLinkTokensCallback(continuation)
            )
        }

    /**
     * Creates a magic-link code with a code challenge, then polls for tokens until
     * pollMagicLinkTokens returns or the code's lifetime runs out. The verifier follows the same
     * length and character rules as in centralizedLogin and throws IllegalArgumentException before
     * any request.
     */
    override suspend fun loginWithMagicLink(
        request: LoginWithMagicLinkRequest,
        getMagicLinkTokensErrorHandler: ((Exception) -> Boolean)?
    ): GetMagicLinkTokensResponse {
        val codeVerifier = request.codeVerifier ?: generateRandomString()
        require(codeVerifier.length in 43..128) {
            "Code verifier must be between 43 and 128 characters"
        }
        require(codeVerifier.matches(Regex("[A-Za-z0-9\\-._~]+"))) {
            "Code verifier must only contain unreserved characters"
        }
        // The challenge is the SHA-256 digest of the verifier's US-ASCII bytes, 43 characters for
        // any verifier.
        val codeChallenge = generateCodeChallengeForMagicLink(codeVerifier)
        val createMagicLinkResponse =
            createMagicLinkCode(
                request.toCreateMagicLinkRequestBuilder().setCodeChallenge(
                    codeChallenge
                ).create()
            )
        // A missing interval defaults to 5, which is passed on to pollMagicLinkTokens.
        val interval =
            createMagicLinkResponse.interval ?: 5L

        // Polling stops once the magic link code expires
        return withTimeout((createMagicLinkResponse.expiresIn ?: 1799L).seconds) {
            // If the limit passes first, withTimeout throws TimeoutCancellationException out of
            // loginWithMagicLink. With no expiresIn, the limit is 1799 seconds.
            pollMagicLinkTokens(
                interval = interval,
                client = this@FoxKitProfileApiClient,
                codeVerifier = codeVerifier,
                response = createMagicLinkResponse,
                getMagicLinkTokensErrorHandler = getMagicLinkTokensErrorHandler
            )
        }
    }

    /**
     * 64 bytes from SecureRandom become 86 characters of unpadded base64url, inside the 43 to 128
     * range that both verifier checks require. The same generator supplies a missing state in
     * centralizedLogin.
     */
    override fun generateRandomString(): String {
        val secureRandom = SecureRandom()
        val randomBytes = ByteArray(64)
        secureRandom.nextBytes(randomBytes)

        return Base64.encodeToString(
            randomBytes,
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
    }

    /**
     * Encodes the verifier as US-ASCII before hashing, so a non-ASCII character is replaced rather
     * than rejected. loginWithMagicLink's character check keeps such characters out beforehand.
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

    /**
     * Exchanges the current token with an empty POST body. Any success that includes an id token
     * updates tokenManager.idToken, and nothing else is stored.
     */
    override fun exchangeToken(
        request: ExchangeTokenRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.exchangeTokenUrl,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload = RequestPayload.EmptyRequestPayload
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    emptyResponse = UserResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    identifier = EndpointIdentifier.EXCHANGE_TOKEN.toString(),
                    tClass = UserResponse::class.java,
                    systemSuccessResponseHandler = { _: HttpStatusCode, userResponse: UserResponse ->
                        userResponse.idToken?.let { tokenManager?.idToken = it }
                    }
                )

            execute(httpRequest = httpRequest, callback = httpResponseCallback)
        }
    }

    override fun exchangeTokenV3(
        request: ExchangeTokenV3Request,
        response: (FoxKitResponse<RefreshTokenResponse>) -> Unit
    ) {
        // The V3 exchange runs unless the "V3 CALLED" flag is stored as true. When
        // sharedPreferences is null or the flag is missing, getBoolean falls back to false, so
        // every call goes to the network. ExchangeTokenV3Callback writes the flag on success.
        val shouldCallV3 = sharedPreferences?.getBoolean("V3 CALLED", false) != true
        // The skip branch answers without the network; this branch posts the request's DTO to
        // refreshTokenUrlV3.
        if (shouldCallV3) {
            Log.d("exchangeTokenV3", "Requesting v3 token exchange")
            val httpRequest =
                HttpRequest(
                    url = profileClientConfiguration.refreshTokenUrlV3,
                    httpMethod = HttpMethod.POST,
                    headers = getHeaders(request.headers),
                    requestPayload = RequestPayload.StringRequestPayload(
                        "application/json; charset=utf-8",
                        gson.toJson(request.toDTO())
                    )
                )

            // Define the response handling and execute request
            okHttpRequestExecutor.apply {
                val httpResponseCallback =
                    getHttpResponseCallback(
                        emptyResponse = RefreshTokenResponse.EMPTY,
                        foxKitResponseCallback = ExchangeTokenV3Callback(response, this@FoxKitProfileApiClient),
                        identifier = EndpointIdentifier.EXCHANGE_TOKEN.toString(),
                        tClass = RefreshTokenResponse::class.java,
                        systemSuccessResponseHandler = { httpStatusCode: HttpStatusCode, responseData: RefreshTokenResponse ->
                            // Store the returned tokens in the TokenManager
                            tokenManager?.apply {
                                // Tokens are stored only on a 200 OK. Any other success status
                                // leaves the TokenManager unchanged, although the caller still
                                // receives the parsed body through its callback.
                                if (httpStatusCode == HttpStatusCode.OK) {
                                    accessToken = responseData.accessToken
                                    refreshToken = responseData.refreshToken
                                    // A null expiration is stored as 0.
                                    tokenExpiration = responseData.tokenExpiration ?: 0
                                    idToken = responseData.idToken

                                    // Installs a CentralizedRefresher built from the request.
                                    // Inside this apply, clientId, headers and
                                    // overrideCentralizedBaseUrl resolve to the refresher's own
                                    // properties.
                                    setRefresher(CentralizedRefresher().apply {
                                        clientId = request.clientId
                                        headers = request.headers
                                        overrideCentralizedBaseUrl = request.overrideCentralizedBaseUrl
                                    })
                                }
                            }
                        }
                    )

                execute(httpRequest = httpRequest, callback = httpResponseCallback)
            }
        } else {
            // Served from tokenManager on the calling thread as a 200 OK success. With no
            // tokenManager the caller gets a TokenExchangeException failure instead.
            Log.d("refreshTokenV3", "Returning existing tokens")
            tokenManager?.let {
                response(
                    FoxKitResponse.Success(
                        httpStatusCode = HttpStatusCode.OK,
                        response = RefreshTokenResponse(
                            accessToken = it.accessToken,
                            refreshToken = it.refreshToken,
                            tokenExpiration = it.tokenExpiration,
                            idToken = it.idToken
                        ),
                        identifier = EndpointIdentifier.EXCHANGE_TOKEN.name,
                        headers = request.headers
                    )
                )
            } ?: response(
                FoxKitResponse.Failure(
                    exception =
                    FoxKitErrorItem.GenericErrorItem(
                        TokenExchangeException(
                            message = "exchangeTokenV3 has already been called for this session. Please " +
                                "use your existing tokens."
                        )
                    )
                )
            )
        }
    }

    /**
     * Creates a QR code for the specified QR code generator request.
     *
     * @param request The request holding the site ID, registration code and image size of the QR code.
     * @param foxKitResponseCallback The response to provide the result of the method invocation to.
     */
    @Deprecated(
        level = DeprecationLevel.WARNING,
        message = "This method will be removed in a future release",
        replaceWith =
        ReplaceWith(
            "createQrCode(qrCodeUrl: String, foxKitResponseCallback: FoxKitResponseCallback<QrCodeGeneratorResponse>?"
        )
    )
    override fun createQrCode(
        request: QrCodeGeneratorRequest,
        foxKitResponseCallback: FoxKitResponseCallback<QrCodeGeneratorResponse>?
    ) {
        // Clamps the size to 100 to 1000: 50 becomes 100, 1500 becomes 1000, and 300 stays 300.
        val imgSize =
            if (request.size < 100) {
                100
            } else if (request.size > 1000) {
                1000
            } else {
                request.size
            }

        // URL() throws MalformedURLException on the calling thread, before any background work,
        // when the filled template is not a valid URL.
        val url =
            URL(
                profileClientConfiguration.generateQrCodeUrl
                    .replace("{QR_SITE_ID}", request.siteId.toString())
                    .replace("{QR_CODE}", request.regCode)
                    .replace("{QR_SIZE}", imgSize.toString())
            )

        // Execute within an Executor
        val executor = Executors.newSingleThreadExecutor()
        // The download and the decoding run on a new single-thread executor, so the callback is
        // invoked from that worker thread.
        executor.submit {
            try { // Catch errors in decoding Bitmap
                // use closes the stream whether decoding succeeds or throws.
                val img = url.openStream().use { BitmapFactory.decodeStream(it) }

                val responseItem =
                    ResponseItem.StringResponseItem(
                        HttpStatusCode.fromStatusCode(200),
                        QrCodeGeneratorResponse(img).toJsonString()
                    )

                handleValidHttpResponse(
                    responseItem = responseItem,
                    emptyResponse = QrCodeGeneratorResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    tClass = QrCodeGeneratorResponse::class.java,
                    identifier = EndpointIdentifier.QR_CODE_GENERATOR.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // The specific exception is printed, then replaced by a generic message for the
                // caller.
                handleNonHttpFailure(Exception("Failed to retrieve QR code."), foxKitResponseCallback)
            }
        }
        // shutdown lets the submitted task finish and then ends the thread; it does not wait for
        // the task.
        executor.shutdown()
    }

    /**
     * Provide the QR code Bitmap from the provided Url
     *
     * @param qrCodeUrl The qr code image url from [AccountRegCodeResponse.qrCodeUrl]
     */
    override fun createQrCode(qrCodeUrl: String): Bitmap? {
        // Blocking download on the calling thread. Any exception yields null, including the
        // NetworkOnMainThreadException that Android throws when this runs on the main thread.
        // decodeStream itself returns null for data it cannot decode.
        return try {
            URL(qrCodeUrl).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Provide the QR code image url from the provided data.
     *
     * @param [request] of type [QrCodeGeneratorRequest]
     * @return [String] of url
     */
    @Deprecated(
        message = "This will be removed in a future release. qrCodeUrl will be provided by AccountRegCodeResponse",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith("createQrCode(qrCodeUrl: String)")
    )
    /**
     * Fills the same template as createQrCode with the clamped size. URL() checks the result and
     * throws MalformedURLException when it is invalid.
     */
    override fun getQRCodeURL(request: QrCodeGeneratorRequest): String {
        val imgSize =
            if (request.size < 100) {
                100
            } else if (request.size > 1000) {
                1000
            } else {
                request.size
            }

        return URL(
            profileClientConfiguration.generateQrCodeUrl
                .replace("{QR_SITE_ID}", request.siteId.toString())
                .replace("{QR_CODE}", request.regCode)
                .replace("{QR_SIZE}", imgSize.toString())
        ).toString()
    }

    /**
     * Provide the QR code image url from the provided data.
     *
     * @param [request] of type [QrCodeGeneratorRequest]
     * @return [String] of url
     */
    @Deprecated(
        message = "This will be removed in a future release. qrCodeUrl will be provided by AccountRegCodeResponse",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith("createQrCode(qrCodeUrl: String)")
    )
    /**
     * Same filling without the URL check, so an invalid template is returned as it is.
     */
    override fun generateQrCodeUrl(request: QrCodeGeneratorRequest): String {
        val imgSize =
            if (request.size < 100) {
                100
            } else if (request.size > 1000) {
                1000
            } else {
                request.size
            }
        return profileClientConfiguration.generateQrCodeUrl
            .replace("{QR_SITE_ID}", request.siteId.toString())
            .replace("{QR_CODE}", request.regCode)
            .replace("{QR_SIZE}", imgSize.toString())
    }

    /**
     * Creates a QR code URL for centralized linking experiences
     * */
    override fun createCentralizedQRCodeURL(
        siteId: String,
        regCode: String,
        imgSize: Int,
        overrideCentralizedBaseUrl: BaseUrl?
    ): String {
        // Clamps to 100 to 1000: 40 gives 100 and 2000 gives 1000.
        val size = imgSize.coerceAtMost(1000).coerceAtLeast(100)

        // appendPath percent-encodes each segment, so a slash inside siteId or regCode cannot add
        // path levels.
        return Uri.parse("${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).url}/accountregcode/v1/qr/regcode")
            .buildUpon()
            .appendPath(siteId)
            .appendPath(regCode)
            .appendPath(size.toString())
            .build()
            .toString()
    }

    /**
     * Performs a GET call to the configured email status endpoint in order to obtain the email
     * status of the provided email.
     *
     * @param request which holds the email address to check
     * @param foxKitResponseCallback the consumer callback to be invoked with the provided response
     */
    override fun getEmailStatus(
        request: EmailStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<EmailStatusResponse>?
    ) {
        // The email fills {EMAIL} as given, with no encoding.
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.emailStatusUrl.replace("{EMAIL}", request.email),
                httpMethod = HttpMethod.GET,
                headers = getHeaders(request.headers),
                requestPayload = RequestPayload.EmptyRequestPayload
            )

        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    emptyResponse = EmailStatusResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    identifier = EndpointIdentifier.EMAIL_STATUS.toString(),
                    tClass = EmailStatusResponse::class.java
                )

            execute(httpRequest = httpRequest, callback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured email send endpoint in order to send a verification email
     * to the provided email for FoxKit Profile verification.
     *
     * @param [request] which holds the email address to send a verification to
     * @param [foxKitResponseCallback] the consumer callback to be invoked with the provided response
     */
    override fun sendVerificationEmail(
        request: SendVerificationEmailRequest,
        foxKitResponseCallback: FoxKitResponseCallback<SendVerificationEmailResponse>?
    ) {
        // Sends the verification email. getChainRequest builds the same kind of request for the
        // register chain.
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.emailSendUrl,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    emptyResponse = SendVerificationEmailResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    identifier = EndpointIdentifier.EMAIL_SEND.toString(),
                    tClass = SendVerificationEmailResponse::class.java
                )

            execute(httpRequest = httpRequest, callback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured link endpoint for linking an account.
     *
     * @param request the request that contains all necessary information for linking an account
     * @param foxKitResponseCallback the consumer callback to be invoked with the user response
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    @Deprecated(
        message =
        "This method of registration with email verification has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#linkAccountV2} is " +
            "the new method to be used for linking accounts.",
        replaceWith =
        ReplaceWith(
            "unlinkAccountV2(request: LinkAccountRequest, " +
                "foxKitAccountResponseCallback: FoxKitResponseCallback<LinkAccountResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#linkAccountV2"
        )
    )
    /**
     * Deprecated link call; LinkAccountHandler receives the successful responses.
     */
    override fun linkAccount(
        request: LinkAccountRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.linkUrl,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    emptyResponse = UserResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    identifier = EndpointIdentifier.LINK.toString(),
                    tClass = UserResponse::class.java,
                    systemSuccessResponseHandler = LinkAccountHandler(this@FoxKitProfileApiClient)
                )

            execute(httpRequest = httpRequest, callback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured link V2 endpoint for linking an account.
     *
     * @param request the request that contains all necessary information for linking an account
     * @param foxKitResponseCallback the consumer callback to be invoked with the user response
     */
    override fun linkAccountV2(
        request: LinkAccountRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        // V2 link call; FoxKitProfileApiClientLinkAccountV2Handler receives the successful
        // responses.
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.linkUrlV2,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    emptyResponse = UserResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    identifier = EndpointIdentifier.LINK_V2.toString(),
                    tClass = UserResponse::class.java,
                    systemSuccessResponseHandler = FoxKitProfileApiClientLinkAccountV2Handler(this@FoxKitProfileApiClient)
                )

            execute(httpRequest = httpRequest, callback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured unlink endpoint for unlinking an account.
     *
     * @param request which holds the information for unlinking the account
     * @param foxKitAccountResponseCallback the consumer callback to be invoked for the success or
     * failure of the method invocation
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    @Deprecated(
        message =
        "This method of registration with email verification has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#unlinkAccountV2} is " +
            "the new method to be used for unlinking accounts.",
        replaceWith =
        ReplaceWith(
            "unlinkAccountV2(request: UnlinkAccountRequest, " +
                "foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#unlinkAccountV2"
        )
    )
    override fun unlinkAccount(
        request: UnlinkAccountRequest,
        foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?
    ) {
        // Deprecated unlink call with no token handling.
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.unlinkUrl,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    emptyResponse = UnlinkAccountResponse.EMPTY,
                    foxKitResponseCallback = foxKitAccountResponseCallback,
                    identifier = EndpointIdentifier.UNLINK.toString(),
                    tClass = UnlinkAccountResponse::class.java,
                )

            execute(httpRequest = httpRequest, callback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured unlink V2 endpoint for unlinking an account.
     *
     * @param request which holds the information for unlinking the account
     * @param foxKitAccountResponseCallback the consumer callback to be invoked for the success or
     * failure of the method invocation
     */
    override fun unlinkAccountV2(
        request: UnlinkAccountRequest,
        foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?
    ) {
        // V2 unlink call with no token handling.
        val httpRequest =
            HttpRequest(
                url = profileClientConfiguration.unlinkUrlV2,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    emptyResponse = UnlinkAccountResponse.EMPTY,
                    foxKitResponseCallback = foxKitAccountResponseCallback,
                    identifier = EndpointIdentifier.UNLINK_V2.toString(),
                    tClass = UnlinkAccountResponse::class.java,
                )

            execute(httpRequest = httpRequest, callback = httpResponseCallback)
        }
    }

    /**
     * Deletes the profile at updateDeleteUrl with {PROFILE_ID} filled. Any success clears the
     * tokens and the V3 flag.
     */
    override fun updateDelete(request: UpdateDeleteRequest, foxKitResponseCallback: FoxKitResponseCallback<UserDeleteResponse>?) {
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.updateDeleteUrl.replace("{PROFILE_ID}", request.profileId),
            httpMethod = HttpMethod.DELETE,
            headers = getHeaders(request.headers),
            requestPayload = RequestPayload.EmptyRequestPayload
        )

        okHttpRequestExecutor.execute(
            httpRequest = httpRequest,
            callback = getHttpResponseCallback(
                emptyResponse = UserDeleteResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.UPDATE_DELETE.toString(),
                tClass = UserDeleteResponse::class.java,
                systemSuccessResponseHandler = { _, _ ->
                    tokenManager?.clearTokens()
                    sharedPreferences?.edit()?.remove("V3 CALLED")?.apply()
                }
            )
        )
    }

    /**
     * DELETE of the active session with a JSON body; tokens are left untouched.
     */
    override fun deleteSession(request: DeleteSessionRequest, foxKitResponseCallback: FoxKitResponseCallback<DeleteSessionResponse>?) {
        okHttpRequestExecutor.execute(
            httpRequest = HttpRequest(
                url = profileClientConfiguration.activeSessionUrl,
                httpMethod = HttpMethod.DELETE,
                headers = getHeaders(request.headers),
                requestPayload = jsonPayload(request.adapt())
            ),
            callback = getHttpResponseCallback(
                emptyResponse = DeleteSessionResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.DELETE_SESSION.toString(),
                tClass = DeleteSessionResponse::class.java
            )
        )
    }

    /**
     * FTS and DTC routing use preferencesUrl as configured; the other strategies fill {BASE_URL}
     * from request.baseUrl.
     */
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
            httpRequest = HttpRequest(
                url = url,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload = jsonPayload(request.adapt())
            ),
            callback = getHttpResponseCallback(
                emptyResponse = PreferencesResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.PREFERENCES.toString(),
                tClass = PreferencesResponse::class.java
            )
        )
    }

    /**
     * The other strategies need a non-empty baseUrl, or IllegalArgumentException is thrown before
     * any request.
     */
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
            httpRequest = HttpRequest(
                url = url,
                httpMethod = HttpMethod.GET,
                headers = getHeaders(request.headers),
                requestPayload = RequestPayload.EmptyRequestPayload
            ),
            callback = getHttpResponseCallback(
                emptyResponse = PreferencesResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.PREFERENCES.toString(),
                tClass = PreferencesResponse::class.java
            )
        )
    }

    /**
     * The preference key is sent as the key query parameter. A null or empty baseUrl throws
     * IllegalArgumentException unless routing is FTS or DTC.
     */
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
            httpRequest = HttpRequest(
                url = url,
                httpMethod = HttpMethod.DELETE,
                headers = getHeaders(request.headers),
                requestPayload = RequestPayload.UrlQueryParameters(
                    queryParameters = deleteRequestBody
                )
            ),
            callback = getHttpResponseCallback(
                emptyResponse = PreferencesResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.PREFERENCES.toString(),
                tClass = PreferencesResponse::class.java
            )
        )
    }

    /**
     * The inline callback passes both success and failure to the same lambda; null headers become
     * an empty map.
     */
    override fun setHomeLocation(
        request: SetHomeLocationRequest,
        response: (FoxKitResponse<PreferencesResponse>) -> Unit
    ) {
        okHttpRequestExecutor.execute(
            httpRequest = HttpRequest(
                url = profileClientConfiguration.homeLocationUrl,
                httpMethod = HttpMethod.PUT,
                headers = getHeaders(request.headers ?: emptyMap()),
                requestPayload = jsonPayload(request.adapt())
            ),
            callback = getHttpResponseCallback(
                emptyResponse = PreferencesResponse.EMPTY,
                foxKitResponseCallback = object : FoxKitResponseCallback<PreferencesResponse> {
                    override fun onSuccess(success: FoxKitResponse.Success<PreferencesResponse>) {
                        response(success)
                    }

                    override fun onFailure(failure: FoxKitResponse.Failure<PreferencesResponse>) {
                        response(failure)
                    }
                },
                identifier = EndpointIdentifier.SET_HOME_LOCATION.toString(),
                tClass = PreferencesResponse::class.java
            )
        )
    }

    /**
     * Reads the home location with default headers and answers the lambda for both outcomes.
     */
    override fun getHomeLocation(response: (FoxKitResponse<PreferencesResponse>) -> Unit) {
        okHttpRequestExecutor.execute(
            httpRequest = HttpRequest(
                url = profileClientConfiguration.homeLocationUrl,
                httpMethod = HttpMethod.GET,
                headers = getHeaders(emptyMap()),
                requestPayload = RequestPayload.EmptyRequestPayload
            ),
            callback = getHttpResponseCallback(
                emptyResponse = PreferencesResponse.EMPTY,
                foxKitResponseCallback = object : FoxKitResponseCallback<PreferencesResponse> {
                    override fun onSuccess(success: FoxKitResponse.Success<PreferencesResponse>) {
                        response(success)
                    }

                    override fun onFailure(failure: FoxKitResponse.Failure<PreferencesResponse>) {
                        response(failure)
                    }
                },
                identifier = EndpointIdentifier.GET_HOME_LOCATION.toString(),
                tClass = PreferencesResponse::class.java
            )
        )
    }

    /**
     * Suspends until the callback-based XID lookup delivers its response.
     */
    override suspend fun getUniqueId(request: XIDRequest): FoxKitResponse<XIDResponse> {
        // Resumes normally for both outcomes, so a failure arrives as a FoxKitResponse.Failure
        // value rather than an exception. The work runs in a new IO scope that is not tied to the
        // caller, so cancelling the caller does not cancel it.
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
        // Reads the stored XID through XidDatabaseRepository.instance(context), held in a local
        // that shadows the xidRepository property.
        val xidRepository = XidDatabaseRepository.instance(context)
        val xidEntity = xidRepository.getXidEntity()
        if (xidEntity == null) {
            // customUrl wins. Otherwise DEVELOPMENT and UAT pick their own URLs, and every other
            // environment uses the production one.
            val xidUrl = request.customUrl ?: when (request.environment) {
                Enum.Environment.DEVELOPMENT -> profileClientConfiguration.xidDevUrl
                Enum.Environment.UAT -> profileClientConfiguration.xidUatUrl
                else -> profileClientConfiguration.xidProdUrl
            }
            // UniqueIdResponseCallback receives the repository together with the caller's
            // callback.
            okHttpRequestExecutor.execute(
                httpRequest = HttpRequest(
                    url = xidUrl,
                    httpMethod = HttpMethod.POST,
                    requestPayload = jsonPayload(request.adapt())
                ),
                callback = UniqueIdResponseCallback(this, foxKitResponseCallback, xidRepository)
            )
        } else {
            // A stored XID answers at once with a 200 success and no network call.
            foxKitResponseCallback?.onSuccess(
                FoxKitResponse.Success(
                    httpStatusCode = HttpStatusCode.fromStatusCode(200),
                    response = XIDResponse(xid = xidEntity.xid),
                    identifier = EndpointIdentifier.XID.toString()
                )
            )
        }
    }

    override fun getXidEvent(request: XIDEventRequest, foxKitResponseCallback: FoxKitResponseCallback<XIDEventResponse>?) {
        // Same URL choice as getUniqueId, applied to the XID event endpoints.
        val xidEventUrl = request.customUrl
            ?: when (request.environment) {
                Enum.Environment.DEVELOPMENT -> profileClientConfiguration.xidEventDevUrl
                Enum.Environment.UAT -> profileClientConfiguration.xidEventUatUrl
                else -> profileClientConfiguration.xidEventProdUrl
            }
        okHttpRequestExecutor.execute(
            httpRequest = HttpRequest(
                url = xidEventUrl,
                httpMethod = HttpMethod.POST,
                requestPayload = jsonPayload(request.adapt())
            ),
            callback = getHttpResponseCallback(
                emptyResponse = XIDEventResponse.EMPTY,
                foxKitResponseCallback = foxKitResponseCallback,
                identifier = EndpointIdentifier.XID_EVENT.toString(),
                tClass = XIDEventResponse::class.java
            )
        )
    }

    override fun getCentralizedXidEvent(
        request: XIDEventRequest,
        foxKitResponseCallback: FoxKitResponseCallback<XIDEventResponse>?
    ) {
        // The URL is the XID service form of centralizedBaseUrl plus /v2/xid, and no headers are
        // passed.
        val url: String = getCentralizedXidUrl()
        val httpRequest: HttpRequest = HttpRequest(
            url,
            HttpMethod.POST,
            requestPayload = jsonPayload(request.adapt())
        )
        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                XIDEventResponse.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.XID_EVENT.toString(),
                XIDEventResponse::class.java
            )
        )
    }

    /**
     * Returns graph tokens, from preferences when possible. The cache is used only when an XID is
     * known, the request's XID is absent or equals the cached one, and all three tokens are
     * unexpired. Otherwise the method resolves an XID and posts a graph request, returning a
     * Failure when no XID can be found.
     */
    override suspend fun getGraph(request: GraphRequest): FoxKitResponse<GraphResponse> {
        Log.d("getGraph", "Function called with request: $request")

        Log.d("getGraph", "Checking cache for valid tokens")

        val cachedXid = xidRepository?.getXidEntity()?.xid

        // For example, request xid a with cached a and valid tokens uses the cache. Request xid a
        // with cached b goes to the network, and so does the case with no request xid and no
        // cached xid.
        val hasValidTokens = (request.xid != null || cachedXid != null) &&
                (request.xid == null || request.xid == cachedXid) &&
                liveRampEnvelope != null &&
                tradeDeskToken != null &&
                adRiseToken != null

        // If all tokens are cached, return them without making an HTTP call
        if (hasValidTokens) {
            Log.i("getGraph", "Skipping token fetch. All tokens are valid")
            // Answers with HttpStatusCode.found and the values read from preferences; the
            // expirations are the raw stored strings.
            return FoxKitResponse.Success(
                HttpStatusCode.found, GraphResponse(
                    liveRampEnvelope,
                    liveRampExpiration,
                    tradeDeskToken,
                    tradeDeskExpiration,
                    adRiseToken,
                    adRiseExpiration,
                    cachedXid
                )
            )
        }

        Log.d("getGraph", "Valid tokens not found in cache, making HTTP request")

        // Proceed with request processing and HTTP call if necessary
        val requestBuilder = processRequestXID(cachedXid, request) // Get request details
        // processRequestXID has already run, and may itself have suspended on getUniqueId, before
        // this suspension starts.
        val response = suspendCancellableCoroutine<FoxKitResponse<GraphResponse>?> { continuation ->
            if (requestBuilder != null) {
                // overrideUrl, when set, replaces the configured graph URL, and no headers are
                // passed.
                val httpRequest = HttpRequest(
                    url = request.overrideUrl?.url ?: profileClientConfiguration.graphUrl.url,
                    httpMethod = HttpMethod.POST,
                    requestPayload = jsonPayload(requestBuilder.create().adapt())
                )

                Log.d("getGraph", "HTTP request composed: $httpRequest")
                okHttpRequestExecutor.execute(
                    httpRequest,
                    getHttpResponseCallback(
                        GraphResponse.EMPTY,
                        GetGraphResumeCallback(this@FoxKitProfileApiClient, continuation),
                        EndpointIdentifier.GRAPH.toString(),
                        GraphResponse::class.java
                    )
                )
            } else {
                // No XID could be resolved, so there is no request to send
                continuation.resume(null)
            }
        }
        // A null result means that no XID was resolved.
        return response ?: FoxKitResponse.Failure(
            FoxKitErrorItem.GenericErrorItem(Exception("Unable to fetch XID for graph request")), EndpointIdentifier.GRAPH.name
        )
    }

    /**
     * Callback form: it runs getGraphRequest in a new IO scope and returns at once.
     */
    override fun getGraph(request: GraphRequest, foxKitResponseCallback: FoxKitResponseCallback<GraphResponse>?) {
        CoroutineScope(Dispatchers.IO).launch {
            getGraphRequest(request, foxKitResponseCallback)
        }
    }

    /**
     * Picks the XID in order: the request's, then the cached one, then a fetch through getUniqueId
     * using the selected environment. A failed fetch returns null.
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
     * A null input gives null; an unparseable string is logged and gives null.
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
     * Returns the token only while now is before its expiration. A missing token, a missing or
     * unparseable expiration, or an expiration at or before now gives null.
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
     * Blocks the calling thread with runBlocking until the repository read on Dispatchers.Default
     * finishes. Returns true only for a stored, non-empty XID.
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

    /**
     * The URL is scoreChipUrl, a slash and request.eventUri, joined without encoding.
     */
    override fun getScoreChip(request: ScoreChipRequest, response: (FoxKitResponse<ScoreChipResponse>) -> Unit) {
        val foxKitResponseCallback: ScoreChipCallback = ScoreChipCallback(response)
        val url =
            profileClientConfiguration.scoreChipUrl + "/" + request.eventUri

        val httpRequest = HttpRequest(
            url = url,
            httpMethod = HttpMethod.GET,
            headers = getHeaders(request.headers),
            requestPayload = com.valroto.android.foxkit.common.http.request.RequestPayload.EmptyRequestPayload
        )
        okHttpRequestExecutor.execute(
            httpRequest, getHttpResponseCallback(
                ScoreChipResponse.Companion.EMPTY,
                foxKitResponseCallback,
                EndpointIdentifier.GET_SCORE_CHIP.toString(),
                ScoreChipResponse::class.java
            )
        )
    }

    /**
     * Sets both references, because some code reads profileClientConfiguration and some reads the
     * base class's clientConfiguration, as getWatchTrackerHeaders does for the api key.
     */
    override fun updateClientConfiguration(clientConfiguration: ProfileClientConfiguration) {
        this.profileClientConfiguration = clientConfiguration
        this.clientConfiguration = clientConfiguration
    }

    override fun getClientConfiguration(): ProfileClientConfiguration {
        return profileClientConfiguration
    }

    /**
     * Throws IllegalStateException when no TokenManager was supplied.
     */
    override fun getTokenManager(): TokenManager =
        checkNotNull(tokenManager) { "This client was initialized without a TokenManager." }

    /**
     * Replaces the stored tracking configuration; only its event-logging flag is pushed to the
     * analytics client.
     */
    override fun updateEventTrackingConfiguration(eventTrackingConfiguration: EventTrackingConfiguration) {
        this.eventTrackingConfiguration = eventTrackingConfiguration

        analyticsClient?.updateEventLogging(eventTrackingConfiguration.eventLogging)
    }

    override fun getEventTrackingConfiguration(): EventTrackingConfiguration {
        return eventTrackingConfiguration
    }

    /**
     * Mutates the configuration object in place, so every holder of that object sees the change,
     * including clientConfiguration. The token and base-URL updaters below work the same way.
     */
    override fun updateApiKey(apiKey: String?) {
        profileClientConfiguration.apiKey = apiKey
    }

    override fun updateJwtAccessToken(token: String?) {
        profileClientConfiguration.jwtAccessToken = token
    }

    /**
     * Writes only the configuration's tokens; tokenManager is not changed.
     */
    override fun updateTokens(accessToken: String?, refreshToken: String?, idToken: String?) {
        profileClientConfiguration.jwtAccessToken = accessToken
        profileClientConfiguration.refreshToken = refreshToken
        profileClientConfiguration.idToken = idToken
    }

    override fun updateBaseUrl(baseUrl: String?) {
        profileClientConfiguration.baseUrl = baseUrl
    }

    /**
     * Updates the stored flag and forwards it to the analytics client when one exists.
     */
    override fun updateEventLogging(eventLogging: Boolean) {
        eventTrackingConfiguration.eventLogging = eventLogging

        analyticsClient?.updateEventLogging(eventLogging)
    }

    override fun updateEventLoggingPercentage(percent: Float) {
        eventTrackingConfiguration.eventLoggingPercentage = percent

        analyticsClient?.updateEventLoggingPercentage(percent)
    }

    override fun updateApplicationId(applicationId: String) {
        eventTrackingConfiguration.applicationId = applicationId

        analyticsClient?.updateApplicationId(applicationId)
    }

    override fun updateSessionId(sessionId: String) {
        eventTrackingConfiguration.sessionId = sessionId

        analyticsClient?.updateSessionId(sessionId)
    }

    /**
     * Drops the lifecycle and the observer. A running poll is then stopped through
     * stopAccountRegCodePoll, which also clears pendingDeviceId and the callback.
     */
    override fun removeLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        lifecycle = null
        lifecycleOwner.lifecycle.removeObserver(this)

        stopSchedulerAndObservers()
    }

    /**
     * Stores the lifecycle, registers this client for ON_PAUSE and ON_RESUME, and creates a new
     * scheduler bound to that lifecycle. It must run before startAccountRegCodePoll.
     */
    override fun addLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        this.lifecycle = lifecycleOwner.lifecycle
        accountRegCodeStatusLifecycleObserver = lifecycle?.addObserver(this)
        foxKitAccountRegCodeScheduler = FoxKitAccountRegCodeStatusScheduler(this, lifecycle as Lifecycle)
    }

    /**
     * Stops a running scheduler but keeps pendingDeviceId, so onResume can start it again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {

        pendingDeviceId?.let {
            if (it.isNotEmpty()) {
                if (foxKitAccountRegCodeScheduler.isRunning(pendingDeviceId)) {
                    foxKitAccountRegCodeScheduler.stop(pendingDeviceId ?: "")
                }
            }
        }

    }

    /**
     * Restarts polling for the kept device id when it is not already running.
     */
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
     * Returns a copy without the exact key Authorization. The caller's map is not changed, and a
     * key with different casing would remain.
     */
    internal fun removeJwtHeader(headers: Map<String, String>): Map<String, String> {
        return headers.toMutableMap().apply {
            remove("Authorization")
        }.toMap()
    }

    /**
     * Writes the flag into the caller's map before merging, so the request object keeps the header
     * afterwards.
     */
    internal fun getHeadersWithXDelegatedAuthFlow(
        additionalHeaders: HashMap<String, String>
    ): Map<String, String> {
        additionalHeaders["x-delegated-auth-flow"] = "true"
        return getHeaders(additionalHeaders)
    }

    /**
     * Same in-place write, for x-signature-enabled.
     */
    internal fun getHeadersWithXSignature(
        additionalHeaders: HashMap<String, String>
    ): Map<String, String> {
        additionalHeaders["x-signature-enabled"] = "true"
        return getHeaders(additionalHeaders)
    }

    /**
     * Clears the observer marker first, so a later startAccountRegCodePoll fails until
     * addLifecycleObserver runs again.
     */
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

    /**
     * Serializes any object with the client's current gson, which may already hold the favorite
     * deserializers.
     */
    internal fun <T> jsonPayload(payload: T): RequestPayload.StringRequestPayload {
        return RequestPayload.StringRequestPayload(
            contentType = "application/json; charset=utf-8",
            payload = gson.toJson(payload)
        )
    }

    /**
     * Converts the object to a JSON tree and back into a map before form encoding. Gson leaves
     * null fields out, and numbers come back as Double, so a field holding 5 is sent as 5.0.
     */
    private fun formUrlEncodedPayload(payload: Any): RequestPayload.StringRequestPayload {
        val mapType = object : TypeToken<Map<String, Any>>() {}.type
        val map: Map<String, Any> = gson.fromJson(gson.toJsonTree(payload), mapType)
        return mapToFormUrlEncodedPayload(map)
    }

    /**
     * Joins the key=value pairs with & in map order, encoding each side with URLEncoder, which
     * turns a space into + and = or & into %3D and %26.
     */
    private fun mapToFormUrlEncodedPayload(map: Map<String, Any>): RequestPayload.StringRequestPayload {
        val formBody = map.entries
            .map { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
            .joinToString("&")
        return RequestPayload.StringRequestPayload(
            contentType = "application/x-www-form-urlencoded",
            payload = formBody
        )
    }
    /**
     * An empty favorites list means the request itself describes one favorite; otherwise each
     * entry becomes its own DTO.
     */
    private fun adaptFavoritesRequest(request: FavoritesRequest): List<FavoritesDto> {
        return when {
            request.favorites.isEmpty() -> listOf(
                request.adapt()
            )

            else -> request.favorites.map { it.adapt() }
        }
    }

    private fun adaptCreateFavoritesRequest(request: CreateFavoritesRequest): List<FavoritesDto> {
        return when {
            request.favorites.isEmpty() -> listOf(
                request.adapt()
            )

            else -> request.favorites.map { it.adapt() }
        }
    }

    private fun adaptDeleteFavoritesRequest(request: DeleteFavoritesRequest): List<FavoritesDto> {
        return when {
            request.favorites.isEmpty() -> listOf(
                request.adapt()
            )

            else -> request.favorites.map { it.adapt() }
        }
    }

    /**
     * domains first, then the extra parameters, which replace it when they repeat the key.
     */
    private fun getConsolidatedQueryRequestParameters(
        request: GetConsolidatedFavoritesRequest,
    ): HashMap<String, String> {
        val params = hashMapOf(
            "domains" to Utils.appendRequestParameters(request.domains)
        )
        params.putAll(request.queryParameters)

        return params
    }

    /**
     * Extra query parameters are added after the hint and replace it if they reuse
     * refresh_token_hint.
     */
    private fun getLogoutQueryRequestParameters(request: LogoutRequestV2): HashMap<String, String> {
        val params = hashMapOf(
            "refresh_token_hint" to request.refreshToken
        )
        params.putAll(request.queryParameters)

        return params
    }

    /**
     * The centralized request sends only the hint.
     */
    private fun getLogoutQueryRequestParameters(request: CentralizedLogoutRequestV2): HashMap<String, String> {
        val params = hashMapOf(
            "refresh_token_hint" to request.refreshToken
        )
        return params
    }

    /**
     * Returns a one-step stack for ACCOUNT_REG_CODE_STATUS or EMAIL_SEND and an empty list for
     * anything else. recursiveChainRequests throws IndexOutOfBoundsException on an empty list.
     */
    private fun generateChainRequestStack(targetEndpoint: EndpointIdentifier): List<ChainRequestsModel> {

        val chainRequests = mutableListOf<ChainRequestsModel>()

        if (targetEndpoint == EndpointIdentifier.ACCOUNT_REG_CODE_STATUS) {
            chainRequests.add(getChainRequest(EndpointIdentifier.ACCOUNT_REG_CODE))
            return chainRequests
        } else if (targetEndpoint == EndpointIdentifier.EMAIL_SEND) {
            chainRequests.add(getChainRequest(EndpointIdentifier.EMAIL_SEND))
        }

        return chainRequests
    }

    /**
     * Builds one chain step from the pending state. ACCOUNT_REG_CODE uses pendingDeviceId with the
     * signature header, and every other endpoint builds the verification email from
     * pendingStationId. Null pending values become empty strings.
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
                        httpMethod = HttpMethod.POST,
                        headers = getHeadersWithXSignature(request.headers),
                        requestPayload = jsonPayload(request.adapt())
                    )
                }

            else -> SendVerificationEmailRequest.Builder()
                .setStationId(pendingStationId ?: "")
                .create().let { request ->
                    httpRequest =
                        HttpRequest(
                            url = profileClientConfiguration.emailSendUrl,
                            httpMethod = HttpMethod.POST,
                            headers = getHeaders(request.headers),
                            requestPayload = jsonPayload(request.adapt())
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
     * Reified wrapper that derives tClass from T and forwards everything to
     * recursiveChainRequests.
     */
    private inline fun <reified T : EmptyStateInfo> executeChainRequests(
        targetEndpoint: EndpointIdentifier,
        chainRequests: List<ChainRequestsModel>,
        emptyResponse: T,
        foxKitResponseCallback: FoxKitResponseCallback<T>? = null,
        v2: Boolean = false,
        noinline systemSuccessResponseHandler: (statusCode: HttpStatusCode, baseResponse: T) -> Unit = { _, _ -> },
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

    /**
     * Runs the first step of the chain. RecursiveChainRequestsCallback receives a mutable copy of
     * the list, so it can append the next step and drop the finished one. An empty list throws
     * IndexOutOfBoundsException.
     */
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

        val currentEndPoint = chainRequests[0].targetEndpoint
        okHttpRequestExecutor.execute(httpRequest = chainRequests[0].httpRequest,
            callback = RecursiveChainRequestsCallback(
                currentEndPoint, targetEndpoint, this, emptyResponse, foxKitResponseCallback, tClass,
                systemSuccessResponseHandler, v2, chainRequests.toMutableList(), skipTokenRefresh
            ), skipTokenRefresh = skipTokenRefresh
        )
    }

    /**
     * Callback that drops every success and failure.
     */
    object IgnoreErrorCallback : HttpResponseCallback {
        override fun onSuccess(response: ResponseItem) {}
        override fun onFailure(httpErrorItem: FoxKitErrorItem) {}
    }

    /**
     * Result published on codeResponseStream; its state lets centralizedLogin ignore codes issued
     * for other requests.
     */
    @Suppress("unused")
    sealed class CentralizedCode(open val state: String) {
        /**
         * Authorization code, its scope and the state it answers.
         */
        data class Success(val code: String, val scope: String, override val state: String) :
            CentralizedCode(state)

        /**
         * The error and its description become the message of the exception or failure that the
         * login and logout flows raise.
         */
        data class Error(
            val error: String,
            val errorDescription: String,
            override val state: String
        ) : CentralizedCode(state)
    }

    /**
     * Failure used by the skip branch of exchangeTokenV3 when there is no TokenManager.
     */
    class TokenExchangeException(override val message: String) : Exception(message)

    /**
     * Adapts a pair of lambdas to FoxKitResponseCallback for centralizedLogoutV2.
     */
    private class FoxKitCentralizedResponseCallback<T : EmptyStateInfo> constructor(
        private val onResponseSuccess: (response: FoxKitResponse.Success<T>) -> Unit,
        private val onResponseFailure: (response: FoxKitResponse.Failure<T>) -> Unit
    ) :
        FoxKitResponseCallback<T> {

        override fun onFailure(foxKitFailure: FoxKitResponse.Failure<T>) {
            onResponseFailure.invoke(foxKitFailure)
        }

        override fun onSuccess(foxKitResponse: FoxKitResponse.Success<T>) {
            onResponseSuccess.invoke(foxKitResponse)
        }
    }

    /**
     * One step of a chain. Both properties are lateinit, so reading one before it is assigned
     * throws.
     */
    internal class ChainRequestsModel {
        lateinit var targetEndpoint: EndpointIdentifier
        lateinit var httpRequest: HttpRequest
    }
    // Local data is stale when a matching remote entry carries an older timestamp than the stored one.
    private fun isResponseDataStale(
        response: EmptyStateInfo,
        responseType: ResponseType
    ): Boolean {
        // Any type other than GET_BOOKMARKS is handled as favorites and cast to
        // GetFavoritesResponse, which throws ClassCastException for other responses.
        return when (responseType) {
            ResponseType.GET_BOOKMARKS -> {
                var dataHasStale = false
                val bookmarkDetails =
                    (response as GetBookmarksResponse).bookmarkDetails ?: emptyList()
                // Compares against every stored bookmark, not only the entries for the requested
                // content id.
                val localStoredBookmarkDetails = updateStrategy.getBookmarks()
                localStoredBookmarkDetails.forEach { existingBookmarkRemoteData ->

                    if (dataHasStale)
                        // return@forEach skips only the current element, so once a stale entry is
                        // found the remaining elements pass through without comparisons.
                        return@forEach

                    run {
                        val existingBookmarkRemoteDataUid =
                            existingBookmarkRemoteData.uid

                        bookmarkDetails.forEach breakFromFor@{ remoteBookmarkData ->
                            if (remoteBookmarkData.uid.equals(existingBookmarkRemoteDataUid)) {
                                val remoteBookmarkDataInstance = Calendar.getInstance().apply {
                                    // A null modified time counts as the epoch, so an entry
                                    // without one is older than any dated entry.
                                    this.timeInMillis = remoteBookmarkData.modified ?: 0
                                }
                                val existingBookmarkRemoteDataInstance =
                                    Calendar.getInstance().apply {
                                        this.timeInMillis =
                                            existingBookmarkRemoteData.modified ?: 0
                                    }
                                // Strictly earlier: equal times are not stale. A remote time of
                                // 1000 against a stored 2000 marks the data stale.
                                if (remoteBookmarkDataInstance.before(
                                        existingBookmarkRemoteDataInstance
                                    )
                                ) {
                                    dataHasStale = true
                                    // Acts as continue for the inner loop; the flag ends the
                                    // comparisons for later outer elements.
                                    return@breakFromFor
                                }
                            }
                        }
                    }
                }

                dataHasStale
            }
            else -> {
                var dataHasStale = false
                // Favorites compare created times instead of modified times, using the same strict
                // rule.
                val favorites = (response as GetFavoritesResponse).favorites
                val localStoredFavorites = updateStrategy.getFavorites()

                localStoredFavorites.forEach breakFromLocalStored@{ existingFavoriteRemoteData ->
                    if (dataHasStale)
                        return@breakFromLocalStored

                    run {
                        val existingFavoriteRemoteDataId =
                            existingFavoriteRemoteData.id
                        favorites.forEach remoteFavoritesCheck@{ remoteFavoriteData ->
                            if (remoteFavoriteData.id.equals(existingFavoriteRemoteDataId)) {
                                val remoteFavoriteDataInstance = Calendar.getInstance().apply {
                                    this.timeInMillis = remoteFavoriteData.created ?: 0
                                }
                                val existingFavoriteRemoteDataInstance =
                                    Calendar.getInstance().apply {
                                        this.timeInMillis =
                                            existingFavoriteRemoteData.created ?: 0
                                    }
                                if (remoteFavoriteDataInstance.before(
                                        existingFavoriteRemoteDataInstance
                                    )
                                ) {
                                    dataHasStale = true
                                    return@remoteFavoritesCheck
                                }
                            }
                        }
                    }
                }

                dataHasStale
            }
        }
    }

    /**
     * Builds a status request from pendingDeviceId, the code and the interval, registers a
     * listener with the scheduler and starts it under pendingDeviceId. Each status is reserialized
     * and passed to the caller, and the done statuses also stop the scheduler.
     */
    internal fun <T : EmptyStateInfo> startAccountRegCodeStatusScheduler(
        regCode: String,
        recurringTaskInSeconds: Int? = null,
        emptyResponse: T,
        foxKitResponseCallback: FoxKitResponseCallback<T>?,
        tClass: Class<T>,
        identifier: String?,
        isV2: Boolean
    ) {

        val accountRegCodeStatusRequest = AccountRegCodeStatusRequest.Builder().setDeviceId(pendingDeviceId ?: "")
            .setRegCode(regCode).setRecurringTaskInSeconds(recurringTaskInSeconds).create()

        foxKitAccountRegCodeScheduler.createAccountRegCodeStatusScheduler(
            accountRegCodeStatusRequest,
            object : AccountRegCodeStatusSchedulerInterface<AccountRegCodeStatusResponse> {
                override fun onSuccess(foxKitResponse: FoxKitResponse.Success<AccountRegCodeStatusResponse>) {

                    // Drops results that arrive after the scheduler for this device has been
                    // stopped.
                    if (!pendingDeviceId.isNullOrEmpty() && !foxKitAccountRegCodeScheduler.isRunning(
                            pendingDeviceId
                        )
                    )
                        return

                    // DONE_CHECKAUTHN, DONE_NO_MVPD and DONE stop polling, and the final status is
                    // still delivered below.
                    when (foxKitResponse.response.status) {
                        (FoxKitAccountRegCodeStatusScheduler.AccountRegCodeStatus.DONE_CHECKAUTHN.toString()), (FoxKitAccountRegCodeStatusScheduler.AccountRegCodeStatus.DONE_NO_MVPD.toString()), (FoxKitAccountRegCodeStatusScheduler.AccountRegCodeStatus.DONE.toString()) -> {
                            foxKitAccountRegCodeScheduler.stop(pendingDeviceId ?: "")
                        }
                        else -> {
                            //Do nothing
                        }
                    }

                    val stringResponseItem = ResponseItem.StringResponseItem(
                        foxKitResponse.httpStatusCode,
                        foxKitResponse.response.toJsonString()
                    )

                    handleValidHttpResponse(
                        stringResponseItem,
                        emptyResponse,
                        foxKitResponseCallback,
                        tClass,
                        foxKitResponse.identifier
                    )
                }

                override fun onFailure(foxKitFailure: FoxKitResponse.Failure<AccountRegCodeStatusResponse>) {
                    // A null identifier is passed on as the text null.
                    handleHttpResponseFailure(
                        foxKitFailure.exception,
                        foxKitResponseCallback,
                        identifier.toString()
                    )
                }
            },
            isV2
        )

        // A null pendingDeviceId starts the scheduler under an empty key.
        foxKitAccountRegCodeScheduler.start(pendingDeviceId ?: "")
    }

    /**
     * Replaces the base class's postRunnableHook.
     */
    internal fun updatePostRunnableHook(postRunnableHook: () -> Unit) {
        this.postRunnableHook = postRunnableHook
    }

    /**
     * Response type that always reports itself empty; EMPTY is a shared instance.
     */
    class EmptyStateResponse : EmptyStateInfo {
        companion object {
            val EMPTY = EmptyStateResponse()
        }

        override fun isEmpty(): Boolean {
            return true
        }
    }
}
