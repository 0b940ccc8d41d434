package ag.obraria.ott.api

import ag.obraria.ott.api.domain.personalization.OttPersonalization
import ag.obraria.ott.api.domain.personalization.OttPersonalizationAnswer
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.personalization.DtoPersonalization
import ag.obraria.ott.api.dto.personalization.DtoPersonalizationAnswer
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class OttApiV3(private val userProvider: OttApiUserProvider? = null) : OttApi {

    companion object {

        private const val FAVORITES_PATH = "personalization-favorite-answers"

        private const val PERSONALIZATION_PATH = "personalization"
    }

    override suspend fun setFavorites(
        token: String,
        favorites: List<OttPersonalizationAnswer>
    ): List<OttPersonalizationAnswer> {
        // A client is obtained only for one provider; the others fail with IllegalStateException
        // before any request is sent.
        val client = when (userProvider) {
            null -> onError()
            OttApiUserProvider.Cleeng -> getClient()
            OttApiUserProvider.NHL, OttApiUserProvider.OAuth ->
                error("User provider ${userProvider.name} not supported yet")
        }

        val response = client.post {
            url(baseUrl())
            // The path segment is appended after the base URL is set, so it lands under that base.
            url {
                appendPathSegments(FAVORITES_PATH)
                headers {
                    append("Authorization", "Bearer $token")
                }
            }
            contentType(ContentType.Application.Json)
            // Each answer becomes an object with snake_case keys, wrapped under "data":
            // {"data":[{"answer":…,"question_id":…,"display_name":…}]}. An empty list sends
            // {"data":[]}.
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
            // The data field is a JSON string, so it is decoded a second time with the shared json
            // instance; a malformed inner string throws a serialization exception rather than an
            // OttApiException.
            val favorites = OttHttpClientBuilder.json.decodeFromString<List<DtoPersonalizationAnswer>>(data)
                .map { it.toDomain() }

            return favorites
        } else {
            // Failed calls read the body as raw JSON and carry the parsed error, status code and
            // description in the exception.
            val errorJson = response.body<JsonElement>()
            val ottError = OttApiErrorParser().parse(errorJson)
            throw OttApiException(code = response.status.value, message = response.status.description, error = ottError)
        }
    }

    override suspend fun getPersonalizations(): List<OttPersonalization> {
        // This request sends no Authorization header and needs no user provider.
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
            throw OttApiException(code = response.status.value, message = response.status.description, error = ottError)
        }
    }
}
