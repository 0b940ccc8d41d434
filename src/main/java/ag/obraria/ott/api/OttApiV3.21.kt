package ag.obraria.ott.api

import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelAssetsCountsParams
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelAssetsParams
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.content.epg.DtoEpgChannelAsset
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

// The EPG channel asset calls build a request, send it, and either map the
// successful body to domain objects or turn an error body into an exception.
class OttApiV3 : OttApi {

    companion object

    /**
     * Must be assigned before a successful asset response is mapped, or reading it throws
     * UninitializedPropertyAccessException. The counts call never reads it.
     */
    private lateinit var language: String

    override suspend fun getEpgChannelAssets(params: OttGetEpgChannelAssetsParams): List<OttEpgChannelAsset> =
        getClient().request(baseUrl()) {
            url {
                appendPathSegments("epg-channels", params.channelId.toString(), "assets")
                // Each optional value is sent only when non-null; null omits the query parameter
                // entirely.
                params.dateTimeFrom?.let { parameter("filter[dateTimeFrom]", it) }
                params.dateTimeTo?.let { parameter("filter[dateTimeTo]", it) }
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
            method = HttpMethod.Get
        }.run {
            // A non-2xx status reads the body as raw JSON and throws OttApiException with the
            // status code, its description and the parsed error, so nothing is returned.
            if (status.isSuccess())
                // The assets sit under the wrapper's data field; each is mapped with the current
                // language.
                body<DtoApiResponse<List<DtoEpgChannelAsset>>>().data
                    .map { it.toDomain(language) }
            else
                body<JsonElement>().run { throw OttApiException(status.value, status.description, OttApiErrorParser().parse(this)) }
        }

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
                // Counts are returned as decoded, with no domain mapping.
                body<DtoApiResponse<Map<String, Int>>>().data
            else
                body<JsonElement>().run { throw OttApiException(status.value, status.description, OttApiErrorParser().parse(this)) }
        }

}
