package com.valroto.android.foxkit.profile.api.configuration.baseurl

@Suppress("FunctionName")
sealed class FTSBaseUrl private constructor(
    environmentPrefix: EnvironmentPrefix,
    servicePrefix: ServicePrefix,
) : BaseUrl {

    /**
     * The host is built once from the constructor arguments and is never rebuilt afterwards.
     */
    override val url: String = "https://${environmentPrefix.value}${servicePrefix.value}.foxtv.com"

    // FTS base URLs keep their service prefix; forService returns the same instance
    class Prod(servicePrefix: ServicePrefix = ServicePrefix.CUSTOM("api-sps")) : FTSBaseUrl(EnvironmentPrefix.PROD, servicePrefix)
    class Stage(servicePrefix: ServicePrefix = ServicePrefix.CUSTOM("api-sps")) : FTSBaseUrl(EnvironmentPrefix.STAGE, servicePrefix)
    class Dev(servicePrefix: ServicePrefix = ServicePrefix.CUSTOM("api-sps")) : FTSBaseUrl(EnvironmentPrefix.DEV, servicePrefix)
}
