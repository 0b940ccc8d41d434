/*
 * Holds one main navigation entry with its raw fields and optional styling. Its target string is
 * resolved lazily to an OttNavigationTarget.
 */
package ag.obraria.ott.api.domain.config.navigation

import ag.obraria.ott.api.domain.config.navigation.styling.OttNavigationStyling

public data class OttNavigationItem(
    val id: Int,
    val slug: String,
    val name: String,
    val icon: String,
    val logo: String,
    val url: String,
    val target: String,
    val styling: OttNavigationStyling?,
) {
    /**
     * The value is computed on the first read and then cached. It sits in the body, so equals and
     * copy ignore it.
     */
    public val resolvedTarget: OttNavigationTarget by lazy {
        OttNavigationTarget.entries.firstOrNull { it.value == target } ?: OttNavigationTarget.OTHER
    }
}
