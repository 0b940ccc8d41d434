package ag.obraria.ott.api

import ag.obraria.ott.api.domain.login.OttLoginParams
import ag.obraria.ott.api.domain.login.OttLoginResponse
import ag.obraria.ott.api.dto.login.DtoLogin
import ag.obraria.ott.api.dto.login.DtoNHLLogin
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class OttApiV3(
    private val deviceName: String?,
    private val appName: String?,
    private val appVersion: String?,
    private val userProvider: OttApiUserProvider?,
) : OttApi {

    companion object

    // Posts the login request and maps the response body, chosen by the user
    // provider, to the domain login response.
    override suspend fun login(params: OttLoginParams): OttLoginResponse {
        val userProviderPath = userProviderPath()
        // Only email/password logins with recaptcha enabled go to "sign-in"; token logins and all
        // other cases use "login".
        val loginPath = if (params is OttLoginParams.EmailPasswordParams && params.recaptcha.isRecaptchaEnabled)
                "sign-in"
            else
                "login"
        return when (val response = getClient().post(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, loginPath)
                headers {
                    // Each header is added only when its value is non-null.
                    appName?.let { append("x-ott-app-name", it) }
                    appVersion?.let { append("x-ott-app-version", it) }
                    deviceName?.let { append("x-ott-app-device-name", it) }
                }
            }
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject {
                // Parameter types not matched below send an empty JSON object.
                when (params) {
                    is OttLoginParams.EmailPasswordParams -> {
                        put("email", params.email)
                        put("password", params.password)
                        // The captcha token is sent only when recaptcha is enabled, the same
                        // condition that picks the "sign-in" path.
                        if(params.recaptcha.isRecaptchaEnabled) {
                            put("gCaptchaResponse", params.recaptcha.recaptchaToken)
                        }
                    }
                    is OttLoginParams.TokenParams -> {
                        put("access_token", params.accessToken)
                        put("refresh_token", params.refreshToken)
                    }
                    else -> {}
                }
            })
        }) {
            // A non-success body is read as JSON and thrown with its status code and description.
            !response.status.isSuccess() -> {
                val error = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }
            else -> when (userProvider) {
                OttApiUserProvider.OAuth -> response.body<DtoLogin>().toDomain()
                OttApiUserProvider.NHL -> response.body<DtoNHLLogin>().toDomain()
                OttApiUserProvider.Cleeng -> response.body<DtoLogin>().toDomain()
                null -> onError()
            }
        }
    }

}
