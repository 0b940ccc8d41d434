package ag.obraria.ott.api

import ag.obraria.ott.api.exception.OttApiAppleSK2FinalizedException
import ag.obraria.ott.api.exception.OttApiAppleSK2TimeoutException
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class OttApiV3 : OttApi {

    companion object

    // Polls the StoreKit 2 synchronization until it is finalized, failing after the retries run out.
    private suspend fun checkAppleSK2PurchaseStatus(token: String, synchronizationId: String) {
        val client = getClient()

        val requestBuilder = HttpRequestBuilder().apply {
            url(baseUrl())
            url {
                appendPathSegments(
                    userProviderPath(),
                    "payment",
                    "iap",
                    "apple",
                    "storekit2",
                    "synchronizations",
                    synchronizationId
                )
            }
            headers {
                append(HttpHeaders.Authorization, "Bearer $token")
            }
            method = HttpMethod.Get
        }

        val statement = HttpStatement(requestBuilder, client)
        val delayTime = 5_000L
        val maxRetries = 20

        // At most 20 requests, each followed by a 5-second wait when the sync is not finalized, so
        // the timeout comes after roughly 100 seconds plus request time; the last wait also runs
        // before the timeout is thrown.
        repeat(maxRetries) {
            val response = statement.execute()

            // An HTTP error ends the polling at once without a retry.
            if (!response.status.isSuccess()) {
                val errorElement = response.body<JsonElement>()
                val error = OttApiErrorParser().parse(errorElement)
                throw OttApiException(
                    response.status.value,
                    response.status.description,
                    error
                )
            }

            val jsonObject = response.body<JsonObject>()
            // A missing or non-string status, or any value other than "finalized", means the loop
            // keeps polling.
            val status = jsonObject["status"]?.jsonPrimitive?.contentOrNull

            if (status == "finalized") {
                // A missing or non-boolean accessGranted counts as denied.
                val accessGranted = jsonObject["accessGranted"]?.jsonPrimitive?.booleanOrNull == true
                if (accessGranted) return
                throw OttApiAppleSK2FinalizedException(
                    jsonObject["result"]?.jsonPrimitive?.contentOrNull ?: "unknown"
                )
            }

            delay(delayTime)
        }

        throw OttApiAppleSK2TimeoutException()
    }
}
