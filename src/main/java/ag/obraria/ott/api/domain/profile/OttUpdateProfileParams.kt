/*
 * Bundles an auth token with variant-specific fields for a profile update, as a sealed hierarchy
 * of two variants.
 */
package ag.obraria.ott.api.domain.profile

sealed class OttUpdateProfileParams(val authToken: String) {

    /**
     * Omitted name and zip code fields default to empty strings rather than null.
     */
    class Cleeng(
        authToken: String,
        val firstName: String = "",
        val lastName: String = "",
        val zipCode: String = "",
    ) : OttUpdateProfileParams(authToken)

    class Nhl(
        authToken: String,
        val favoriteTeamId: Int?,
    ) : OttUpdateProfileParams(authToken)
}
