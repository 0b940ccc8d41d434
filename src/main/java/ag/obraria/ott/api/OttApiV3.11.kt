package ag.obraria.ott.api

import ag.obraria.ott.api.domain.capture.OttCustomAnswer
import ag.obraria.ott.api.domain.capture.OttUpdateCaptureParams
import ag.obraria.ott.api.domain.profile.OttEntitlement
import ag.obraria.ott.api.dto.profile.DtoCleengEntitlementResponse
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class OttApiV3(
    private val userProvider: OttApiUserProvider?,
) : OttApi {

    override suspend fun updateCapture(params: OttUpdateCaptureParams) {

        val userProviderPath = userProviderPath()

        // Only Cleeng params carry custom answers; other providers send an empty object.
        val bodyMap = mutableMapOf<String, JsonElement>()
        if (params is OttUpdateCaptureParams.Cleeng) {
            bodyMap["customAnswers"] = JsonArray(
                params.customAnswers.map { answer ->
                    val answerMap = mutableMapOf<String, JsonElement>()
                    answerMap["questionId"] = JsonPrimitive(answer.questionId)
                    answerMap["question"] = JsonPrimitive(answer.question)
                    // A MapAnswer's value is sent as a JSON object with one primitive per entry,
                    // e.g. {"a":"b"}, and a StringAnswer's value as a plain string.
                    when (answer) {
                        is OttCustomAnswer.StringAnswer -> answerMap["value"] = JsonPrimitive(answer.value)
                        is OttCustomAnswer.MapAnswer -> answerMap["value"] =
                            JsonObject(answer.value.mapValues { entry -> JsonPrimitive(entry.value) })
                    }
                    JsonObject(answerMap)
                }
            )
        }
        // With no Cleeng params the body is the empty object "{}".
        val body = JsonObject(bodyMap)

        val token = params.token
        val client = getClient()
        val baseUrl = baseUrl()
        val response = client.patch {
            method = HttpMethod.Patch
            // The base URL must be set before the path segments are appended, or the appended path
            // would be replaced.
            this.url(baseUrl)
            url {
                // Segments are appended after any path the base URL already has, so ".../v3"
                // becomes ".../v3/<provider path>/capture".
                appendPathSegments(userProviderPath, "capture")
            }
            headers {
                append(HttpHeaders.Authorization, "Bearer $token")
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }

        // On any 2xx status the response body is ignored.
        if (response.status.isSuccess()) {
            return
        }

        val respJson = response.body<JsonElement>()
        throw OttApiException(
            code = response.status.value,
            message = response.status.description,
            apiError = OttApiErrorParser().parse(respJson),
        )
    }

    @Throws(OttApiException::class)
    override suspend fun getEntitlementAccess(token: String, offerId: String): OttEntitlement {

        val userProviderPath = userProviderPath()

        val client = getClient()
        val baseUrl = baseUrl()

        val response = client.get {
            url(baseUrl)
            url {
                appendPathSegments(userProviderPath, "entitlement", offerId)
            }
            headers { append(HttpHeaders.Authorization, "Bearer $token") }
        }

        // On failure, the error body is parsed into the apiError of the thrown exception.
        if (!response.status.isSuccess()) {
            val respJson = response.body<JsonElement>()
            throw OttApiException(
                code = response.status.value,
                message = response.status.description,
                apiError = OttApiErrorParser().parse(respJson),
            )
        }

        // The provider check runs only after a successful response, so NHL and OAuth users still
        // send the request and then fail with an IllegalStateException, not an OttApiException.
        when (userProvider) {
            // Only Cleeng is supported now.
            OttApiUserProvider.Cleeng -> Unit
            OttApiUserProvider.NHL,
            OttApiUserProvider.OAuth,
            -> error("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }

        // Reached only for Cleeng, so the body is decoded with the Cleeng entitlement shape.
        return response.body<DtoCleengEntitlementResponse>().toDomain()
    }

    companion object
}
