package com.valroto.android.foxkit.profile.api.configuration

/**
 * Description of the AdRise environments.
 *
 * [Dev] the AdRise Development environment.
 *
 * [Prod] the AdRise Production environment.
 *
 * [CustomUrl(customUrl)] to use your own AdRise url
 *
 * @property url The url address of the environment.
 */

sealed class AdRiseUrl(val url: String) {
    object Dev : AdRiseUrl("https://dev.identity-graph.example/api/v2/item")
    object Prod : AdRiseUrl("https://prod.identity-graph.example/api/v2/item")
    /**
     * The string is used as the url without changes. Two instances with the same string are equal.
     */
    data class CustomUrl(private val customUrl: String) : AdRiseUrl(customUrl)
}
