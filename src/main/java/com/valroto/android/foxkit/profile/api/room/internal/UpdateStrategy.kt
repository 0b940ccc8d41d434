/*
 * Copies the Room bookmark and favorite tables into memory and writes API responses into them. The
 * init block subscribes to both DAOs' LiveData for the life of the process. As a result, the
 * cached lists refresh after every insert or delete made through the repositories. Bookmark
 * changes are adapted back into CreateBookmarkResponse objects and pushed to the observer set
 * through setBookmarkObserver, which only sees emissions that arrive after it is set. Reads come
 * from the cached lists, so they stay empty until the first LiveData emission.
 */
package com.valroto.android.foxkit.profile.api.room.internal

import android.content.Context

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.profile.api.client.BookmarkCacheObserver
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse
import com.valroto.android.foxkit.profile.api.responses.GetFavoritesResponse
import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity
import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum
import com.valroto.android.foxkit.profile.api.room.repository.BookmarkRepositoryInterface
import com.valroto.android.foxkit.profile.api.room.repository.FavoriteRepositoryInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * UpdateStrategy class deals performing respective operation on the Room Database.
 *
 * @property context: used to form class instance
 */
internal class UpdateStrategy(private val context: Context) : Updater,
    LifecycleObserver {

    /**
     * These hold the last lists emitted by the DAOs; each emission replaces them wholesale, and
     * getBookmarks and getFavorites read them.
     */
    private var bookmarkEntities = listOf<BookmarkEntity>()
    private var favoriteEntities = listOf<FavoriteEntity>()
    private var bookmarkCacheObserver: BookmarkCacheObserver? = null

    init {
        // LiveData.observe must be called on the main thread, hence Dispatchers.Main;
        // ProcessLifecycleOwner keeps both observers active until the process ends.
        CoroutineScope(Dispatchers.Main).launch {
            BookmarkRepositoryInterface.get(context).bookmarksDao.getBookmarksLiveData.observe(
                ProcessLifecycleOwner.get(),
                Observer { data ->
                    val isDataChanged = isDataChanged(bookmarkEntities, data)
                    val allData = ArrayList<CreateBookmarkResponse>()
                    (if (data.size > bookmarkEntities.size) (data.toSet() - bookmarkEntities.toSet()).toList() else data).forEach {
                        allData.add(it.adapt())
                    }

                    // Replaced only after the change check and the diff above, since both compare
                    // against the previous emission.
                    bookmarkEntities = data
                    // Nothing is sent when the emission equals the cached list as a set, or when
                    // no observer is registered.
                    if (isDataChanged) bookmarkCacheObserver?.observe(allData)
                })

            FavoriteRepositoryInterface.get(context).favoritesDao.getFavoritesLiveData.observe(
                ProcessLifecycleOwner.get(),
                Observer { data ->
                    favoriteEntities = data
                })
        }
    }

    internal fun setBookmarkObserver(bookmarkCacheObserver: BookmarkCacheObserver?) {
        this.bookmarkCacheObserver = bookmarkCacheObserver
    }

    private fun isDataChanged(
        bookmarks: List<BookmarkEntity>,
        data: List<BookmarkEntity>
    ): Boolean {
        // The final check is true when the sizes differ, and also for an equal-size list in which a
        // bookmark was updated, e.g. a new watch offset.
        return (data.size > bookmarks.size && (data.toSet() - bookmarks.toSet()).toList().isNotEmpty()) ||
            (bookmarks.size > data.size && (bookmarks.toSet() - data.toSet()).toList().isNotEmpty()) ||
            bookmarks.size != data.size || bookmarks.toSet() != data.toSet()
    }

    /**
     * Any responseType other than CREATE_BOOKMARK is read as a GetBookmarksResponse; a response of
     * the wrong class throws ClassCastException at the cast.
     */
    override fun insertBookmarks(response: EmptyStateInfo, responseType: Enum.ResponseType) {
        when (responseType) {
            Enum.ResponseType.CREATE_BOOKMARK -> {
                val createBookmarkResponse = response as CreateBookmarkResponse
                BookmarkRepositoryInterface.get(context)
                    .performDatabaseOperation(Enum.DatabaseOperation.INSERT, createBookmarkResponse.adapt())
            }
            else -> {
                val getBookmarkResponse = response as GetBookmarksResponse
                // A null bookmarkDetails inserts nothing; each detail gets the list-level title,
                // format, offset and totalCount copied onto its entity and is inserted separately.
                for (bookmark in getBookmarkResponse.bookmarkDetails ?: emptyList()) {
                    val bookmarkEntity = bookmark.adapt().apply {
                        this.title = getBookmarkResponse.title
                        this.format = getBookmarkResponse.format
                        this.offset = getBookmarkResponse.offset
                        this.totalCount = getBookmarkResponse.totalCount
                    }
                    BookmarkRepositoryInterface.get(context)
                        .performDatabaseOperation(Enum.DatabaseOperation.INSERT, bookmarkEntity)
                }
            }
        }
    }

    override fun insertFavorites(response: EmptyStateInfo, responseType: Enum.ResponseType) {
        when (responseType) {
            Enum.ResponseType.CREATE_FAVORITE -> {
                //get created favorite response
                val toAdapt = response as CreateFavoritesResponse
                // One insert per entry, by index; an entry whose favorite is null passes null to
                // the repository.
                toAdapt.favorites.forEachIndexed { index, _ ->
                    FavoriteRepositoryInterface.get(context)
                        .performDatabaseOperation(
                            Enum.DatabaseOperation.INSERT,
                            toAdapt.favorites[index].favorite?.let { it.adapt() }
                        )
                }
            }
            else -> {
                // Every type except CREATE_FAVORITE, including the bookmark types, reaches this
                // branch and is cast to GetFavoritesResponse.
                val getFavorites = response as GetFavoritesResponse
                getFavorites.favorites.forEachIndexed { index, _ ->
                    FavoriteRepositoryInterface.get(context)
                        .performDatabaseOperation(
                            Enum.DatabaseOperation.INSERT,
                            getFavorites.favorites[index].adapt()
                        )
                }
            }
        }
    }

    override fun getBookmarks(contentId: String?): List<BookmarkEntity> {
        val bookmarks = bookmarkEntities.filter {
            it.uid == contentId
        }
        // With no uid match, for example an unknown id, the whole cached list is returned instead
        // of an empty one.
        return bookmarks.ifEmpty { bookmarkEntities }
    }

    /**
     * The emptied table still produces an emission, which reaches the bookmark observer as an
     * empty list.
     */
    override fun deleteBookmarks() {
        BookmarkRepositoryInterface.get(context)
            .performDatabaseOperation(Enum.DatabaseOperation.DELETE_ALL)
    }

    override fun getFavorites(contentId: String?): List<FavoriteEntity> {
        val favorites = favoriteEntities.filter {
            it.favoriteId == contentId
        }
        // Same fallback as getBookmarks, but matched on favoriteId.
        return favorites.ifEmpty { favoriteEntities }
    }
}
