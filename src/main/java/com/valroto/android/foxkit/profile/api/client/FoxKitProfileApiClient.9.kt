package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.ServicePrefix
import com.valroto.android.foxkit.profile.api.requests.ApiRequest
import com.valroto.android.foxkit.profile.api.requests.CreateConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetSportsFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateSportsFavoritesRequest
import com.valroto.android.foxkit.profile.api.responses.ConsolidatedFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.DeleteFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.GetFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.GetSportsFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.UpdateSportsFavoritesResponse
import com.valroto.android.foxkit.profile.api.utils.Utils
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One entry point for the profile favorites calls. The generic create, get and delete methods
 * route each request to a per-endpoint method that builds the HTTP request and reports back
 * through a callback.
 */
class FoxKitProfileApiClient() : BaseApiClient<ProfileClientConfiguration>(),
    FoxKitProfileApiInterface {

    private var centralizedBaseUrl : BaseUrl
    private var profileClientConfiguration : ProfileClientConfiguration

    companion object {
        fun getCodeResponseStream(): MutableSharedFlow<CentralizedCode> = codeResponseStream
    }


    internal fun deleteFavorite(request: DeleteFavoritesRequest, foxKitResponseCallback: FoxKitResponseCallback<DeleteFavoritesResponse>) {
        // The favorite to delete goes in the JSON body built by adaptDeleteFavoritesRequest. The
        // URL is the same one used for the other favorites calls.
        val httpRequest = HttpRequest(
            profileClientConfiguration.getFavoritesUrl(),
            HttpMethod.DELETE,
            getHeaders(request.headers),
            payload = jsonPayload(adaptDeleteFavoritesRequest(request))
        )

        // Parsing, empty-body handling and error reporting are left to the shared callback.
        // DeleteFavoritesResponse.EMPTY is the fallback value it receives.
        okHttpRequestExecutor.execute(httpRequest, getHttpResponseCallback(
            DeleteFavoritesResponse.EMPTY,
            foxKitResponseCallback, EndpointIdentifier.DELETE_FAVORITE.toString(),
            DeleteFavoritesResponse::class.java
        ))
    }

    /*
    * Centralized Endpoints
    * */
    private fun getCentralizedXidUrl() = centralizedBaseUrl.forService(ServicePrefix.XID).url + "/v2/xid"


    @Suppress("UNCHECKED_CAST")
    override fun <T : EmptyStateInfo> createFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    ) {
        // This object adapts the listener-style callback used by the single-endpoint methods to
        // the caller's lambda. Success and failure both go to the same lambda.
        val callback = object : FoxKitResponseCallback<T> {
            override fun onSuccess(result: T) {
                response(FoxKitResponse.Success(result))
            }

            override fun onFailure(errorItem: FoxKitErrorItem) {
                response(FoxKitResponse.Failure(errorItem))
            }
        }
        // This cast is unchecked because of erasure. If T does not match what the branch produces,
        // the failure shows up where the caller reads the result, not here.
        val lambdaCallback: (FoxKitResponse<*>) -> Unit = { response(it as FoxKitResponse<T>) }
        // Dispatch goes by request.type, not by the request's class. The type must agree with the
        // concrete request class, or the cast in the matching branch throws ClassCastException
        // before any request is sent.
        when (request.type) {
            EndpointIdentifier.CREATE_FAVORITE -> {
                createFavorite(request as CreateFavoritesRequest, callback as FoxKitResponseCallback<CreateFavoritesResponse>)
            }
            EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE -> {
                createConsolidatedFavorite(request as CreateConsolidatedFavoritesRequest, callback as FoxKitResponseCallback<ConsolidatedFavoritesResponse>)
            }
            EndpointIdentifier.CREATE_FTS_FAVORITE -> {
                createFTSFavorites(request as CreateFTSFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.CREATE_DTC_FAVORITE -> {
                createDTCFavorites(request as CreateDTCFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.UPDATE_SPORTS_FAVORITES -> {
                updateSportsFavorites(request as UpdateSportsFavoritesRequest, callback as FoxKitResponseCallback<UpdateSportsFavoritesResponse>)
            }
            else -> {
                // An identifier not listed above throws at once on the calling thread. The
                // response lambda is never called, and no HTTP request is made.
                throw IllegalStateException("Could not find request for ${request.type}")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : EmptyStateInfo> getFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    ) {
        val callback = object : FoxKitResponseCallback<T> {
            override fun onSuccess(result: T) {
                response(FoxKitResponse.Success(result))
            }

            override fun onFailure(errorItem: FoxKitErrorItem) {
                response(FoxKitResponse.Failure(errorItem))
            }
        }
        val lambdaCallback: (FoxKitResponse<*>) -> Unit = { response(it as FoxKitResponse<T>) }
        when (request.type) {
            EndpointIdentifier.GET_FAVORITES -> {
                getFavorites(request as GetFavoritesRequest, callback as FoxKitResponseCallback<GetFavoritesResponse>)
            }
            EndpointIdentifier.GET_CONSOLIDATED_FAVORITES -> {
                getConsolidatedFavorites(request as GetConsolidatedFavoritesRequest, callback as FoxKitResponseCallback<ConsolidatedFavoritesResponse>)
            }
            EndpointIdentifier.GET_FTS_FAVORITES -> {
                getFTSFavorites(request as GetFTSFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.GET_DTC_FAVORITES -> {
                getDTCFavorites(request as GetDTCFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.GET_SPORTS_FAVORITES -> {
                getSportsFavorites(request as GetSportsFavoritesRequest, callback as FoxKitResponseCallback<GetSportsFavoritesResponse>)
            }
            else -> {
                throw IllegalStateException("Could not find request for ${request.type}")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : EmptyStateInfo> deleteFavorites(
        request: ApiRequest.FavoritesRequest<T>,
        response: (FoxKitResponse<T>) -> Unit
    ) {
        val callback = object : FoxKitResponseCallback<T> {
            override fun onSuccess(result: T) {
                response(FoxKitResponse.Success(result))
            }

            override fun onFailure(errorItem: FoxKitErrorItem) {
                response(FoxKitResponse.Failure(errorItem))
            }
        }
        val lambdaCallback: (FoxKitResponse<*>) -> Unit = { response(it as FoxKitResponse<T>) }
        when (request.type) {
            EndpointIdentifier.DELETE_CONSOLIDATED_FAVORITE -> {
                deleteConsolidatedFavorite(request as DeleteConsolidatedFavoritesRequest, callback as FoxKitResponseCallback<ConsolidatedFavoritesResponse>)
            }
            EndpointIdentifier.DELETE_FAVORITE -> {
                deleteFavorite(request as DeleteFavoritesRequest, callback as FoxKitResponseCallback<DeleteFavoritesResponse>)
            }
            EndpointIdentifier.DELETE_FTS_FAVORITE -> {
                deleteFTSFavorites(request as DeleteFTSFavoritesRequest) { lambdaCallback(it) }
            }
            EndpointIdentifier.DELETE_DTC_FAVORITE -> {
                deleteDTCFavorites(request as DeleteDTCFavoritesRequest) { lambdaCallback(it) }
            }
            else -> {
                throw IllegalStateException("Could not find request for ${request.type}")
            }
        }
    }


    override fun createConsolidatedFavorite(
        request: CreateConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.getConsolidatedFavoritesUrl(),
            HttpMethod.PUT,
            getHeaders(request.headers),
            payload = RequestPayload.StringRequestPayload("application/json; charset=utf-8", gson.toJson(request.adapt()))
        )

        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {
            override fun onSuccess(response: ResponseItem) {
                when (response) {
                    is ResponseItem.StringResponseItem -> {
                        // The string body is parsed here, rather than through
                        // getHttpResponseCallback, so the favorites list can be filtered before
                        // the shared handler sees it.
                        val consolidatedFavoritesResponse = try {
                            gson.fromJson(
                                response.response,
                                ConsolidatedFavoritesResponse::class.java
                            )
                        } catch (nonHttpException: JsonSyntaxException) {
                            // This return leaves onSuccess entirely, so malformed JSON skips both
                            // the filter and handleValidHttpResponse and is reported only through
                            // handleNonHttpFailure.
                            return handleNonHttpFailure(nonHttpException, foxKitResponseCallback, EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE.toString())
                        }
                        // Keeps only the favorites matching the requested content id, unless none match
                        if (request.contentId.isNotEmpty()) {
                            val filteredConsolidatedFavorites = consolidatedFavoritesResponse.consolidatedFavorites.filter {
                                Utils.isEqual(request.contentId, it.favoriteId)
                            }

                            // The fallback compares the filtered list only with empty, so a
                            // response with no match is returned unfiltered and looks like a
                            // successful match. For example, with contentId "a", ids ["a", "b"]
                            // become ["a"], but ids ["b", "c"] stay ["b", "c"].
                            consolidatedFavoritesResponse.consolidatedFavorites = filteredConsolidatedFavorites.let {
                                if (it.isEmpty()) consolidatedFavoritesResponse.consolidatedFavorites else filteredConsolidatedFavorites
                            }

                        }

                        // The filtered object is turned back into a JSON string and wrapped with
                        // the server's original status code. This lets the shared handler parse
                        // and report it the same way as an unfiltered body.
                        handleValidHttpResponse(
                            ResponseItem.StringResponseItem(response.statusCode, gson.toJson(
                                Utils.construct(consolidatedFavoritesResponse)
                            )
                        ), ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback, ConsolidatedFavoritesResponse::class.java, EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE.toString())
                    }

                    is ResponseItem.EmptyResponseItem -> {
                        // An empty body skips parsing and filtering and goes straight to the
                        // shared handler with ConsolidatedFavoritesResponse.EMPTY.
                        handleValidHttpResponse(response, ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback, ConsolidatedFavoritesResponse::class.java, EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(
                    httpErrorItem,
                    foxKitResponseCallback, EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE.toString())
            }

            // Cancellation calls neither onSuccess nor onFailure, so a caller waiting on
            // foxKitResponseCallback gets no result at all.
            override fun onCancelled() {

            }
        })
    }

    override fun getConsolidatedFavorites(
        request: GetConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.getConsolidatedFavoritesUrl(),
            HttpMethod.GET,
            getHeaders(request.headers),
            payload = when {
                // With no domains, no query parameters are attached at all, not even an empty set.
                request.domains.isEmpty() -> RequestPayload.EmptyRequestPayload
                else -> RequestPayload.UrlQueryParameters(getConsolidatedQueryRequestParameters(request))
            }
        )

        okHttpRequestExecutor.execute(httpRequest, object : HttpResponseCallback {
            override fun onSuccess(response: ResponseItem) {
                when (response) {
                    is ResponseItem.StringResponseItem -> {
                        val consolidatedFavoritesResponse = try {
                            gson.fromJson(
                                response.response,
                                ConsolidatedFavoritesResponse::class.java
                            )
                        } catch (nonHttpException: JsonSyntaxException) {
                            // Malformed JSON ends the callback here. No filtering is done, and the
                            // success path never runs.
                            return handleNonHttpFailure(nonHttpException, foxKitResponseCallback, EndpointIdentifier.GET_CONSOLIDATED_FAVORITES.toString())
                        }

                        // Keeps only the favorites matching the requested content id, unless none match
                        if (request.contentId.isNotEmpty()) {
                            val filteredConsolidatedFavorites = consolidatedFavoritesResponse.consolidatedFavorites.filter {
                                Utils.isEqual(request.contentId, it.favoriteId)
                            }

                            // As with create, no match leaves the full list in place. With
                            // contentId "a", ids ["a", "b"] become ["a"], while ["b", "c"] come
                            // back whole, so callers cannot tell a hit from a miss by the list
                            // alone.
                            consolidatedFavoritesResponse.consolidatedFavorites = filteredConsolidatedFavorites.let {
                                if (it.isEmpty()) consolidatedFavoritesResponse.consolidatedFavorites else filteredConsolidatedFavorites
                            }

                        }
                      
                        // Re-serialising keeps the server's status code and sends the filtered
                        // result through the same handler path as every other endpoint.
                        handleValidHttpResponse(
                            ResponseItem.StringResponseItem(response.statusCode, gson.toJson(
                                Utils.construct(consolidatedFavoritesResponse)
                            )
                        ), ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback, ConsolidatedFavoritesResponse::class.java, EndpointIdentifier.GET_CONSOLIDATED_FAVORITES.toString())
                    }

                    is ResponseItem.EmptyResponseItem -> {
                        // An empty body bypasses the contentId filter and is handed over with the
                        // EMPTY value.
                        handleValidHttpResponse(response, ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback, ConsolidatedFavoritesResponse::class.java, EndpointIdentifier.GET_CONSOLIDATED_FAVORITES.toString())
                    }
                }
            }

            override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                handleHttpResponseFailure(
                    httpErrorItem,
                    foxKitResponseCallback, EndpointIdentifier.GET_CONSOLIDATED_FAVORITES.toString())
            }

            // Nothing is delivered on cancellation. Callers must not rely on always receiving a
            // response.
            override fun onCancelled() {

            }
        })
    }

    override fun deleteConsolidatedFavorite(
        request: DeleteConsolidatedFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<ConsolidatedFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.getConsolidatedFavoritesUrl(),
            HttpMethod.DELETE,
            getHeaders(request.headers),
            payload = RequestPayload.StringRequestPayload("application/json; charset=utf-8", gson.toJson(request.adapt()))
        )

        // Unlike create and get, no contentId filtering is done. The shared callback parses the
        // body directly.
        okHttpRequestExecutor.execute(httpRequest, getHttpResponseCallback(
            ConsolidatedFavoritesResponse.EMPTY, foxKitResponseCallback,
            EndpointIdentifier.DELETE_CONSOLIDATED_FAVORITE.toString(),
            ConsolidatedFavoritesResponse::class.java
        ))
    }

    override fun getSportsFavorites(
        request: GetSportsFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<GetSportsFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.getSportsFavoritesUrl(),
            HttpMethod.GET,
            getHeaders(request.headers),
            payload = RequestPayload.EmptyRequestPayload
        )

        okHttpRequestExecutor.execute(httpRequest, getHttpResponseCallback(
            GetSportsFavoritesResponse.EMPTY, foxKitResponseCallback,
            EndpointIdentifier.SPORTS_FAVORITES.toString(),
            GetSportsFavoritesResponse::class.java
        ))
    }

    override fun updateSportsFavorites(
        request: UpdateSportsFavoritesRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UpdateSportsFavoritesResponse>
    ) {
        val httpRequest = HttpRequest(
            profileClientConfiguration.getSportsFavoritesUrl(),
            HttpMethod.PUT,
            getHeaders(request.headers),
            payload = jsonPayload(adapt(request))
        )

        okHttpRequestExecutor.execute(
            httpRequest,
            getHttpResponseCallback(
                UpdateSportsFavoritesResponse.EMPTY,
                foxKitResponseCallback, EndpointIdentifier.SPORTS_FAVORITES.toString(),
                UpdateSportsFavoritesResponse::class.java
            )
        )

    }
}
