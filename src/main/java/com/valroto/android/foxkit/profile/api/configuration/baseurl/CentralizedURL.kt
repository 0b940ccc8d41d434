/*
 * Builds valroto.com HTTPS hosts by joining an environment prefix directly to a service prefix.
 * Each of the three nested environments defaults to the ID service.
 */
package com.valroto.android.foxkit.profile.api.configuration.baseurl

sealed class CentralizedURL(
    private val environmentPrefix: EnvironmentPrefix,
    private val service: ServicePrefix,
) : BaseUrl {

    override val url: String = "https://${environmentPrefix.value}${service.value}.valroto.com"

    /**
     * Keeps the current environment but swaps the service, returning a new instance.
     */
    override fun forService(service: ServicePrefix): BaseUrl = when (this) {
        is Prod -> Prod(service)
        is Stage -> Stage(service)
        is Dev -> Dev(service)
    }

    class Prod(private val service: ServicePrefix = ServicePrefix.ID) : CentralizedURL(EnvironmentPrefix.PROD, service)
    class Stage(private val service: ServicePrefix = ServicePrefix.ID) : CentralizedURL(EnvironmentPrefix.STAGE, service)
    class Dev(private val service: ServicePrefix = ServicePrefix.ID) : CentralizedURL(EnvironmentPrefix.DEV, service)
}
