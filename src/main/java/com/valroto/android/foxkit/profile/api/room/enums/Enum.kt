/*
 * Groups the response kinds UpdateStrategy switches on and the repository operations it requests.
 */
package com.valroto.android.foxkit.profile.api.room.enums

class Enum {
    internal enum class ResponseType {
        CREATE_BOOKMARK, GET_BOOKMARKS, CREATE_FAVORITE, GET_FAVORITES
    }

    enum class DatabaseOperation {
        INSERT, DELETE, DELETE_ALL
    }
}
