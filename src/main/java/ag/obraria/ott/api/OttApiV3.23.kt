package ag.obraria.ott.api

import ag.obraria.ott.api.domain.error.OttApiError
import ag.obraria.ott.api.domain.event.OttGetEventsCountsParams
import ag.obraria.ott.api.domain.notification.OttPushNotifications
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.notification.DtoPushChannelsResponse
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

internal class OttApiV3 : OttApi {

    companion object

    private var language: String? = null

    /**
     * Declares OttApiException for callers that need checked or declared errors; it is thrown on
     * any non-success status.
     */
    @Throws(OttApiException::class)
    override suspend fun getEventsCountByDate(params: OttGetEventsCountsParams?): Map<String, Int> {
        val httpClient = getClient()
        val baseUrl = baseUrl()

        val response: HttpResponse = httpClient.get(baseUrl) {
            url {
                this.appendPathSegments("events", "counts")

                // Each date filter is added only when params and that field are non-null, so
                // passing null params requests counts with no date filter.
                params?.dateTimeFrom?.let {
                    parameter("filter[dateTimeFrom]", it)
                }
                params?.dateTimeTo?.let {
                    parameter("filter[dateTimeTo]", it)
                }
            }
        }

        // A failed request carries an error description in its JSON body
        if (!response.status.isSuccess()) {
            val element: JsonElement = response.body()
            val error: OttApiError = OttApiErrorParser().parse(element)
            // Keeps the numeric status, its reason phrase and the parsed body together.
            throw OttApiException(response.status.value, response.status.description, error)
        }

        // A successful body wraps the counts in an envelope, and only its data map is returned.
        val responseData: DtoApiResponse<Map<String, Int>> = response.body()

        return responseData.data
    }

    override suspend fun getPushNotifications(): OttPushNotifications {
        val httpClient = getClient()
        val baseUrl = baseUrl()

        val response: HttpResponse = httpClient.get(baseUrl) {
            url {
                appendPathSegments("push-channels")
            }
        }

        // A failed request carries an error description in its JSON body
        if (!response.status.isSuccess()) {
            val element: JsonElement = response.body()
            val error: OttApiError = OttApiErrorParser().parse(element)
            throw OttApiException(response.status.value, response.status.description, error)
        }

        val responseData: DtoPushChannelsResponse = response.body()

        // The stored language, possibly null, is handed to the mapping.
        return responseData.toDomain(language)
    }
}
