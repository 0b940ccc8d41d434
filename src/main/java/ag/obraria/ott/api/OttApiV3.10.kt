package ag.obraria.ott.api

import ag.obraria.ott.api.domain.capture.OttCapture
import ag.obraria.ott.api.domain.profile.OttUpdateProfileParams
import ag.obraria.ott.api.dto.capture.DtoCleengCapture
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class OttApiV3(private val userProvider: OttApiUserProvider?) : OttApi {

    companion object {
        private const val AUTH_HEADER_KEY = "Authorization"
        private const val AUTH_HEADER_TYPE = "Bearer"
    }

    @Throws(OttApiException::class)
    override suspend fun updateProfile(params: OttUpdateProfileParams) {
        val userProviderPath = userProviderPath()
        val token = params.authToken

        // The when has no else branch, so every new OttUpdateProfileParams subtype needs its own
        // body shape here.
        val body = when (params) {
            is OttUpdateProfileParams.Cleeng -> buildJsonObject {
                put("firstName", JsonPrimitive(params.firstName))
                put("lastName", JsonPrimitive(params.lastName))
                put("zipCode", JsonPrimitive(params.zipCode))
            }

            is OttUpdateProfileParams.Nhl -> buildJsonObject {
                // The team id is sent nested, as {"favoriteTeam": {"id": ...}}, not as a flat
                // field.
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

        val response = getClient().patch(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "profile")
                headers {
                    // The header value is "Bearer " followed by the token, for example "Bearer
                    // abc".
                    append(AUTH_HEADER_KEY, "$AUTH_HEADER_TYPE $token")
                }
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }

        // Any status outside 2xx reads the body as raw JSON, parses it and throws OttApiException
        // with the numeric code and reason phrase. Nothing is returned on failure.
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

        // This check runs before the provider switch, so an error status never reaches the DTO
        // decoding.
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

        // Only Cleeng responses are decoded. NHL and OAuth throw IllegalStateException even after
        // a successful request.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> response
                .body<DtoCleengCapture>()
                .toDomain()

            OttApiUserProvider.NHL -> error("User provider ${userProvider.name} not supported yet")
            OttApiUserProvider.OAuth -> error("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }
    }
}
