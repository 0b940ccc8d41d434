/*
 * Refreshes tokens through the shared profile API provider's centralized endpoint. Callers set
 * clientId, headers and the optional base-URL override before refreshTokens runs, and the reply
 * becomes a Tokens object with an absolute expiry.
 */
package com.valroto.android.foxkit.profile.api.client.internal

import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.provider.FoxKitProfileApiProvider

/**
 * Auth token refresher for Profile for centralized token endpoint
 */
class CentralizedRefresher : TokenManager.Refresher {
    /**
     * Sent with every refresh call and stays empty until the caller sets it.
     */
    var clientId = ""
    var headers = mapOf<String, String>()
    /**
     * Passed through to the provider unchanged.
     */
    var overrideCentralizedBaseUrl : BaseUrl? = null

    override suspend fun refreshTokens(tokenManager: TokenManager): TokenManager.Tokens {
        val dataSource = FoxKitProfileApiProvider.getInstance()
        // Without a stored refresh token, nothing is sent and the call fails with
        // IllegalArgumentException.
        val refreshToken =
            tokenManager.refreshToken ?: throw IllegalArgumentException("Refresh token is required for Centralized refresh token endpoint")
        val tokenResponse = dataSource.refreshCentralizedToken(
            clientId,
            refreshToken,
            headers = headers,
            overrideCentralizedBaseUrl = overrideCentralizedBaseUrl
        )
        // Any missing field in the reply throws, so a partial token set is never returned.
        val accessToken = tokenResponse.accessToken ?: throw IllegalArgumentException("Access token is not present.")
        val newRefreshToken = tokenResponse.refreshToken ?: throw IllegalArgumentException("Refresh token is not present.")
        val idToken = tokenResponse.idToken ?: throw IllegalArgumentException("Id token is not present.")
        val expirationInSeconds = tokenResponse.expiresIn ?: throw IllegalArgumentException("Expiration is not present.")
        val expirationInMillis = expirationInSeconds * 1000
        // expiresIn is in seconds, so 3600 becomes 3,600,000 ms added to the current time, giving
        // an epoch-millisecond expiry.
        val expiresAt = System.currentTimeMillis() + expirationInMillis

        return TokenManager.Tokens(refreshToken = newRefreshToken, idToken = idToken, accessToken =  accessToken, expiration = expiresAt)
    }
}
