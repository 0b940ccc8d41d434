package ag.obraria.ott.api

import ag.obraria.ott.api.domain.OttApiResponse
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelsParams
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.content.epg.DtoEpgChannel
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

class OttApiV3 : OttApi {

    private var language: String? = null

    companion object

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
                // Null sort, limit and page are left out of the query, not sent as empty values.
                params.sort?.let { parameter("sort", it) }
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }.let { response ->
            if (!response.status.isSuccess()) {
                // Error bodies are read as raw JSON rather than as DtoApiResponse, so an error
                // payload need not match the success shape.
                val error = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }

            // The typed body is decoded only after the status check, so a failed request never
            // reaches this decode.
            val dto = response.body<DtoApiResponse<List<DtoEpgChannel>>>()

            // A missing meta maps to null.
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
                // With id 42 this appends the segments epg-channels/42 to the base URL.
                appendPathSegments("epg-channels", id.toString())
            }
        }.let { response ->
            if (!response.status.isSuccess()) {
                val error = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }

            response.body<DtoApiResponse<DtoEpgChannel>>().data.toDomain(language)
        }
}
