/*
 * Groups two screen-version strings with a nested state and login type, all of them required
 * non-null values.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

internal data class SetAccountRegCodeStatusDto(
    val secondScreenVersion: String,
    val status: Status,
    val firstScreenVersion: String
) {
    data class Status(
        val state: String,
        val loginType: String
    )
}
