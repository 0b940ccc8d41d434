/*
 * Contract for running an HttpRequest and delivering its outcome to an optional
 * HttpResponseCallback.
 */
package com.valroto.android.foxkit.common.http.listeners

import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.http.request.HttpRequest

interface HttpRequestExecutor {

    /**
     * The default tokenRefreshCallback returns null for every refresh result, so no replacement
     * request is offered.
     */
    fun execute(
        httpRequest: HttpRequest,
        callback: HttpResponseCallback?,
        skipTokenRefresh: Boolean = false,
        tokenRefreshCallback: (TokenManager.RefreshTokenResult) -> HttpRequest? = { null }
    )

    fun cancel()
}
