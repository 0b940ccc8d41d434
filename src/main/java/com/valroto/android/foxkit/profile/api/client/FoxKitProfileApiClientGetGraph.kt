/*
 * Produces identity-graph tokens for the caller. When cached LiveRamp, Trade Desk and AdRise
 * tokens and a matching XID are all present, it answers straight from the client's fields.
 * Otherwise it resolves an XID with processRequestXID, posts a JSON body built from it, and leaves
 * the HTTP result to GetGraphCallback. Results reach the caller only through the optional
 * callback, so a null callback drops them.
 */
package com.valroto.android.foxkit.profile.api.client

import android.util.Log
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.requests.GraphRequest
import com.valroto.android.foxkit.profile.api.responses.GraphResponse

internal suspend fun FoxKitProfileApiClient.getGraphRequest(
    request: GraphRequest,
    callback: FoxKitResponseCallback<GraphResponse>?
) {
    Log.d("getGraph", "Function called with request: $request")
    Log.d("getGraph", "Checking cache for valid tokens")
    val xid = xidRepository?.getXidEntity()?.xid
    // A cache hit needs an XID from the request or the store, a request XID equal to the stored
    // one when given, and all three tokens non-null; expirations are not checked. Example: request
    // xid null with stored "a" passes, while request "b" with stored "a" fails and goes to HTTP.
    if ((request.xid != null || xid != null) && (request.xid == null || request.xid == xid) && liveRampEnvelope != null && tradeDeskToken != null && adRiseToken != null) {
        Log.i("getGraph", "Skipping token fetch. All tokens are valid")
        val graphResponse = GraphResponse(
            liveRampEnvelope,
            liveRampExpiration,
            tradeDeskToken,
            tradeDeskExpiration,
            adRiseToken,
            adRiseExpiration,
            request.xid
        )
        // Reported with the found status even though no HTTP call was made.
        callback?.onSuccess(FoxKitResponse.Success(HttpStatusCode.found, graphResponse))
        return
    }
    Log.d("getGraph", "Valid tokens not found in cache, making HTTP request")
    val graphHttpRequest = processRequestXID(xid, request)?.let {
        val httpRequest = HttpRequest(
            request.overrideUrl?.url ?: profileClientConfiguration.graphUrl.url,
            HttpMethod.POST,
            requestPayload = jsonPayload(it.create().adapt())
        )
        Log.d("getGraph", "HTTP request composed: $httpRequest")
        httpRequest
    }
    if (graphHttpRequest != null) {
        okHttpRequestExecutor.execute(
            graphHttpRequest,
            getHttpResponseCallback(
                GraphResponse.EMPTY,
                GetGraphCallback(this, callback),
                EndpointIdentifier.GRAPH.toString(),
                GraphResponse::class.java
            )
        )
    } else {
        // Reached when processRequestXID returns null, so no request is sent.
        callback?.onFailure(
            FoxKitResponse.Failure(
                FoxKitErrorItem.GenericErrorItem(Exception("Unable to fetch XID for graph request")),
                EndpointIdentifier.GRAPH.name
            )
        )
    }
}
