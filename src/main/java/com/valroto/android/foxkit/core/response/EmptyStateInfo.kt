package com.valroto.android.foxkit.core.response

/**
 * A response model that can tell whether it holds no data, as its EMPTY instance does.
 */
interface EmptyStateInfo {
    fun isEmpty(): Boolean
}
