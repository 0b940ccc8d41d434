/*
 * Holds the settings for a profile API client and turns a base url into the full set of endpoint
 * urls. Credentials, timeouts and app identity are not stored here; they are read and written
 * through a CommonClientConfigurationProperties object, while profile-specific data sits in the
 * constructor fields. The endpoint urls are worked out once, from the routing strategy and the
 * base url present at construction. The usual flow is therefore Builder setters, then create(),
 * which checks the required fields. Builder.copy lets an existing configuration be rebuilt with
 * changed values.
 */
package com.valroto.android.foxkit.profile.api.configuration

import com.valroto.android.foxkit.common.configuration.CommonClientConfigurationProperties
import com.valroto.android.foxkit.common.utils.jwtdeserializer.Jwt
import com.valroto.android.foxkit.core.configuration.BaseClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.routing.RoutingStrategy
import com.valroto.android.foxkit.profile.api.configuration.routing.V2_0
import com.valroto.android.foxkit.profile.api.model.FoxKitClientMetadata
import com.valroto.android.foxkit.profile.api.model.UserLocation

/**
 * Routes take the base url as a String; a missing base url routes from an empty one.
 */
private operator fun ((String) -> String).invoke(baseUrl: String?): String = invoke(baseUrl.orEmpty())

/**
 * Equality, hashCode and the generated copy() cover only the constructor parameters, so equals
 * ignores the derived url fields. A copy() shares the same commonConfiguration instance, so a
 * setter called on either object changes both.
 */
data class ProfileClientConfiguration(
    private val commonConfiguration: CommonClientConfigurationProperties?,
    val foxKitClientMetadata: FoxKitClientMetadata? = null,
    val deviceIP: String? = null,
    val dma: String? = null,
    val userLocation: UserLocation? = null,
    val cohorts: Map<String, String>? = null,
    val experimentGroup: Map<String, String>? = null,
    val routingStrategy: RoutingStrategy = V2_0
) : BaseClientConfiguration() {

    // Each overridden property below forwards to commonConfiguration. When that is null, getters
    // return null and setters drop the value without error.
    override var apiKey: String?
        get() = commonConfiguration?.apiKey
        set(value) {
            commonConfiguration?.apiKey = value
        }

    override var jwtAccessToken: String?
        get() = commonConfiguration?.jwtAccessToken
        set(value) {
            commonConfiguration?.jwtAccessToken = value
        }

    override var baseUrl: String?
        get() = commonConfiguration?.baseUrl
        set(value) {
            commonConfiguration?.baseUrl = value
        }

    override var connectTimeout: Long?
        get() = commonConfiguration?.connectTimeout
        set(value) {
            commonConfiguration?.connectTimeout = value
        }

    // Unlike the other properties, a missing commonConfiguration or an unset flag reads as false,
    // never null, so Builder.copy carries false rather than null into a new builder.
    override var debugMode: Boolean?
        get() = commonConfiguration?.debugMode ?: false
        set(value) {
            commonConfiguration?.debugMode = value
        }

    override var refreshToken: String?
        get() = commonConfiguration?.refreshToken
        set(value) {
            commonConfiguration?.refreshToken = value
        }

    override var idToken: String?
        get() = commonConfiguration?.idToken
        set(value) {
            commonConfiguration?.idToken = value
        }

    override var tokenExpiration: Long?
        get() = commonConfiguration?.tokenExpiration
        set(value) {
            commonConfiguration?.tokenExpiration = value
        }

    override var appName: String?
        get() = commonConfiguration?.appName
        set(value) {
            commonConfiguration?.appName = value
        }

    override var appVersion: String?
        get() = commonConfiguration?.appVersion
        set(value) {
            commonConfiguration?.appVersion = value
        }


    // Every url field from here on is computed during construction from the baseUrl visible at
    // that moment. Assigning baseUrl later leaves them unchanged, so a new base url needs a new
    // configuration from the Builder. These initializers only read commonConfiguration, which the
    // primary constructor sets before any of them runs.
    internal val activeSessionUrl: String = routingStrategy.activeSessionUrl(baseUrl)
    internal val exchangeTokenUrl: String = routingStrategy.exchangeTokenUrl(baseUrl)
    internal val linkUrl: String = routingStrategy.linkUrl(baseUrl)
    internal val linkUrlV2: String = routingStrategy.linkUrlV2(baseUrl)
    internal val loginUrl: String = routingStrategy.loginUrl(baseUrl)
    internal val loginUrlV2: String = routingStrategy.loginUrlV2(baseUrl)
    internal val logoutUrl: String = routingStrategy.logoutUrl(baseUrl)
    internal val logoutUrlV2: String = routingStrategy.logoutUrlV2(baseUrl)
    internal val refreshTokenUrl: String = routingStrategy.refreshTokenUrl(baseUrl)
    internal val refreshTokenUrlV3: String = routingStrategy.exchangeTokenUrlV3(baseUrl)
    internal val registerUrl: String = routingStrategy.registerUrl(baseUrl)
    internal val registerUrlV2: String = routingStrategy.registerUrlV2(baseUrl)
    internal val unlinkUrl: String = routingStrategy.unlinkUrl(baseUrl)
    internal val unlinkUrlV2: String = routingStrategy.unlinkUrlV2(baseUrl)
    internal val emailSendUrl: String = routingStrategy.emailSendUrl(baseUrl)
    internal val accountRegCodePollStatusUrl: String =
        routingStrategy.accountRegCodePollStatusUrl(baseUrl)
    internal val accountRegCodePollStatusUrlV2: String =
        routingStrategy.accountRegCodePollStatusUrlV2(baseUrl)
    internal val accountRegCodeUrl: String = routingStrategy.accountRegCodeUrl(baseUrl)
    internal val accountRegCodeUrlV2: String = routingStrategy.accountRegCodeUrlV2(baseUrl)
    internal var generateQrCodeUrl: String = routingStrategy.generateQrCodeUrl(baseUrl)
        private set
    internal val loginRegCodeUrl: String = routingStrategy.loginRegCodeUrl(baseUrl)
    internal val magicLinkTokensUrl: String = routingStrategy.magicLinkTokensUrl(baseUrl)
    internal val setAccountRegCodeStatusUrl: String =
        routingStrategy.setAccountRegCodeStatusUrl(baseUrl)
    internal val updateJwtUrl: String = routingStrategy.updateJwtUrl(baseUrl)
    internal val updateJwtUrlV2: String = routingStrategy.updateJwtUrlV2(baseUrl)
    internal val validateRegCodeUrl: String = routingStrategy.validateRegCodeUrl(baseUrl)
    internal val updateUrl: String = routingStrategy.updateUrl(baseUrl)
    internal val updateDeleteUrl: String = routingStrategy.updateDeleteUrl(baseUrl)
    internal val magicLinkUrl: String = routingStrategy.magicLinkUrl(baseUrl)
    internal val profileFlagsUrl: String = routingStrategy.profileFlagsUrl(baseUrl)
    internal val userInfoUrl: String = routingStrategy.userInfoUrl(baseUrl)
    internal val resetUrl: String = routingStrategy.resetUrl(baseUrl)
    internal val resetUrlV2: String = routingStrategy.resetUrlV2(baseUrl)
    internal val preferencesUrl: String = routingStrategy.preferencesUrl(baseUrl)
    internal val homeLocationUrl: String = routingStrategy.homeLocationUrl(baseUrl)
    internal val createBookmarksUrl: String = routingStrategy.createBookmarksUrl(baseUrl)
    internal val createBookmarksUrlV2: String = routingStrategy.createBookmarksUrlV2(baseUrl)
    internal val getBookmarksUrl: String = routingStrategy.getBookmarksUrl(baseUrl)
    internal val favoritesUrl: String = routingStrategy.favoritesUrl(baseUrl)
    internal val consolidatedFavoritesUrl: String =
        routingStrategy.consolidatedFavoritesUrl(baseUrl)
    internal val getWatchTrackerUrl: String = routingStrategy.getWatchTrackerUrl(baseUrl)
    internal val putWatchTrackerUrl: String = routingStrategy.putWatchTrackerUrl(baseUrl)
    internal val emailStatusUrl: String = routingStrategy.emailStatusUrl(baseUrl)
    internal val sportsFavoritesUrl: String = routingStrategy.sportsFavoritesUrl(baseUrl)

    // The xid and event urls are fixed literals returned by getters and do not depend on baseUrl
    // or routingStrategy. debugMode does not choose between the dev, uat and prod variants here.
    internal val xidDevUrl: String
        get() = "https://dev.xid.example/v2/xid"

    internal val xidUatUrl: String
        get() = "https://uat.xid.example/v2/xid"

    internal val xidProdUrl: String
        get() = "https://prod.xid.example/v2/xid"

    internal val xidEventProdUrl: String
        get() = "https://prod.events.example/pyxis/submit"
    internal val xidEventUatUrl: String
        get() = "https://uat.events.example/pyxis/submit"
    internal val xidEventDevUrl: String
        get() = "https://dev.events.example/pyxis/submit"
    // Chosen once at construction. The getter never yields null, but its declared type is
    // Boolean?, hence the explicit comparison with true; false goes to Prod.
    internal val graphUrl: AdRiseUrl = if (debugMode == true) {
        AdRiseUrl.Dev
    } else {
        AdRiseUrl.Prod
    }

    internal val popularSuggestionsUrl: String =
        routingStrategy.popularSuggestionsUrl(baseUrl)

    internal val centralizedLogoutUrlV2: String
        get() = "%s/account/logout/v2"

    // A fixed literal, unaffected by baseUrl, routingStrategy or debugMode.
    internal val centralizedBaseUrl: String
        get() = "https://dev-id.example/"

    internal val prospectUrlV2: String = routingStrategy.prospectUrlV2(baseUrl)
    internal val bookmarksUrl: String = routingStrategy.bookmarksUrl(baseUrl)
    internal val scoreChipUrl: String = routingStrategy.scoreChipUrl(baseUrl)

    // Returns null for a null or empty token without parsing; otherwise it parses the current
    // token with Jwt and returns the named claim. The orEmpty call only satisfies the compiler,
    // because a property with a custom getter cannot be smart-cast after the check.
    fun getJwtAccessTokenClaim(name: String): Any? =
        if (jwtAccessToken.isNullOrEmpty()) {
            null
        } else {
            Jwt(jwtAccessToken.orEmpty()).getClaim(name)
        }

    // Collects values in mutable fields and builds a configuration in create(). debugMode starts
    // as false and routingStrategy as V2_0, the same defaults as the configuration itself.
    data class Builder(
        private var apiKey: String? = null,
        private var jwtAccessToken: String? = null,
        private var baseUrl: String? = null,
        private var connectTimeout: Long? = null,
        private var debugMode: Boolean? = false,
        private var refreshToken: String? = null,
        private var idToken: String? = null,
        private var tokenExpiration: Long? = null,
        private var foxKitClientMetadata: FoxKitClientMetadata? = null,
        private var deviceIP: String? = null,
        private var dma: String? = null,
        private var userLocation: UserLocation? = null,
        private var cohorts: Map<String, String>? = null,
        private var experimentGroup: Map<String, String>? = null,
        private var routingStrategy: RoutingStrategy = V2_0,
        private var appName: String? = null,
        private var appVersion: String? = null
    ) {

        fun setApiKey(apiKey: String) = apply { this.apiKey = apiKey }
        fun setJwtAccessToken(jwtAccessToken: String) =
            apply { this.jwtAccessToken = jwtAccessToken }

        fun setBaseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl.removeSuffix("v2.0/") }
        fun setHttpClientTimeout(connectTimeout: Long) =
            apply { this.connectTimeout = connectTimeout }

        fun setDebugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }
        fun setRefreshToken(refreshToken: String) = apply { this.refreshToken = refreshToken }
        fun setIdToken(idToken: String) = apply { this.idToken = idToken }
        fun setTokenExpiration(tokenExpiration: Long) =
            apply { this.tokenExpiration = tokenExpiration }

        fun setFoxKitClientMetadata(foxKitClientMetadata: FoxKitClientMetadata) =
            apply { this.foxKitClientMetadata = foxKitClientMetadata }

        fun setDeviceIP(deviceIP: String) = apply { this.deviceIP = deviceIP }
        fun setDma(dma: String) = apply { this.dma = dma }
        fun setUserLocation(userLocation: UserLocation) =
            apply { this.userLocation = userLocation }

        fun setCohorts(cohorts: Map<String, String>) = apply { this.cohorts = cohorts }
        fun setExperimentGroup(experimentGroup: Map<String, String>) =
            apply { this.experimentGroup = experimentGroup }

        fun setRoutingStrategy(routing: RoutingStrategy) = apply { this.routingStrategy = routing }
        fun setAppName(appName: String) = apply { this.appName = appName }
        fun setAppVersion(appVersion: String) = apply { this.appVersion = appVersion }

        @Throws(IllegalArgumentException::class)
        fun create(): ProfileClientConfiguration {
            // Only apiKey and baseUrl are mandatory; null or empty values throw
            // IllegalArgumentException with these messages before anything is built. A base url of
            // exactly "v2.0/" becomes empty in setBaseUrl and fails here.
            require(!apiKey.isNullOrEmpty()) { "Failed to read ApiKey. This field can not be empty." }
            require(!baseUrl.isNullOrEmpty()) { "Failed to read BaseUrl. This field can not be empty." }

            // Each call builds a fresh common properties object, so configurations from repeated
            // create() calls do not share mutable state. Inside apply, the receiver's own
            // properties shadow the builder's, hence the explicit this@Builder on every right-hand
            // side.
            val commonConfiguration = CommonClientConfigurationProperties().apply {
                apiKey = this@Builder.apiKey
                jwtAccessToken = this@Builder.jwtAccessToken
                baseUrl = this@Builder.baseUrl
                connectTimeout = this@Builder.connectTimeout
                debugMode = this@Builder.debugMode
                refreshToken = this@Builder.refreshToken
                idToken = this@Builder.idToken
                tokenExpiration = this@Builder.tokenExpiration
                appName = this@Builder.appName
                appVersion = this@Builder.appVersion
            }

            return ProfileClientConfiguration(
                commonConfiguration = commonConfiguration,
                foxKitClientMetadata = foxKitClientMetadata,
                deviceIP = deviceIP,
                dma = dma,
                userLocation = userLocation,
                cohorts = cohorts,
                experimentGroup = experimentGroup,
                routingStrategy = routingStrategy
            )
        }

        /**
         * Loads every field from an existing configuration, so a few setters followed by create()
         * yield a variant with its urls recomputed. baseUrl is copied as stored, without
         * setBaseUrl's suffix stripping. A configuration whose commonConfiguration is null
         * contributes a null apiKey and baseUrl, which create() then rejects.
         */
        fun copy(profileClientConfiguration: ProfileClientConfiguration) = apply {
            apiKey = profileClientConfiguration.apiKey
            jwtAccessToken = profileClientConfiguration.jwtAccessToken
            baseUrl = profileClientConfiguration.baseUrl
            connectTimeout = profileClientConfiguration.connectTimeout
            debugMode = profileClientConfiguration.debugMode
            refreshToken = profileClientConfiguration.refreshToken
            idToken = profileClientConfiguration.idToken
            tokenExpiration = profileClientConfiguration.tokenExpiration
            foxKitClientMetadata = profileClientConfiguration.foxKitClientMetadata
            deviceIP = profileClientConfiguration.deviceIP
            dma = profileClientConfiguration.dma
            userLocation = profileClientConfiguration.userLocation
            cohorts = profileClientConfiguration.cohorts
            experimentGroup = profileClientConfiguration.experimentGroup
            routingStrategy = profileClientConfiguration.routingStrategy
            appName = profileClientConfiguration.appName
            appVersion = profileClientConfiguration.appVersion
        }
    }
}
