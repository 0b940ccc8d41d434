/*
 * Handles the raw HTTP outcome of an XID request. An empty body is reported as a valid response
 * with XIDResponse.EMPTY. A string body is parsed with the client's Gson, stored in the XID
 * database and then reported, while HTTP errors are forwarded as failures. Every branch reports
 * through client helpers tagged with the XID endpoint identifier, and the caller callback may be
 * null.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.XIDResponse
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum
import com.valroto.android.foxkit.profile.api.room.repository.XidDatabaseRepository
import com.google.gson.JsonSyntaxException

internal class UniqueIdResponseCallback(
    private val client: FoxKitProfileApiClient,
    private val foxKitResponseCallback: FoxKitResponseCallback<XIDResponse>?,
    private val xidDatabaseRepository: XidDatabaseRepository
) : HttpResponseCallback {
    /**
     * Cancellation produces no callback, so a caller waiting on foxKitResponseCallback hears
     * nothing in that case.
     */
    override fun onCancelled() {}
    override fun onSuccess(response: ResponseItem) {
        when (response) {
            is ResponseItem.EmptyResponseItem -> {
                // Handling an empty response is ultimately handled by handleValidHttpResponse as it is a valid response
                client.handleValidHttpResponse(
                    responseItem = response,
                    emptyResponse = XIDResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    tClass = XIDResponse::class.java,
                    identifier = EndpointIdentifier.XID.toString()
                )
            }

            is ResponseItem.StringResponseItem -> {
                // This parse only extracts the xid for storage. Only JsonSyntaxException is
                // caught, so any other exception from Gson leaves onSuccess.
                val xidResponse: XIDResponse = try {
                    client.gson.fromJson(response.response, XIDResponse::class.java)
                } catch (exception: JsonSyntaxException) {
                    client.handleNonHttpFailure(
                        exception,
                        foxKitResponseCallback,
                        EndpointIdentifier.XID.toString()
                    )
                    // Returning skips both the database insert and the success report, so a
                    // malformed body stores nothing.
                    return
                }

                // The insert is issued before the caller is notified.
                xidDatabaseRepository.performDatabaseOperation(
                    operation = Enum.DatabaseOperation.INSERT,
                    xidEntity = XidEntity(xid = xidResponse.xid)
                )
                // This receives the raw response item, not the object parsed above.
                client.handleValidHttpResponse(
                    responseItem = response,
                    emptyResponse = XIDResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    tClass = XIDResponse::class.java,
                    identifier = EndpointIdentifier.XID.toString()
                )
            }
        }
    }

    override fun onFailure(httpErrorItem: FoxKitErrorItem) {
        client.handleHttpResponseFailure(
            foxKitErrorItem = httpErrorItem,
            foxKitResponseCallback = foxKitResponseCallback,
            identifier = EndpointIdentifier.XID.toString()
        )
    }
}
