package ag.obraria.ott.api

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttGetRelatedVideosParams
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.api.domain.error.OttApiError
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.content.video.DtoVideo
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

internal class OttApiV3(
    private val environment: String,
    private val context: String,
    private val parentId: String,
    apiKey: String,
    private var language: String,
    private val customDomain: String?,
    private val deviceCategory: OttDeviceCategory,
    private val platform: OttPlatform,
    private val sdkVersion: String,
) : OttApi {

    companion object

    private var networkCountryCode: String? = null

    override suspend fun getVideos(params: OttGetVideosParams): List<OttVideo> {
        val category = deviceCategory
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("contents")
                // Add query parameters
                params.filterQ?.let { parameter("filter[q]", it) }
                // Ids are sent as one comma-joined value, for example [3, 7] becomes "3,7"; the
                // region id lists below use the same format.
                params.filterIds?.let { parameter("filter[idi]", it.joinToString(",")) }
                params.filterSelectedCategoryId?.let { parameter("filter[selected_category_id]", it) }
                params.filterIncludeRegionIds?.let { parameter("filter[include_region_ids]", it.joinToString(",")) }
                params.filterExcludeRegionIds?.let { parameter("filter[exclude_region_ids]", it.joinToString(",")) }
                params.filterContentTypes?.let { parameter("filter[type]", it) }
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
                // parentId and the device category id are always sent, so results stay scoped to
                // this client's configuration.
                parameter("filter[parentId]", parentId)
                parameter("filter[app]", category.id)
                // The three availability values go out on every call as indexed entries of one
                // array filter, whatever the caller passes in params.
                parameter("filter[availabilities][0]", "0")
                parameter("filter[availabilities][1]", "1")
                parameter("filter[availabilities][2]", "2")
                // filter[channel] filter ONLY applies to EVENT type
                if (params.filterContentTypes == OttContentType.EVENT) {
                    // For any other content type, or when filterContentTypes is null, a supplied
                    // liveStatus is dropped without error.
                    params.liveStatus?.let { parameter("filter[channel]", it.id) }
                }
                params.sort?.let { parameter("sort", it.getParamValue()) }
            }
        }

        // Failed requests carry an error body that is parsed into the thrown exception
        if (!response.status.isSuccess()) {
            val element = response.body<JsonElement>()
            val error: OttApiError = OttApiErrorParser().parse(element)
            throw OttApiException(response.status.value, response.status.description, error)
        }

        // Titles and other localized fields are mapped with the current value of language, which
        // is mutable.
        return response.body<DtoApiResponse<List<DtoVideo>>>().data.map { it.toDomain(language) }
    }

    override suspend fun getRelatedVideos(params: OttGetRelatedVideosParams): List<OttVideo> {
        val response = getClient().get(baseUrl()) {
            url {
                // The video id becomes its own path segment, giving contents/{id}/related-contents
                // under the base URL.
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

        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("config", "settings")
                parameter("filter[deviceCategory]", deviceCategory.id)
            }
        }

        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }

        // A missing header throws IllegalStateException before anything is cached, so the next
        // call requests the endpoint again.
        val foundCountryCode = response.headers["x-country-code"]
            ?: error("Network Country Code not found")

        // Cache the result
        networkCountryCode = foundCountryCode

        return foundCountryCode
    }

}
