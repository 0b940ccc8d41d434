package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.routing.DTC
import com.valroto.android.foxkit.profile.api.configuration.routing.EKS
import com.valroto.android.foxkit.profile.api.configuration.routing.FTS
import com.valroto.android.foxkit.profile.api.configuration.routing.V2_0
import com.valroto.android.foxkit.profile.api.requests.CreateBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateDTCBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.GetBookmarkRequest
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse
import com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType
import com.valroto.android.foxkit.profile.api.room.internal.UpdateStrategy
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Profile bookmark client. Requests go through okHttpRequestExecutor, parsed results are written
 * through updateStrategy, and outcomes are reported to an optional FoxKitResponseCallback.
 */
class FoxKitProfileApiClient internal constructor(
    internal val updateStrategy: UpdateStrategy,
) : BaseApiClient<ProfileClientConfiguration>(), FoxKitProfileApiInterface {

    /**
     * Every request method reads this first, so it must be assigned before any call. Otherwise
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var profileClientConfiguration: ProfileClientConfiguration

    companion object {
        /**
         * This flow lives in the companion, so all client instances share it. With no replay or
         * buffer, an emit suspends until every collector has taken the value, and values emitted
         * while nobody collects are dropped.
         */
        val codeResponseStream = MutableSharedFlow<CentralizedCode>()
    }

    sealed class CentralizedCode

    @DeprecatedInfo(since = "2.41.0", forRemoval = true)
    @Deprecated(
        message = "This method of creating bookmarks has been deprecated.",
        replaceWith =
            ReplaceWith(
                "createBookmark(request: ApiRequest.BookmarksRequest<T>, response: FoxKitResponseCallback<T>?)",
            ),
    )
    /**
     * The URL and body format depend on the routing strategy. FTS and DTC post to the shared
     * bookmarksUrl, and every other strategy uses the V2 create URL with the profile id filled in.
     */
    override fun createBookmarkV2(
        request: CreateBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?,
    ) {
        // The profile id is only substituted for strategies other than FTS and DTC. The shared
        // bookmarksUrl is used unchanged.
        val url =
            when (profileClientConfiguration.routingStrategy) {
                is FTS,
                is DTC,
                -> profileClientConfiguration.bookmarksUrl
                else -> profileClientConfiguration.createBookmarksUrlV2.replace("{PROFILE_ID}", request.profileId)
            }

        val httpRequest =
            HttpRequest(
                _url = url,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload =
                    RequestPayload.StringRequestPayload(
                        contentType = "application/json; charset=utf-8",
                        body =
                            gson.toJson(
                                if (profileClientConfiguration.routingStrategy is FTS) {
                                    // Only FTS uses the adapt() body shape. DTC and all other
                                    // strategies send adaptV2() here.
                                    request.adapt()
                                } else {
                                    request.adaptV2()
                                },
                            ),
                    ),
            )

        okHttpRequestExecutor.execute(
            httpRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val responseData: CreateBookmarkResponse
                            try {
                                // The body is parsed here only to update the local store.
                                // handleValidHttpResponse is still given the raw response item.
                                responseData = gson.fromJson(response.response, CreateBookmarkResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                // A body that is not valid JSON is reported as a non-HTTP failure.
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.CREATE_BOOKMARK.toString(),
                                )
                                // Returning here skips both the store write and the success
                                // handler, so the callback hears about the failure only.
                                return
                            }
                            // The store is updated before the callback is invoked.
                            updateStrategy.insertBookmarks(responseData, ResponseType.CREATE_BOOKMARK)
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            // An empty body leaves the local store untouched. The handler is given
                            // CreateBookmarkResponse.EMPTY as the fallback value.
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        else -> Unit
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    // HTTP errors reach the callback without touching the local store.
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.CREATE_BOOKMARK.toString(),
                    )
                }

                // On cancellation the caller's callback is never invoked.
                override fun onCancelled() = Unit
            },
        )
    }

    /**
     * Same flow as createBookmarkV2, but limited to FTS routing and always using the adapt() body
     * shape.
     */
    internal fun createFTSBookmark(
        request: CreateFTSBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?,
    ) {
        // A call under any other routing strategy throws IllegalArgumentException before anything
        // is sent.
        require(profileClientConfiguration.routingStrategy is FTS) {
            "Routing strategy must be FTS."
        }

        val url = profileClientConfiguration.bookmarksUrl

        val httpRequest =
            HttpRequest(
                _url = url,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload =
                    RequestPayload.StringRequestPayload(
                        contentType = "application/json; charset=utf-8",
                        body = gson.toJson(request.adapt()),
                    ),
            )

        okHttpRequestExecutor.execute(
            httpRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val responseData: CreateBookmarkResponse
                            try {
                                responseData = gson.fromJson(response.response, CreateBookmarkResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.CREATE_BOOKMARK.toString(),
                                )
                                // Returning here skips both the store write and the success
                                // handler after a parse failure.
                                return
                            }
                            updateStrategy.insertBookmarks(responseData, ResponseType.CREATE_BOOKMARK)
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        else -> Unit
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.CREATE_BOOKMARK.toString(),
                    )
                }

                // On cancellation the caller's callback is never invoked.
                override fun onCancelled() = Unit
            },
        )
    }

    /**
     * Same flow as createFTSBookmark, but limited to DTC routing. The body comes from the DTC
     * request's own adapt().
     */
    fun createDTCBookmark(
        request: CreateDTCBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<CreateBookmarkResponse>?,
    ) {
        // A call under any other routing strategy throws IllegalArgumentException before anything
        // is sent.
        require(profileClientConfiguration.routingStrategy is DTC) {
            "Routing strategy must be DTC."
        }

        val url = profileClientConfiguration.bookmarksUrl

        val httpRequest =
            HttpRequest(
                _url = url,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                requestPayload =
                    RequestPayload.StringRequestPayload(
                        contentType = "application/json; charset=utf-8",
                        body = gson.toJson(request.adapt()),
                    ),
            )

        okHttpRequestExecutor.execute(
            httpRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val responseData: CreateBookmarkResponse
                            try {
                                responseData = gson.fromJson(response.response, CreateBookmarkResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.CREATE_BOOKMARK.toString(),
                                )
                                // Returning here skips both the store write and the success
                                // handler after a parse failure.
                                return
                            }
                            updateStrategy.insertBookmarks(responseData, ResponseType.CREATE_BOOKMARK)
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            handleValidHttpResponse(
                                response,
                                CreateBookmarkResponse.EMPTY,
                                foxKitResponseCallback,
                                CreateBookmarkResponse::class.java,
                                EndpointIdentifier.CREATE_BOOKMARK.toString(),
                            )
                        }
                        else -> Unit
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.CREATE_BOOKMARK.toString(),
                    )
                }

                // On cancellation the caller's callback is never invoked.
                override fun onCancelled() = Unit
            },
        )
    }

    /**
     * Fetches bookmarks for a profile and can narrow them to one content id. A cached copy may
     * answer instead of the network result.
     */
    override fun getBookmarks(
        request: GetBookmarkRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetBookmarksResponse>?,
    ) {
        // Only EKS and V2_0 routing are accepted. Any other strategy throws
        // IllegalArgumentException before a request is built.
        require(profileClientConfiguration.routingStrategy is EKS || profileClientConfiguration.routingStrategy is V2_0) {
            "Routing strategy must be EKS or V2_0."
        }

        val url =
            if (profileClientConfiguration.routingStrategy is FTS) {
                profileClientConfiguration.bookmarksUrl
            } else {
                // The profile id is substituted for the {PROFILE_ID} placeholder in the configured
                // URL.
                profileClientConfiguration.getBookmarksUrl.replace("{PROFILE_ID}", request.profileId)
            }

        // notWatched is sent as a query parameter holding "true" or "false".
        val httpRequest =
            HttpRequest(
                _url = url,
                httpMethod = HttpMethod.GET,
                headers = getHeaders(request.headers),
                requestPayload =
                    RequestPayload.UrlQueryParameters(
                        parameters =
                            mapOf(
                                "notWatched" to request.notWatched.toString(),
                            ),
                    ),
            )

        // The local store is read before the request is sent, so the stale check compares against
        // a snapshot taken before the network call.
        val localStoredBookmarks = updateStrategy.getBookmarks(request.contentId)

        okHttpRequestExecutor.execute(
            httpRequest,
            object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    when (response) {
                        is ResponseItem.StringResponseItem -> {
                            val bookmarks: GetBookmarksResponse
                            try {
                                bookmarks = gson.fromJson(response.response, GetBookmarksResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                handleNonHttpFailure(
                                    e,
                                    foxKitResponseCallback,
                                    EndpointIdentifier.GET_BOOKMARKS.toString(),
                                )
                                // Returning here skips filtering, the cache decision and the
                                // success handler after a parse failure.
                                return
                            }
                            // Filter the bookmarks if there is a uid provided
                            if (request.contentId.isNotEmpty()) {
                                // When a content id is given, only bookmarks whose uid equals it
                                // are kept. If none match, the list is left as it was rather than
                                // emptied. For example, with contentId "a", uids [a, b] become
                                // [a], but uids [b, c] stay [b, c]. A null list filters to empty
                                // and so stays null.
                                val filteredContentId =
                                    (bookmarks.bookmarkDetails ?: listOf()).filter {
                                        it.uid.equals(request.contentId)
                                    }
                                bookmarks.bookmarkDetails =
                                    filteredContentId.ifEmpty {
                                        bookmarks.bookmarkDetails
                                    }
                            }

                            // The body is rebuilt and re-serialized so that the filtered bookmark
                            // list reaches the callback. The status is always 200, whatever status
                            // the server actually returned.
                            val newResponse =
                                ResponseItem.StringResponseItem(
                                    HttpStatusCode.fromStatusCode(200),
                                    gson.toJson(
                                        GetBookmarksResponse(
                                            title = bookmarks.title,
                                            format = bookmarks.format,
                                            offset = bookmarks.offset,
                                            totalCount = bookmarks.totalCount,
                                            bookmarkDetails = bookmarks.bookmarkDetails,
                                        ),
                                    ),
                                )

                            // Cached rows only matter here if the local store held bookmarks for
                            // this content id before the request was sent.
                            if (localStoredBookmarks.isNotEmpty()) {
                                // When isResponseDataStale reports true, the caller gets the
                                // locally stored bookmarks and the network result is not written
                                // to the store.
                                if (isResponseDataStale(bookmarks, ResponseType.GET_BOOKMARKS)) {
                                    val mappedLocalValuesToApiResponse =
                                        localStoredBookmarks.map { it.adapt() }
                                    // The header fields (title, format, offset, totalCount) come
                                    // from the first stored row only. The list is non-empty
                                    // because of the check above, so index 0 always exists.
                                    val staleResponse =
                                        ResponseItem.StringResponseItem(
                                            HttpStatusCode.fromStatusCode(200),
                                            gson.toJson(
                                                GetBookmarksResponse(
                                                    localStoredBookmarks[0].title,
                                                    localStoredBookmarks[0].format,
                                                    localStoredBookmarks[0].offset,
                                                    localStoredBookmarks[0].totalCount,
                                                    mappedLocalValuesToApiResponse,
                                                ),
                                            ),
                                        )
                                    handleValidHttpResponse(
                                        staleResponse,
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString(),
                                    )
                                } else {
                                    // The fresh result is stored before the callback runs, so a
                                    // caller reading the store from inside the callback sees the
                                    // new data.
                                    updateStrategy.insertBookmarks(bookmarks, ResponseType.GET_BOOKMARKS)
                                    handleValidHttpResponse(
                                        newResponse,
                                        GetBookmarksResponse.EMPTY,
                                        foxKitResponseCallback,
                                        GetBookmarksResponse::class.java,
                                        EndpointIdentifier.GET_BOOKMARKS.toString(),
                                    )
                                }
                            } else {
                                // With nothing cached for this content id, the network result is
                                // always stored and returned.
                                updateStrategy.insertBookmarks(bookmarks, ResponseType.GET_BOOKMARKS)
                                handleValidHttpResponse(
                                    newResponse,
                                    GetBookmarksResponse.EMPTY,
                                    foxKitResponseCallback,
                                    GetBookmarksResponse::class.java,
                                    EndpointIdentifier.GET_BOOKMARKS.toString(),
                                )
                            }
                        }
                        is ResponseItem.EmptyResponseItem -> {
                            // An empty body skips filtering and the local store. The handler is
                            // given GetBookmarksResponse.EMPTY as the fallback value.
                            handleValidHttpResponse(
                                response,
                                GetBookmarksResponse.EMPTY,
                                foxKitResponseCallback,
                                GetBookmarksResponse::class.java,
                                EndpointIdentifier.GET_BOOKMARKS.toString(),
                            )
                        }
                        else -> Unit
                    }
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    handleHttpResponseFailure(
                        httpErrorItem,
                        foxKitResponseCallback,
                        EndpointIdentifier.GET_BOOKMARKS.toString(),
                    )
                }

                // On cancellation the caller's callback is never invoked.
                override fun onCancelled() = Unit
            },
        )
    }

}
