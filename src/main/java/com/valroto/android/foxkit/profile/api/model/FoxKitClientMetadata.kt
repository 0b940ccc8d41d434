/*
 * Carries nullable client descriptors and flattens them into a map with snake_case keys, sorted by
 * key.
 */
package com.valroto.android.foxkit.profile.api.model

import java.util.SortedMap

data class FoxKitClientMetadata(
    val platform: String? = null,

    val appVersion: String? = null,

    val bundleId: String? = null,

    val os: String? = null,

    val osVersion: String? = null,

    val deviceModel: String? = null
) {

    fun toMap(): SortedMap<String, String?> {
        // Keys sort alphabetically, giving app_version, bundle_id, device_model, os, os_version,
        // platform; null values are kept as entries rather than dropped.
        return mapOf(
            "platform" to platform,
            "app_version" to appVersion,
            "bundle_id" to bundleId,
            "os" to os,
            "os_version" to osVersion,
            "device_model" to deviceModel
        ).toSortedMap()
    }
}
