/*
 * The NHL profile section holds contact details, an address and favourite teams. Each favourite
 * team entry holds a team and a favourite flag.
 */
package ag.obraria.ott.api.dto.profile.nhl

import kotlinx.serialization.Serializable

@Serializable
data class DtoNhlProfileSection(
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val address1: String?,
    val countryCode: String?,
    val city: String?,
    val postalCode: String?,
    val favoriteTeams: List<FavoriteTeam>?,
) {
    /**
     * Both the flag and the team may be null.
     */
    @Serializable
    data class FavoriteTeam(val favorite: Boolean?, val team: DtoNhlTeam?)
}
