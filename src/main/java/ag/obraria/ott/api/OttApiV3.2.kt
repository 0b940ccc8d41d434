package ag.obraria.ott.api

import ag.obraria.ott.api.domain.page.OttPage
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.page.DtoPage
import ag.obraria.ott.api.dto.toDomain.toDomain
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess

class OttApiV3 private constructor(
    private val deviceCategory: OttDeviceCategory,
): OttApi {

    companion object

    override suspend fun getPage(id: Int): OttPage {
        val response = getClient().get {
            url(baseUrl())
            url {
                // Segments are appended to the base URL's path, giving pages/42 for id 42.
                appendPathSegments("pages", id.toString())
                parameter("filter[deviceCategory]", deviceCategory.id)
            }
        }

        // If the filtered request fails, the page is requested again without the device category filter
        val dtoResponse = if (response.status.isSuccess()) {
            response.body<DtoApiResponse<DtoPage>>()
        } else {
            val fallbackResponse = getClient().get {
                url(baseUrl())
                url {
                    appendPathSegments("pages", id.toString())
                }
            }
            // Only the fallback's status reaches onError. The status of the first, filtered
            // request is dropped.
            if (!fallbackResponse.status.isSuccess()) {
                onError(
                    errorCode = fallbackResponse.status.value,
                    errorDescription = fallbackResponse.status.description
                )
            }
            fallbackResponse.body<DtoApiResponse<DtoPage>>()
        }

        return dtoResponse.data.toDomain()
    }

    override suspend fun getPage(slug: String): OttPage {
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments("pages")
                parameter("filter[deviceCategory]", deviceCategory.id)
                parameter("filter[slug]", slug)
            }
        }

        // Unlike the id lookup, a failed request here is not retried without the device category
        // filter.
        if (!response.status.isSuccess()) {
            onError(
                errorCode = response.status.value,
                errorDescription = response.status.description
            )
        }

        // The slug filter returns a list, so only the first match is used. An empty list ends in
        // an IllegalStateException naming the slug.
        val dtoPage = response.body<DtoApiResponse<List<DtoPage>>>().data.firstOrNull()

        return dtoPage?.toDomain() ?: error("Page with slug $slug not found")
    }

}
