/*
 * Wraps a call's outcome either as a success, carrying the status, the parsed body and optional
 * headers, or as a failure, carrying an error item; both can also carry an identifier.
 */
package com.valroto.android.foxkit.core.response

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem

sealed class FoxKitResponse<T : EmptyStateInfo> {
    data class Success<T : EmptyStateInfo>(
        val httpStatusCode: HttpStatusCode,
        val response: T,
        val identifier: String? = null,
        val headers: Map<String, String>? = null
    ) : FoxKitResponse<T>()

    data class Failure<T : EmptyStateInfo>(
        val exception: FoxKitErrorItem,
        val identifier: String? = null
    ) : FoxKitResponse<T>()
}
