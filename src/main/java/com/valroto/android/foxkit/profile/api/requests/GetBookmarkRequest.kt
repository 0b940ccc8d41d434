/*
 * Builds a bookmark lookup for one profile, optionally narrowed to a content id and to items not
 * yet watched, as a subclass of ApiRequest.BookmarksRequest typed to GetBookmarksResponse. The
 * Builder collects values through chained setters, and create passes the builder to the private
 * constructor. The init block fills every field, so profileId is the only value that must be
 * given.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse

class GetBookmarkRequest private constructor(builder: Builder) : ApiRequest.BookmarksRequest<GetBookmarksResponse>() {
    /**
     * Fixed to the GET_BOOKMARKS endpoint identifier for every instance.
     */
    override val type: EndpointIdentifier = EndpointIdentifier.GET_BOOKMARKS
    val profileId: String
    val contentId: String
    val notWatched: Boolean
    val headers: HashMap<String, String>

    /**
     * Shows the profile and content ids only; notWatched and headers are omitted.
     */
    override fun toString(): String {
        return "GetBookmarkRequest {" +
                "profileId='" + profileId + '\'' +
                ", contentId='" + contentId + '\'' +
                '}'
    }

    class Builder {
        internal var profileId: String? = null
            private set
        internal var contentId: String? = null
            private set
        internal var notWatched = false
            private set
        internal var headers: HashMap<String, String> = HashMap()
            private set
        fun setProfileId(profileId: String): Builder {
            this.profileId = profileId
            return this
        }

        fun filterByContentId(contentId: String): Builder {
            this.contentId = contentId
            return this
        }

        fun filterByNotWatched(notWatched: Boolean): Builder {
            this.notWatched = notWatched
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): GetBookmarkRequest {
            return GetBookmarkRequest(this)
        }

    }

    init {
        // Throws when setProfileId was never called; an unset contentId becomes an empty string
        // and notWatched stays false.
        profileId = builder.profileId ?: throw IllegalArgumentException("profileId must be set for a proper request to be formed.")
        contentId = builder.contentId ?: ""
        notWatched = builder.notWatched
        headers = builder.headers
    }
}
