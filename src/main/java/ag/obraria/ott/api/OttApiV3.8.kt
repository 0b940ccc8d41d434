package ag.obraria.ott.api

import ag.obraria.ott.api.domain.error.OttApiError
import ag.obraria.ott.api.domain.extendtoken.OttExtendTokenResponse
import ag.obraria.ott.api.dto.extendtoken.DtoExtendTokenResponse
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

@Suppress("KDocUnresolvedReference")
class OttApiV3(
    private val userProvider: OttApiUserProvider?,
) : OttApi {

    companion object

    /**
     * Logout user
     */
    @Throws(OttApiException::class)
    override suspend fun logout(
        token: String,
    ) {
        val userProviderPath = userProviderPath()
        // Logout is sent as a GET, with the bearer token as the only credential.
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "logout")
                headers {
                    append("Authorization", "Bearer $token")
                }
            }
        }
        // Any 2xx status ends logout without reading the response body.
        if (response.status.isSuccess()) {
            return
        }
        // Non-success responses carry an error body that is mapped to an exception
        val error: OttApiError = OttApiErrorParser().parse(response.body<JsonElement>())
        // The HTTP status code and description are kept alongside the parsed error.
        throw OttApiException(response.status.value, response.status.description, error)
    }

    /**
     * Extend Token
     **/
    override suspend fun extendToken(token: String): OttExtendTokenResponse {
        val userProviderPath = userProviderPath()
        val response = getClient().post {
            method = HttpMethod.Post
            url(baseUrl())
            url {
                appendPathSegments(userProviderPath, "extend_token")
                headers {
                    append("Authorization", "Bearer $token")
                }
            }
        }
        if (!response.status.isSuccess()) {
            // Non-success responses carry an error body that is mapped to an exception
            val error: OttApiError = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        }
        // Only a 2xx response reaches this point. The body's shape depends on the provider, so
        // only Cleeng and NHL responses are decoded as DtoExtendTokenResponse.
        return when (userProvider) {
            OttApiUserProvider.Cleeng,
            OttApiUserProvider.NHL,
            -> response.body<DtoExtendTokenResponse>().toDomain()

            // OAuth throws IllegalStateException even though the server has already accepted the
            // extend request.
            OttApiUserProvider.OAuth,
            -> error("User provider ${userProvider.name} not supported yet")

            // With no provider configured, the outcome is left to onError.
            null -> onError()
        }
    }

}
