package com.valroto.android.foxkit.profile.api.client

import android.content.Context
import android.net.Uri
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.CentralizedRefresher
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.requests.CentralizedLoginOptions
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

public class FoxKitProfileApiClient(
    configuration: ProfileClientConfiguration
) : FoxKitProfileApiInterface, BaseApiClient<ProfileClientConfiguration>(configuration) {

    private companion object {
        // Codes delivered back from the centralized login pages
        private val codeResponseStream = MutableSharedFlow<CentralizedCode>()
    }

    override suspend fun centralizedLogin(
        context: Context,
        clientId: String,
        deviceId: String,
        deeplinkSchema: String,
        deeplinkHost: String,
        scope: String,
        codeVerifier: String?,
        codeChallengeMethodName: String,
        codeChallengeMethod: ((String) -> String)?,
        headers: Map<String, String>,
        state: String?,
        overrideCentralizedBaseUrl: BaseUrl?,
        onCodeReceived: suspend (code: String) -> Unit,
        options: CentralizedLoginOptions?,
    ): CentralizedTokenResponse {
        // Generate state if null
        val stateValue = state ?: generateRandomString()

        // Construct deeplink
        val deeplink = Uri.Builder()
            .scheme(deeplinkSchema)
            .authority(deeplinkHost)
            .build()
            .toString()

        // Generate code verifier if null and validate its length
        val verifier = codeVerifier ?: generateRandomString()
        require(verifier.length in 43..128) { "Code verifier must be between 43 and 128 characters" }

        // Validate that the code verifier contains only valid unreserved characters
        val regex = Regex("[A-Za-z0-9\\-._~]+")
        require(regex.matches(verifier)) { "Code verifier must only contain unreserved characters" }

        // Generate the code challenge using the code challenge method
        val challengeMethod = codeChallengeMethod ?: { codeVerifier: String ->
            val bytes = codeVerifier.toByteArray()
            val md = java.security.MessageDigest.getInstance("SHA-256")
            val digest = md.digest(bytes)
            android.util.Base64.encodeToString(
                digest,
                android.util.Base64.URL_SAFE or android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP
            )
        }
        val challenge = challengeMethod(verifier)

        // Start the login process with the identity provider
        centralizedCodePage(
            context = context,
            clientId = clientId,
            deviceId = deviceId,
            scope = scope,
            codeChallenge = challenge,
            codeChallengeMethodName = codeChallengeMethodName,
            state = stateValue,
            deeplink = deeplink,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl,
            options = options?.options
        )

        // Collect response from the filtered flow based on state
        val response = codeResponseStream.filter { it.state == stateValue }.first()

        // Handle response by throwing an exception if there's an error
        if (response is CentralizedCode.Error) {
            throw Exception("Login error: ${response.error} ${response.errorDescription}")
        }

        // Extract the code from the response
        val code = (response as CentralizedCode.Success).code

        // Notify about the received code
        onCodeReceived(code)

        // Exchange the code for a token
        return suspendCancellableCoroutine { continuation ->
            centralizedToken(
                code = code,
                scope = scope,
                codeVerifier = verifier,
                clientId = clientId,
                deviceId = deviceId,
                headers = headers,
                deeplink = deeplink,
                callback = object : FoxKitResponseCallback<CentralizedTokenResponse> {
                    override fun onSuccess(response: CentralizedTokenResponse) {
                        continuation.resume(response)
                    }

                    override fun onFailure(exception: Exception) {
                        continuation.resumeWithException(exception)
                    }
                },
                overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
            )
        }.apply {
            // Assign the refresher for future token refreshes
            tokenManager?.refresher = CentralizedRefresher().apply {
                this@apply.clientId = clientId
                this@apply.headers = headers
                this@apply.overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
            }
        }
    }

    override suspend fun centralizedMvpdLogin(
        context: Context,
        clientId: String,
        deviceId: String,
        deeplinkSchema: String,
        deeplinkHost: String,
        headers: Map<String, String>,
        overrideCentralizedBaseUrl: BaseUrl?,
        options: CentralizedLoginOptions?,
    ): CentralizedTokenResponse {

        loginV3(
            clientId = clientId,
            deviceId = deviceId,
            headers = headers,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
        )

        // Construct deeplink
        val deeplink = Uri.Builder()
            .scheme(deeplinkSchema)
            .authority(deeplinkHost)
            .build()
            .toString()

        centralizedMvpdCodePage(
            context = context,
            clientId = clientId,
            deviceId = deviceId,
            deeplink = deeplink,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl,
            options = options?.options
        )

        // Handle response by throwing an exception if there's an error
        val response = codeResponseStream.first()
        if (response is CentralizedCode.Error) {
            throw Exception("Login error: ${response.error} ${response.errorDescription}")
        }

        val refreshToken = tokenManager?.refreshToken
            ?: throw IllegalArgumentException("Refresh token is not present.")

        return refreshCentralizedToken(
            clientId = clientId,
            refreshToken = refreshToken,
            headers = headers,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
        ).apply {
            // Assign the refresher for future token refreshes
            tokenManager?.refresher = CentralizedRefresher().apply {
                this@apply.clientId = clientId
                this@apply.headers = headers
                this@apply.overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
            }
        }
    }

    override suspend fun refreshCentralizedToken(
        clientId: String,
        refreshToken: String,
        grantType: String?,
        scope: String?,
        codeVerifier: String?,
        headers: Map<String, String>,
        overrideCentralizedBaseUrl: BaseUrl?,
    ): CentralizedTokenResponse {
        return suspendCancellableCoroutine { continuation ->

            val httpRequest = HttpRequest(
                url = (overrideCentralizedBaseUrl ?: getCentralizedBaseUrl()).url + "/identityhydra/oauth2/token",
                httpMethod = HttpMethod.POST,
                headers = getHeaders(headers),
                payload = mapToFormUrlEncodedPayload(mapOf(
                    "client_id" to clientId,
                    "grant_type" to grantType,
                    "scope" to scope,
                    "code_verifier" to codeVerifier,
                    "refresh_token" to refreshToken
                ))
            )

            okHttpRequestExecutor.execute(
                httpRequest = httpRequest,
                getHttpResponseCallback(
                    emptyInstance = CentralizedTokenResponse.EMPTY,
                    orResultHandler = object : FoxKitResponseCallback<CentralizedTokenResponse> {
                        override fun onSuccess(response: CentralizedTokenResponse) {
                            continuation.resume(response)
                        }

                        override fun onFailure(exception: Exception) {
                            continuation.resumeWithException(exception)
                        }
                    },
                    endpointIdentifier = EndpointIdentifier.CENTRALIZED_TOKEN.toString(),
                    clazz = CentralizedTokenResponse::class.java,
                    refreshTokenHandler = { response, _ ->
                        // Keeps the refresh token returned with the new tokens
                        tokenManager?.refreshToken = response.refreshToken
                    }
                ),
                builtIn = true
            )
        }
    }
}
