/*
 * Builds the FTS favorites, bookmarks and preferences URLs, with FTS bases for these routes and
 * FOX bases for the EKS superclass. Each URL function uses the base's url when present and
 * otherwise its String argument.
 */
package com.valroto.android.foxkit.profile.api.configuration.routing

import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.FOXBaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.FTSBaseUrl
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment.DEVELOPMENT
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment.PRODUCTION
import com.valroto.android.foxkit.profile.api.enums.Enum.Environment.TESTING

/**
 * The constructor parameters are not stored, but the URL lambdas below capture them. TESTING
 * defaults to a null base, so the host argument is used.
 */
internal open class FTS(environment: Environment = PRODUCTION, baseUrl: BaseUrl? = when (environment) {
    PRODUCTION -> FTSBaseUrl.Prod()
    DEVELOPMENT -> FTSBaseUrl.Dev()
    TESTING -> null
    else -> FTSBaseUrl.Stage()
}) :
        EKS(
                when (environment) {
                    PRODUCTION -> FOXBaseUrl.Prod()
                    DEVELOPMENT -> FOXBaseUrl.Dev()
                    else -> FOXBaseUrl.Stage()
                },
        ) {

    internal val FAVORITES_SERVICE = "/favorites"
    override val favoritesUrl: (String) -> String = {
        "${baseUrl?.run { url?.let { url } } ?: it}${FAVORITES_SERVICE}/v2/favorites/v4"
    }

    internal val BOOKMARKS_SERVICE = "/fts-bookmarks"
    override val bookmarksUrl: (String) -> String = {
        "${baseUrl?.run { url?.let { url } } ?: it}$BOOKMARKS_SERVICE/v1/bookmarks"
    }

    // This name has no leading slash, so the template inserts one.
    internal val USER_PREFERENCES_SERVICE = "user-preferences"
    override val preferencesUrl: (String) -> String = {
        "${baseUrl?.run { url?.let { url } } ?: it}/$USER_PREFERENCES_SERVICE/v1/preferences"
    }
}
