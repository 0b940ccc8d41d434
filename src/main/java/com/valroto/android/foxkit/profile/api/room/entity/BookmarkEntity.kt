/*
 * Holds one row of the bookmark table, keyed by uid. It carries a video's show, episode and
 * watch-progress details plus device, platform and timestamp fields.
 */
package com.valroto.android.foxkit.profile.api.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every property is a var with a default value, so Room can build the object with no arguments and
 * then fill each column. Of the optional fields, only watched starts non-null, as false.
 */
@Entity(tableName = "bookmark_table")
data class BookmarkEntity(
    @PrimaryKey
    var uid: String = "",
    var title: String? = null,
    var format: String? = null,
    var offset: Int? = null,
    var totalCount: Int? = null,
    var id: String? = null,
    var videoTitle: String? = null,
    var showCode: String? = null,
    var showTitle: String? = null,
    var bookmarkTime: Int? = null,
    var videoType: String? = null,
    var season: Int? = null,
    var episodeNumber: Int? = null,
    var percentWatched: Int? = null,
    var watched: Boolean? = false,
    var userAgents: String? = null,
    var ipAddresses: String? = null,
    var deviceIds: String? = null,
    var platforms: String? = null,
    var modified: Long? = null,
    var videoLength: String? = null,
    var bookmarkUpdated: Long? = null,
    var pubTimestamp: Long? = null,
    var created: Long? = null
)
