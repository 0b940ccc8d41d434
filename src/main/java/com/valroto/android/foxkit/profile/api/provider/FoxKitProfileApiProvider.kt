/*
 * Holds one shared profile API client for the process. initialize checks that a token source
 * exists and that no client exists yet, then, under a lock, builds an analytics client and wraps
 * it in a FoxKitProfileApiClient stored in INSTANCE. getInstance returns that client and throws
 * until initialize has run; destroy clears it, after which initialize may run again. The shorter
 * initialize overloads only fill in defaults and forward to the full one.
 */
package com.valroto.android.foxkit.profile.api.provider

import android.content.Context
import android.os.Build
import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.analytics.client.AnalyticsClient
import com.valroto.android.foxkit.common.analytics.configuration.AnalyticsConfiguration
import com.valroto.android.foxkit.common.analytics.enums.Environment
import com.valroto.android.foxkit.common.analytics.enums.Platform
import com.valroto.android.foxkit.common.analytics.enums.Tracker
import com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiClient
import com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface
import com.valroto.android.foxkit.profile.api.configuration.EventTrackingConfiguration
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.CentralizedURL
import okhttp3.Interceptor

object FoxKitProfileApiProvider {

    /**
     * Matched case-insensitively inside Build.MODEL to choose the FIREOS platform for analytics.
     */
    private const val AMAZON_FIRE_TV_MODEL = "AFT"

    /**
     * The single shared client; null before initialize and after destroy. It is written inside
     * synchronized blocks but read by getInstance without a lock.
     */
    private var INSTANCE: FoxKitProfileApiInterface? = null

    private val tracker = Tracker.DATADOG

    /**
     * Turns event tracking on and passes no interceptor and no token manager, so
     * clientConfiguration must carry a jwtAccessToken or the full overload's check throws.
     */
    @JvmStatic
    fun initialize(context: Context, clientConfiguration: ProfileClientConfiguration) =
        initialize(context, clientConfiguration, EventTrackingConfiguration(true), null, null)

    @JvmStatic
    fun initialize(
        context: Context,
        clientConfiguration: ProfileClientConfiguration,
        eventTrackingConfiguration: EventTrackingConfiguration
    ) = initialize(context, clientConfiguration, eventTrackingConfiguration, null, null)

    /**
     * Still passes no token manager, so the same jwtAccessToken requirement applies.
     */
    @JvmStatic
    fun initialize(
        context: Context,
        clientConfiguration: ProfileClientConfiguration,
        eventTrackingConfiguration: EventTrackingConfiguration,
        interceptor: Interceptor?
    ) = initialize(context, clientConfiguration, eventTrackingConfiguration, interceptor, null)

    /**
     * Initializes a shared instance of FoxKitProfileApiClient.
     *
     * @param context The app context.
     * @param clientConfiguration  The profile client configuration for the app.
     * @param eventTrackingConfiguration  The event tracking configuration for the app.
     * @param interceptor    Optional. An OkHttp interceptor to modify the OkHttpClient the calls go through.
     * @param tokenManager Optional. The class to track our access and JWT tokens.
     * @param centralizedBaseUrl The base URL the client calls, production by default.
     * @return                     The shared FoxKitProfileApiInterface.
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        context: Context,
        clientConfiguration: ProfileClientConfiguration,
        eventTrackingConfiguration: EventTrackingConfiguration,
        interceptor: Interceptor?,
        tokenManager: TokenManager?,
        centralizedBaseUrl: BaseUrl = CentralizedURL.Prod()
    ): FoxKitProfileApiInterface {
        // Fails with IllegalStateException before anything is built when neither a token manager
        // nor a JWT access token is given; either one alone is enough.
        check(tokenManager != null || clientConfiguration.jwtAccessToken != null) { "Access token or token manager is required." }
        // Unlocked check: a second call throws once a client exists; two first calls racing past
        // it are settled by the null test inside the lock, and the later one gets the first
        // client.
        check(INSTANCE == null) { "Start using the getInstance() method since FoxKitProfileApiClient has already been initialized." }

        synchronized(this) {
            if (INSTANCE == null) {
                // Built before the client because the client constructor takes it; this also
                // initializes AnalyticsClient with the application context.
                val analyticsClient =
                    setupAnalyticsClient(context, eventTrackingConfiguration)

                // Only the application context is handed on, so an Activity passed as context does
                // not reach the shared client.
                INSTANCE = FoxKitProfileApiClient(
                    context.applicationContext,
                    clientConfiguration,
                    eventTrackingConfiguration,
                    analyticsClient,
                    interceptor,
                    tokenManager,
                    centralizedBaseUrl
                )
            }
        }
        // INSTANCE is read again after the lock is released, so a destroy() running in between
        // makes this throw the same error getInstance() uses.
        return INSTANCE ?: throw IllegalStateException("Initialize the FoxKitProfileApiClient provider first.")
    }

    /**
     * Destroys the existing FoxKitProfileApiClient.
     */
    @JvmStatic
    @Synchronized
    fun destroy() {
        // After this, getInstance() throws until initialize runs again, which the check on
        // INSTANCE now allows.
        INSTANCE = null
    }

    /**
     * Returns the shared instance of [FoxKitProfileApiClient], else throws an IllegalStateException
     * when it has not been initialized yet.
     * @return FoxKitProfileApiInterface The shared client.
     */
    @JvmStatic
    fun getInstance(): FoxKitProfileApiInterface =
        INSTANCE ?: throw IllegalStateException("Initialize the FoxKitProfileApiClient provider first.")

    private fun setupAnalyticsClient(
        context: Context,
        eventTrackingConfiguration: EventTrackingConfiguration
    ): AnalyticsClient {
        // For example, a model string containing "aft" in any case gives FIREOS; a null or other
        // model gives ANDROID.
        val platform = if (Build.MODEL != null && Build.MODEL.contains(AMAZON_FIRE_TV_MODEL, true)) {
            Platform.FIREOS
        } else {
            Platform.ANDROID
        }
        val environment =
            if ("prod" == Environment.DEVELOPMENT.toString()) {
                Environment.DEVELOPMENT
            } else {
                Environment.PRODUCTION
            }
        val eventLogging =
            eventTrackingConfiguration.eventLogging
        val configuration =
            AnalyticsConfiguration(
                apiKey = "YOUR_DATADOG_CLIENT_TOKEN",
                // The intake can be pointed elsewhere (a stand-in on this machine) by a setting
                url = System.getProperty("foxkit.analytics.url") ?: "https://http-intake.logs.datadoghq.com/api/v2/logs",
                sdkName = "foxkit-profile-android",
                sdkVersion = "2.42.0",
                sdkCommonVersion = "2.42.0",
                source = "provider(?)",
                applicationId = eventTrackingConfiguration.applicationId,
                sessionId = eventTrackingConfiguration.sessionId,
                platform = platform,
                environment = environment,
                eventLogging = eventLogging,
                eventLoggingPercentage = eventTrackingConfiguration.eventLoggingPercentage,
                tracker = tracker
            )

        return AnalyticsClient.initialize(context.applicationContext, configuration)
    }


}
