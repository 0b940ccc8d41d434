package ag.obraria.ott.api

import ag.obraria.ott.api.domain.payment.OttPaymentParams
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import io.ktor.http.contentType
import io.ktor.http.appendPathSegments
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class OttApiV3 : OttApi {

    companion object

    // Posts the in-app purchase to the payment endpoint; for StoreKit 2 purchases it then
    // checks the purchase status using the synchronization id from the response.
    override suspend fun payment(params: OttPaymentParams) {
        val requestBody = buildJsonObject {
            when (params) {
                is OttPaymentParams.CleengAndroid -> {
                    put("offerId", params.offerId)
                    put("receipt", buildJsonObject {
                        put("productId", params.receipt.productId)
                        put("packageName", params.receipt.packageName)
                        put("purchaseToken", params.receipt.purchaseToken)
                        put("orderId", params.receipt.orderId)
                    })
                }
                is OttPaymentParams.CleengApple -> {
                    put("offerId", params.offerId)
                    put("appType", params.appType)
                    put("receipt", buildJsonObject {
                        put("transactionId", params.receipt.transactionId)
                        put("receiptData", params.receipt.receiptData)
                    })
                }
                is OttPaymentParams.CleengAppleSK2 -> {
                    // StoreKit 2 purchases send only the transaction id, with no offerId or
                    // receipt object.
                    put("transactionId", params.transactionId)
                }
            }
        }

        val response = client.post(baseUrl()) {
            url {
                // The path is built as payment/iap plus a platform suffix, for example
                // payment/iap/apple/storekit2/purchases. Each suffix must stay paired with the
                // body shape built above for the same params type.
                appendPathSegments(userProviderPath(), "payment", "iap")
                when (params) {
                    is OttPaymentParams.CleengAndroid -> appendPathSegments("android")
                    is OttPaymentParams.CleengApple -> appendPathSegments("apple")
                    is OttPaymentParams.CleengAppleSK2 -> appendPathSegments("apple", "storekit2", "purchases")
                }
            }
            headers {
                append(HttpHeaders.Authorization, "Bearer ${params.token}")
            }
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }

        // A failed status is turned into OttApiException before any success body is read, so the
        // status check below never runs for a rejected purchase.
        if (!response.status.isSuccess()) {
            val errorBody = response.body<JsonElement>()
            val ottApiError = OttApiErrorParser().parse(errorBody)
            throw OttApiException(response.status.value, response.status.description, ottApiError)
        }

        // Only StoreKit 2 reads the success body; the other platforms ignore it.
        when (params) {
            is OttPaymentParams.CleengAppleSK2 -> {
                val responseObj = response.body<JsonObject>()
                // A missing or JSON-null synchronizationId does not stop the status check; it is
                // still called.
                val synchronizationId = responseObj["synchronizationId"]?.jsonPrimitive?.contentOrNull ?: ""
                checkAppleSK2PurchaseStatus(params.token, synchronizationId)
            }
            else -> return
        }
    }

}
