package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeStatusResponse
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse
import com.valroto.android.foxkit.profile.api.responses.GetFavoritesResponse
import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity
import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.ResponseType
import com.valroto.android.foxkit.profile.api.room.internal.UpdateStrategy
import com.valroto.android.foxkit.profile.api.room.internal.Updater
import com.valroto.android.foxkit.profile.api.scheduler.AccountRegCodeStatusSchedulerInterface
import com.valroto.android.foxkit.profile.api.scheduler.FoxKitAccountRegCodeStatusScheduler
import java.util.Calendar
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Client for profile calls: cached bookmarks and favorites, and polling of a registration code's
 * status.
 */
class FoxKitProfileApiClient : BaseApiClient<ProfileClientConfiguration>(),
    FoxKitProfileApiInterface {

    @Suppress("unused")
    sealed class CentralizedCode(open val state: String) {
        data class Success(val code: String, val scope: String, override val state: String) :
            CentralizedCode(state)

        data class Error(
            val error: String,
            val errorDescription: String,
            override val state: String
        ) : CentralizedCode(state)
    }

    class TokenExchangeException(override val message: String) : Exception(message)

    private class FoxKitCentralizedResponseCallback<T : EmptyStateInfo> constructor(
        private val onResponseSuccess: (response: FoxKitResponse.Success<T>) -> Unit,
        private val onResponseFailure: (response: FoxKitResponse.Failure<T>) -> Unit
    ) :
        FoxKitResponseCallback<T> {

        override fun onFailure(foxKitFailure: FoxKitResponse.Failure<T>) {
            onResponseFailure.invoke(foxKitFailure)
        }

        override fun onSuccess(foxKitResponse: FoxKitResponse.Success<T>) {
            onResponseSuccess.invoke(foxKitResponse)
        }
    }

    /**
     * Both fields are lateinit, and reading either one before it is assigned throws.
     */
    internal class ChainRequestsModel {
        lateinit var targetEndpoint: EndpointIdentifier
        lateinit var httpRequest: HttpRequest
    }

    private lateinit var foxKitAccountRegCodeScheduler: FoxKitAccountRegCodeStatusScheduler
    private var pendingDeviceId: String? = null
    private lateinit var updateStrategy: UpdateStrategy

    // Local data is stale when a matching remote entry carries an older timestamp than the stored one.
    private fun isResponseDataStale(
        response: EmptyStateInfo,
        responseType: ResponseType
    ): Boolean {
        // Only GET_BOOKMARKS takes this branch. Every other type takes the favorites branch, and a
        // response that is not a GetFavoritesResponse fails the cast with ClassCastException.
        return when (responseType) {
            ResponseType.GET_BOOKMARKS -> {
                var dataHasStale = false
                val bookmarkDetails =
                    (response as GetBookmarksResponse).bookmarkDetails ?: emptyList()
                // updateStrategy must be set, and must be an Updater, before this runs.
                val localStoredBookmarkDetails = (updateStrategy as Updater).getBookmarks()
                localStoredBookmarkDetails.forEach { existingBookmarkRemoteData ->

                    if (dataHasStale)
                        // return@forEach only skips this element. The flag is what stops the rest
                        // of the local entries from being checked.
                        return@forEach

                    run {
                        val existingBookmarkRemoteDataUid =
                            (existingBookmarkRemoteData as BookmarkEntity).uid

                        bookmarkDetails.forEach breakFromFor@{ remoteBookmarkData ->
                            if (remoteBookmarkData.uid.equals(existingBookmarkRemoteDataUid)) {
                                val remoteBookmarkDataInstance = Calendar.getInstance().apply {
                                    this.timeInMillis = remoteBookmarkData.modified ?: 0
                                }
                                val existingBookmarkRemoteDataInstance =
                                    Calendar.getInstance().apply {
                                        this.timeInMillis =
                                            existingBookmarkRemoteData.modified ?: 0
                                    }
                                if (remoteBookmarkDataInstance.before(
                                        existingBookmarkRemoteDataInstance
                                    )
                                ) {
                                    dataHasStale = true
                                    // This ends only the current inner iteration. Later remote
                                    // entries are still compared, but the flag is already set.
                                    return@breakFromFor
                                }
                            }
                        }
                    }
                }

                dataHasStale
            }
            else -> {
                var dataHasStale = false
                // Favorites are matched by id and compared by created, not modified. For example,
                // a remote created of 1000 against a stored 2000 makes the data stale.
                val favorites = (response as GetFavoritesResponse).favorites
                val localStoredFavorites = (updateStrategy as Updater).getFavorites()

                localStoredFavorites.forEach breakFromLocalStored@{ existingFavoriteRemoteData ->
                    if (dataHasStale)
                        return@breakFromLocalStored

                    run {
                        val existingFavoriteRemoteDataId =
                            (existingFavoriteRemoteData as FavoriteEntity).id
                        favorites.forEach remoteFavoritesCheck@{ remoteFavoriteData ->
                            if (remoteFavoriteData.id.equals(existingFavoriteRemoteDataId)) {
                                val remoteFavoriteDataInstance = Calendar.getInstance().apply {
                                    this.timeInMillis = remoteFavoriteData.created ?: 0
                                }
                                val existingFavoriteRemoteDataInstance =
                                    Calendar.getInstance().apply {
                                        this.timeInMillis =
                                            existingFavoriteRemoteData.created ?: 0
                                    }
                                if (remoteFavoriteDataInstance.before(
                                        existingFavoriteRemoteDataInstance
                                    )
                                ) {
                                    dataHasStale = true
                                    return@remoteFavoritesCheck
                                }
                            }
                        }
                    }
                }

                dataHasStale
            }
        }
    }

    private fun <T : EmptyStateInfo> startAccountRegCodeStatusScheduler(
        regCode: String,
        recurringTaskInSeconds: Int? = null,
        emptyResponse: T,
        foxKitResponseCallback: FoxKitResponseCallback<T>,
        tClass: Class<T>,
        identifier: String?,
        isV2: Boolean
    ) {

        // A null device id is sent as an empty string. The same key is used for stop and start
        // below.
        val accountRegCodeStatusRequest = AccountRegCodeStatusRequest.Builder().setDeviceId(pendingDeviceId ?: "")
            .setRegCode(regCode).setRecurringTaskInSeconds(recurringTaskInSeconds).create()

        foxKitAccountRegCodeScheduler.createAccountRegCodeStatusScheduler(
            accountRegCodeStatusRequest,
            object : AccountRegCodeStatusSchedulerInterface<AccountRegCodeStatusResponse> {
                override fun onSuccess(foxKitResponse: FoxKitResponse.Success<AccountRegCodeStatusResponse>) {

                    // With a device id pending, a result that arrives after polling for it has
                    // stopped is dropped. With no id, every result is passed on.
                    if (!pendingDeviceId.isNullOrEmpty() && !foxKitAccountRegCodeScheduler.isRunning(
                            pendingDeviceId
                        )
                    )
                        return

                    when (foxKitResponse.response.status) {
                        (FoxKitAccountRegCodeStatusScheduler.AccountRegCodeStatus.DONE_CHECKAUTHN.toString()), (FoxKitAccountRegCodeStatusScheduler.AccountRegCodeStatus.DONE_NO_MVPD.toString()), (FoxKitAccountRegCodeStatusScheduler.AccountRegCodeStatus.DONE.toString()) -> {
                            // A terminal status stops the polling, but the response is still
                            // delivered below.
                            foxKitAccountRegCodeScheduler.stop(pendingDeviceId ?: "")
                        }
                        else -> {
                            //Do nothing
                        }
                    }

                    val stringResponseItem = ResponseItem.StringResponseItem(
                        foxKitResponse.httpStatusCode,
                        foxKitResponse.response.toJsonString()
                    )

                    // The status is re-serialised to JSON so it goes through the same parsing path
                    // as an ordinary HTTP reply.
                    handleValidHttpResponse(
                        stringResponseItem,
                        emptyResponse,
                        foxKitResponseCallback,
                        tClass,
                        foxKitResponse.identifier
                    )
                }

                override fun onFailure(foxKitFailure: FoxKitResponse.Failure<AccountRegCodeStatusResponse>) {
                    // The identifier passed in is used here, so a null one becomes "null". The
                    // success path uses the response's own identifier instead.
                    handleHttpResponseFailure(
                        foxKitFailure.exception,
                        foxKitResponseCallback,
                        identifier.toString()
                    )
                }
            },
            isV2
        )

        // Polling starts only after its callback has been registered above.
        foxKitAccountRegCodeScheduler.start(pendingDeviceId ?: "")
    }

    internal fun updatePostRunnableHook(postRunnableHook: () -> Unit) {
        setPostRunnableHook(postRunnableHook)
    }

    class EmptyStateResponse : EmptyStateInfo {
        companion object {
            /**
             * One shared instance. isEmpty() always returns true.
             */
            val EMPTY = EmptyStateResponse()
        }

        override fun isEmpty(): Boolean {
            return true
        }
    }

    companion object {
        /**
         * Shared by every client instance. No replay and no buffer are set, so a value emitted
         * while nothing collects is lost.
         */
        val codeResponseStream: MutableSharedFlow<CentralizedCode> = MutableSharedFlow()
    }

}
