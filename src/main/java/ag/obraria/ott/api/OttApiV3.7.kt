package ag.obraria.ott.api

import ag.obraria.ott.api.domain.register.OttRegisterParams
import ag.obraria.ott.api.domain.register.OttRegisterResponse
import ag.obraria.ott.api.dto.register.DtoRegister
import ag.obraria.ott.api.dto.register.DtoRegisterCleengConsent
import ag.obraria.ott.api.dto.register.DtoRegisterNHL
import ag.obraria.ott.api.dto.register.DtoRegisterRequestBody
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.appendPathSegments
import kotlinx.serialization.json.JsonElement

/**
 * OTT API v3 client. The registration call builds the request from the register
 * parameters, sends it, and maps the reply to a domain response or an API error.
 */
class OttApiV3(
    private val appName: String? = null,
    private val appVersion: String? = null,
    private val deviceName: String? = null,
    private val userProvider: OttApiUserProvider? = null
) : OttApi {

    override suspend fun register(params: OttRegisterParams): OttRegisterResponse {
        val userProviderPath = userProviderPath()
        // The endpoint depends only on the recaptcha flag, not on the params type, so either body
        // can be sent to "sign-up" or "register".
        val requestPath = if (params.recaptchaParams.isRecaptchaEnabled) "sign-up" else "register"

        // This when has no else branch, so a new params subtype will not compile until it maps to
        // a request body.
        val requestBody: DtoRegisterRequestBody = when (params) {
            is OttRegisterParams.OttRegisterCleengParams -> {
                // Each consent keeps its name and version, and its accepted flag becomes
                // "accepted" or "declined". An empty consent list sends an empty list.
                val consents = params.consents.map { consent ->
                    DtoRegisterCleengConsent(
                        consent = consent.name,
                        status = if (consent.accepted) "accepted" else "declined",
                        version = consent.version
                    )
                }

                DtoRegisterRequestBody.DtoRegisterCleengRequestBody(
                    email = params.email,
                    firstName = params.firstName,
                    lastName = params.lastName,
                    password = params.password,
                    locale = params.locale,
                    country = params.country,
                    currency = params.currency,
                    recaptcha = params.recaptcha.recaptchaToken,
                    consents = consents
                )
            }

            is OttRegisterParams.OttRegisterNhlParams -> {
                DtoRegisterRequestBody.DtoRegisterNhlRequestBody(
                    email = params.email,
                    firstName = params.firstName,
                    lastName = params.lastName,
                    password = params.password,
                    city = params.city,
                    country = params.countryCode,
                    postalCode = params.postalCode,
                    address = params.address1,
                    recaptcha = params.recaptcha.recaptchaToken
                )
            }
        }

        val response = getClient().post(baseUrl()) {
            url {
                // The provider segment comes before the action segment, giving base/<provider
                // path>/register or base/<provider path>/sign-up.
                appendPathSegments(userProviderPath, requestPath)
                headers {
                    // Each header is sent only when its value is non-null.
                    appName?.let { appName -> append("x-ott-app-name", appName) }
                    appVersion?.let { appVersion -> append("x-ott-app-version", appVersion) }
                    deviceName?.let { deviceName -> append("x-ott-app-device-name", deviceName) }
                }
            }
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }

        // A non-success status throws, carrying the status code, its description and the parsed
        // error body.
        if (!response.status.isSuccess()) {
            val jsonBody = response.body<JsonElement>()
            val apiError = OttApiErrorParser().parse(jsonBody)
            throw OttApiException(
                statusCode = response.status.value,
                message = response.status.description,
                apiError = apiError
            )
        }

        // The reply type is chosen by userProvider, not by the params type. The request has
        // already succeeded here, so the OAuth and null branches run after the server accepted the
        // registration.
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> response.body<DtoRegister>().toDomain()
            OttApiUserProvider.NHL -> response.body<DtoRegisterNHL>().toDomain()
            OttApiUserProvider.OAuth -> error("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }
    }

    companion object
}
