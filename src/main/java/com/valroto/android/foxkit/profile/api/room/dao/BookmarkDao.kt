/*
 * Room DAO over bookmark_table: direct writes, and a LiveData of every row that Room refreshes
 * whenever the table changes while observed.
 */
package com.valroto.android.foxkit.profile.api.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity

@Dao
interface BookmarkDao {

    /**
     * A bookmark whose key already exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookmarkEntity: BookmarkEntity)

    @Delete
    fun delete(bookmarkEntity: BookmarkEntity)

    @Query("DELETE FROM bookmark_table")
    fun deleteAll()

    @get:Query("SELECT * FROM bookmark_table")
    val getBookmarksLiveData: LiveData<List<BookmarkEntity>>
}
