/*
 * Polls the token endpoint with a device code and code verifier until tokens arrive, waiting
 * interval seconds before the first try and between tries. Each failure is logged and passed to
 * the optional error handler: false rethrows it, true retries.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.profile.api.requests.GetMagicLinkTokensRequest
import com.valroto.android.foxkit.profile.api.responses.CreateMagicLinkResponse
import com.valroto.android.foxkit.profile.api.responses.GetMagicLinkTokensResponse
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal suspend fun pollMagicLinkTokens(interval: Long, client: FoxKitProfileApiClient, codeVerifier: String, response: CreateMagicLinkResponse, getMagicLinkTokensErrorHandler: ((Exception) -> Boolean)?): GetMagicLinkTokensResponse {
    // The first request goes out only after one full interval; for example, an interval of 5 waits
    // 5 seconds.
    delay(interval.toDuration(DurationUnit.SECONDS))
    // A null device code throws IllegalArgumentException after the first delay, before any request
    // is sent.
    val deviceCode = response.deviceCode ?: throw IllegalArgumentException("Device code is null")
    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    do {
        try {
            val request = GetMagicLinkTokensRequest.Builder()
                .setCodeVerifier(codeVerifier).setDeviceCode(deviceCode).create()
            // A successful call returns at once. That is the only normal exit, because the loop
            // has no attempt limit.
            return client.getMagicLinkTokens(request)
        } catch (ex: Exception) {
            Logger.w("FoxKitProfileApiClient", "Error getting access tokens ${ex.message}")
            // Without an error handler, polling keeps retrying
            if (getMagicLinkTokensErrorHandler != null && !getMagicLinkTokensErrorHandler.invoke(ex)) throw ex
        }
        delay(interval.toDuration(DurationUnit.SECONDS))
    } while (true)
}
