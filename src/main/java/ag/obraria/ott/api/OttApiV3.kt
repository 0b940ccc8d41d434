package ag.obraria.ott.api

import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.config.navigation.DtoNavigation
import ag.obraria.ott.api.dto.config.settings.DtoSettings
import ag.obraria.ott.api.dto.toDomain.toDomain
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess

class OttApiV3(
    private val domain: String,
    private var language: String,
    private val deviceCategory: OttDeviceCategory,
    private val deviceName: String?,
    private val appName: String?,
    private val appVersion: String?,
    private val userProvider: OttApiUserProvider?,
    private val engine: HttpClientEngine,
    private val showLogs: Boolean,
    private val userAgent: String?
) : OttApi {

    companion object {
        const val CONST_PARAM_SORT = "sort"
        const val CONST_PARAM_PAGE = "page"
        const val CONST_PARAM_INCLUDE = "include"
        const val CONST_PARAM_LIMIT = "limit"
        const val CONST_PARAM_SELECTED_MVPD = "selectedMvpd"

        const val CONST_FILTER_PORTAL = "filter[portal]"
        const val CONST_FILTER_CAT_3 = "filter[cat3]"
        const val CONST_FILTER_LANGUAGE = "filter[language]"
        const val CONST_FILTER_DEVICE_CATEGORY = "filter[deviceCategory]"
        const val CONST_FILTER_GROUP = "filter[group]"
        const val CONST_FILTER_IS_SCHEDULE = "filter[isSchedule]"
        const val CONST_FILTER_CATEGORY_ID = "filter[categoryId]"
        const val CONST_FILTER_HAS_COMPETITOR = "filter[hasCompetitor]"
        const val CONST_FILTER_COMPETITOR = "filter[competitor]"
        const val CONST_FILTER_DISTRIBUTION_TYPE = "filter[distributionType]"
        const val CONST_FILTER_DATE_TIME_FROM = "filter[dateTimeFrom]"
        const val CONST_FILTER_DATE_TIME_TO = "filter[dateTimeTo]"
        const val CONST_FILTER_IS_PUBLISHED = "filter[isPublished]"
        const val CONST_FILTER_HAS_CAT_3 = "filter[hasCat3]"
        const val CONST_FILTER_SLUG = "filter[slug]"
        const val CONST_FILTER_ID = "filter[id]"
        const val CONST_FILTER_QUERY = "filter[q]"
        const val CONST_FILTER_CONTENT_TYPE = "filter[contentType]"
        const val CONST_FILTER_PARENTS_ONLY = "filter[parentsOnly]"
        const val CONST_FILTER_STATUS = "filter[status]"
        const val CONST_FILTER_ONLY_PAST_CONTENTS = "filter[onlyPastContents]"
        const val CONST_FILTER_EVENT_ID = "filter[event:id]"
        const val CONST_FILTER_EVENTS_DATE_FROM = "filter[events:dateTimeFrom]"
        const val CONST_FILTER_EVENTS_DATE_TO = "filter[events:dateTimeTo]"
    }

    private var networkCountryCode: String? = null

    private var portal: String? = null

    /**
     * Built on first use, so the engine, logging and user agent are fixed by the first request.
     */
    private val client: HttpClient by lazy { OttHttpClientBuilder(engine, showLogs, userAgent).build() }

    private suspend fun getPortal(): String? {
        if (portal != null) return portal

        // Prefer the portal marked as default, otherwise the first one
        val settings = getSettings()
        // Cached after the first lookup, so later calls skip the settings request. If the settings
        // list no portals this stays null, and every call fetches settings again.
        portal = settings.portals.firstOrNull { it.default }?.name ?: settings.portals.firstOrNull()?.name

        return portal
    }

    override fun setPortal(portal: String) {
        this.portal = portal
    }

    override fun setLanguage(language: String) {
        this.language = language
    }

    private fun baseUrl() = "https://$domain/api/v3"

    private fun userProviderPath(): String =
        when (userProvider ?: onError()) {
            OttApiUserProvider.Cleeng -> "cleeng"
            OttApiUserProvider.NHL -> "sso/nhl"
            OttApiUserProvider.OAuth -> "sso/oauth"
        }

    override suspend fun getSettings(): OttSettings {
        val response = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments("config", "settings")
                parameter(CONST_FILTER_DEVICE_CATEGORY, deviceCategory.id)
            }
        }.execute()

        if (!response.status.isSuccess()) onError(response.status.value, response.status.description)

        // Remember the country reported by the backend, if any
        val countryCode = response.headers["x-country-code"]?.takeIf { it.isNotBlank() }
        if (!countryCode.isNullOrBlank()) networkCountryCode = countryCode

        // Language is applied only while mapping the result, so setLanguage affects later calls
        // without changing the request.
        return response.body<DtoApiResponse<DtoSettings>>().data.toDomain(countryCode, language)
    }

    override suspend fun getNavigation(): OttNavigation {
        val portal = getPortal()
        val response = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments("config", "navigation")
                parameter(CONST_FILTER_DEVICE_CATEGORY, deviceCategory.id)
                // Ktor's parameter() skips null values, so with no portal the filter is left out
                // of the query.
                parameter(CONST_FILTER_PORTAL, portal)
            }
        }.execute()

        if (!response.status.isSuccess()) onError(response.status.value, response.status.description)

        return response.body<DtoApiResponse<DtoNavigation>>().data.toDomain(language)
    }

}
