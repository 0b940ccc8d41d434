package ag.obraria.ott.api

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.api.domain.search.OttSearchParams
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.content.video.DtoVideo
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

// This file holds part of the OttApiV3 class: the live video count and search
// requests, and a helper that adds the video list path and query to a request.
// Members of the class used here, declared in other parts:
//   private fun baseUrl(): String
//   private fun getClient(): HttpClient
class OttApiV3(
    private var language: String,
    private val deviceCategory: OttDeviceCategory,
) : OttApi {

    override suspend fun getLiveVideosCount(): Int {
        val deviceCategory = deviceCategory
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("contents")
                parameter("filter[deviceCategory]", deviceCategory.id)

                // Only videos that are both distributed live and currently have live status are
                // counted.
                parameter("filter[distributionType]", OttVideoDistributionType.Live.id)
                parameter("filter[status]", OttVideoStatus.Live.id)
            }
        }

        if (response.status.isSuccess()) {
            val content = response.body<DtoApiResponse<List<DtoVideo>>>()
            // The count comes from meta.total, not from the size of the returned list; a response
            // without meta yields 0.
            return content.meta?.total ?: 0
        } else {
            // On a non-success status the body is read as raw JSON and handed to
            // OttApiErrorParser, and the thrown exception carries the HTTP status code and
            // description alongside the parsed error.
            val rawJson = response.body<JsonElement>()

            val error = OttApiErrorParser().parse(rawJson)
            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }
    }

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
            // Search sends no language filter; the language is applied only when mapping each
            // result to the domain model.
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
        if (eventIds.isNotEmpty()) {
            // All positive ids go in one comma-separated value, for example 5 and 12 become
            // "5,12". The filter is left out when no id remains.
            parameter("filter[event:id]", eventIds.joinToString(","))
        }
        params.distributionType?.let { parameter("filter[distributionType]", it.id) }
        params.contentType?.let { parameter("filter[contentType]", it) }
        if (params.status.isNotEmpty()) {
            // Statuses are sent as a comma-separated list of their ids, omitted when the list is
            // empty.
            parameter("filter[status]", params.status.joinToString(",") { it.id.toString() })
        }
        // These are added after the fixed filters, so a key that matches one of them appends a
        // second value rather than replacing it.
        params.filterParams?.forEach { filter ->
            parameter("filter[${filter.key}]", filter.value)
        }
        params.sort?.let { parameter("sort", it) }
        params.limit?.let { parameter("limit", it) }
        params.page?.let { parameter("page", it) }
    }

    companion object
}
