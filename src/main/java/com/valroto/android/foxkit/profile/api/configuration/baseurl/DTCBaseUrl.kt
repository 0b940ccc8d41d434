package com.valroto.android.foxkit.profile.api.configuration.baseurl

sealed class DTCBaseUrl private constructor(
    private val environmentPrefix: EnvironmentPrefix,
    private val service: ServicePrefix,
) : BaseUrl {

    override val url: String = "https://${environmentPrefix.value}${service.value}.foxplus.com"

    /**
     * Changing the service leaves foxplus.com and returns a CentralizedURL on fox.com for the same
     * environment.
     */
    override fun forService(service: ServicePrefix): BaseUrl = when (this) {
        is Prod -> CentralizedURL.Prod(service)
        is Stage -> CentralizedURL.Stage(service)
        is Dev -> CentralizedURL.Dev(service)
    }

    object Prod : DTCBaseUrl(EnvironmentPrefix.CUSTOM(customEnvironment = "prod-"), ServicePrefix.API)
    object Stage : DTCBaseUrl(EnvironmentPrefix.CUSTOM("stage-"), ServicePrefix.API)
    object Dev : DTCBaseUrl(EnvironmentPrefix.CUSTOM("dev-"), ServicePrefix.API)
}
