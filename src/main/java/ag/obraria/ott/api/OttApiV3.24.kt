package ag.obraria.ott.api

import ag.obraria.ott.api.domain.error.OttApiError
import ag.obraria.ott.api.domain.tournament.OttGetTournamentsParams
import ag.obraria.ott.api.domain.tournament.OttTournament
import ag.obraria.ott.api.domain.tournament.OttTournamentCategory
import ag.obraria.ott.api.domain.tournament.OttTournamentStatus
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.dto.tournament.DtoTournament
import ag.obraria.ott.api.dto.tournament.DtoTournamentCategory
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

class OttApiV3 internal constructor(
    private val domain: String,
    private var language: String,
) : OttApi {

    companion object

    override suspend fun getTournamentsCategories(): List<OttTournamentCategory> {
        val client = getClient()
        val response: HttpResponse =
            client.get {
                url(baseUrl())
                // The base URL must be set first, because setting it afterwards would replace the
                // appended path.
                url {
                    appendPathSegments("tournaments", "categories")
                }
            }
        if (response.status.isSuccess()) {
            return response.body<DtoApiResponse<List<DtoTournamentCategory>>>().data.map { it.toDomain() }
        } else {
            val errorBody: JsonElement = response.body()
            val error: OttApiError = OttApiErrorParser().parse(errorBody)
            throw OttApiException(
                statusCode = response.status.value,
                statusDescription = response.status.description,
                error = error,
            )
        }
    }

    override suspend fun getTournaments(params: OttGetTournamentsParams): List<OttTournament> {
        val client = getClient()
        val response: HttpResponse =
            client.get {
                url(baseUrl())
                url {
                    appendPathSegments("tournaments")
                    // Every request asks for parent tournaments only, whatever the params hold.
                    parameter("filter[parentsOnly]", 1)
                    // An unknown status is not sent as a filter
                    params.status?.takeIf { it != OttTournamentStatus.UNKNOWN }?.let {
                        parameter("filter[status]", it.value)
                    }
                    // Category ids are converted with toInt and any that positiveOrNull maps to
                    // null are dropped; if none remain, no category filter is sent. Otherwise they
                    // go as one comma-joined value, e.g. ids 3 and 7 give "3,7".
                    params.categoryIds
                        .mapNotNull { it.toInt().positiveOrNull() }
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            parameter(
                                key = "filter[categoryId]",
                                value = it.joinToString(","),
                            )
                        }
                    parameter("include", "tournaments")
                    // Limit and page are only sent when set, so server defaults apply otherwise.
                    params.limit?.let { parameter("limit", it) }
                    params.page?.let { parameter("page", it) }
                }
            }
        if (response.status.isSuccess()) {
            // Tournaments are mapped with this client's domain and current language.
            return response
                .body<DtoApiResponse<List<DtoTournament>>>()
                .data
                .map { it.toDomain(domain = domain, language = language) }
        } else {
            // Any non-success status ends in an OttApiException carrying the status code, its
            // description and the parsed error body.
            val errorBody: JsonElement = response.body()
            val error: OttApiError = OttApiErrorParser().parse(errorBody)
            throw OttApiException(
                statusCode = response.status.value,
                statusDescription = response.status.description,
                error = error,
            )
        }
    }
}
