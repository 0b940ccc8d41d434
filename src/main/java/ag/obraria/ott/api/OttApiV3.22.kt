package ag.obraria.ott.api

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.event.OttGetEventsParams
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.event.DtoEvent
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

// Suspending calls of OttApiV3 that fetch a single event and a list of events, and turn
// error responses into OttApiException. They use these members declared elsewhere in the class:
//   private fun baseUrl(): String
//   private fun getClient(): HttpClient
class OttApiV3 : OttApi {

    companion object

    private var language: String? = null

    @Throws(OttApiException::class)
    override suspend fun getEvent(id: Int): OttEvent {
        val response = getClient().get {
            url(baseUrl())
            // Runs after the base URL is set, so these segments extend its path; id 42 yields
            // ".../events/42".
            url {
                appendPathSegments("events", id.toString())
            }
        }

        // Any non-2xx status throws here, before the success body is decoded, carrying the status
        // code, its description and the parsed error JSON.
        if (!response.status.isSuccess()) {
            val responseJson = response.body<JsonElement>()
            val errorPayload = OttApiErrorParser().parse(responseJson)

            throw OttApiException(response.status.value, response.status.description, errorPayload)
        }

        val result = response.body<DtoApiResponse<DtoEvent>>()
        return result.data.toDomain(language)
    }

    public override suspend fun getEvents(params: OttGetEventsParams): List<OttEvent> {
        val response = getClient().get {
            url(baseUrl())
            url {
                appendPathSegments("events")

                // Each entry becomes a query key "filter[key]"; the pair ("sport", "1") yields
                // filter[sport]=1.
                params.filterParams?.forEach { (filterKey, filterValue) ->
                    parameter("filter[$filterKey]", filterValue)
                }

                // A null limit or page is left out of the query.
                params.limit?.let { parameter("limit", it) }
                params.page?.let { parameter("page", it) }
            }
        }

        if (!response.status.isSuccess()) {
            val responseJson = response.body<JsonElement>()
            val errorPayload = OttApiErrorParser().parse(responseJson)

            throw OttApiException(response.status.value, response.status.description, errorPayload)
        }

        val result = response.body<DtoApiResponse<List<DtoEvent>>>()
        return result.data.map { item -> item.toDomain(language) }
    }
}
