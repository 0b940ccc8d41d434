package ag.obraria.ott.api

import ag.obraria.ott.api.domain.consent.OttConsentResponse
import ag.obraria.ott.api.domain.register.OttRegisterConsent
import ag.obraria.ott.api.dto.consent.DtoCleengConsent
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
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

public class OttApiV3(
    private val userProvider: OttApiUserProvider? = null,
) : OttApi {
    public companion object {

        private const val CLENG_CONSENT_KEY_NAME: String = "name"
        private const val CLENG_CONSENT_KEY_VERSION: String = "version"
        private const val CLENG_CONSENT_KEY_STATE: String = "state"
    }

    override suspend fun getConsents(): List<OttConsentResponse> {
        val path = userProviderPath()
        val response = client.request(baseUrl()) {
            url {
                appendPathSegments(path, "publisher-consents")
            }

            method = HttpMethod.Get
        }

        // Status is checked before decoding, so an error body is parsed as an error rather than as
        // a consent list.
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())

            throw OttApiException(response.status.value, response.status.description, error)
        }

        // Only the Cleeng shape has a DTO here, so NHL and OAuth fail with IllegalStateException
        // after a successful request, and a null provider is passed to onError.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> {
                val dtoList = response.body<List<DtoCleengConsent>>()
                dtoList.map { it.toDomain() }
            }

            OttApiUserProvider.NHL,
            OttApiUserProvider.OAuth,
            -> error("User provider ${userProvider.name} not supported yet")

            null -> {
                onError()
            }
        }
    }

    @Throws(OttApiException::class)
    override suspend fun updateConsents(
        token: String,
        consents: List<OttRegisterConsent>,
    ): Boolean {
        val path = userProviderPath()

        // Each consent becomes {"name", "version", "state"}, with state holding the accepted flag.
        // An example body is {"consents":[{"name":"n","version":"1","state":true}]}.
        val jsonConsents = consents.map {
            JsonObject(
                mapOf(
                    CLENG_CONSENT_KEY_NAME to JsonPrimitive(it.name),
                    CLENG_CONSENT_KEY_VERSION to JsonPrimitive(it.version),
                    CLENG_CONSENT_KEY_STATE to JsonPrimitive(it.accepted)
                )
            )
        }
        val consentsBody = JsonObject(
            mapOf("consents" to JsonArray(jsonConsents))
        )

        val response: HttpResponse = client.request(baseUrl()) {
            method = HttpMethod.Put
            url {
                appendPathSegments(path, "consents")
                headers {
                    // The caller's token is sent as a Bearer credential.
                    append(HttpHeaders.Authorization, "Bearer $token")
                }
                contentType(ContentType.Application.Json)
                setBody(consentsBody)
            }
            method = HttpMethod.Put
        }

        // Returns true on any 2xx and never returns false; every failure throws OttApiException
        // carrying the status code and description.
        return if (response.status.isSuccess()) true else {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())

            throw OttApiException(response.status.value, response.status.description, error)
        }
    }
}
