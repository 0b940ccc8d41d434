package com.valroto.android.foxkit.profile.api.room.internal

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity
import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum

/**
 * Interface defines method declarations to deal with Update strategy for the Bookmark Room Database
 */
internal interface Updater {

    /**
     * Inserts bookmark's response into room database. Based on the responseType either create bookmark or get bookmarks list.
     *
     * @param response  response object based on [Enum.ResponseType]. Response is an object of Response class
     * @param responseType   [Enum.ResponseType]
     */
    fun insertBookmarks(response: EmptyStateInfo, responseType: Enum.ResponseType)

    /**
     *
     * Inserts favorite's response into room database. Based on the responseType either create favorite or get favorites list.
     *
     * @param response  response object based on [Enum.ResponseType]. Response is an object of Response class
     * @param responseType   [Enum.ResponseType]
     */
    fun insertFavorites(response: EmptyStateInfo, responseType: Enum.ResponseType)

    /**
     * Gets list of bookmarks from the local room database
     *
     * @param contentId contentId of the bookmark
     * @return List of Bookmark objects based on contentId as arguments.
     */
    fun getBookmarks(contentId: String?=null): List<BookmarkEntity>

    /**
     * Gets list of favorites from the local room database
     *
     * @param contentId favoriteId of the favorite
     * @return List of matching favorites, or all favorites when none match.
     */
    fun getFavorites(contentId: String? = null): List<FavoriteEntity>

    /**
     * Deletes all bookmarks from the local room database
     */
    fun deleteBookmarks()
}
