package ag.obraria.ott.api

import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.domain.personalization.OttPersonalizationAnswer
import ag.obraria.ott.api.domain.team.OttTeam
import ag.obraria.ott.api.dto.personalization.DtoPersonalizationAnswer
import ag.obraria.ott.api.dto.team.DtoTeam
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

// This file shows part of the class OttApiV3: the parts that fetch the team list and the
// favourite personalization answers from the OTT API and map the results to domain objects.
// The members used here that are declared in other parts of the class:
//   private fun baseUrl(): String
//   private fun getClient(): HttpClient
//   private fun userProviderPath(): String
//   private fun onError(integer: Int? = null, s: String? = null): Nothing
internal class OttApiV3(
    private val userProvider: OttApiUserProvider?,
) : OttApi {

    override suspend fun getTeams(): List<OttTeam> {
        val path = userProviderPath()
        val response = getClient().get {
            url(baseUrl())
            url {
                // Both segments go after the base URL's own path, giving "<base>/<provider
                // path>/teams".
                appendPathSegments(path, "teams")
            }
        }
        if (!response.status.isSuccess()) {
            // A non-success body is read as raw JSON and parsed for error details, then thrown
            // with the HTTP status code and description.
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        } else {
            // Teams arrive wrapped in a DtoApiResponse envelope under data, while favourites
            // arrive as a bare list.
            val responseData = response.body<DtoApiResponse<List<DtoTeam>>>()
            return responseData.data.map { it.toDomain() }
        }
    }

    override suspend fun getFavorites(
        token: String,
        userId: String,
    ): List<OttPersonalizationAnswer> {
        // Only Cleeng supports favourites; the other providers fail, a missing provider is reported
        when (userProvider) {
            OttApiUserProvider.Cleeng -> Unit
            OttApiUserProvider.NHL -> throw IllegalStateException("User provider ${userProvider.name} not supported yet")
            OttApiUserProvider.OAuth -> throw IllegalStateException("User provider ${userProvider.name} not supported yet")
            // onError returns Nothing, so a missing provider throws here and no request is sent;
            // this also keeps the when exhaustive.
            null -> onError()
        }
        // Unlike getTeams, this URL has no provider path: it is the base URL plus
        // "personalization-favorite-answers/<userId>".
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("personalization-favorite-answers", userId)
            }
            // The caller's token is sent as a Bearer Authorization header.
            headers { append(HttpHeaders.Authorization, "Bearer $token") }
        }
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(response.status.value, response.status.description, error)
        } else {
            return response.body<List<DtoPersonalizationAnswer>>().map { it.toDomain() }
        }
    }

    companion object
}
