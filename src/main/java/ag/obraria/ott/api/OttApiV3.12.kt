package ag.obraria.ott.api

import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessParams
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessResponse
import ag.obraria.ott.api.domain.user.OttDeleteUserParams
import ag.obraria.ott.api.dto.checkaccess.DtoCheckAccessResponse
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class OttApiV3 : OttApi {
    companion object

    /**
     * Deletes end-user record.
     */
    @Throws(OttApiException::class)
    override suspend fun deleteUser(params: OttDeleteUserParams) {
        val providerPath = userProviderPath()
        val token = params.token
        val response = getClient().delete(baseUrl()) {
            url {
                appendPathSegments(providerPath, "user")
                headers {
                    append("Authorization", "Bearer $token")
                }
            }
        }
        // Any 2xx status counts as success, and its body is never read.
        if (response.status.isSuccess()) return
        val error = OttApiErrorParser().parse(response.body<JsonElement>())
        // The code is the numeric HTTP status and the message is its reason phrase.
        throw OttApiException(code = response.status.value, message = response.status.description, error)
    }

    /**
     * Checks content access.
     *
     * [params.token] is sent as bearer token, an optional MVPD token as extra header.
     */
    override suspend fun checkAccess(params: OttCheckAccessParams): OttCheckAccessResponse {
        // Only non-null fields are added, so absent values are left out of the JSON rather than
        // sent as null. With all three null the body is an empty object.
        val requestBody = mutableMapOf<String, JsonPrimitive>().apply {
            params.type?.let { put("type", JsonPrimitive(it)) }
            params.source?.let { put("source", JsonPrimitive(it)) }
            params.channelId?.let { put("channelId", JsonPrimitive(it)) }
        }
        val body = JsonObject(requestBody)
        val response = getClient().post(baseUrl()) {
            url {
                // The request goes to base/contents/{contentId}/check-access, with contentId as a
                // single path segment.
                appendPathSegments(
                    "contents",
                    params.contentId.toString(),
                    "check-access"
                )
                headers {
                    append("Authorization", "Bearer ${params.token}")
                    // The MVPD header is sent only when a token is present.
                    params.mvpdToken?.let { append("X-Mvpd-Token", it) }
                }
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        }
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(code = response.status.value, message = response.status.description, error)
        }
        // Read as the access DTO only after the status check, so error bodies never reach this
        // mapping.
        return response.body<DtoCheckAccessResponse>().toDomain()
    }
}
