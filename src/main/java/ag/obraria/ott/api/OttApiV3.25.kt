package ag.obraria.ott.api

import ag.obraria.ott.api.domain.category.OttCategory
import ag.obraria.ott.api.domain.tournament.OttGetTournamentParams
import ag.obraria.ott.api.domain.tournament.OttTournament
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.category.DtoCategory
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.dto.tournament.DtoTournament
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

class OttApiV3(
    private val domain: String,
    private var language: String,
    private val deviceCategory: OttDeviceCategory,
) : OttApi {

    companion object

    @Throws(OttApiException::class)
    override suspend fun getTournament(params: OttGetTournamentParams): OttTournament {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("tournaments", params.id.toString())

                // Each date filter is sent only when set; a null bound leaves that side of the
                // event range open.
                params.eventsFromDate?.let {
                    parameter("filter[events:dateTimeFrom]", it)
                }

                params.eventsToDate?.let {
                    parameter("filter[events:dateTimeTo]", it)
                }

                // Asks the server to embed related courts and tournaments in the same response.
                parameter("include", "courts,tournaments")

                parameter("filter[deviceCategory]", deviceCategory.id)
            }
        }

        // A non-2xx status reads the body as a JSON error payload and throws it with the status
        // code and reason, so callers never receive a partially mapped tournament.
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.call.body<JsonElement>())

            throw OttApiException(response.status.value, response.status.description, error)
        }

        // Unwraps the response envelope and maps the payload using this client's domain and
        // language.
        return response.body<DtoApiResponse<DtoTournament>>().data.toDomain(
            domain,
            language,
        )
    }

    override suspend fun getCategories(): List<OttCategory> {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("catalogue", "categories")
            }
        }

        // Failure handling matches getTournament.
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.call.body<JsonElement>())

            throw OttApiException(response.status.value, response.status.description, error)
        }

        return response.body<DtoApiResponse<List<DtoCategory>>>().data.map {
            it.toDomain(language)
        }
    }
}
