/*
 * Holds three color strings, each of which may be null.
 */
package ag.obraria.ott.api.domain.competitor

data class OttCompetitorColors(val primaryColor: String?, val secondaryColor: String?, val textColor: String?)
