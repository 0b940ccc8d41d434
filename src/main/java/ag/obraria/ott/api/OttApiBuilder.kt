/*
 * Collects client settings through chained setters and builds an OttApiV3 from them. Each setter
 * stores its value and returns the same builder, so calls can be chained in any order before
 * build. Only domain is required; language defaults to en, device category to Mobile and logging
 * to off.
 */
package ag.obraria.ott.api

import io.ktor.client.engine.HttpClientEngine

class OttApiBuilder(private val domain: String) {
    private var language = "en"
    private var deviceCategory = OttDeviceCategory.Mobile
    private var appName: String? = null
    private var appVersion: String? = null
    private var deviceName: String? = null
    private var userProvider: OttApiUserProvider? = null
    /**
     * The default engine is created as soon as the builder is constructed, even if engine() later
     * replaces it.
     */
    private var engine: HttpClientEngine = httpEngineFactory.create()
    private var showLogs: Boolean = false
    private var userAgent: String? = null

    fun language(language: String): OttApiBuilder {
        this.language = language
        return this
    }

    fun deviceCategory(deviceCategory: OttDeviceCategory): OttApiBuilder {
        this.deviceCategory = deviceCategory
        return this
    }

    fun appName(appName: String): OttApiBuilder {
        this.appName = appName
        return this
    }

    fun appVersion(appVersion: String): OttApiBuilder {
        this.appVersion = appVersion
        return this
    }

    fun deviceName(deviceName: String): OttApiBuilder {
        this.deviceName = deviceName
        return this
    }

    fun userProvider(userProvider: OttApiUserProvider): OttApiBuilder {
        this.userProvider = userProvider
        return this
    }

    fun engine(engine: HttpClientEngine): OttApiBuilder {
        this.engine = engine
        return this
    }

    fun showLogs(showLogs: Boolean): OttApiBuilder {
        this.showLogs = showLogs
        return this
    }

    fun userAgent(userAgent: String): OttApiBuilder {
        this.userAgent = userAgent
        return this
    }

    /**
     * build can be called more than once, and each call makes a new client from the current
     * values. A caller's agent goes before BuildKonfig.USER_AGENT with one space between, for
     * example MyApp/2 followed by the built-in value. A null or blank agent falls back to the
     * built-in value alone.
     */
    fun build(): OttApi =
        OttApiV3(
            domain = domain,
            language = language,
            deviceCategory = deviceCategory,
            deviceName = deviceName,
            appName = appName,
            appVersion = appVersion,
            userProvider = userProvider,
            engine = engine,
            showLogs = showLogs,
            userAgent = if (!userAgent.isNullOrBlank()) {
                "$userAgent ${BuildKonfig.USER_AGENT}"
            } else {
                BuildKonfig.USER_AGENT
            }
        )
}
