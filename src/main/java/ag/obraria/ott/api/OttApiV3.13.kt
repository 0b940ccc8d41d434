package ag.obraria.ott.api

import ag.obraria.ott.api.domain.session.OttSession
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.session.DtoSession
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

/**
 * Session endpoints of the OTT API. Each call sends the caller's token as a Bearer credential and
 * turns any non-2xx reply into OttApiException.
 */
class OttApiV3 : OttApi {

    companion object

    override suspend fun getSessions(token: String): List<OttSession> {
        val response =
            getClient()
                .get {
                    // Sets the base first so the url block below appends to its path instead of
                    // replacing it.
                    url(baseUrl())
                    url {
                        appendPathSegments("sessions")
                        // Resolves to the enclosing request builder, so the Authorization header
                        // goes on the request, not the URL.
                        headers {
                            append(HttpHeaders.Authorization, "Bearer $token")
                        }
                    }
                }

        // The status code, its description and the parsed error body are all carried into the
        // exception.
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())

            throw OttApiException(
                response.status.value,
                response.status.description,
                error,
            )
        }

        // The list is wrapped in the data field of the response envelope and is mapped item by
        // item to domain sessions.
        return response
            .body<DtoApiResponse<List<DtoSession>>>()
            .data
            .map { it.toDomain() }
    }

    override suspend fun deleteSession(token: String, sessionId: String) {
        val response =
            getClient()
                .delete {
                    method = HttpMethod.Delete
                    url(baseUrl())
                    url {
                        appendPathSegments("sessions", sessionId)
                        headers {
                            append(HttpHeaders.Authorization, "Bearer $token")
                        }
                    }
                }

        // Any 2xx status counts as deleted. The response body is not read.
        if (response.status.isSuccess()) {
            return
        }

        val error = OttApiErrorParser().parse(response.body<JsonElement>())

        throw OttApiException(
            response.status.value,
            response.status.description,
            error,
        )
    }

    /**
     * Uses the collection path with no id, unlike deleteSession.
     */
    override suspend fun deleteSessions(token: String) {
        val response =
            getClient()
                .delete {
                    method = HttpMethod.Delete
                    url(baseUrl())
                    url {
                        appendPathSegments("sessions")
                        headers {
                            append(HttpHeaders.Authorization, "Bearer $token")
                        }
                    }
                }

        if (response.status.isSuccess()) {
            return
        }

        val error = OttApiErrorParser().parse(response.body<JsonElement>())

        throw OttApiException(
            response.status.value,
            response.status.description,
            error,
        )
    }
}
