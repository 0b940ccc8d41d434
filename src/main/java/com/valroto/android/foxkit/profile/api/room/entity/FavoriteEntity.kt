package com.valroto.android.foxkit.profile.api.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * FavoriteEntity consists response persisted in local storage of the favorite api.
 */
@Entity(tableName = "favorite_table")
data class FavoriteEntity(
    @PrimaryKey
    @ColumnInfo(name = "favoriteId")
    var favoriteId: String = "",
    @ColumnInfo(name = "contentId")
    var id: String? = null,
    @ColumnInfo(name = "favoriteType")
    var favoriteType: String? = null,
    @ColumnInfo(name = "userProfileId")
    var userId: String? = null,
    @ColumnInfo(name = "created")
    var created: Long? = null,
    @ColumnInfo(name = "modified")
    var modified: Long? = null,
    @ColumnInfo(name = "isDeleted")
    var isDeleted: Boolean? = null
)
