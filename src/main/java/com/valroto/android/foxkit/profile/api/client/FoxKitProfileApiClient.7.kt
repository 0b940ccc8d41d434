package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.routing.DTC
import com.valroto.android.foxkit.profile.api.configuration.routing.FTS
import com.valroto.android.foxkit.profile.api.requests.ApiRequest
import com.valroto.android.foxkit.profile.api.requests.CreateBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateDTCBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.GetDTCBookmarksRequest
import com.valroto.android.foxkit.profile.api.requests.GetFTSBookmarksRequest
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteBookmarksResponse
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse
import com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType
import com.valroto.android.foxkit.profile.api.room.internal.UpdateStrategy
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Client for the bookmarks endpoints. Reads pass through a local bookmark store held by
 * updateStrategy, and deleting server bookmarks also clears that store.
 */
class  FoxKitProfileApiClient : BaseApiClient<ProfileClientConfiguration>(), FoxKitProfileApiInterface {

    companion object {
        /**
         * Exposes the shared codeResponseStream itself. Because it is a MutableSharedFlow, every
         * caller can both collect from it and emit into it.
         */
        fun getCodeResponseStream(): MutableSharedFlow<CentralizedCode> = codeResponseStream
    }

    private var profileClientConfiguration: ProfileClientConfiguration
    private var centralizedBaseUrl: BaseUrl

    internal val updateStrategy: UpdateStrategy

    /**
     * Fetches bookmarks when the client is routed through FTS. The result is delivered once
     * through foxKitResponseCallback, from either the server body or the local store. The DTC
     * variant below repeats this logic, so changes must be made in both.
     */
    internal fun getFTSBookmarks(
        request: GetFTSBookmarksRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetBookmarksResponse>?
    ) {
        // This is checked before any request or store read, so a wrong routing strategy throws to
        // the caller instead of reaching the callback.
        if (profileClientConfiguration.routingStrategy !is FTS) {
            throw IllegalArgumentException("Routing strategy must be FTS")
        }

        // The notWatched value is sent as its toString() text in a URL query parameter. The
        // per-request headers are merged through getHeaders.
        val bookmarkRequest = HttpRequest(
            url = profileClientConfiguration.bookmarksUrl,
            method = HttpMethod.GET,
            headers = getHeaders(requestHeaders = request.headers),
            payload = RequestPayload.UrlQueryParameters(mapOf("notWatched" to request.notWatched.toString()))
        )

        // The local store is read once, before the request is sent. Later branches see this
        // snapshot, not rows that insertBookmarks writes during the same call.
        val bookmarksLocalDatabase = updateStrategy.getBookmarks(uid = request.contentId)

        okHttpRequestExecutor.execute(
            bookmarkRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val bookmarksResponse: GetBookmarksResponse = try {
                                gson.fromJson(
                                    response.response,
                                    GetBookmarksResponse::class.java
                                )
                            } catch (e: JsonSyntaxException) {
                                // A body that cannot be parsed is reported as a non-HTTP failure.
                                // The return skips both the store update and the success path.
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.GET_BOOKMARKS.toString()
                                )
                                return
                            }

                            bookmarksResponse.let {
                                // An empty contentId means no filtering, and the whole list is
                                // kept.
                                if (request.contentId.isNotEmpty()) {
                                    val filteredBookmarksByUid = it.bookmarkDetails.orEmpty()
                                        .filter { bookmarks ->
                                            bookmarks.uid.equals(
                                                other = request.contentId
                                            )
                                        }
                                    // If no bookmark matches contentId, the unfiltered list is
                                    // kept instead of an empty one. For example, with contentId
                                    // "x" and uids ["a","b"], both bookmarks are returned. The
                                    // assignment changes bookmarksResponse in place, so the stored
                                    // copy is the filtered one too.
                                    it.bookmarkDetails =
                                        if (filteredBookmarksByUid.isEmpty()) it.bookmarkDetails
                                        else filteredBookmarksByUid
                                }
                            }

                            // The body is serialized again so that it carries the filtered list.
                            // It is always tagged 200, whatever status the server actually
                            // returned.
                            val responseItem = ResponseItem.StringResponseItem(
                                HttpStatusCode.fromStatusCode(200),
                                gson.toJson(
                                    GetBookmarksResponse (
                                            title = bookmarksResponse.title,
                                    format = bookmarksResponse.format,
                                    offset = bookmarksResponse.offset,
                                    totalCount = bookmarksResponse.totalCount,
                                    bookmarkDetails = bookmarksResponse.bookmarkDetails
                                ))
                             )

                            // A store with no rows for this uid always takes the server data and
                            // saves it, without any staleness check.
                            if (bookmarksLocalDatabase.isNotEmpty()) {
                                // When the server data counts as stale, the local rows are
                                // returned and the server data is not stored.
                                if (isResponseDataStale(bookmarksResponse, ResponseType.GET_BOOKMARKS)) {
                                    // The title, format, offset and totalCount fields come from
                                    // the first local row. Indexing [0] relies on the isNotEmpty
                                    // check above.
                                    val localResponse = bookmarksLocalDatabase.map { bookmark ->
                                        bookmark.adapt()
                                    }
                                    handleValidHttpResponse(
                                        ResponseItem.StringResponseItem(
                                            HttpStatusCode.fromStatusCode(200),
                                            gson.toJson(
                                                GetBookmarksResponse (
                                                    title = bookmarksLocalDatabase[0].title,
                                                    format = bookmarksLocalDatabase[0].format,
                                                    offset = bookmarksLocalDatabase[0].offset,
                                                    totalCount = bookmarksLocalDatabase[0].totalCount,
                                                    bookmarkDetails = localResponse
                                                ))
                                        ),
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString()
                                    )
                                    return
                                } else {
                                    // The server data is stored before the callback fires, so a
                                    // read started from inside the callback sees the new rows.
                                    updateStrategy.insertBookmarks(
                                        bookmarksResponse,
                                        ResponseType.GET_BOOKMARKS
                                    )
                                    handleValidHttpResponse(
                                        responseItem,
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString()
                                    )
                                    return
                                }
                            } else {
                                updateStrategy.insertBookmarks(
                                    bookmarksResponse,
                                    ResponseType.GET_BOOKMARKS
                                )
                                handleValidHttpResponse(
                                    responseItem,
                                    GetBookmarksResponse.EMPTY,
                                    foxKitResponseCallback,
                                    GetBookmarksResponse::class.java,
                                    EndpointIdentifier.GET_BOOKMARKS.toString()
                                )
                                return
                            }
                        }
                        is ResponseItem.EmptyResponseItem -> handleValidHttpResponse(
                            response,
                            GetBookmarksResponse.EMPTY,
                            foxKitResponseCallback,
                            GetBookmarksResponse::class.java,
                            EndpointIdentifier.GET_BOOKMARKS.toString()
                        )
                        else -> {
                        }
                    }
                }

                // HTTP errors go to the callback tagged with the GET_BOOKMARKS endpoint.
                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.GET_BOOKMARKS.toString()
                    )
                }

                // On cancellation, and for any ResponseItem other than string or empty, nothing is
                // delivered to foxKitResponseCallback.
                override fun onCancelled() {
                }
            }
        )
    }

    /**
     * The DTC counterpart of getFTSBookmarks. It differs only in the routing check, and the two
     * must stay in step.
     */
    internal fun getDTCBookmarks(
        request: GetDTCBookmarksRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetBookmarksResponse>?
    ) {
        if (profileClientConfiguration.routingStrategy !is DTC) {
            throw IllegalArgumentException("Routing strategy must be DTC")
        }

        val bookmarkRequest = HttpRequest(
            url = profileClientConfiguration.bookmarksUrl,
            method = HttpMethod.GET,
            headers = getHeaders(requestHeaders = request.headers),
            payload = RequestPayload.UrlQueryParameters(mapOf("notWatched" to request.notWatched.toString()))
        )

        // This snapshot is taken before the request is sent, in the same way as the FTS variant.
        val bookmarksLocalDatabase = updateStrategy.getBookmarks(uid = request.contentId)

        okHttpRequestExecutor.execute(
            bookmarkRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val bookmarksResponse: GetBookmarksResponse = try {
                                gson.fromJson(
                                    response.response,
                                    GetBookmarksResponse::class.java
                                )
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.GET_BOOKMARKS.toString()
                                )
                                return
                            }

                            // When no uid matches, the full list is kept. Because the filtering
                            // changes bookmarksResponse, the filtered list is what gets stored.
                            bookmarksResponse.let {
                                if (request.contentId.isNotEmpty()) {
                                    val filteredBookmarksByUid = it.bookmarkDetails.orEmpty()
                                        .filter { bookmarks ->
                                            bookmarks.uid.equals(
                                                other = request.contentId
                                            )
                                        }
                                    it.bookmarkDetails =
                                        if (filteredBookmarksByUid.isEmpty()) it.bookmarkDetails
                                        else filteredBookmarksByUid
                                }
                            }

                            val responseItem = ResponseItem.StringResponseItem(
                                HttpStatusCode.fromStatusCode(200),
                                gson.toJson(
                                    GetBookmarksResponse (
                                        title = bookmarksResponse.title,
                                                format = bookmarksResponse.format,
                                        offset = bookmarksResponse.offset,
                                        totalCount = bookmarksResponse.totalCount,
                                        bookmarkDetails = bookmarksResponse.bookmarkDetails
                                        ))
                            )

                            if (bookmarksLocalDatabase.isNotEmpty()) {
                                // For stale server data with a non-empty store, the local rows are
                                // returned and nothing is written.
                                if (isResponseDataStale(bookmarksResponse, ResponseType.GET_BOOKMARKS)) {
                                    // The header fields come from local row [0], which exists
                                    // because of the isNotEmpty check above.
                                    val localResponse = bookmarksLocalDatabase.map { bookmark ->
                                        bookmark.adapt()
                                    }
                                    handleValidHttpResponse(
                                        ResponseItem.StringResponseItem(
                                            HttpStatusCode.fromStatusCode(200),
                                            gson.toJson(
                                                GetBookmarksResponse (
                                                    title = bookmarksLocalDatabase[0].title,
                                                    format = bookmarksLocalDatabase[0].format,
                                                    offset = bookmarksLocalDatabase[0].offset,
                                                    totalCount = bookmarksLocalDatabase[0].totalCount,
                                                    bookmarkDetails = localResponse
                                                ))
                                        ),
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString()
                                    )
                                    return
                                } else {
                                    updateStrategy.insertBookmarks(
                                        bookmarksResponse,
                                        ResponseType.GET_BOOKMARKS
                                    )
                                    handleValidHttpResponse(
                                        responseItem,
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString()
                                    )
                                    return
                                }
                            } else {
                                updateStrategy.insertBookmarks(
                                    bookmarksResponse,
                                    ResponseType.GET_BOOKMARKS
                                )
                                handleValidHttpResponse(
                                    responseItem,
                                    GetBookmarksResponse.EMPTY,
                                    foxKitResponseCallback,
                                    GetBookmarksResponse::class.java,
                                    EndpointIdentifier.GET_BOOKMARKS.toString()
                                )
                                return
                            }
                        }
                        is ResponseItem.EmptyResponseItem -> handleValidHttpResponse(
                            response,
                            GetBookmarksResponse.EMPTY,
                            foxKitResponseCallback,
                            GetBookmarksResponse::class.java,
                            EndpointIdentifier.GET_BOOKMARKS.toString()
                        )
                        else -> {
                        }
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.GET_BOOKMARKS.toString()
                    )
                }

                override fun onCancelled() {
                }
            }
        )
    }

    /**
     * Deletes all server bookmarks under either FTS or DTC routing. The local store is cleared
     * only once the server reports success.
     */
    override fun deleteBookmarks(foxKitResponseCallback: FoxKitResponseCallback<DeleteBookmarksResponse>?) {
        if (!(profileClientConfiguration.routingStrategy is FTS || profileClientConfiguration.routingStrategy is DTC)) {
            throw IllegalArgumentException("Routing strategy must be FTS or DTC")
        }

        val bookmarkRequest = HttpRequest(
            url = profileClientConfiguration.bookmarksUrl,
            method = HttpMethod.DELETE,
            headers = getHeaders(requestHeaders = emptyMap()),
            payload = RequestPayload.EmptyRequestPayload
        )

        okHttpRequestExecutor.execute(
            bookmarkRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            // The body is parsed only to check that it is valid JSON. The callback
                            // receives the original response, not this parsed value.
                            try {
                                gson.fromJson(
                                    response.response,
                                    DeleteBookmarksResponse::class.java
                                )
                            } catch (e: JsonSyntaxException) {
                                // If the body cannot be parsed, the local bookmarks are kept and a
                                // non-HTTP failure is reported.
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.DELETE_BOOKMARKS.toString()
                                )
                                return
                            }

                            // The store is cleared before the callback, so a callback that reads
                            // bookmarks sees an empty store.
                            updateStrategy.deleteBookmarks()
                            handleValidHttpResponse(
                                response,
                                DeleteBookmarksResponse.EMPTY,
                                foxKitResponseCallback,
                                DeleteBookmarksResponse::class.java,
                                EndpointIdentifier.DELETE_BOOKMARKS.toString()
                            )
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            // A success with an empty body also clears the local store.
                            updateStrategy.deleteBookmarks()
                            handleValidHttpResponse(
                                response,
                                DeleteBookmarksResponse.EMPTY,
                                foxKitResponseCallback,
                                DeleteBookmarksResponse::class.java,
                                EndpointIdentifier.DELETE_BOOKMARKS.toString()
                            )
                        }
                        else -> {
                        }
                    }
                }

                // Because of the HTTP failure, the local store is left unchanged.
                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.DELETE_BOOKMARKS.toString()
                    )
                }

                override fun onCancelled() {
                }
            }
        )
    }

    /**
     * Lambda form of deleteBookmarks. It wraps the lambda in a callback and maps
     * onSuccess/onFailure to FoxKitResponse.Success/Failure.
     */
    override fun deleteBookmarks(response: (FoxKitResponse<DeleteBookmarksResponse>) -> Unit) {
        val legacyCallback = object : FoxKitResponseCallback<DeleteBookmarksResponse> {
            override fun onSuccess(success: DeleteBookmarksResponse) {
                response(FoxKitResponse.Success(success))
            }

            override fun onFailure(error: FoxKitErrorItem) {
                response(FoxKitResponse.Failure(error))
            }
        }
        return this.deleteBookmarks(
            foxKitResponseCallback = legacyCallback
        )
    }

    /**
     * The path is appended with no separator handling. A base of "A" gives
     * "A/bookmarks/v1/bookmarks", so a base URL ending in "/" would produce a double slash.
     */
    private val centralizedBookmarkUrl: String
        get() {
            return centralizedBaseUrl.url + "/bookmarks/v1/bookmarks"
        }

    /**
     * Sends the request to one of the create-bookmark calls, chosen by request.type. The result
     * reaches the response lambda as Success or Failure.
     */
    override fun <T : EmptyStateInfo> createBookmark(
        request: ApiRequest.BookmarksRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    ) {
        val legacyCallback = object : FoxKitResponseCallback<T> {
            override fun onSuccess(success: T) {
                response(FoxKitResponse.Success(success))
            }

            override fun onFailure(error: FoxKitErrorItem) {
                response(FoxKitResponse.Failure(error))
            }
        }
        // The request must be the class that matches request.type, or the cast throws
        // ClassCastException. The callback casts are unchecked because of type erasure, and they
        // assume T is CreateBookmarkResponse.
        when (request.type) {
            EndpointIdentifier.CREATE_BOOKMARK -> createBookmarkV2(
                request as CreateBookmarkRequest,
                legacyCallback as FoxKitResponseCallback<CreateBookmarkResponse>
            )
            EndpointIdentifier.CREATE_FTS_BOOKMARK -> createFTSBookmark(
                request as CreateFTSBookmarkRequest,
                legacyCallback as FoxKitResponseCallback<CreateBookmarkResponse>
            )
            EndpointIdentifier.CREATE_DTC_BOOKMARK -> createDTCBookmark(
                request as CreateDTCBookmarkRequest,
                legacyCallback as FoxKitResponseCallback<CreateBookmarkResponse>
            )
            else -> throw IllegalStateException("Unsupported request type")
        }
    }
}
