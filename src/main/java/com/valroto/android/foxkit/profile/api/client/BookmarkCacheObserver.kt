package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse

/**
 * Told of the bookmarks that changed in the local bookmark cache.
 */
fun interface BookmarkCacheObserver {
    fun observe(bookmarks: List<CreateBookmarkResponse>)
}
