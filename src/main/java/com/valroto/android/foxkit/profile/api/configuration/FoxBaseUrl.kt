package com.valroto.android.foxkit.profile.api.configuration

import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.ServicePrefix

private const val baseUrl = "https://%1s.platform.example/"

/**
 * Description of the environments available for say EntitlementKit clients.
 *
 * [Prod] the Production environment.
 *
 * [Staging] the Staging environment.
 *
 * [Dev] the Development environment.
 *
 * [Custom["myApiUrl"]] to choose your own.
 *
 * FoxKit configuration:
 * ```
 * FoxKitConfiguration.builder
 * .setBaseUrl(FoxBaseUrl.Custom("mytestneturl"))
 * ```
 * @property url the base url address port of the api. It is better to put the port address on servicePrefix.
 */
@Deprecated("This will be removed in a future release",
    replaceWith = ReplaceWith(expression = "FOXBaseUrl",
        imports = ["com.valroto.android.foxkit.profile.api.configuration.FOXBaseUrl"]))
sealed class FoxBaseUrl(override val url: String) : BaseUrl {
    object Prod : FoxBaseUrl(baseUrl.format("id"))
    object Dev : FoxBaseUrl(baseUrl.format("dev-id"))
    object Staging : FoxBaseUrl(baseUrl.format("stage-id"))
    /**
     * The custom url is used exactly as given. It is not formatted and no slash is added.
     */
    class Custom(customUrl: String) : FoxBaseUrl(customUrl)

    /**
     * This only delegates to the BaseUrl default, so it behaves the same as the interface method.
     */
    override fun forService(prefix: ServicePrefix): BaseUrl {
        return super.forService(prefix)
    }
}
