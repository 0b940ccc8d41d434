package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.deserializer.ListContainerDeserializer
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.requests.ApiRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.FavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.GetDTCBookmarksRequest
import com.valroto.android.foxkit.profile.api.requests.GetFTSBookmarksRequest
import com.valroto.android.foxkit.profile.api.requests.GetFavoritesRequest
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.Favorite
import com.valroto.android.foxkit.profile.api.responses.FavoriteDetails
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse
import com.valroto.android.foxkit.profile.api.responses.GetFavoritesResponse
import com.valroto.android.foxkit.profile.api.room.internal.UpdateStrategy
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.flow.MutableSharedFlow

internal class FoxKitProfileApiClient private constructor() : BaseApiClient<ProfileClientConfiguration>(), FoxKitProfileApiInterface {

    override var profileClientConfiguration: ProfileClientConfiguration

    /**
     * SDK client for local update strategy.
     * */

    internal val updateStrategy: UpdateStrategy

    /**
     * This overload is marked for removal. New callers should use the consolidated favorites
     * methods named in the message.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    @Deprecated(
        message = "This method of creating favorites has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#createConsolidatedFavorite} is the new method to be used for creating favorites.",
        replaceWith = ReplaceWith(
            "createConsolidatedFavorite(request: CreateConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#createConsolidatedFavorite"
        )
    )
    override fun createFavorite(request: FavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<CreateFavoritesResponse>?) {

        // The adapter for this response type is registered on a new instance here, before the
        // request starts. The callback reads the gson field when the response arrives.
        gson = GsonBuilder()
            .registerTypeAdapter(
                CreateFavoritesResponse::class.java,
                ListContainerDeserializer(
                    FavoriteDetails::class.java
                ) { favoriteDetails ->
                    CreateFavoritesResponse(favoriteDetails)
                }
            )
            .create()

        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.POST,
            getHeaders(request.headers),
            jsonPayload(getFavoritesRequest(request))
        )

        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {

            override fun onSuccess(response: ResponseItem) {
                if (response is ResponseItem.StringResponseItem) {
                    val createFavoritesResponse: CreateFavoritesResponse = try {
                        gson.fromJson(response.response, CreateFavoritesResponse::class.java)
                    } catch (jsonSyntaxException: JsonSyntaxException) {
                        handleNonHttpFailure(
                            jsonSyntaxException, foxKitResponseCallback,
                            EndpointIdentifier.CREATE_FAVORITE.toString()
                        )
                        // On malformed JSON the caller receives a non-HTTP failure, and no success
                        // callback follows.
                        return
                    }

                    // The cache write is invoked before the caller is notified. A parse failure
                    // returns earlier, so malformed JSON never reaches the cache.
                    updateStrategy.insertFavorites(createFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.CREATE_FAVORITE)
                    // The raw response is handed on unchanged. The parsed object above is used
                    // only for the cache write.
                    handleValidHttpResponse(
                        response, CreateFavoritesResponse.EMPTY, foxKitResponseCallback,
                        CreateFavoritesResponse::class.java, EndpointIdentifier.CREATE_FAVORITE.toString()
                    )
                } else if (response is ResponseItem.EmptyResponseItem) {
                    // An empty body skips the cache write and is reported through the EMPTY
                    // response.
                    handleValidHttpResponse(
                        response, CreateFavoritesResponse.EMPTY, foxKitResponseCallback,
                        CreateFavoritesResponse::class.java, EndpointIdentifier.CREATE_FAVORITE.toString()
                    )
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, foxKitResponseCallback, EndpointIdentifier.CREATE_FAVORITE.toString())
            }

            // Cancellation invokes no callback, so the caller receives neither success nor
            // failure.
            override fun onCancelled() {}
        })
    }

    /**
     * This works like the deprecated overload, except that the payload is built by
     * adaptCreateFavoritesRequest from a CreateFavoritesRequest.
     */
    internal fun createFavorite(request: CreateFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<CreateFavoritesResponse>?) {
        gson = GsonBuilder()
            .registerTypeAdapter(
                CreateFavoritesResponse::class.java,
                ListContainerDeserializer(
                    FavoriteDetails::class.java
                ) { favoriteDetails ->
                    CreateFavoritesResponse(favoriteDetails)
                }
            )
            .create()

        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.POST,
            getHeaders(request.headers),
            jsonPayload(adaptCreateFavoritesRequest(request))
        )

        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {

            override fun onSuccess(response: ResponseItem) {
                if (response is ResponseItem.StringResponseItem) {
                    val createFavoritesResponse: CreateFavoritesResponse = try {
                        gson.fromJson(response.response, CreateFavoritesResponse::class.java)
                    } catch (jsonSyntaxException: JsonSyntaxException) {
                        handleNonHttpFailure(
                            jsonSyntaxException, foxKitResponseCallback,
                            EndpointIdentifier.CREATE_FAVORITE.toString()
                        )
                        return
                    }

                    updateStrategy.insertFavorites(createFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.CREATE_FAVORITE)
                    handleValidHttpResponse(
                        response, CreateFavoritesResponse.EMPTY, foxKitResponseCallback,
                        CreateFavoritesResponse::class.java, EndpointIdentifier.CREATE_FAVORITE.toString()
                    )
                } else if (response is ResponseItem.EmptyResponseItem) {
                    handleValidHttpResponse(
                        response, CreateFavoritesResponse.EMPTY, foxKitResponseCallback,
                        CreateFavoritesResponse::class.java, EndpointIdentifier.CREATE_FAVORITE.toString()
                    )
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, foxKitResponseCallback, EndpointIdentifier.CREATE_FAVORITE.toString())
            }

            override fun onCancelled() {}
        })
    }

    /**
     * This overload is marked for removal in favor of getConsolidatedFavorite.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    @Deprecated(
        message = "This method of retrieving favorites has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#getConsolidatedFavorite} is the new method to be used for retrieving favorites.",
        replaceWith = ReplaceWith(
            "getConsolidatedFavorite(request: GetConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#getConsolidatedFavorite"
        )
    )
    override fun getFavorites(request: GetFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<GetFavoritesResponse>?) {

        gson = GsonBuilder()
            .registerTypeAdapter(
                GetFavoritesResponse::class.java,
                ListContainerDeserializer(
                    Favorite::class.java
                ) { favorites ->
                    GetFavoritesResponse(favorites)
                }
            )
            .create()

        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.GET,
            getHeaders(request.headers),
            RequestPayload.EmptyRequestPayload
        )

        /**
         * Fetch Favorites from local database.
         * */
        val localDatabase = updateStrategy.getFavorites(request.contentId)

        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {

            override fun onSuccess(response: ResponseItem) {
                if (response is ResponseItem.StringResponseItem) {
                    val getFavoritesResponse: GetFavoritesResponse

                    try {
                        getFavoritesResponse = gson.fromJson(response.response, GetFavoritesResponse::class.java)
                    } catch (jsonSyntaxException: JsonSyntaxException) {
                        handleNonHttpFailure(
                            jsonSyntaxException, foxKitResponseCallback,
                            EndpointIdentifier.GET_FAVORITES.toString()
                        )
                        return
                    }

                    // When contentId is set, only favorites whose favoriteId equals it are kept.
                    // If none match, the full server list is kept rather than an empty one. For
                    // example, ids [a, b, c] with contentId "b" give [b], and with contentId "z"
                    // give [a, b, c].
                    if (request.contentId.isNotEmpty()) {
                        val favoriteList: MutableList<Favorite> = getFavoritesResponse.favorites.filter { favorite ->
                            favorite.favoriteId.equals(request.contentId)
                        }.toMutableList()
                        getFavoritesResponse.favorites = if (favoriteList.isNotEmpty()) favoriteList else getFavoritesResponse.favorites
                    }
                    // The rebuilt body holds only the favorites list, not the original response
                    // body, and it reflects the contentId filter above. This item, not the raw
                    // response, is passed to the success handler below.
                    val responseItem = ResponseItem
                        .StringResponseItem(response.statusCode, gson.toJson(getFavoritesResponse.favorites))

                    // When local rows exist and the server list is reported stale, the caller gets
                    // the local rows and nothing is written to the cache. In every other case the
                    // server list is written to the cache and then returned.
                    if (localDatabase.isNotEmpty()) {
                        if (isResponseDataStale(getFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.GET_FAVORITES)) {
                            // Local entities are adapted to the response model and serialized the
                            // same way as the server list, so the caller sees one format whichever
                            // source wins.
                            val favorites = localDatabase.map {
                                adapt(it)
                            }

                            handleValidHttpResponse(
                                ResponseItem.StringResponseItem(response.statusCode, gson
                                    .toJson(favorites.toMutableList())), GetFavoritesResponse.EMPTY, foxKitResponseCallback,
                                GetFavoritesResponse::class.java, EndpointIdentifier.GET_FAVORITES.toString()
                            )
                        } else {
                            updateStrategy.insertFavorites(getFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.GET_FAVORITES)
                            handleValidHttpResponse(
                                responseItem, GetFavoritesResponse.EMPTY, foxKitResponseCallback,
                                GetFavoritesResponse::class.java, EndpointIdentifier.GET_FAVORITES.toString()
                            )
                        }
                    } else {
                        updateStrategy.insertFavorites(getFavoritesResponse, com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType.GET_FAVORITES)
                        handleValidHttpResponse(
                            responseItem, GetFavoritesResponse.EMPTY, foxKitResponseCallback,
                            GetFavoritesResponse::class.java, EndpointIdentifier.GET_FAVORITES.toString()
                        )
                    }
                } else if (response is ResponseItem.EmptyResponseItem) {
                    // An empty body leaves the cache untouched, even when local rows exist.
                    handleValidHttpResponse(
                        response, GetFavoritesResponse.EMPTY, foxKitResponseCallback,
                        GetFavoritesResponse::class.java, EndpointIdentifier.GET_FAVORITES.toString()
                    )
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, foxKitResponseCallback, EndpointIdentifier.GET_FAVORITES.toString())
            }

            override fun onCancelled() {}
        })
    }

    /**
     * This overload is marked for removal in favor of deleteConsolidatedFavorite.
     */
    @DeprecatedInfo(forRemoval = true, since = "2.8.0")
    @Deprecated(
        message = "This method of deleting favorites has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#deleteConsolidatedFavorite} is the new method to be used for deleting favorites.",
        replaceWith = ReplaceWith(
            "deleteConsolidatedFavorite(request: DeleteConsolidatedFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#deleteConsolidatedFavorite"
        )
    )
    /**
     * Deleting a favorite goes through the shared callback only. The local cache is not updated
     * here.
     */
    override fun deleteFavorite(request: FavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<DeleteFavoritesResponse>?) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.favoritesUrl,
            HttpMethod.DELETE,
            getHeaders(request.headers),
            jsonPayload(getFavoritesRequest(request))
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                DeleteFavoritesResponse.EMPTY, foxKitResponseCallback,
                EndpointIdentifier.DELETE_FAVORITE.toString(), DeleteFavoritesResponse::class.java
            )
        )
    }

    /**
     * The request type chooses the handler, and each branch casts the request to the class that
     * handler expects. A request whose type and class disagree throws ClassCastException. A type
     * outside the three bookmark endpoints throws IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : EmptyStateInfo> getBookmarks(request: ApiRequest.BookmarksRequest<T>, response: (FoxKitResponse<T>) -> Unit) {
        // This wraps the lambda so the typed endpoint handlers can report through one callback
        // interface.
        val callback = GetBookmarksLegacyCallback<T>(response)
        when (request.type) {
            EndpointIdentifier.GET_BOOKMARKS -> getBookmarks(request as GetBookmarkRequest, callback as FoxKitResponseCallback<GetBookmarksResponse>)
            EndpointIdentifier.GET_FTS_BOOKMARKS -> getFTSBookmarks(request as GetFTSBookmarksRequest, callback as FoxKitResponseCallback<GetBookmarksResponse>)
            EndpointIdentifier.GET_DTC_BOOKMARKS -> getDTCBookmarks(request as GetDTCBookmarksRequest, callback as FoxKitResponseCallback<GetBookmarksResponse>)
            else -> error("Unsupported request type")
        }
    }

    override fun getBookmarksFromCache(filterByContentId: String?, bookmarkCacheObserver: BookmarkCacheObserver?): List<CreateBookmarkResponse> {
        // Reading from the cache also replaces the registered observer. Passing null here clears
        // any observer set earlier.
        updateStrategy.setBookmarkObserver(bookmarkCacheObserver)

         // A null filterByContentId is passed through to getBookmarks unchanged. Each entity is
         // adapted to CreateBookmarkResponse.
         return updateStrategy.getBookmarks(filterByContentId)
                .map { bookmarkEntity ->
                    bookmarkEntity.adapt()
                }.toList()
    }

    override fun registerBookmarkCacheObserver(bookmarkCacheObserver: BookmarkCacheObserver) {
        updateStrategy.setBookmarkObserver(bookmarkCacheObserver)
    }

    override fun unregisterBookmarkCacheObserver() {
        // Clearing sets the observer to null. Only one observer is held at a time, so registering
        // another one replaces the previous one.
        updateStrategy.setBookmarkObserver(null)
    }

    companion object {

        /**
         * With no replay and extraBufferCapacity 30, tryEmit succeeds while slow collectors are at
         * most 30 values behind. When there are no subscribers, emitted codes are dropped.
         */
        val codeResponseStream: MutableSharedFlow<CentralizedCode> = MutableSharedFlow(extraBufferCapacity = 30)
    }
}
