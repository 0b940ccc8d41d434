/*
 * Handles a graph lookup result and resumes a suspended coroutine with it. On success it stores
 * the xid through the client's repository and caches the LiveRamp, TradeDesk and ARID tokens with
 * their expirations on the client. It then resumes with a rebuilt response. The cache is written
 * before resuming, so code after the suspension point sees the new values. Each path resumes
 * exactly once, because resuming the same continuation twice throws.
 */
package com.valroto.android.foxkit.profile.api.client

import android.util.Log

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.GraphResponse
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.DatabaseOperation

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class GetGraphResumeCallback (
    private val client: FoxKitProfileApiClient,
    private val continuation: CancellableContinuation<FoxKitResponse<GraphResponse>>
) : FoxKitResponseCallback<GraphResponse> {
    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<GraphResponse>) {
        Log.d("getGraph", "HTTP request successful, response received")
        val response = foxKitResponse.response
        Log.d("getGraph", "Updating xid in database")
        // Skipped when the client has no repository; the cache updates below still run.
        client.xidRepository?.performDatabaseOperation(DatabaseOperation.INSERT, XidEntity(xid = response.xid))
        Log.d("getGraph", "Updating LiveRamp envelope in cache")
        client.liveRampEnvelope = response.liveRampEnvelope
        client.liveRampExpiration = response.liveRampExpiration
        Log.d("getGraph", "Updating TradeDesk token in cache")
        client.tradeDeskToken = response.tradeDeskToken
        client.tradeDeskExpiration = response.tradeDeskExpiration
        Log.d("getGraph", "Updating ARID token in cache")
        client.adRiseToken = response.arid
        client.adRiseExpiration = response.aridExpiration
        // Copies every field into a new GraphResponse, so the resumed caller gets a fresh object
        // with the same values.
        val transformedResponse = GraphResponse(
            response.liveRampEnvelope,
            response.liveRampExpiration,
            response.tradeDeskToken,
            response.tradeDeskExpiration,
            response.arid,
            response.aridExpiration,
            response.xid
        )
        // The status is always reported as OK, whatever code the original success carried.
        continuation.resume(FoxKitResponse.Success(HttpStatusCode.OK, transformedResponse))
    }

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<GraphResponse>) {
        Log.e("getGraph", "HTTP request failed")
        // Resumes with the failure unchanged; cached values are not touched.
        continuation.resume(foxKitFailure)
    }

}
