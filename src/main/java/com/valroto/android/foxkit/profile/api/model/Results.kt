/*
 * Holds an optional string key paired with an optional value of type T.
 */
package com.valroto.android.foxkit.profile.api.model

data class Results<T>(
    val key: String? = null,
    val value: T? = null
)
