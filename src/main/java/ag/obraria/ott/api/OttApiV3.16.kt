package ag.obraria.ott.api

import ag.obraria.ott.api.domain.password.OttTriggerPasswordResetParams
import ag.obraria.ott.api.domain.password.OttUpdatePasswordParams
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.patch
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

public class OttApiV3(
    private val userProvider: OttApiUserProvider?,
) : OttApi {
    /**
     * Only the Cleeng provider reaches the network; NHL and OAuth throw IllegalStateException from
     * error() before any request is sent.
     */
    public override suspend fun triggerPasswordReset(params: OttTriggerPasswordResetParams) {
        val userProviderPath = userProviderPath()
        val body = buildJsonObject {
            when (params) {
                is OttTriggerPasswordResetParams.Cleeng -> {
                    put("email", params.email)
                    // A null resetUrl leaves the key out of the JSON instead of sending it as
                    // null.
                    params.resetUrl?.let {
                        put("resetUrl", it)
                    }
                }
            }
        }
        // The provider check runs after the body is built, so params are read even when the
        // provider is then rejected.
        when (this.userProvider) {
            OttApiUserProvider.Cleeng -> {}
            OttApiUserProvider.NHL -> error("User provider ${this.userProvider?.name} not supported yet")
            OttApiUserProvider.OAuth -> error("User provider ${this.userProvider?.name} not supported yet")
            null -> onError()
        }
        // The request goes to baseUrl()/<userProviderPath>/trigger-password-reset.
        val response: HttpResponse = getClient().put(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "trigger-password-reset")
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // Any non-2xx status reads the body as JSON, parses it, and throws OttApiException with
        // the status code, description and parsed error.
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(
                code = response.status.value,
                desc = response.status.description,
                error = error,
            )
        }
    }

    /**
     * Same provider rules and error handling as triggerPasswordReset.
     */
    public override suspend fun updatePassword(params: OttUpdatePasswordParams) {
        val userProviderPath = userProviderPath()
        val body = buildJsonObject {
            when (params) {
                is OttUpdatePasswordParams.Cleeng -> {
                    put("customerEmail", params.email)
                    put("resetPasswordToken", params.token)
                    put("newPassword", params.password)
                }
            }
        }
        when (this.userProvider) {
            OttApiUserProvider.Cleeng -> {}
            OttApiUserProvider.NHL -> error("User provider ${this.userProvider?.name} not supported yet")
            OttApiUserProvider.OAuth -> error("User provider ${this.userProvider?.name} not supported yet")
            null -> onError()
        }
        // This uses PATCH, while the reset trigger uses PUT.
        val response: HttpResponse = getClient().patch(baseUrl()) {
            url {
                appendPathSegments(userProviderPath, "update-password")
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) {
            val error = OttApiErrorParser().parse(response.body<JsonElement>())
            throw OttApiException(
                code = response.status.value,
                desc = response.status.description,
                error = error,
            )
        }
    }

    public companion object
}
