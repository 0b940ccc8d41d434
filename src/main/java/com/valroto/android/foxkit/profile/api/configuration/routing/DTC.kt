/*
 * Builds the DTC profile service URLs, choosing hosts by environment. The constructor gives its
 * own routes an ENT-prefixed base and passes an unprefixed FOX base to the EKS superclass. Each
 * URL property is a function whose String argument becomes the host whenever the base, or its url,
 * is null.
 */
package com.valroto.android.foxkit.profile.api.configuration.routing

import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.FOXBaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.ServicePrefix
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment.PRODUCTION
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment.STAGING
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment.TESTING

/**
 * TESTING defaults baseUrl to null, so the routes that read it fall back to the caller's host
 * argument. An environment other than the three named gets the Dev ENT base.
 */
internal open class DTC(private val environment: Environment = PRODUCTION, private val baseUrl: BaseUrl? = when (environment) {
    PRODUCTION -> FOXBaseUrl.Prod(ServicePrefix.ENT)
    STAGING -> FOXBaseUrl.Stage(ServicePrefix.ENT)
    TESTING -> null
    else -> FOXBaseUrl.Dev(ServicePrefix.ENT)
}) :
        EKS(
                when (environment) {
                    PRODUCTION -> FOXBaseUrl.Prod()
                    STAGING -> FOXBaseUrl.Stage()
                    else -> FOXBaseUrl.Dev()
                },
        ) {

    private val apiVersion = "v1"

    private val FAVORITES_SERVICE = "favorites"
    override val favoritesUrl: (String) -> String = {
        "${baseUrl?.run { url?.let { url } } ?: it}/${FAVORITES_SERVICE}/$apiVersion/favorites"
    }

    private val BOOKMARKS_SERVICE = "bookmarks"
    override val bookmarksUrl: (String) -> String = {
        "${baseUrl?.run { url?.let { url } } ?: it}/$BOOKMARKS_SERVICE/$apiVersion/bookmarks"
    }

    private val USER_PREFERENCES_SERVICE = "user-preferences"
    override val preferencesUrl: (String) -> String = {
        "${baseUrl?.run { url?.let { url } } ?: it}/$USER_PREFERENCES_SERVICE/$apiVersion/preferences"
    }
    override val homeLocationUrl: (String) -> String = {
        "${baseUrl?.run { url?.let { url } } ?: it}/$USER_PREFERENCES_SERVICE/$apiVersion/home-location"
    }

    // Only TESTING reads the base or fallback host. PRODUCTION and all other environments use
    // fixed hosts, so a constructor baseUrl has no effect on them.
    override val popularSuggestionsUrl: (String) -> String = {
        when(environment){

            PRODUCTION -> "https://prod-bifrost-api.streaming.example/$apiVersion/main/entities/popular-suggestions"
            TESTING -> "${baseUrl?.run { url?.let { url } } ?: it}/$apiVersion/main/entities/popular-suggestions"
            else ->{
            "https://qa-bifrost-api.streaming.example/$apiVersion/main/entities/popular-suggestions"

            }


        }
    }

    // Splits by environment in the same way as popularSuggestionsUrl, under events/chip.
    override val scoreChipUrl: (String) -> String = {
        when(environment){

            PRODUCTION -> "https://prod-bifrost-api.streaming.example/$apiVersion/main/events/chip"
            TESTING -> "${baseUrl?.run { url?.let { url } } ?: it}/v1/main/events/chip"
            else ->{
                "https://qa-bifrost-api.streaming.example/$apiVersion/main/events/chip"

            }


        }
    }


}
