package ag.obraria.ott.api

import ag.obraria.ott.api.domain.OttApiResponse
import ag.obraria.ott.api.domain.capture.OttCapture
import ag.obraria.ott.api.domain.capture.OttCustomAnswer
import ag.obraria.ott.api.domain.capture.OttUpdateCaptureParams
import ag.obraria.ott.api.domain.category.OttCategory
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessParams
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessResponse
import ag.obraria.ott.api.domain.competitor.OttCompetitor
import ag.obraria.ott.api.domain.competitor.OttCompetitorParams
import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.api.domain.consent.OttConsentResponse
import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import ag.obraria.ott.api.domain.content.video.OttGetRelatedVideosParams
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelAssetsCountsParams
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelAssetsParams
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelsParams
import ag.obraria.ott.api.domain.error.OttApiError
import ag.obraria.ott.api.domain.event.OttGetEventsCountsParams
import ag.obraria.ott.api.domain.event.OttGetEventsParams
import ag.obraria.ott.api.domain.extendtoken.OttExtendTokenResponse
import ag.obraria.ott.api.domain.locale.OttLocale
import ag.obraria.ott.api.domain.login.OttLoginParams
import ag.obraria.ott.api.domain.login.OttLoginResponse
import ag.obraria.ott.api.domain.metadata.OttMetadata
import ag.obraria.ott.api.domain.metadata.OttMetadataValue
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams
import ag.obraria.ott.api.domain.module.OttGetPageModulesParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.mvpd.OttMvpdProvider
import ag.obraria.ott.api.domain.mvpd.OttMvpdProvidersResponse
import ag.obraria.ott.api.domain.notification.OttPushNotifications
import ag.obraria.ott.api.domain.page.OttGetPagesParams
import ag.obraria.ott.api.domain.page.OttPage
import ag.obraria.ott.api.domain.password.OttTriggerPasswordResetParams
import ag.obraria.ott.api.domain.password.OttUpdatePasswordParams
import ag.obraria.ott.api.domain.payment.OttPaymentParams
import ag.obraria.ott.api.domain.personalization.OttPersonalization
import ag.obraria.ott.api.domain.personalization.OttPersonalizationAnswer
import ag.obraria.ott.api.domain.profile.OttEntitlement
import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.domain.profile.OttUpdateProfileParams
import ag.obraria.ott.api.domain.register.OttRegisterConsent
import ag.obraria.ott.api.domain.register.OttRegisterParams
import ag.obraria.ott.api.domain.register.OttRegisterResponse
import ag.obraria.ott.api.domain.search.OttSearchParams
import ag.obraria.ott.api.domain.session.OttSession
import ag.obraria.ott.api.domain.team.OttTeam
import ag.obraria.ott.api.domain.tournament.OttGetTournamentParams
import ag.obraria.ott.api.domain.tournament.OttGetTournamentsParams
import ag.obraria.ott.api.domain.tournament.OttTournament
import ag.obraria.ott.api.domain.tournament.OttTournamentCategory
import ag.obraria.ott.api.domain.tournament.OttTournamentStatus
import ag.obraria.ott.api.domain.translation.OttTranslations
import ag.obraria.ott.api.domain.user.OttDeleteUserParams
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.capture.DtoCleengCapture
import ag.obraria.ott.api.dto.category.DtoCategory
import ag.obraria.ott.api.dto.checkaccess.DtoCheckAccessResponse
import ag.obraria.ott.api.dto.competitor.DtoCompetitor
import ag.obraria.ott.api.dto.config.navigation.DtoNavigation
import ag.obraria.ott.api.dto.config.settings.DtoSettings
import ag.obraria.ott.api.dto.consent.DtoCleengConsent
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.content.epg.DtoEpgChannel
import ag.obraria.ott.api.dto.content.epg.DtoEpgChannelAsset
import ag.obraria.ott.api.dto.content.video.DtoVideo
import ag.obraria.ott.api.dto.event.DtoEvent
import ag.obraria.ott.api.dto.extendtoken.DtoExtendTokenResponse
import ag.obraria.ott.api.dto.locale.DtoCleengLocale
import ag.obraria.ott.api.dto.login.DtoLogin
import ag.obraria.ott.api.dto.login.DtoNHLLogin
import ag.obraria.ott.api.dto.metadata.DtoMetadata
import ag.obraria.ott.api.dto.metadata.DtoMetadataValue
import ag.obraria.ott.api.dto.module.DtoModule
import ag.obraria.ott.api.dto.notification.DtoPushChannelsResponse
import ag.obraria.ott.api.dto.page.DtoPage
import ag.obraria.ott.api.dto.personalization.DtoPersonalization
import ag.obraria.ott.api.dto.personalization.DtoPersonalizationAnswer
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.profile.DtoCleengEntitlementResponse
import ag.obraria.ott.api.dto.profile.DtoCleengProfile
import ag.obraria.ott.api.dto.profile.nhl.DtoNhlProfile
import ag.obraria.ott.api.dto.profile.oauth.DtoOAuthProfile
import ag.obraria.ott.api.dto.register.DtoRegister
import ag.obraria.ott.api.dto.register.DtoRegisterCleengConsent
import ag.obraria.ott.api.dto.register.DtoRegisterNHL
import ag.obraria.ott.api.dto.register.DtoRegisterRequestBody
import ag.obraria.ott.api.dto.session.DtoSession
import ag.obraria.ott.api.dto.team.DtoTeam
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.dto.tournament.DtoTournament
import ag.obraria.ott.api.dto.tournament.DtoTournamentCategory
import ag.obraria.ott.api.dto.translation.DtoTranslation
import ag.obraria.ott.api.exception.OttApiAppleSK2FinalizedException
import ag.obraria.ott.api.exception.OttApiAppleSK2TimeoutException
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.prepareGet
import io.ktor.client.request.put
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.delay
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * deviceCategory.id is sent as filter[deviceCategory] on most catalogue requests. appName,
 * appVersion and deviceName become x-ott-app-* headers, but only on login and register. engine,
 * showLogs and userAgent are used only to build the HTTP client. A null userProvider makes every
 * call that needs a provider path fail through onError().
 */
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

    /**
     * Query keys for request URLs. Filters use the bracket form filter[name], so a portal filter
     * is sent as filter[portal]=value. The request methods below mostly repeat these strings
     * inline, so changing a key here does not change those requests.
     */
    companion object {
        const val CONST_PARAM_SORT = "sort"
        const val CONST_PARAM_PAGE = "page"
        const val CONST_PARAM_INCLUDE = "include"
        const val CONST_PARAM_LIMIT = "limit"
        const val CONST_PARAM_SELECTED_MVPD = "selectedMvpd"

        /**
         * Filter keys take the form filter[x]. Several methods also build keys dynamically as
         * filter[$key] from caller-supplied maps.
         */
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
        /**
         * Relation filters put a colon inside the brackets. For example, filter[event:id]
         * restricts contents to the given event ids.
         */
        const val CONST_FILTER_EVENT_ID = "filter[event:id]"
        const val CONST_FILTER_EVENTS_DATE_FROM = "filter[events:dateTimeFrom]"
        const val CONST_FILTER_EVENTS_DATE_TO = "filter[events:dateTimeTo]"

        /**
         * Field names for each consent object in the updateConsents request body. With these
         * names, a consent is sent as {"name": ..., "version": ..., "state": ...}.
         */
        private const val CLENG_CONSENT_KEY_NAME: String = "name"
        private const val CLENG_CONSENT_KEY_VERSION: String = "version"
        private const val CLENG_CONSENT_KEY_STATE: String = "state"
        /**
         * Used by updateProfile and getCapture to form the header value "Bearer <token>". Other
         * methods write that header inline.
         */
        private const val AUTH_HEADER_KEY = "Authorization"
        private const val AUTH_HEADER_TYPE = "Bearer"
        /**
         * Path segment used by setFavorites. getFavorites writes the same segment inline and
         * appends the user id after it.
         */
        private const val FAVORITES_PATH = "personalization-favorite-answers"
        private const val PERSONALIZATION_PATH = "personalization"
    }

    /**
     * Filled by getSettings whenever the x-country-code header is non-blank, and by
     * getNetworkCountryCode. Once set, getNetworkCountryCode returns it without making a request.
     */
    private var networkCountryCode: String? = null

    /**
     * Set either by setPortal or lazily by getPortal from the settings. Once non-null, it is never
     * fetched again for the life of this instance.
     */
    private var portal: String? = null

    /**
     * The client is built on first access, so constructing OttApiV3 makes no network or engine
     * setup. All requests share this single client instance.
     */
    private val client: HttpClient by lazy { OttHttpClientBuilder(engine, showLogs, userAgent).build() }

    // The property's own JVM getter is already named getClient.
    @JvmName("httpClient")
    private fun getClient(): HttpClient = client

    /**
     * Returns the cached portal, or fetches the settings to choose one. The settings fetch also
     * refreshes networkCountryCode as a side effect. If the settings list no portals, the cached
     * portal stays null, so the next call fetches the settings again. If getSettings throws, the
     * exception propagates and nothing is cached.
     */
    private suspend fun getPortal(): String? {
        if (portal != null) return portal

        // Prefer the portal marked as default, otherwise the first one
        val settings = getSettings()
        // With portals [A(default=false), B(default=true)], the result is B. With [A, B] and
        // neither marked default, the result is A. With an empty list, the result is null.
        portal = settings.portals.firstOrNull { it.default }?.name ?: settings.portals.firstOrNull()?.name

        return portal
    }

    /**
     * Overrides the portal that getPortal would otherwise resolve. The new portal affects later
     * getNavigation and getPages calls.
     */
    override fun setPortal(portal: String) {
        this.portal = portal
    }

    /**
     * Later requests and mappings read the new language. Objects that were already mapped keep
     * their old texts.
     */
    override fun setLanguage(language: String) {
        this.language = language
    }

    private fun baseUrl() = "https://$domain/api/v3"

    /**
     * Maps the provider to its path prefix. For example, NHL gives ".../api/v3/sso/nhl/...". A
     * null provider throws IllegalStateException("User provider not set") before any request is
     * sent.
     */
    private fun userProviderPath(): String =
        when (userProvider ?: onError()) {
            OttApiUserProvider.Cleeng -> "cleeng"
            OttApiUserProvider.NHL -> "sso/nhl"
            OttApiUserProvider.OAuth -> "sso/oauth"
        }

    /**
     * Fetches config/settings for this device category. The call records the country header before
     * the body is mapped.
     */
    override suspend fun getSettings(): OttSettings {
        val response = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments("config", "settings")
                parameter(CONST_FILTER_DEVICE_CATEGORY, deviceCategory.id)
            }
        }.execute()

        // A failed status here throws IllegalStateException with the code and description. The
        // error body is not parsed, unlike the OttApiException paths.
        if (!response.status.isSuccess()) onError(response.status.value, response.status.description)

        // Remember the country reported by the backend, if any
        val countryCode = response.headers["x-country-code"]?.takeIf { it.isNotBlank() }
        // A missing or blank header leaves the previously cached country code unchanged.
        if (!countryCode.isNullOrBlank()) networkCountryCode = countryCode

        // The country code passed to the mapper is the one from this response and may be null. The
        // cached value is not used here.
        return response.body<DtoApiResponse<DtoSettings>>().data.toDomain(countryCode, language)
    }

    /**
     * Resolves the portal first, which may trigger a settings request. It then requests the
     * navigation for that portal and device category.
     */
    override suspend fun getNavigation(): OttNavigation {
        val portal = getPortal()
        val response = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments("config", "navigation")
                parameter(CONST_FILTER_DEVICE_CATEGORY, deviceCategory.id)
                // Ktor's parameter() skips null values, so a null portal leaves out filter[portal]
                // entirely.
                parameter(CONST_FILTER_PORTAL, portal)
            }
        }.execute()

        if (!response.status.isSuccess()) onError(response.status.value, response.status.description)

        return response.body<DtoApiResponse<DtoNavigation>>().data.toDomain(language)
    }

    /**
     * Requests the page by id with the device category filter. On any non-success status, for
     * example a 404, it repeats the request without that filter. Only a failure of the second
     * request is reported.
     */
    override suspend fun getPage(id: Int): OttPage {
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments("pages", id.toString())
                parameter("filter[deviceCategory]", deviceCategory.id)
            }
        }

        // If the filtered request fails, the page is requested again without the device category filter
        val dtoResponse = if (response.status.isSuccess()) {
            response.body<DtoApiResponse<DtoPage>>()
        } else {
            // The fallback request carries no query parameters at all, only the page id path.
            val fallbackResponse = getClient().get {
                url(baseUrl())
                url {
                    appendPathSegments("pages", id.toString())
                }
            }
            if (!fallbackResponse.status.isSuccess()) {
                onError(
                    errorCode = fallbackResponse.status.value,
                    errorDescription = fallbackResponse.status.description
                )
            }
            fallbackResponse.body<DtoApiResponse<DtoPage>>()
        }

        // The body comes from whichever of the two requests succeeded.
        return dtoResponse.data.toDomain()
    }

    /**
     * Looks up a page by slug through the list endpoint. The server returns a list, and the first
     * element is used.
     */
    override suspend fun getPage(slug: String): OttPage {
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments("pages")
                parameter("filter[deviceCategory]", deviceCategory.id)
                parameter("filter[slug]", slug)
            }
        }

        if (!response.status.isSuccess()) {
            onError(
                errorCode = response.status.value,
                errorDescription = response.status.description
            )
        }

        // If several pages share the slug, only the first one in the server's order is kept.
        val dtoPage = response.body<DtoApiResponse<List<DtoPage>>>().data.firstOrNull()

        // An empty result list throws IllegalStateException naming the slug. It does not throw
        // OttApiException.
        return dtoPage?.toDomain() ?: error("Page with slug $slug not found")
    }

    /**
     * Resolves the portal first, then lists pages. Each optional filter, sort and limit field is
     * sent only when it is non-null.
     */
    override suspend fun getPages(params: OttGetPagesParams): List<OttPage> {
        val portal = getPortal()
        val response = getClient()
            .get {
                url(baseUrl())
                url {
                    appendPathSegments("pages")
                    parameter("filter[deviceCategory]", deviceCategory.id)
                    // Pages are filtered by portal only when a portal could be resolved from
                    // setPortal or the settings.
                    portal?.let {
                        parameter("filter[portal]", portal)
                    }
                    params.filter?.isPublished?.let { parameter("filter[isPublished]", it) }
                    params.filter?.hasCompetitor?.let { parameter("filter[hasCompetitor]", it) }
                    params.filter?.competitor?.let { parameter("filter[competitor]", it) }
                    params.filter?.hasCat3?.let { parameter("filter[hasCat3]", it) }
                    params.filter?.cat3?.let { parameter("filter[cat3]", it) }
                    params.filter?.slug?.let { parameter("filter[slug]", it) }
                    params.sort?.let { parameter("sort", it) }
                    params.limit?.let { parameter("limit", it) }
                }
            }
        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }
        // Maps every returned page. No entries are dropped.
        return response.body<DtoApiResponse<List<DtoPage>>>().data.map { it.toDomain() }
    }

    /**
     * Lists the modules of the page params.id. The limit and page values are used for pagination.
     */
    override suspend fun getPageModules(params: OttGetPageModulesParams): List<OttModule> {
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments("pages", params.id.toString(), "modules")
                parameter("filter[deviceCategory]", deviceCategory.id)
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }
        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }
        return response.body<DtoApiResponse<List<DtoModule>>>().data.mapNotNull { it.toDomain(language) }
    }

    /**
     * Lists the contents of one module. The fixed filters are followed by caller-defined custom
     * filters.
     */
    override suspend fun getModuleContents(params: OttGetModuleContentsParams): List<OttContent> {
        val client: HttpClient = getClient()

        val url = baseUrl()
        val statement = client.prepareGet {
            url(url)
            url {
                appendPathSegments("modules", "${params.moduleId}", "contents")
                parameter("filter[deviceCategory]", deviceCategory.id)
                params.filter?.let { filter ->
                    filter.isSchedule?.let {
                        parameter("filter[isSchedule]", it)
                    }
                    filter.onlyPastContents?.let {
                        parameter(
                            "filter[onlyPastContents]",
                            it
                        )
                    }
                    filter.dateTimeFrom?.let {
                        parameter("filter[dateTimeFrom]", it)
                    }
                    filter.dateTimeTo?.let {
                        parameter("filter[dateTimeTo]", it)
                    }
                    // Each custom entry becomes filter[key]=value. For example, {"round": "3"}
                    // adds filter[round]=3. A custom key equal to a fixed filter name is appended
                    // as a second value rather than replacing the first.
                    filter.custom.forEach { (key, value) ->
                        parameter("filter[${key}]", value)
                    }
                }
                // limit and page are converted with toInt before sending, so a value outside the
                // Int range wraps instead of being rejected.
                params.limit?.let {
                    parameter("limit", it.toInt())
                }
                params.page?.let {
                    parameter("page", it.toInt())
                }
            }
        }
        val response: HttpResponse = statement.execute()
        if (!response.status.isSuccess()) {
            onError(errorCode = response.status.value, errorDescription = response.status.description)
        }
        // Contents whose mapping returns null are skipped.
        return response
            .body<DtoApiResponse<List<DtoContent>>>()
            .data
            .mapNotNull { dto -> dto.toDomain(language) }
    }

    /**
     * Fetches the locale data from the provider's locales endpoint. The path is resolved first, so
     * a null provider fails before any request is made.
     */
    override suspend fun getLocale(): OttLocale {
        val userProviderPath = userProviderPath()

        val client: HttpClient = getClient()

        val url = baseUrl()
        val statement = client.prepareGet {
            url(url)
            url {
                appendPathSegments(
                    userProviderPath,
                    "locales"
                )
            }
        }
        val response: HttpResponse = statement.execute()
        if (!response.status.isSuccess()) {
            // Failed responses are parsed into an OttApiError and thrown as OttApiException, which
            // carries both the status and the parsed error.
            val jsonBody = response.body<JsonElement>()
            val error = jsonBody.let { OttApiErrorParser().parse(it) }
            throw OttApiException(
                response.status.value,
                response.status.description,
                error
            )
        }
        // Only a Cleeng body is decoded. NHL and OAuth raise IllegalStateException after the
        // request has already returned.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> response
                .body<DtoCleengLocale>()
                .toDomain()
            OttApiUserProvider.NHL -> error("User provider ${userProvider.name} not supported yet")
            OttApiUserProvider.OAuth -> error("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }
    }

    /**
     * Fetches the publisher consents. The body is a bare JSON list, not wrapped in a data
     * envelope.
     */
    override suspend fun getConsents(): List<OttConsentResponse> {
        val path = userProviderPath()
        val response = client.request(baseUrl()) {
            url {
                appendPathSegments(path, "publisher-consents")
            }

            // The method is set after the url block. request() has no default verb chosen by the
            // caller, so this line makes it a GET.
            method = HttpMethod.Get
        }

        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())

            throw OttApiException(response.status.value, response.status.description, error)
        }

        // Only Cleeng is decoded. The other providers fail after the response has arrived.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> {
                val dtoList = response.body<List<DtoCleengConsent>>()
                dtoList.map { it.toDomain() }
            }

            OttApiUserProvider.NHL,
            OttApiUserProvider.OAuth,
            -> error("User provider ${userProvider.name} not supported yet")

            null -> {
                onError()
            }
        }
    }

    /**
     * Sends the full consent list with PUT to {provider}/consents using the user token. Returns
     * true on success and throws OttApiException otherwise, so it never returns false.
     */
    @Throws(OttApiException::class)
    override suspend fun updateConsents(
        token: String,
        consents: List<OttRegisterConsent>,
    ): Boolean {
        val path = userProviderPath()

        // Each consent's state is sent as a boolean. For example,
        // {"name":"terms","version":"2","state":true}. register instead sends the strings
        // "accepted" and "declined".
        val jsonConsents = consents.map {
            JsonObject(
                mapOf(
                    CLENG_CONSENT_KEY_NAME to JsonPrimitive(it.name),
                    CLENG_CONSENT_KEY_VERSION to JsonPrimitive(it.version),
                    CLENG_CONSENT_KEY_STATE to JsonPrimitive(it.accepted)
                )
            )
        }
        val consentsBody = JsonObject(
            mapOf("consents" to JsonArray(jsonConsents))
        )

        // The method is assigned before and after the url block. Both assignments set PUT.
        val response: HttpResponse = client.request(baseUrl()) {
            method = HttpMethod.Put
            url {
                appendPathSegments(path, "consents")
                // headers, contentType and setBody resolve to the enclosing request builder, not
                // the URL builder, so the token and JSON body are still sent.
                headers {
                    append(HttpHeaders.Authorization, "Bearer $token")
                }
                contentType(ContentType.Application.Json)
                setBody(consentsBody)
            }
            method = HttpMethod.Put
        }

        // Any non-success status throws with the parsed error body.
        return if (response.status.isSuccess()) true else {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())

            throw OttApiException(response.status.value, response.status.description, error)
        }
    }

    // Posts the login request and maps the response body, chosen by the user
    // provider, to the domain login response.
    override suspend fun login(params: OttLoginParams): OttLoginResponse {
        // Email/password logins with recaptcha enabled go to sign-in, and all others go to login.
        // For example, a Cleeng token login posts to cleeng/login.
        val userProviderPath = userProviderPath()
        val loginPath = if (params is OttLoginParams.EmailPasswordParams && params.recaptcha.isRecaptchaEnabled)
                "sign-in"
            else
                "login"
        // The optional app headers are added only when the constructor values are non-null.
        val response = getClient().post(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, loginPath)
                headers {
                    appName?.let { append("x-ott-app-name", it) }
                    appVersion?.let { append("x-ott-app-version", it) }
                    deviceName?.let { append("x-ott-app-device-name", it) }
                }
            }
            contentType(ContentType.Application.Json)
            // Email logins send email and password, plus gCaptchaResponse when recaptcha is on.
            // Token logins send access_token and refresh_token. Any other params subtype sends an
            // empty JSON object.
            setBody(buildJsonObject {
                when (params) {
                    is OttLoginParams.EmailPasswordParams -> {
                        put("email", params.email)
                        put("password", params.password)
                        if(params.recaptcha.isRecaptchaEnabled) {
                            put("gCaptchaResponse", params.recaptcha.recaptchaToken)
                        }
                    }
                    is OttLoginParams.TokenParams -> {
                        put("access_token", params.accessToken)
                        put("refresh_token", params.refreshToken)
                    }
                    else -> {}
                }
            })
        }
        // A non-success status throws before the provider-specific body type is chosen.
        return when {
            !response.status.isSuccess() -> {
                val error = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }
            else -> when (userProvider) {
                // OAuth and Cleeng both decode the same DtoLogin shape. NHL has its own DTO.
                OttApiUserProvider.OAuth -> response.body<DtoLogin>().toDomain()
                OttApiUserProvider.NHL -> response.body<DtoNHLLogin>().toDomain()
                OttApiUserProvider.Cleeng -> response.body<DtoLogin>().toDomain()
                null -> onError()
            }
        }
    }

    /**
     * Builds a provider-specific registration body and posts it with the app headers. The response
     * is then decoded for Cleeng or NHL.
     */
    override suspend fun register(params: OttRegisterParams): OttRegisterResponse {
        val userProviderPath = userProviderPath()
        // With recaptcha enabled the request goes to sign-up, and otherwise to register. This
        // choice is independent of the params subtype.
        val requestPath = if (params.recaptchaParams.isRecaptchaEnabled) "sign-up" else "register"

        val requestBody: DtoRegisterRequestBody = when (params) {
            is OttRegisterParams.OttRegisterCleengParams -> {
                // Each consent's boolean becomes a state string: true → "accepted", false →
                // "declined".
                val consents = params.consents.map { consent ->
                    DtoRegisterCleengConsent(
                        name = consent.name,
                        state = if (consent.accepted) "accepted" else "declined",
                        version = consent.version
                    )
                }

                DtoRegisterRequestBody.DtoRegisterCleengRequestBody(
                    email = params.email,
                    firstName = params.firstName,
                    lastName = params.lastName,
                    password = params.password,
                    locale = params.locale,
                    country = params.country,
                    currency = params.currency,
                    gCaptchaResponse = params.recaptcha.recaptchaToken,
                    consents = consents
                )
            }

            is OttRegisterParams.OttRegisterNhlParams -> {
                DtoRegisterRequestBody.DtoRegisterNhlRequestBody(
                    email = params.email,
                    firstName = params.firstName,
                    lastName = params.lastName,
                    password = params.password,
                    city = params.city,
                    countryCode = params.countryCode,
                    postalCode = params.postalCode,
                    address1 = params.address1,
                    gCaptchaResponse = params.recaptcha.recaptchaToken
                )
            }
        }

        // setBody receives the DTO object, which is serialized as JSON because the content type is
        // set first.
        val response = getClient().post(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, requestPath)
                headers {
                    appName?.let { appName -> append("x-ott-app-name", appName) }
                    appVersion?.let { appVersion -> append("x-ott-app-version", appVersion) }
                    deviceName?.let { deviceName -> append("x-ott-app-device-name", deviceName) }
                }
            }
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }

        if (!response.status.isSuccess()) {
            val jsonBody = response.body<JsonElement>()
            val apiError = OttApiErrorParser().parse(jsonBody)
            throw OttApiException(
                response.status.value,
                response.status.description,
                apiError
            )
        }

        // The request is sent even for OAuth, and OAuth then fails with IllegalStateException
        // after a successful response.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> response.body<DtoRegister>().toDomain()
            OttApiUserProvider.NHL -> response.body<DtoRegisterNHL>().toDomain()
            OttApiUserProvider.OAuth -> error("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }
    }

    /**
     * Logout user
     */
    @Throws(OttApiException::class)
    override suspend fun logout(
        token: String,
    ) {
        // Logout is a GET to {provider}/logout with the bearer token. It returns nothing on
        // success.
        val userProviderPath = userProviderPath()
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "logout")
                headers {
                    append("Authorization", "Bearer $token")
                }
            }
        }
        if (response.status.isSuccess()) {
            return
        }
        // Non-success responses carry an error body that is mapped to an exception
        val error: OttApiError = OttApiErrorParser().parse(response.body<JsonElement>())
        throw OttApiException(response.status.value, response.status.description, error)
    }

    /**
     * Extend Token
     **/
    override suspend fun extendToken(token: String): OttExtendTokenResponse {
        // Posts to {provider}/extend_token with the current bearer token. Refreshing the stored
        // token is left to the caller.
        val userProviderPath = userProviderPath()
        val response = getClient().post {
            // Redundant with post(), which already uses POST. The request method stays POST.
            method = HttpMethod.Post
            url(baseUrl())
            url {
                appendPathSegments(userProviderPath, "extend_token")
                headers {
                    append("Authorization", "Bearer $token")
                }
            }
        }
        if (!response.status.isSuccess()) {
            // Non-success responses carry an error body that is mapped to an exception
            val error: OttApiError = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        }
        // Cleeng and NHL share one response DTO. OAuth fails after the request has returned.
        return when (userProvider) {
            OttApiUserProvider.Cleeng,
            OttApiUserProvider.NHL,
            -> response.body<DtoExtendTokenResponse>().toDomain()

            OttApiUserProvider.OAuth,
            -> error("User provider ${userProvider.name} not supported yet")

            null -> onError()
        }
    }

    /**
     * Reads the profile for the token. The response body type depends on the provider.
     */
    override suspend fun getProfile(token: String): OttProfile {
        val response = client.get(baseUrl()) {
            url {
                // The provider path is resolved while the request is being built, so a null
                // provider throws before anything is sent.
                appendPathSegments(userProviderPath(), "profile")
            }
            headers {
                append(HttpHeaders.Authorization, "Bearer $token")
            }
        }

        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        }

        // Each of the three providers has its own profile DTO. Only a missing provider fails here.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> response.body<DtoCleengProfile>().toDomain()
            OttApiUserProvider.NHL -> response.body<DtoNhlProfile>().toDomain()
            OttApiUserProvider.OAuth -> response.body<DtoOAuthProfile>().toDomain()
            null -> onError()
        }
    }

    /**
     * Sends a PATCH to {provider}/profile. The body shape depends on the params subtype, not on
     * userProvider.
     */
    @Throws(OttApiException::class)
    override suspend fun updateProfile(params: OttUpdateProfileParams) {
        val userProviderPath = userProviderPath()
        val token = params.authToken

        // Cleeng sends {"firstName","lastName","zipCode"}, and NHL sends a nested object such as
        // {"favoriteTeam":{"id":12}}.
        val body = when (params) {
            is OttUpdateProfileParams.Cleeng -> buildJsonObject {
                put("firstName", JsonPrimitive(params.firstName))
                put("lastName", JsonPrimitive(params.lastName))
                put("zipCode", JsonPrimitive(params.zipCode))
            }

            is OttUpdateProfileParams.Nhl -> buildJsonObject {
                put(
                    key = "favoriteTeam",
                    element = buildJsonObject {
                        put(
                            key = "id",
                            element = JsonPrimitive(params.favoriteTeamId)
                        )
                    }
                )
            }
        }

        // The token comes from params.authToken and goes into an Authorization header built from
        // the class constants.
        val response = getClient().patch(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "profile")
                headers {
                    append(AUTH_HEADER_KEY, "$AUTH_HEADER_TYPE $token")
                }
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }

        if (!response.status.isSuccess()) {
            val errorBody = response
                .body<JsonElement>()
            val parser = OttApiErrorParser()
            val error = parser.parse(errorBody)
            throw OttApiException(
                response.status.value,
                response.status.description,
                error
            )
        }
    }

    /**
     * Reads the capture status for the user token from {provider}/capture-status.
     */
    override suspend fun getCapture(token: String): OttCapture {
        val userProviderPath = userProviderPath()
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "capture-status")
                headers {
                    append(AUTH_HEADER_KEY, "$AUTH_HEADER_TYPE $token")
                }
            }
        }

        if (!response.status.isSuccess()) {
            val errorBody = response
                .body<JsonElement>()
            val parser = OttApiErrorParser()
            val error = parser.parse(errorBody)
            throw OttApiException(
                response.status.value,
                response.status.description,
                error
            )
        }

        // Only a Cleeng body is decoded into OttCapture.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> response
                .body<DtoCleengCapture>()
                .toDomain()

            OttApiUserProvider.NHL -> error("User provider ${userProvider.name} not supported yet")
            OttApiUserProvider.OAuth -> error("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }
    }

    /**
     * PATCHes {provider}/capture with the custom answers. Success returns normally, and a failure
     * throws OttApiException.
     */
    override suspend fun updateCapture(params: OttUpdateCaptureParams) {

        val userProviderPath = userProviderPath()

        // Only Cleeng params carry custom answers; other providers send an empty object.
        val bodyMap = mutableMapOf<String, JsonElement>()
        if (params is OttUpdateCaptureParams.Cleeng) {
            // A string answer is sent as {"questionId":..,"question":..,"value":"text"}. A map
            // answer sends value as an object whose entries are each turned into a JSON primitive.
            bodyMap["customAnswers"] = JsonArray(
                params.customAnswers.map { answer ->
                    val answerMap = mutableMapOf<String, JsonElement>()
                    answerMap["questionId"] = JsonPrimitive(answer.id)
                    answerMap["question"] = JsonPrimitive(answer.question)
                    when (answer) {
                        is OttCustomAnswer.StringAnswer -> answerMap["value"] = JsonPrimitive(answer.value)
                        is OttCustomAnswer.MapAnswer -> answerMap["value"] =
                            JsonObject(answer.value.mapValues { entry -> JsonPrimitive(entry.value) })
                    }
                    JsonObject(answerMap)
                }
            )
        }
        val body = JsonObject(bodyMap)

        val token = params.token
        val client = getClient()
        val baseUrl = baseUrl()
        // The verb is given twice, by patch() and by the method assignment. Both are PATCH.
        val response = client.patch {
            method = HttpMethod.Patch
            this.url(baseUrl)
            url {
                appendPathSegments(userProviderPath, "capture")
            }
            headers {
                append(HttpHeaders.Authorization, "Bearer $token")
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }

        // Only non-success responses read the body.
        if (response.status.isSuccess()) {
            return
        }

        val respJson = response.body<JsonElement>()
        throw OttApiException(
            response.status.value,
            response.status.description,
            OttApiErrorParser().parse(respJson),
        )
    }

    /**
     * Requests access for one offer at {provider}/entitlement/{offerId}. Only Cleeng responses are
     * mapped.
     */
    @Throws(OttApiException::class)
    override suspend fun getEntitlementAccess(token: String, offerId: String): OttEntitlement {

        val userProviderPath = userProviderPath()

        val client = getClient()
        val baseUrl = baseUrl()

        val response = client.get {
            url(baseUrl)
            url {
                // offerId is added as a single encoded path segment, so slashes inside it do not
                // create extra path levels.
                appendPathSegments(userProviderPath, "entitlement", offerId)
            }
            headers { append(HttpHeaders.Authorization, "Bearer $token") }
        }

        if (!response.status.isSuccess()) {
            val respJson = response.body<JsonElement>()
            throw OttApiException(
                response.status.value,
                response.status.description,
                OttApiErrorParser().parse(respJson),
            )
        }

        // The provider is checked only after a successful response. For Cleeng it continues to the
        // decode step.
        when (userProvider) {
            // Only Cleeng is supported now.
            OttApiUserProvider.Cleeng -> Unit
            OttApiUserProvider.NHL,
            OttApiUserProvider.OAuth,
            -> error("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }

        // Reached only for Cleeng, because every other branch above throws.
        return response.body<DtoCleengEntitlementResponse>().toDomain()
    }

    /**
     * Deletes end-user record.
     */
    @Throws(OttApiException::class)
    override suspend fun deleteUser(params: OttDeleteUserParams) {
        // Sends DELETE to {provider}/user with the token from params.
        val providerPath = userProviderPath()
        val token = params.token
        val response = getClient().delete(baseUrl()) {
            url {
                appendPathSegments(providerPath, "user")
                headers {
                    append("Authorization", "Bearer $token")
                }
            }
        }
        if (response.status.isSuccess()) return
        val error = OttApiErrorParser().parse(response.body<JsonElement>())
        throw OttApiException(response.status.value, response.status.description, error)
    }

    /**
     * Checks content access.
     *
     * [params.token] is sent as bearer token, an optional MVPD token as extra header.
     */
    override suspend fun checkAccess(params: OttCheckAccessParams): OttCheckAccessResponse {
        // Only non-null fields are added. With all three fields null, the body is {}.
        val requestBody = mutableMapOf<String, JsonPrimitive>().apply {
            params.subscriptionProvider?.let { put("type", JsonPrimitive(it)) }
            params.source?.let { put("source", JsonPrimitive(it)) }
            params.channelId?.let { put("channelId", JsonPrimitive(it)) }
        }
        val body = JsonObject(requestBody)
        val response = getClient().post(baseUrl()) {
            url {
                // The request goes to base/contents/{eventId}/check-access, with eventId as a
                // single path segment.
                appendPathSegments(
                    "contents",
                    params.eventId.toString(),
                    "check-access"
                )
                headers {
                    append("Authorization", "Bearer ${params.token}")
                    params.mvpdToken?.let { append("X-Mvpd-Token", it) }
                }
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        }
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        }
        // A successful response is mapped straight to OttCheckAccessResponse, and no
        // provider-specific decoding is applied.
        return response.body<DtoCheckAccessResponse>().toDomain()
    }

    /**
     * Sessions are not under a provider path, so this call works even when userProvider is null.
     */
    override suspend fun getSessions(token: String): List<OttSession> {
        val response =
            getClient()
                .get {
                    url(baseUrl())
                    url {
                        appendPathSegments("sessions")
                        headers {
                            append(HttpHeaders.Authorization, "Bearer $token")
                        }
                    }
                }

        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())

            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }

        return response
            .body<DtoApiResponse<List<DtoSession>>>()
            .data
            .map { it.toDomain() }
    }

    /**
     * Deletes one session, identified by sessionId, as /sessions/{sessionId}.
     */
    override suspend fun deleteSession(token: String, sessionId: String) {
        val response =
            getClient()
                .delete {
                    method = HttpMethod.Delete
                    url(baseUrl())
                    url {
                        appendPathSegments("sessions", sessionId)
                        headers {
                            append(HttpHeaders.Authorization, "Bearer $token")
                        }
                    }
                }

        if (response.status.isSuccess()) {
            return
        }

        val error = OttApiErrorParser().parse(response.body<JsonElement>())

        throw OttApiException(
            response.status.value,
            response.status.description,
            error,
        )
    }

    /**
     * Deletes every session of the token's user through DELETE /sessions.
     */
    override suspend fun deleteSessions(token: String) {
        val response =
            getClient()
                .delete {
                    method = HttpMethod.Delete
                    url(baseUrl())
                    url {
                        appendPathSegments("sessions")
                        headers {
                            append(HttpHeaders.Authorization, "Bearer $token")
                        }
                    }
                }

        if (response.status.isSuccess()) {
            return
        }

        val error = OttApiErrorParser().parse(response.body<JsonElement>())

        throw OttApiException(
            response.status.value,
            response.status.description,
            error,
        )
    }

    // Posts the in-app purchase to the payment endpoint; for StoreKit 2 purchases it then
    // checks the purchase status using the synchronization id from the response.
    override suspend fun payment(params: OttPaymentParams) {
        // Android sends offerId with the Google receipt fields. Apple sends offerId, appType and
        // transactionId/receiptData. StoreKit 2 sends only the transactionId.
        val requestBody = buildJsonObject {
            when (params) {
                is OttPaymentParams.CleengAndroid -> {
                    put("offerId", params.offerId)
                    put("receipt", buildJsonObject {
                        put("productId", params.receipt.productId)
                        put("packageName", params.receipt.packageName)
                        put("purchaseToken", params.receipt.purchaseToken)
                        put("orderId", params.receipt.orderId)
                    })
                }
                is OttPaymentParams.CleengApple -> {
                    put("offerId", params.offerId)
                    put("appType", params.appType)
                    put("receipt", buildJsonObject {
                        put("transactionId", params.receipt.transactionId)
                        put("receiptData", params.receipt.receiptData)
                    })
                }
                is OttPaymentParams.CleengAppleSK2 -> {
                    put("transactionId", params.transactionId)
                }
            }
        }

        // The path ends with android, apple, or apple/storekit2/purchases. For example, an Android
        // purchase under Cleeng posts to cleeng/payment/iap/android.
        val response = client.post(baseUrl()) {
            url {
                appendPathSegments(userProviderPath(), "payment", "iap")
                when (params) {
                    is OttPaymentParams.CleengAndroid -> appendPathSegments("android")
                    is OttPaymentParams.CleengApple -> appendPathSegments("apple")
                    is OttPaymentParams.CleengAppleSK2 -> appendPathSegments("apple", "storekit2", "purchases")
                }
            }
            headers {
                append(HttpHeaders.Authorization, "Bearer ${params.token}")
            }
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }

        if (!response.status.isSuccess()) {
            val errorBody = response.body<JsonElement>()
            val ottApiError = OttApiErrorParser().parse(errorBody)
            throw OttApiException(response.status.value, response.status.description, ottApiError)
        }

        // Only StoreKit 2 purchases wait for a backend synchronization. The other types return as
        // soon as the post succeeds.
        when (params) {
            is OttPaymentParams.CleengAppleSK2 -> {
                val responseObj = response.body<JsonObject>()
                // The id is read from the top-level synchronizationId field of the response and is
                // then used as a path segment.
                val synchronizationId = responseObj["synchronizationId"]?.jsonPrimitive?.contentOrNull ?: ""
                checkAppleSK2PurchaseStatus(params.token, synchronizationId)
            }
            else -> return
        }
    }

    // Polls the StoreKit 2 synchronization until it is finalized, failing after the retries run out.
    private suspend fun checkAppleSK2PurchaseStatus(token: String, synchronizationId: String) {
        // Polls {provider}/payment/iap/apple/storekit2/synchronizations/{id} until its status is
        // finalized. It returns normally only when access has been granted.
        val client = getClient()

        val requestBuilder = HttpRequestBuilder().apply {
            url(baseUrl())
            url {
                appendPathSegments(
                    userProviderPath(),
                    "payment",
                    "iap",
                    "apple",
                    "storekit2",
                    "synchronizations",
                    synchronizationId
                )
            }
            headers {
                append(HttpHeaders.Authorization, "Bearer $token")
            }
            method = HttpMethod.Get
        }

        // The statement is built once and executed on each loop pass, so every poll sends the same
        // GET.
        val statement = HttpStatement(requestBuilder, client)
        // With a 5 s delay and 20 attempts, the wait before timing out is 20 × 5 s = 100 s, plus
        // request time, because a delay also follows the last unfinished attempt.
        val delayTime = 5_000L
        val maxRetries = 20

        repeat(maxRetries) {
            val response = statement.execute()

            // Any non-success status ends the polling at once with OttApiException, without
            // retrying.
            if (!response.status.isSuccess()) {
                val errorElement = response.body<JsonElement>()
                val error = OttApiErrorParser().parse(errorElement)
                throw OttApiException(
                    response.status.value,
                    response.status.description,
                    error
                )
            }

            val jsonObject = response.body<JsonObject>()
            val status = jsonObject["status"]?.jsonPrimitive?.contentOrNull

            // Any other status value, or a missing status, counts as not finished and leads to
            // another poll.
            if (status == "finalized") {
                // Access counts as granted only for a JSON boolean true. A missing field, false,
                // or a non-boolean value all lead to the finalized exception.
                val accessGranted = jsonObject["accessGranted"]?.jsonPrimitive?.booleanOrNull == true
                if (accessGranted) return
                throw OttApiAppleSK2FinalizedException(
                    jsonObject["result"]?.jsonPrimitive?.contentOrNull ?: "unknown"
                )
            }

            delay(delayTime)
        }

        // Reached only after all 20 polls returned a status other than finalized.
        throw OttApiAppleSK2TimeoutException()
    }

    /**
     * Sends PUT to {provider}/trigger-password-reset with the email and an optional resetUrl. No
     * token is sent.
     */
    public override suspend fun triggerPasswordReset(params: OttTriggerPasswordResetParams) {
        val userProviderPath = userProviderPath()
        val body = buildJsonObject {
            when (params) {
                is OttTriggerPasswordResetParams.Cleeng -> {
                    put("email", params.email)
                    // resetUrl is added to the body only when the caller provides it.
                    params.resetUrl?.let {
                        put("resetUrl", it)
                    }
                }
            }
        }
        // This provider check runs after the body is built but before the request. NHL or OAuth
        // therefore fail without any network call.
        when (this.userProvider) {
            OttApiUserProvider.Cleeng -> {}
            OttApiUserProvider.NHL -> error("User provider ${this.userProvider?.name} not supported yet")
            OttApiUserProvider.OAuth -> error("User provider ${this.userProvider?.name} not supported yet")
            null -> onError()
        }
        // A success returns Unit. Any failure throws OttApiException with the parsed body.
        val response: HttpResponse = getClient().put(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "trigger-password-reset")
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }
    }

    /**
     * Completes a reset by sending PATCH to {provider}/update-password. The body holds the email,
     * the reset token from params.token and the new password.
     */
    public override suspend fun updatePassword(params: OttUpdatePasswordParams) {
        val userProviderPath = userProviderPath()
        val body = buildJsonObject {
            when (params) {
                is OttUpdatePasswordParams.Cleeng -> {
                    put("customerEmail", params.email)
                    put("resetPasswordToken", params.token)
                    put("newPassword", params.password)
                }
            }
        }
        // Only Cleeng proceeds. This check runs before the request is sent.
        when (this.userProvider) {
            OttApiUserProvider.Cleeng -> {}
            OttApiUserProvider.NHL -> error("User provider ${this.userProvider?.name} not supported yet")
            OttApiUserProvider.OAuth -> error("User provider ${this.userProvider?.name} not supported yet")
            null -> onError()
        }
        val response: HttpResponse = getClient().patch(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "update-password")
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }
    }

    /**
     * Fetches one content item by id. The when over the success flag chooses between decoding the
     * video and throwing.
     */
    override suspend fun getVideo(id: Int): OttVideo {
        val response: HttpResponse = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments("contents", id.toString())
            }
        }.execute()

        return when (response.status.isSuccess()) {
            true -> {
                val videoDto: DtoApiResponse<DtoVideo> = response.body()
                videoDto.data.toDomain(language)
            }

            false -> {
                val error: OttApiError = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }
        }
    }

    /**
     * The result comes only from the x-campus-user response header. The value "1" gives true, and
     * any other value or a missing header gives false. Neither the status nor the body is read.
     */
    override suspend fun isCampusUser(): Boolean {
        val providerPath = userProviderPath()
        val response: HttpResponse = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments(providerPath, "user")
            }
        }.execute()
        return response.headers["x-campus-user"] == "1"
    }

    /**
     * Downloads every translation entry, optionally limited to one group. It builds two maps: one
     * text per key in the current language, and all languages per key.
     */
    override suspend fun getTranslations(group: Int?): OttTranslations {
        val response: HttpResponse = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments("catalogue", "translations", "download")
                group?.let { parameter("filter[group]", it) }
            }
        }.execute()

        return when (response.status.isSuccess()) {
            true -> {
                val translationsDto: DtoApiResponse<List<DtoTranslation>> = response.body()
                val translations = translationsDto.data

                val defaultTranslations = mutableMapOf<String, String>()
                val allLanguagesTranslations = mutableMapOf<String, Map<String, String>>()

                translations.forEach { translation ->
                    val key = translation.key
                    // Entries with a null or blank key are skipped completely.
                    if (!key.isNullOrBlank()) {
                        val translationsForKey = translation.translations
                        // The current language wins over default. For example, with language "de",
                        // {"en":"Play","de":"Abspielen"} gives "Abspielen". A null or absent "de"
                        // entry falls back to default, and if both are null the key is left out of
                        // the first map.
                        val value = translationsForKey?.get(language)
                            ?: translation.default

                        if (value != null) {
                            defaultTranslations[key] = value
                        }

                        // Duplicate keys overwrite earlier entries in both maps. A key with a null
                        // map still gets its default in the first map but is absent from the
                        // second.
                        if (translationsForKey != null) {
                            // Convert DTO format (Map<String, String?>) to domain format (Map<String, String>);
                            // missing texts become empty strings
                            allLanguagesTranslations[key] = translationsForKey.map { (lang, text) ->
                                lang to (text ?: "")
                            }.toMap()
                        }
                    }
                }

                // The first map holds the single resolved text per key, and the second holds every
                // language for that key.
                OttTranslations(defaultTranslations, allLanguagesTranslations)
            }

            false -> {
                val error: OttApiError = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }
        }
    }

    /**
     * Lists contents. The URL is assembled by getVideosUrl from params, the device category and
     * the current language.
     */
    override suspend fun getVideos(params: OttGetVideosParams): List<OttVideo> {
        val response = getClient().get(baseUrl()) {
            // Inside url, this is the URLBuilder. getVideosUrl resolves through the enclosing
            // request builder, so path and query end up on the same request.
            url { getVideosUrl(this, params, deviceCategory) }
        }

        // Failed requests carry an error body that is parsed into the thrown exception
        if (!response.status.isSuccess()) {
            val element = response.body<JsonElement>()
            val error: OttApiError = OttApiErrorParser().parse(element)
            throw OttApiException(response.status.value, response.status.description, error)
        }

        return response.body<DtoApiResponse<List<DtoVideo>>>().data.map { it.toDomain(language) }
    }

    /**
     * Lists contents related to params.videoId, with optional limit and page.
     */
    override suspend fun getRelatedVideos(params: OttGetRelatedVideosParams): List<OttVideo> {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("contents", params.videoId.toString(), "related-contents")
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }

        // Failed requests carry an error body that is parsed into the thrown exception
        if (!response.status.isSuccess()) {
            val element = response.body<JsonElement>()
            val error: OttApiError = OttApiErrorParser().parse(element)
            throw OttApiException(response.status.value, response.status.description, error)
        }

        return response.body<DtoApiResponse<List<DtoVideo>>>().data.map { it.toDomain(language) }
    }

    /**
     * Get network country code from the config/settings endpoint.
     * Returns the country code from the "x-country-code" response header and caches it.
     * Throws exception if country code cannot be determined.
     */
    override suspend fun getNetworkCountryCode(): String {
        // Return cached value if available
        networkCountryCode?.let { return it }

        // Repeats the settings request only to read its header, without mapping the body and
        // without touching the portal.
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("config", "settings")
                parameter("filter[deviceCategory]", deviceCategory.id)
            }
        }

        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }

        // A missing header throws IllegalStateException. A present header is cached even when
        // blank, unlike in getSettings.
        val foundCountryCode = response.headers["x-country-code"]
            ?: error("Network Country Code not found")

        // Cache the result
        networkCountryCode = foundCountryCode

        return foundCountryCode
    }

    /**
     * Counts contents that are live both by distribution type and by status, for this device
     * category.
     */
    override suspend fun getLiveVideosCount(): Int {
        val deviceCategory = deviceCategory
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("contents")
                parameter("filter[deviceCategory]", deviceCategory.id)

                parameter("filter[distributionType]", OttVideoDistributionType.Live.id)
                parameter("filter[status]", OttVideoStatus.Live.id)
            }
        }

        if (response.status.isSuccess()) {
            val content = response.body<DtoApiResponse<List<DtoVideo>>>()
            // Only the meta total is read. A missing meta or total gives 0, regardless of how many
            // items the data array holds.
            return content.meta?.total ?: 0
        } else {
            val rawJson = response.body<JsonElement>()

            val error = OttApiErrorParser().parse(rawJson)
            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }
    }

    /**
     * Free-text search over contents. The query is always sent as filter[q], even when it is
     * empty.
     */
    override suspend fun search(params: OttSearchParams): List<OttVideo> {
        val deviceCategory = deviceCategory
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("contents", "search")
                parameter("filter[deviceCategory]", deviceCategory.id)
                parameter("filter[q]", params.query)
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }
        if (response.status.isSuccess()) {
            val content = response.body<DtoApiResponse<List<DtoVideo>>>()
            return content.data.map { dto -> dto.toDomain(language) }
        } else {
            val rawJson = response.body<JsonElement>()

            val error = OttApiErrorParser().parse(rawJson)
            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }
    }

    /**
     * Adds the contents path and the video list filters to the request. It always includes the
     * current language and device category.
     */
    private fun HttpRequestBuilder.getVideosUrl(
        urlBuilder: URLBuilder,
        params: OttGetVideosParams,
        deviceCategory: OttDeviceCategory,
    ) {
        urlBuilder.appendPathSegments("contents")
        parameter("filter[language]", language)
        parameter("filter[deviceCategory]", deviceCategory.id)

        // Only positive event ids are sent
        val eventIds = params.eventId.mapNotNull { it.positiveOrNull() }
        // The event filter is sent only if at least one id survives the filtering step. For
        // example, [5, 0, 7] is sent as filter[event:id]=5,7.
        if (eventIds.isNotEmpty()) {
            parameter("filter[event:id]", eventIds.joinToString(","))
        }
        params.distributionType?.let { parameter("filter[distributionType]", it.id) }
        params.contentType?.let { parameter("filter[contentType]", it) }
        // Statuses are sent as a comma-joined list of their ids. For example, two statuses with
        // ids 1 and 3 give filter[status]=1,3.
        if (params.status.isNotEmpty()) {
            parameter("filter[status]", params.status.joinToString(",") { it.id.toString() })
        }
        // Extra entries become filter[key]=value and are appended after the fixed filters.
        params.extras?.forEach { filter ->
            parameter("filter[${filter.key}]", filter.value)
        }
        params.sort?.let { parameter("sort", it) }
        // pageSize is sent under the key limit.
        params.pageSize?.let { parameter("limit", it) }
        params.page?.let { parameter("page", it) }
    }

    /**
     * Retrieves the EPG channels, filtered and paged by [params].
     *
     * @return a collection of the EPG channels together with the response meta data
     * @throws OttApiException
     */
    override suspend fun getEpgChannels(params: OttGetEpgChannelsParams): OttApiResponse<List<OttEpgChannel>> =
        client.get(baseUrl()) {
            url {
                appendPathSegments("epg-channels")
                params.sort?.let { parameter("sort", it) }
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }.let { response ->
            if (!response.status.isSuccess()) {
                val error = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }

            // Both the data list and the meta block are returned, and a missing meta maps to null.
            val dto = response.body<DtoApiResponse<List<DtoEpgChannel>>>()

            OttApiResponse(
                data = dto.data.map { it.toDomain(language) },
                meta = dto.meta?.toDomain()
            )
        }

    /**
     * Retrieves an EPG channel by [id].
     *
     * @return the corresponding EPG channel
     * @throws OttApiException
     */
    override suspend fun getEpgChannel(id: Int): OttEpgChannel =
        client.get(baseUrl()) {
            url {
                appendPathSegments("epg-channels", id.toString())
            }
        }.let { response ->
            if (!response.status.isSuccess()) {
                val error = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }

            response.body<DtoApiResponse<DtoEpgChannel>>().data.toDomain(language)
        }

    /**
     * Lists the program assets of one EPG channel, optionally bounded by a date-time range, with
     * paging.
     */
    override suspend fun getEpgChannelAssets(params: OttGetEpgChannelAssetsParams): List<OttEpgChannelAsset> =
        getClient().request(baseUrl()) {
            url {
                appendPathSegments("epg-channels", params.channelId.toString(), "assets")
                params.dateTimeFrom?.let { parameter("filter[dateTimeFrom]", it) }
                params.dateTimeTo?.let { parameter("filter[dateTimeTo]", it) }
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
            method = HttpMethod.Get
        }.run {
            // Inside run, status belongs to the HttpResponse. In the error branch, the inner run's
            // this is the decoded JsonElement, while status still refers to the response.
            if (status.isSuccess())
                body<DtoApiResponse<List<DtoEpgChannelAsset>>>().data
                    .map { it.toDomain(language) }
            else
                body<JsonElement>().run { throw OttApiException(status.value, status.description, OttApiErrorParser().parse(this)) }
        }

    /**
     * Fetches per-key asset counts for one channel and date-time range.
     */
    @Throws(OttApiException::class)
    override suspend fun getEpgChannelAssetsCounts(params: OttGetEpgChannelAssetsCountsParams): Map<String, Int> =
        getClient().request(baseUrl()) {
            url {
                appendPathSegments("epg-channels", params.channelId.toString(), "assets", "counts")
                params.dateTimeFrom?.let { parameter("filter[dateTimeFrom]", it) }
                params.dateTimeTo?.let { parameter("filter[dateTimeTo]", it) }
            }
            method = HttpMethod.Get
        }.run {
            if (status.isSuccess())
                // The data is returned as the server's map of string keys to counts, without any
                // conversion.
                body<DtoApiResponse<Map<String, Int>>>().data
            else
                body<JsonElement>().run { throw OttApiException(status.value, status.description, OttApiErrorParser().parse(this)) }
        }

    /**
     * Fetches one event by id and maps it with the current language.
     */
    @Throws(OttApiException::class)
    override suspend fun getEvent(id: Int): OttEvent {
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments("events", id.toString())
            }
        }

        if (!response.status.isSuccess()) {
            val responseJson = response.body<JsonElement>()
            val errorPayload = OttApiErrorParser().parse(responseJson)

            throw OttApiException(response.status.value, response.status.description, errorPayload)
        }

        val result = response.body<DtoApiResponse<DtoEvent>>()
        return result.data.toDomain(language)
    }

    /**
     * Lists events. Each filterParams entry becomes filter[key]=value, and limit and page are used
     * for paging.
     */
    public override suspend fun getEvents(params: OttGetEventsParams): List<OttEvent> {
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments("events")

                // Keys are inserted as given, so a key such as dateTimeFrom becomes
                // filter[dateTimeFrom].
                params.filterParams?.forEach { (filterKey, filterValue) ->
                    parameter("filter[$filterKey]", filterValue)
                }

                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }

        if (!response.status.isSuccess()) {
            val responseJson = response.body<JsonElement>()
            val errorPayload = OttApiErrorParser().parse(responseJson)

            throw OttApiException(response.status.value, response.status.description, errorPayload)
        }

        val result = response.body<DtoApiResponse<List<DtoEvent>>>()
        return result.data.map { item -> item.toDomain(language) }
    }

    /**
     * Fetches event counts between the optional dates from /events/counts. The result map is
     * returned as the server sends it.
     */
    @Throws(OttApiException::class)
    override suspend fun getEventsCountByDate(params: OttGetEventsCountsParams): Map<String, Int> {
        val httpClient = getClient()
        val baseUrl = baseUrl()

        val response: HttpResponse = httpClient.get(baseUrl) {
            url {
                this.appendPathSegments("events", "counts")

                params?.dateTimeFrom?.let {
                    parameter("filter[dateTimeFrom]", it)
                }
                params?.dateTimeTo?.let {
                    parameter("filter[dateTimeTo]", it)
                }
            }
        }

        // A failed request carries an error description in its JSON body
        if (!response.status.isSuccess()) {
            val element: JsonElement = response.body()
            val error: OttApiError = OttApiErrorParser().parse(element)
            throw OttApiException(response.status.value, response.status.description, error)
        }

        val responseData: DtoApiResponse<Map<String, Int>> = response.body()

        return responseData.data
    }

    /**
     * Fetches the push channels. The body is decoded as DtoPushChannelsResponse directly rather
     * than through the DtoApiResponse envelope.
     */
    override suspend fun getPushNotifications(): OttPushNotifications {
        val httpClient = getClient()
        val baseUrl = baseUrl()

        val response: HttpResponse = httpClient.get(baseUrl) {
            url {
                appendPathSegments("push-channels")
            }
        }

        // A failed request carries an error description in its JSON body
        if (!response.status.isSuccess()) {
            val element: JsonElement = response.body()
            val error: OttApiError = OttApiErrorParser().parse(element)
            throw OttApiException(response.status.value, response.status.description, error)
        }

        val responseData: DtoPushChannelsResponse = response.body()

        return responseData.toDomain(language)
    }

    /**
     * Lists the tournament categories without any filters.
     */
    override suspend fun getTournamentsCategories(): List<OttTournamentCategory> {
        val client = getClient()
        val response: HttpResponse =
            client.get {
                url(baseUrl())
                url {
                    appendPathSegments("tournaments", "categories")
                }
            }
        if (response.status.isSuccess()) {
            return response.body<DtoApiResponse<List<DtoTournamentCategory>>>().data.map { it.toDomain() }
        } else {
            val errorBody: JsonElement = response.body()
            val error: OttApiError = OttApiErrorParser().parse(errorBody)
            throw OttApiException(
                statusCode = response.status.value,
                statusDescription = response.status.description,
                error = error,
            )
        }
    }

    /**
     * Lists top-level tournaments, optionally filtered by status and categories, with their child
     * tournaments included.
     */
    override suspend fun getTournaments(params: OttGetTournamentsParams): List<OttTournament> {
        val client = getClient()
        val response: HttpResponse =
            client.get {
                url(baseUrl())
                url {
                    appendPathSegments("tournaments")
                    // Always sent, so only parent tournaments are listed.
                    parameter("filter[parentsOnly]", 1)
                    // An unknown status is not sent as a filter
                    params.status?.takeIf { it != OttTournamentStatus.UNKNOWN }?.let {
                        parameter("filter[status]", it.value)
                    }
                    // Each id is converted to Int and non-positive ones are dropped. For example,
                    // [3, 0, 8] becomes filter[categoryId]=3,8, and an empty result omits the
                    // filter.
                    params.categoryIds
                        .mapNotNull { it.toInt().positiveOrNull() }
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            parameter(
                                key = "filter[categoryId]",
                                value = it.joinToString(","),
                            )
                        }
                    // Asks the server to embed child tournaments in each result.
                    parameter("include", "tournaments")
                    params.limit?.let { parameter("limit", it) }
                    params.page?.let { parameter("page", it) }
                }
            }
        if (response.status.isSuccess()) {
            // The mapper also receives the API domain, alongside the language.
            return response
                .body<DtoApiResponse<List<DtoTournament>>>()
                .data
                .map { it.toDomain(domainUrl = domain, language = language) }
        } else {
            val errorBody: JsonElement = response.body()
            val error: OttApiError = OttApiErrorParser().parse(errorBody)
            throw OttApiException(
                statusCode = response.status.value,
                statusDescription = response.status.description,
                error = error,
            )
        }
    }

    /**
     * Fetches one tournament with its courts and child tournaments. The optional date filters
     * restrict its embedded events.
     */
    @Throws(OttApiException::class)
    override suspend fun getTournament(params: OttGetTournamentParams): OttTournament {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("tournaments", params.id.toString())

                params.eventsFromDate?.let {
                    parameter("filter[events:dateTimeFrom]", it)
                }

                params.eventsToDate?.let {
                    parameter("filter[events:dateTimeTo]", it)
                }

                parameter("include", "courts,tournaments")

                parameter("filter[deviceCategory]", deviceCategory.id)
            }
        }

        if (!response.status.isSuccess()) {
            // response.call.body reads the same response body as response.body.
            val error = OttApiErrorParser().parse(response.call.body<JsonElement>())

            throw OttApiException(response.status.value, response.status.description, error)
        }

        return response.body<DtoApiResponse<DtoTournament>>().data.toDomain(
            domain,
            language,
        )
    }

    /**
     * Lists all catalogue categories, mapped with the current language.
     */
    override suspend fun getCategories(): List<OttCategory> {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("catalogue", "categories")
            }
        }

        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.call.body<JsonElement>())

            throw OttApiException(response.status.value, response.status.description, error)
        }

        return response.body<DtoApiResponse<List<DtoCategory>>>().data.map {
            it.toDomain(language)
        }
    }

    /**
     * Get all competitors based on the provided query parameters.
     */
    @Throws(OttApiException::class)
    override suspend fun getCompetitors(
        params: OttCompetitorParams,
    ): List<OttCompetitor> {
        // Lists competitors, optionally filtered by ids, sorted and paged.
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments("catalogue", "competitors")
                // The id filter is sent as a comma-joined list, and only when the list is
                // non-empty.
                params.ids?.takeIf { it.isNotEmpty() }?.let {
                    parameter("filter[id]", it.joinToString(","))
                }
                params.sort?.let { parameter("sort", it) }
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }
        if (!response.status.isSuccess()) {
            val element = response.body<JsonElement>()
            val error = OttApiErrorParser().parse(element)
            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }
        // Competitors that map to null are dropped.
        val competitors: List<OttCompetitor> =
            response.body<DtoApiResponse<List<DtoCompetitor>>>().data.mapNotNull { it.toDomain() }

        return competitors
    }

    /**
     * Get all metadata.
     */
    @Throws(OttApiException::class)
    override suspend fun getMetadata(): List<OttMetadata> {
        // Lists every metadata definition without any filters.
        val response = getClient().get {
            url(baseUrl())
            url { appendPathSegments("catalogue", "metadata") }
        }
        if (!response.status.isSuccess()) {
            val element = response.body<JsonElement>()
            val error = OttApiErrorParser().parse(element)
            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }
        val metadataList: List<OttMetadata> =
            response.body<DtoApiResponse<List<DtoMetadata>>>().data.map { it.toDomain() }

        return metadataList
    }

    @Throws(OttApiException::class)
    override suspend fun getMetadata(id: Int): OttMetadata {
        val response = getClient().get(baseUrl()) {
            url { appendPathSegments("catalogue", "metadata", id.toString()) }
        }
        // A non-success status carries a JSON error body that is parsed and rethrown
        if (!response.status.isSuccess()) {
            val element = response.body<JsonElement>()
            val error: OttApiError = OttApiErrorParser().parse(element)
            throw OttApiException(response.status.value, response.status.description, error)
        }
        return response.body<DtoApiResponse<DtoMetadata>>().data.toDomain()
    }

    /**
     * Lists the allowed values of the metadata definition with the given id.
     */
    @Throws(OttApiException::class)
    override suspend fun getMetadataValues(id: Int): List<OttMetadataValue> {
        val response = getClient().get(baseUrl()) {
            url { appendPathSegments("catalogue", "metadata", id.toString(), "values") }
        }
        // A non-success status carries a JSON error body that is parsed and rethrown
        if (!response.status.isSuccess()) {
            val element = response.body<JsonElement>()
            val error: OttApiError = OttApiErrorParser().parse(element)
            throw OttApiException(response.status.value, response.status.description, error)
        }
        return response.body<DtoApiResponse<List<DtoMetadataValue>>>().data.map { it.toDomain() }
    }

    /**
     * Teams are read from {provider}/teams, so a null provider fails before the request is sent.
     */
    override suspend fun getTeams(): List<OttTeam> {
        val path = userProviderPath()
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments(path, "teams")
            }
        }
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        } else {
            val responseData = response.body<DtoApiResponse<List<DtoTeam>>>()
            return responseData.data.map { it.toDomain() }
        }
    }

    /**
     * Reads the user's favourite answers with the token. The user id is sent as a path segment.
     */
    override suspend fun getFavorites(
        token: String,
        userId: String,
    ): List<OttPersonalizationAnswer> {
        // Only Cleeng supports favourites; the other providers fail, a missing provider is reported
        when (userProvider) {
            OttApiUserProvider.Cleeng -> Unit
            OttApiUserProvider.NHL -> throw IllegalStateException("User provider ${userProvider.name} not supported yet")
            OttApiUserProvider.OAuth -> throw IllegalStateException("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }
        // The provider check above runs before this request, so only Cleeng reaches the network.
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("personalization-favorite-answers", userId)
            }
            headers { append(HttpHeaders.Authorization, "Bearer $token") }
        }
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        } else {
            // The success body is a bare JSON list, not wrapped in a data envelope.
            return response.body<List<DtoPersonalizationAnswer>>().map { it.toDomain() }
        }
    }

    /**
     * Posts the full favourites list and returns the list the server stores. The local favorites
     * inside the success branch shadows the parameter.
     */
    override suspend fun setFavorites(
        token: String,
        favorites: List<OttPersonalizationAnswer>
    ): List<OttPersonalizationAnswer> {
        // The provider check chooses the client, so NHL, OAuth or a missing provider fail before
        // any request is sent.
        val client = when (userProvider) {
            null -> onError()
            OttApiUserProvider.Cleeng -> getClient()
            OttApiUserProvider.NHL, OttApiUserProvider.OAuth ->
                error("User provider ${userProvider.name} not supported yet")
        }

        val response = client.post {
            url(baseUrl())
            url {
                appendPathSegments(FAVORITES_PATH)
                headers {
                    append("Authorization", "Bearer $token")
                }
            }
            contentType(ContentType.Application.Json)
            // Each answer is sent as {"answer","question_id","display_name"}, wrapped as
            // {"data":[...]}.
            val obj = favorites.map {
                buildJsonObject {
                    put("answer", JsonPrimitive(it.answer))
                    put("question_id", JsonPrimitive(it.questionId))
                    put("display_name", JsonPrimitive(it.displayName))
                }
            }
            val jsonObject = buildJsonObject {
                put("data", JsonArray(obj))
            }
            setBody(jsonObject)
        }

        if (response.status.isSuccess()) {
            // The response data is a JSON string holding the list of answers
            val data = response.body<DtoApiResponse<String>>().data
            // The string is decoded with the shared Json configuration from OttHttpClientBuilder.
            // A malformed string throws a serialization exception instead of OttApiException.
            val favorites = OttHttpClientBuilder.json.decodeFromString<List<DtoPersonalizationAnswer>>(data)
                .map { it.toDomain() }

            return favorites
        } else {
            val errorJson = response.body<JsonElement>()
            val ottError = OttApiErrorParser().parse(errorJson)
            throw OttApiException(response.status.value, response.status.description, ottError)
        }
    }

    /**
     * Lists the personalization definitions. No token or provider is needed.
     */
    override suspend fun getPersonalizations(): List<OttPersonalization> {
        val client = getClient()

        val response = client.get {
            url(baseUrl())
            url { appendPathSegments(PERSONALIZATION_PATH) }
        }

        if (response.status.isSuccess()) {
            val personalizations = response.body<DtoApiResponse<List<DtoPersonalization>>>().data
                .map { it.toDomain() }

            return personalizations
        } else {
            val errorJson = response.body<JsonElement>()
            val ottError = OttApiErrorParser().parse(errorJson)
            throw OttApiException(response.status.value, response.status.description, ottError)
        }
    }

    /**
     * Lists the MVPD providers. The data items are decoded straight into the domain type, with no
     * DTO mapping.
     */
    override suspend fun mvpd(): List<OttMvpdProvider> {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("mvpd", "providers")
            }
        }
        if (!response.status.isSuccess()) {
            // Failures throw IllegalStateException through onError, carrying only the code and
            // description.
            onError(response.status.value, response.status.description)
        }
        return response.body<DtoApiResponse<List<OttMvpdProvider>>>().data
    }

    /**
     * Lists the MVPD providers with selectedMvpd and the device category as query parameters.
     */
    override suspend fun selectedMvpd(selectedMvpd: String): List<OttMvpdProvider> {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("mvpd", "providers")
                // Query parameters are set on the request builder
                parameter("selectedMvpd", selectedMvpd)
                parameter("filter[deviceCategory]", deviceCategory.id)
            }
        }
        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }
        // The payload is nested twice: the provider list sits under data.data.
        return response.body<DtoApiResponse<OttMvpdProvidersResponse>>().data.data
    }

    /**
     * Always throws IllegalStateException. Callers can use it as an expression of type Nothing in
     * when branches and elvis operators.
     */
    private fun onError(errorCode: Int? = null, errorDescription: String? = null): Nothing {
        // Both values must be non-null for the status message. For example, onError(404, "Not
        // Found") gives "OttApiError: code=404, description=Not Found", and any other call reports
        // the missing user provider.
        val apiError = if (errorCode != null && errorDescription != null) {
            "OttApiError: code=$errorCode, description=$errorDescription"
        } else {
            "User provider not set"
        }

        error(apiError)
    }
}
