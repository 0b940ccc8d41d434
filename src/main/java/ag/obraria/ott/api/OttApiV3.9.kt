package ag.obraria.ott.api

import ag.obraria.ott.api.dto.profile.DtoCleengProfile
import ag.obraria.ott.api.dto.profile.nhl.DtoNhlProfile
import ag.obraria.ott.api.dto.profile.oauth.DtoOAuthProfile
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.http.HttpHeaders
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

class OttApiV3(
    private val userProvider: OttApiUserProvider?
) : OttApi {

    companion object

    override suspend fun getProfile(token: String): OttProfile {
        val response = client.get(baseUrl()) {
            url {
                appendPathSegments(userProviderPath(), "profile")
            }
            headers {
                // Pass the raw token; the "Bearer " prefix is added here.
                append(HttpHeaders.Authorization, "Bearer $token")
            }
        }

        // Error responses carry an error JSON instead of a profile, so they are parsed generically
        // and thrown as OttApiException with the HTTP status before any profile decoding.
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        }

        // The provider decides which DTO shape the body is decoded as. Every shape maps to the
        // same OttProfile.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> response.body<DtoCleengProfile>().toDomain()
            OttApiUserProvider.NHL -> response.body<DtoNhlProfile>().toDomain()
            OttApiUserProvider.OAuth -> response.body<DtoOAuthProfile>().toDomain()
            null -> onError()
        }
    }
}
