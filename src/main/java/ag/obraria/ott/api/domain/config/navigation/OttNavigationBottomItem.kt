/*
 * Holds one bottom bar entry whose raw icon string is resolved lazily to an OttNavigationIcon.
 */
package ag.obraria.ott.api.domain.config.navigation

public data class OttNavigationBottomItem(
    val id: Int,
    val name: String,
    val icon: String,
) {
    /**
     * Takes the first entry whose value equals icon exactly, else OTHER. It is declared in the
     * body, so equals and hashCode ignore it.
     */
    public val resolvedIcon: OttNavigationIcon by lazy {
        OttNavigationIcon.entries.firstOrNull { it.value == icon } ?: OttNavigationIcon.OTHER
    }
}
