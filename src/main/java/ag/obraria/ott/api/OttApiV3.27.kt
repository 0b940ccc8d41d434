package ag.obraria.ott.api

import ag.obraria.ott.api.domain.error.OttApiError
import ag.obraria.ott.api.domain.metadata.OttMetadata
import ag.obraria.ott.api.domain.metadata.OttMetadataValue
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.metadata.DtoMetadata
import ag.obraria.ott.api.dto.metadata.DtoMetadataValue
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

// Metadata lookups by id: each builds a GET request, runs it and maps the
// response, or the error body, to domain types.
// Members used here but declared elsewhere in the class:
//   private fun baseUrl(): String
//   private fun getClient(): HttpClient
class OttApiV3 : OttApi {

    companion object

    @Throws(OttApiException::class)
    override suspend fun getMetadata(id: Int): OttMetadata {
        val response = getClient().get(baseUrl()) {
            // Each segment is appended after any path already in baseUrl(), so id 42 requests
            // …/catalogue/metadata/42.
            url { appendPathSegments("catalogue", "metadata", id.toString()) }
        }
        // A non-success status carries a JSON error body that is parsed and rethrown
        if (!response.status.isSuccess()) {
            // The error body is read as a generic JsonElement so that any error shape reaches the
            // parser.
            val element = response.body<JsonElement>()
            val error: OttApiError = OttApiErrorParser().parse(element)
            // The numeric status and its reason phrase, such as 404 and "Not Found", travel with
            // the parsed error.
            throw OttApiException(response.status.value, response.status.description, error)
        }
        // Only the envelope's data field reaches the caller.
        return response.body<DtoApiResponse<DtoMetadata>>().data.toDomain()
    }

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
        // Values keep the response order, and an empty data list yields an empty result.
        return response.body<DtoApiResponse<List<DtoMetadataValue>>>().data.map { it.toDomain() }
    }

}
