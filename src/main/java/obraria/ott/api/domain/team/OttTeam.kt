/*
 * Immutable team value holding an integer id, a common name and a tri-code, compared by value.
 */
package obraria.ott.api.domain.team

public data class OttTeam(
  public val id: Int,
  public val commonName: String,
  public val triCode: String,
)
