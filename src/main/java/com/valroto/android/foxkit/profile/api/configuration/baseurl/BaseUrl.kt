/*
 * Base URL contract; forService defaults to returning this same instance.
 */
package com.valroto.android.foxkit.profile.api.configuration.baseurl

interface BaseUrl {
    val url: String
    fun forService(service: ServicePrefix): BaseUrl = this
}
