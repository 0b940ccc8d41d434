/*
 * Holds the display options for a page; showTitle is null when unset.
 */
package ag.obraria.ott.api.domain.page

data class OttPageOptions(val showTitle: Boolean?)
