package com.valroto.android.foxkit.profile.api.scheduler

import com.valroto.android.foxkit.core.response.EmptyStateInfo

/**
 * [BookmarkSchedulerInterface] enables handling of success and failures during bookmark call scheduling
 */
interface BookmarkSchedulerInterface<T : EmptyStateInfo>: BaseBookmarkSchedulerInterface<T> {

    /**
     * Called before each scheduled bookmark call to get the current playhead
     * @param uid video id of the bookmark being scheduled
     */
    fun getPlayheadInSeconds(uid: String): Int?
}
