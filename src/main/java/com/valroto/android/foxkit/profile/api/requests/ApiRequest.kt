/*
 * Sealed base of the API request types: each subclass names its endpoint through type and binds a
 * result type limited to EmptyStateInfo.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier

sealed class ApiRequest<T : EmptyStateInfo> {
    /**
     * Every concrete subclass must supply this endpoint identifier; it is visible only inside the
     * module.
     */
    internal abstract val type: EndpointIdentifier

    /*
     Favorites
     */
    abstract class FavoritesRequest<T : EmptyStateInfo> : ApiRequest<T>()

    /*
     Bookmarks
     */
    abstract class BookmarksRequest<T : EmptyStateInfo> : ApiRequest<T>()
}
