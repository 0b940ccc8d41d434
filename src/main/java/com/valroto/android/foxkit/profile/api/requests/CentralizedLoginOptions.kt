/*
 * Builds CentralizedLoginOptions whose options map is copied from the Builder's customParams; a
 * null or unset customParams yields an empty map.
 */
package com.valroto.android.foxkit.profile.api.requests

class CentralizedLoginOptions private constructor(
    private val builder: Builder
) {

    val options: Map<String, String>
    init {
        // Entries are copied once at construction, so later changes to customParams leave options
        // unchanged.
        options = buildMap<String, String> {
            builder.customParams?.let { putAll(it) }
        }
    }

    class Builder {
        var customParams: Map<String, String>? = null

        fun build() = CentralizedLoginOptions(
            this
        )
    }
}

fun centralizedLoginOptions(block: CentralizedLoginOptions.Builder.() -> Unit) =
    CentralizedLoginOptions.Builder().apply(block).build()
