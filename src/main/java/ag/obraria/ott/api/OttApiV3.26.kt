package ag.obraria.ott.api

import ag.obraria.ott.api.domain.competitor.OttCompetitor
import ag.obraria.ott.api.domain.competitor.OttCompetitorParams
import ag.obraria.ott.api.domain.metadata.OttMetadata
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.competitor.DtoCompetitor
import ag.obraria.ott.api.dto.metadata.DtoMetadata
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

public class OttApiV3(
    override val server: String,
    override val catalogId: String,
    internal val ktorClient: HttpClient,
) : OttApi {

    /**
     * Get all competitors based on the provided query parameters.
     */
    @Throws(OttApiException::class)
    override suspend fun getCompetitors(
        params: OttCompetitorParams,
    ): List<OttCompetitor> {
        val response = getClient().get {
            url(baseUrl())
            // This runs after the base URL is set, so the path segments are appended to it.
            url {
                appendPathSegments("catalogue", "competitors")
                // An empty id list is treated like null, so no filter is sent. Ids are joined with
                // commas, so [3, 7] becomes filter[id]=3,7.
                params.ids?.takeIf { it.isNotEmpty() }?.let {
                    parameter("filter[id]", it.joinToString(","))
                }
                // Null values are left off the query entirely.
                params.sort?.let { parameter("sort", it) }
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }
        // Any non-2xx status becomes an OttApiException with the status code, its description and
        // the parsed error body.
        if (!response.status.isSuccess()) {
            val element = response.body<JsonElement>()
            val error = OttApiErrorParser().parse(element)
            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }
        val competitors: List<OttCompetitor> =
            response.body<DtoApiResponse<List<DtoCompetitor>>>().data.mapNotNull { it.toDomain() }

        return competitors
    }

    /**
     * Get all metadata.
     */
    @Throws(OttApiException::class)
    override suspend fun getMetadata(): List<OttMetadata> {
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

    public companion object

}
