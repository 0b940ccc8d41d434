package ag.obraria.ott.api

import ag.obraria.ott.api.domain.module.OttGetPageModulesParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.page.OttGetPagesParams
import ag.obraria.ott.api.domain.page.OttPage
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.module.DtoModule
import ag.obraria.ott.api.dto.page.DtoPage
import ag.obraria.ott.api.dto.toDomain.toDomain

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess

/**
 * Every request carries this device category as filter[deviceCategory].
 */
class OttApiV3(private val deviceCategory: OttDeviceCategory) : OttApi {

    companion object

    private var language: String? = null
    override suspend fun getPages(params: OttGetPagesParams): List<OttPage> {
        val portal = getPortal()
        val response = getClient()
            .get {
                url(baseUrl())
                // This block runs after the base URL is set, so the path segments are appended to
                // the base path rather than replacing it.
                url {
                    appendPathSegments("pages")
                    parameter("filter[deviceCategory]", deviceCategory.id)
                    // The portal filter is sent only when getPortal() returns a value.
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
        // Any status outside 2xx goes to onError before the body is decoded.
        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }
        return response.body<DtoApiResponse<List<DtoPage>>>().data.map { it.toDomain() }
    }

    override suspend fun getPageModules(params: OttGetPageModulesParams): List<OttModule> {
        val response = getClient().get {
            url(baseUrl())
            url {
                // The page id becomes a path segment, e.g. pageId 42 gives pages/42/modules under
                // the base path.
                appendPathSegments("pages", params.pageId.toString(), "modules")
                parameter("filter[deviceCategory]", deviceCategory.id)
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }
        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }
        // mapNotNull drops every module whose conversion with the current language yields null, so
        // the list can be shorter than the response data.
        return response.body<DtoApiResponse<List<DtoModule>>>().data.mapNotNull { it.toDomain(language) }
    }

}
