package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.requests.CreateDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.PutFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.responses.DTCFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse
import com.valroto.android.foxkit.profile.api.utils.Utils
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Client for the profile favorites service. Every call goes to the single favoritesUrl and is told
 * apart only by HTTP method and payload. The FTS get, create and put calls parse and rebuild the
 * body themselves, while the rest use the shared getHttpResponseCallback.
 */
class FoxKitProfileApiClient : BaseApiClient<ProfileClientConfiguration>(), FoxKitProfileApiInterface {

    companion object {
        /**
         * Returns the shared flow instance itself, so a value emitted through it reaches every
         * collector of codeResponseStream.
         */
        fun getCodeResponseStream(): MutableSharedFlow<CentralizedCode> = codeResponseStream
    }

    /**
     * Must be assigned before any request method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profileClientConfiguration: ProfileClientConfiguration


    override fun getFTSFavorites(request: GetFTSFavoritesRequest, response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit) {

        val callback = FoxKitResponseCallback<FTSFavoritesResponse> { response(it) }
        val httpResponseCallback: HttpResponseCallback = object : HttpResponseCallback {
            override fun onSuccess(item: ResponseItem) {
                when (item) {
                    is ResponseItem.StringResponseItem -> {
                        var updatedItem: ResponseItem

                        // Validate the response here and return in case of failure
                        val responseObj: FTSFavoritesResponse = try {
                            // Only JsonSyntaxException is turned into a callback failure; any
                            // other exception thrown while parsing propagates out of onSuccess.
                            gson.fromJson(item.response, FTSFavoritesResponse::class.java)
                        } catch (e: JsonSyntaxException) {
                            handleNonHttpFailure(e, callback, EndpointIdentifier.GET_FTS_FAVORITES.toString())
                            // Leaves onSuccess so that a body which cannot be parsed is reported
                            // once, as a non-HTTP failure, and never reaches
                            // handleValidHttpResponse.
                            return
                        }

                        // Keep only the favorites matching the requested content id; keep all of them if none match
                        if (request.contentId.isNotEmpty()) {
                            // filterTo builds a new list, so the original favorites stay available
                            // as the fallback. With contentId "a" and favorites [a, b], the result
                            // is [a]. With contentId "c", it stays [a, b].
                            val filterResponse = responseObj.favorites.filterTo(mutableListOf()) { favContent ->
                                Utils.isEqual(request.contentId, favContent.id)
                            }
                            responseObj.favorites = filterResponse.ifEmpty { responseObj.favorites }
                        }

                        // The filtered object is serialized again and keeps the original status
                        // code, so handleValidHttpResponse sees the rebuilt body rather than the
                        // raw server text.
                        updatedItem = ResponseItem.StringResponseItem(item.statusCode, gson.toJson(Utils.construct(responseObj)))
                        handleValidHttpResponse(updatedItem, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.GET_FTS_FAVORITES.toString())
                    }
                    is ResponseItem.EmptyResponseItem -> {
                        // An empty body has nothing to parse, so the contentId filter is not
                        // applied here.
                        handleValidHttpResponse(item, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.GET_FTS_FAVORITES.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, callback, EndpointIdentifier.GET_FTS_FAVORITES.toString())
            }

            // A cancelled request never invokes the caller's response lambda.
            override fun onCancelled() = Unit
        }

        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.GET,
            headers = getHeaders(request.headers),
            payload = if (request.domains.isEmpty())
                RequestPayload.EmptyRequestPayload
            else {
                // With no domains, the request carries no query parameters at all, and
                // request.queryParameters are dropped too.
                val map = hashMapOf("domains" to Utils.appendRequestParameters(request.domains))
                // Runs after "domains" is set, so a "domains" key in queryParameters replaces the
                // joined domains value.
                map.putAll(request.queryParameters)
                RequestPayload.UrlQueryParameters(map)
            }
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    override fun createFTSFavorites(request: CreateFTSFavoritesRequest, response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit) {

        val callback = FoxKitResponseCallback<FTSFavoritesResponse> { response(it) }
        val httpResponseCallback: HttpResponseCallback = object : HttpResponseCallback {
            override fun onSuccess(item: ResponseItem) {
                when (item) {
                    is ResponseItem.StringResponseItem -> {
                        var updatedItem: ResponseItem

                        // Validate the response here and return in case of failure
                        val responseObj: FTSFavoritesResponse = try {
                            gson.fromJson(item.response, FTSFavoritesResponse::class.java)
                        } catch (e: JsonSyntaxException) {
                            handleNonHttpFailure(e, callback, EndpointIdentifier.CREATE_FTS_FAVORITE.toString())
                            return
                        }

                        updatedItem = ResponseItem.StringResponseItem(item.statusCode, gson.toJson(Utils.construct(responseObj)))
                        handleValidHttpResponse(updatedItem, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.CREATE_FTS_FAVORITE.toString())
                    }
                    is ResponseItem.EmptyResponseItem -> {
                        handleValidHttpResponse(item, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.CREATE_FTS_FAVORITE.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, callback, EndpointIdentifier.CREATE_FTS_FAVORITE.toString())
            }

            override fun onCancelled() = Unit
        }

        // Creating uses PUT on the same URL as fetching, and the body is the adapted request
        // serialized with gson.
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.PUT,
            headers = getHeaders(request.headers),
            payload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", content = gson.toJson(request.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    @Deprecated(
        message = "This will be removed in a future release.",
        replaceWith = ReplaceWith("createFTSFavorites()"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Sends the same PUT to the same URL as createFTSFavorites. Only the endpoint identifier
     * passed to the handlers differs.
     */
    override fun putFTSFavorites(request: PutFTSFavoritesRequest, response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit) {

        val callback = FoxKitResponseCallback<FTSFavoritesResponse> { response(it) }
        val httpResponseCallback: HttpResponseCallback = object : HttpResponseCallback {
            override fun onSuccess(item: ResponseItem) {
                when (item) {
                    is ResponseItem.StringResponseItem -> {
                        var updatedItem: ResponseItem

                        // Validate the response here and return in case of failure
                        val responseObj: FTSFavoritesResponse = try {
                            gson.fromJson(item.response, FTSFavoritesResponse::class.java)
                        } catch (e: JsonSyntaxException) {
                            handleNonHttpFailure(e, callback, EndpointIdentifier.PUT_FTS_FAVORITE.toString())
                            return
                        }

                        updatedItem = ResponseItem.StringResponseItem(item.statusCode, gson.toJson(Utils.construct(responseObj)))
                        handleValidHttpResponse(updatedItem, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.PUT_FTS_FAVORITE.toString())
                    }
                    is ResponseItem.EmptyResponseItem -> {
                        handleValidHttpResponse(item, FTSFavoritesResponse.EMPTY, callback, FTSFavoritesResponse::class.java, EndpointIdentifier.PUT_FTS_FAVORITE.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(httpErrorItem, callback, EndpointIdentifier.PUT_FTS_FAVORITE.toString())
            }

            override fun onCancelled() = Unit
        }

        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.PUT,
            headers = getHeaders(request.headers),
            payload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", content = gson.toJson(request.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    override fun deleteFTSFavorites(request: DeleteFTSFavoritesRequest, response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit) {

        val callback = FoxKitResponseCallback<FTSFavoritesResponse> { response(it) }
        // The generic callback is used here, so delete responses are neither filtered nor rebuilt.
        val httpResponseCallback: HttpResponseCallback = getHttpResponseCallback(FTSFavoritesResponse.EMPTY, callback, EndpointIdentifier.DELETE_FTS_FAVORITE.toString(), FTSFavoritesResponse::class.java)
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.DELETE,
            headers = getHeaders(request.headers),
            payload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", content = gson.toJson(request.favorites.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    /**
     * The DTC calls are internal, so they are callable only from within this module and are not
     * part of FoxKitProfileApiInterface overrides.
     */
    internal fun createDTCFavorites(request: CreateDTCFavoritesRequest, response: (FoxKitResponse<DTCFavoritesResponse>) -> Unit) {

        val callback = FoxKitResponseCallback<DTCFavoritesResponse> { response(it) }
        val httpResponseCallback: HttpResponseCallback = getHttpResponseCallback(DTCFavoritesResponse.EMPTY, callback, EndpointIdentifier.CREATE_DTC_FAVORITE.toString(), DTCFavoritesResponse::class.java)
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.PUT,
            headers = getHeaders(request.headers),
            payload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", content = gson.toJson(request.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    internal fun getDTCFavorites(request: GetDTCFavoritesRequest, response: (FoxKitResponse<DTCFavoritesResponse>) -> Unit) {

        val callback = FoxKitResponseCallback<DTCFavoritesResponse> { response(it) }
        val httpResponseCallback: HttpResponseCallback = getHttpResponseCallback(DTCFavoritesResponse.EMPTY, callback, EndpointIdentifier.GET_DTC_FAVORITES.toString(), DTCFavoritesResponse::class.java)
        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.GET,
            headers = getHeaders(request.headers),
            payload = if (request.domains.isEmpty())
                RequestPayload.EmptyRequestPayload
            else {
                // Same query rule as the FTS fetch: parameters are sent only when domains is
                // non-empty, and queryParameters can override "domains".
                val map = hashMapOf("domains" to Utils.appendRequestParameters(request.domains))
                map.putAll(request.queryParameters)
                RequestPayload.UrlQueryParameters(map)
            }
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }

    internal fun deleteDTCFavorites(request: DeleteDTCFavoritesRequest, response: (FoxKitResponse<DTCFavoritesResponse>) -> Unit) {

        val callback = FoxKitResponseCallback<DTCFavoritesResponse> { response(it) }
        val httpResponseCallback: HttpResponseCallback = getHttpResponseCallback(DTCFavoritesResponse.EMPTY, callback, EndpointIdentifier.DELETE_DTC_FAVORITE.toString(), DTCFavoritesResponse::class.java)

        val httpRequest = HttpRequest(
            url = profileClientConfiguration.favoritesUrl,
            HttpMethod.DELETE,
            headers = getHeaders(request.headers),
            payload = RequestPayload.StringRequestPayload(contentType = "application/json; charset=utf-8", content = gson.toJson(request.adapt()))
        )
        okHttpRequestExecutor.execute(httpRequest, httpResponseCallback)
    }
}
