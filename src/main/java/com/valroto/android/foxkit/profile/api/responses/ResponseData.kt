package com.valroto.android.foxkit.profile.api.responses

/**
 * Contains response data.
 *
 * @property platform [String].
 * @property tenant [String].
 * @property items [List] with [Item].
 */
data class ResponseData(
    val tenant: String? = null,
    val platform: String? = null,
    val items: List<Item>? = null
)
