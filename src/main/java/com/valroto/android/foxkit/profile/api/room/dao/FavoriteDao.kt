/*
 * Room DAO over favorite_table: direct writes, and a LiveData of every row that Room refreshes
 * whenever the table changes while observed.
 */
package com.valroto.android.foxkit.profile.api.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity

@Dao
interface FavoriteDao {

    /**
     * A favorite whose key already exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favoriteEntity: FavoriteEntity)

    @Delete
    fun delete(favoriteEntity: FavoriteEntity)

    @Query("DELETE FROM favorite_table")
    fun deleteAll()

    @get:Query("SELECT * FROM favorite_table")
    val getFavoritesLiveData: LiveData<List<FavoriteEntity>>
}
