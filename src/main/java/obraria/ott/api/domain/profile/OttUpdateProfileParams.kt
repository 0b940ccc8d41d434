/*
 * Sealed profile-update parameters sharing an auth token; the Nhl case adds a nullable favorite
 * team id.
 */
package obraria.ott.api.domain.profile

public sealed class OttUpdateProfileParams(public val authToken: String) {
    public class Nhl(authToken: String, public val favoriteTeamId: Int?) :
        OttUpdateProfileParams(authToken = authToken)
}
