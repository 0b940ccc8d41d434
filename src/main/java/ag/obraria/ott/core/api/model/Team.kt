/*
 * Holds a team's id, name, short name and logo, all non-null strings.
 */
package ag.obraria.ott.core.api.model

data class Team(val id: String, val name: String, val shortname: String, val logo: String)
