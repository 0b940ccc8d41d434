package com.valroto.android.foxkit.profile.api.client

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.analytics.client.AnalyticsClient
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.continuation.AccountRegCodeResponseCallback
import com.valroto.android.foxkit.profile.api.client.continuation.RegisterWithEmailVerificationResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginMvpdRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.serializer.GenericLoginDtoSerializer
import com.valroto.android.foxkit.profile.api.configuration.EventTrackingConfiguration
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.CentralizedURL
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment
import com.valroto.android.foxkit.profile.api.requests.RefreshTokenRequest
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse
import com.valroto.android.foxkit.profile.api.room.internal.UpdateStrategy
import com.valroto.android.foxkit.profile.api.room.repository.XidDatabaseRepository
import com.valroto.android.foxkit.profile.api.room.repository.XidRepositoryInterface
import com.valroto.android.foxkit.profile.api.scheduler.FoxKitAccountRegCodeStatusScheduler
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.Interceptor

/**
 * Profile API client built on BaseApiClient. Its Gson sends both LoginRequestDto and
 * LoginMvpdRequestDto through GenericLoginDtoSerializer, so both login bodies share one
 * serialization path.
 */
class FoxKitProfileApiClient(
    internal val context: Context,
    internal var profileClientConfiguration: ProfileClientConfiguration,
    internal var eventTrackingConfiguration: EventTrackingConfiguration = EventTrackingConfiguration(true),
    analyticsClient: AnalyticsClient? = null,
    interceptor: Interceptor? = null,
    tokenManager: TokenManager? = null,
    var centralizedBaseUrl: BaseUrl = CentralizedURL.Prod(),
    private var xidRepository: XidRepositoryInterface? = null,
    private var sharedPreferences: SharedPreferences? = null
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

    private var accountRegCodeStatusLifecycleObserver: Unit? = null
    private var foxKitAccountRegCodeScheduler: FoxKitAccountRegCodeStatusScheduler? = null
    private var pendingDeviceId: String? = null
    private var pendingStationId: String? = null
    internal var pendingRecurringTaskInSeconds: Int? = null
    internal var foxKitAccountRegCodeResponseCallback: AccountRegCodeResponseCallback? = null
    internal var foxkitRegisterResponseCallback: RegisterWithEmailVerificationResponseCallback? =
        null
    internal val updateStrategy = UpdateStrategy(context)
    private val dateFormat = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        Locale.getDefault()
    )
    private var lifecycle: Lifecycle? = null

    init {
        // Runs before any property read. A supplied SharedPreferences wins; otherwise a private
        // file named after this class is used, so the null-safe calls below only skip writes if
        // this is removed.
        this.sharedPreferences = this.sharedPreferences ?: context.getSharedPreferences(
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiClient", Context.MODE_PRIVATE
        )

        // A supplied repository wins over the shared XidDatabaseRepository instance.
        this.xidRepository = this.xidRepository ?: XidDatabaseRepository.instance(context)

        // Turns the callback-based refreshToken into the suspend lambda TokenManager expects. The
        // caller stays suspended until TokenRefreshCallback resumes the continuation, and resuming
        // it twice throws IllegalStateException.
        tokenManager?.setRefreshTokenLambda { token ->
            suspendCoroutine { continuation ->
                refreshToken(
                    request = RefreshTokenRequest.Builder().setRefreshToken(token)
                        .create(),
                    callback = TokenRefreshCallback(continuation = continuation)
                )
            }
        }
    }

    /**
     * Read through getValueIfValid, paired with the "lrExpiration" key. The setter writes only the
     * envelope, so its expiration must be set through liveRampExpiration. apply() writes to disk
     * asynchronously.
     */
    var liveRampEnvelope: String?
        get() = sharedPreferences
            ?.getValueIfValid("lrEnvelope", "lrExpiration")
        set(value) {
            sharedPreferences?.edit()
                ?.putString("lrEnvelope", value)
                ?.apply()
        }

    /**
     * Stored as given; the envelope getter passes this key to getValueIfValid.
     */
    var liveRampExpiration: String?
        get() = sharedPreferences?.getString("lrExpiration", null)
        set(value) {
            sharedPreferences?.edit()?.putString("lrExpiration", value)?.apply()
        }

    /**
     * Same pairing as liveRampEnvelope: token under "tdToken", expiration under "tdExpiration".
     */
    var tradeDeskToken: String?
        get() = sharedPreferences?.getValueIfValid("tdToken", "tdExpiration")
        set(value) {
            sharedPreferences?.edit()?.putString("tdToken", value)?.apply()
        }

    var tradeDeskExpiration: String?
        get() = sharedPreferences?.getString("tdExpiration", null)
        set(value) {
            sharedPreferences?.edit()?.putString("tdExpiration", value)?.apply()
        }

    /**
     * Same pairing: token under "arid", expiration under "aridExpiration".
     */
    var adRiseToken: String?
        get() = sharedPreferences?.getValueIfValid("arid", "aridExpiration")
        set(value) {
            sharedPreferences?.edit()?.putString("arid", value)?.apply()
        }

    var adRiseExpiration: String?
        get() = sharedPreferences?.getString("aridExpiration", null)
        set(value) {
            sharedPreferences?.edit()?.putString("aridExpiration", value)?.apply()
        }

    private fun getSelectedEnvironment(): Environment {
        // Falls back to "dev" when nothing is stored.
        val selected = sharedPreferences?.getString("SELECTED_ENV", "dev") ?: "dev"
        return Environment.frowRawValue(selected)
    }

    private fun centralizedCodePage(
        context: Context, clientId: String, deviceId: String, scope: String,
        codeChallenge: String, codeChallengeMethodName: String, state: String,
        deeplink: String, overrideCentralizedBaseUrl: BaseUrl?,
        options: Map<String, String>? = null
    ) {
        // OAuth 2.0 authorization-code request with PKCE. The verifier later sent to
        // centralizedToken must match codeChallenge and its method.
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

        // A per-call override replaces centralizedBaseUrl for this request only.
        val centralizedLoginUrl =
            "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).getUrl()}/identityhydra/oauth2/auth"
        val uri = Uri.parse(centralizedLoginUrl).buildUpon()
        requestParameters.entries.forEach {
            uri.appendQueryParameter(it.key, it.value)
        }

        // All options, led by the api key, are packed into one "options" parameter. Its encoded
        // query is encoded again, so with key K and options {a=b} the URL carries
        // options=apikey%3DK%26a%3Db. With null options, neither the key nor "options" is sent.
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
        // The cast below throws ClassCastException unless context is an Activity. The result comes
        // back with request code 246.
        customTabsIntent.intent.data = codePageUrl

        (context as Activity).startActivityForResult(customTabsIntent.intent, 246)
    }

    /**
     * MVPD variant of the code page: only client, device and redirect go in the main query, with
     * no PKCE or state.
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

        val centralizedLoginUrl =
            "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).getUrl()}/adobeauthn/v1/auth"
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

        (context as Activity).startActivityForResult(customTabsIntent.intent, 246)
    }

    private fun centralizedToken(
        code: String, scope: String, codeVerifier: String, clientId: String, deviceId: String,
        headers: Map<String, String>, deepLink: String,
        foxKitResponseCallback: FoxKitResponseCallback<CentralizedTokenResponse>,
        overrideCentralizedBaseUrl: BaseUrl?
    ) {
        // Exchanges the code as a form-urlencoded POST. redirect_uri must equal the deeplink used
        // for the code page.
        val request = HttpRequest(
            url = "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).getUrl()}/identityhydra/oauth2/token",
            method = HttpMethod.POST,
            headers = getHeaders(headers),
            payload = mapToFormUrlEncodedPayload(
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

        okHttpRequestExecutor.execute(
            httpRequest = request,
            responseCallback = getHttpResponseCallback(
                actionType = EndpointIdentifier.CENTRALIZED_TOKEN.toString(),
                responseClass = CentralizedTokenResponse::class.java,
                foxKitResponseCallback = foxKitResponseCallback,
                emptyResponse = CentralizedTokenResponse.EMPTY,
                httpResponseHandler = centralizedTokenHandler()
            ),
            autoRetry = true
        )
    }

    private fun centralizedMvpdToken(
        deviceId: String, headers: Map<String, String>,
        foxKitResponseCallback: FoxKitResponseCallback<CentralizedTokenResponse>,
        overrideCentralizedBaseUrl: BaseUrl?
    ) {
        // Posts to the same token endpoint, but sends only device_id, as URL query parameters
        // rather than a form body.
        val request = HttpRequest(
            url = "${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).getUrl()}/identityhydra/oauth2/token",
            method = HttpMethod.POST,
            headers = getHeaders(headers),
            payload = RequestPayload.UrlQueryParameters(
                mapOf(
                    "device_id" to deviceId
                )
            )
        )

        // Shares the CENTRALIZED_TOKEN action type with centralizedToken and differs only in the
        // response handler.
        okHttpRequestExecutor.execute(
            httpRequest = request,
            responseCallback = getHttpResponseCallback(
                actionType = EndpointIdentifier.CENTRALIZED_TOKEN.toString(),
                responseClass = CentralizedTokenResponse::class.java,
                foxKitResponseCallback = foxKitResponseCallback,
                emptyResponse = CentralizedTokenResponse.EMPTY,
                httpResponseHandler = centralizedMvpdTokenHandler()
            ),
            autoRetry = true
        )
    }

    companion object {
        /**
         * Lives in the companion, so every client instance shares this one stream. With no replay
         * or buffer, emit suspends until all current subscribers take the value, and a value
         * emitted while nobody collects is dropped.
         */
        private val codeResponseStream = MutableSharedFlow<CentralizedCode>()

        /**
         * Hands out the mutable flow itself, so any caller can emit codes as well as collect them.
         */
        fun getCodeResponseStream(): MutableSharedFlow<CentralizedCode> {
            return codeResponseStream
        }
    }
}
