/*
 * Wraps a caller-given URL with every trailing slash trimmed; forService returns it unchanged.
 */
package com.valroto.android.foxkit.profile.api.configuration.baseurl

class CustomBaseUrl(private val customBaseUrl: String) : BaseUrl {
    override val url: String = customBaseUrl.trimEnd('/')
}
