/*
 * Builds the centralized login base URL by filling the host template with an environment prefix
 * and a host name. Each environment subclass supplies a default prefix, and forHost rebuilds the
 * same environment for another host. CustomUrl and UnitTest bypass the template and return the
 * caller's URL unchanged.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl

/**
 * The first placeholder takes the environment prefix and the second takes the host name, so
 * together they form the subdomain.
 */
const val BASE_CENTRALIZED_HOST = "https://%s%s.valroto.com"

@Deprecated(
    message = "This will be removed in a future release.",
    replaceWith = ReplaceWith("CentralizedBaseUrl", "com.valroto.android.foxkit.profile.api.configuration.baseurl.CentralizedBaseUrl"),
    level = DeprecationLevel.WARNING
)
sealed class CentralizedBaseUrl(
    val envPrefix: String,
    centralizedHost: CentralizedHost
) : BaseUrl {
    override val url: String = String.format(BASE_CENTRALIZED_HOST, envPrefix, centralizedHost.host)

    /**
     * The environment prefix carries over to the new instance, while CustomUrl and UnitTest keep
     * their own URL and ignore the new host.
     */
    fun forHost(centralizedHost: CentralizedHost): CentralizedBaseUrl = when (this) {
        is Production -> Production(envPrefix, centralizedHost)
        is Stage -> Stage(envPrefix, centralizedHost)
        is Development -> Development(envPrefix, centralizedHost)
        is Custom -> Custom(envPrefix, centralizedHost)
        is CustomUrl -> CustomUrl(override)
        is UnitTest -> UnitTest(override)
    }

    class Production(envPrefix: String = "", centralizedHost: CentralizedHost = CentralizedHost.Id) : CentralizedBaseUrl(envPrefix, centralizedHost)
    /**
     * With the defaults, the prefix stage- and the host id form the subdomain stage-id.
     */
    class Stage(envPrefix: String = "stage-", centralizedHost: CentralizedHost = CentralizedHost.Id) : CentralizedBaseUrl(envPrefix, centralizedHost)
    class Development(envPrefix: String = "dev-", centralizedHost: CentralizedHost = CentralizedHost.Id) : CentralizedBaseUrl(envPrefix, centralizedHost)
    class Custom(envPrefix: String, centralizedHost: CentralizedHost) : CentralizedBaseUrl(envPrefix, centralizedHost)
    class CustomUrl(internal val override: String) : CentralizedBaseUrl("", CentralizedHost.Id) {
        override val url: String = override
    }
    class UnitTest(internal val override: String) : CentralizedBaseUrl("", CentralizedHost.Id) {
        override val url: String = override
    }
}
