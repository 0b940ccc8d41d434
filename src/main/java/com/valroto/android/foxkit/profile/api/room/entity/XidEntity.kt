package com.valroto.android.foxkit.profile.api.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns id on insert when it is left at zero.
 */
@Entity(tableName = "xid_entity")
data class XidEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var xid: String? = null,
)
