/*
 * Models one configurable menu entry for kotlinx serialization, with nested Destination and
 * Visibility objects decoded from the same JSON; only type is required at this level, and every
 * other key falls back to its default when absent.
 */
package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

@Serializable
data class DtoDynamicMenuItem(
    val type: String,
    val translations: Map<String, Map<String, String>> = emptyMap(),
    val analyticsTitle: String? = null,
    val destination: Destination? = null,
    val visibility: Visibility? = null,
    val icon: String? = null,
) {
    /**
     * route has no default, so decoding a destination without it fails, while extras may be left
     * out.
     */
    @Serializable
    data class Destination(
        val extras: Extras? = null,
        val route: String,
    ) {
        @Serializable
        data class Extras(
            val pageId: Int? = null,
            val url: String? = null,
        )
    }

    /**
     * Every flag defaults to null, so an empty visibility object decodes without error.
     */
    @Serializable
    data class Visibility(
        val userHasSubscription: Boolean? = null,
        val userHasTransaction: Boolean? = null,
        val userLoggedIn: Boolean? = null,
        val userLoggedInWithMvpd: Boolean? = null,
    )
}
