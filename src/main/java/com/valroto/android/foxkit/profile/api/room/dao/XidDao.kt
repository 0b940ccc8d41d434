/*
 * Room access to the xid_entity table: one suspending read of every row, plus blocking insert and
 * delete calls that must run off the main thread.
 */
package com.valroto.android.foxkit.profile.api.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity

@Dao
interface XidDao {

    @Query("SELECT * FROM xid_entity")
    suspend fun getXid(): List<XidEntity>

    /**
     * A row whose primary key already exists is overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(xidEntity: XidEntity)

    @Delete
    fun delete(xidEntity: XidEntity)

    @Query("DELETE FROM xid_entity")
    fun deleteAll()
}
