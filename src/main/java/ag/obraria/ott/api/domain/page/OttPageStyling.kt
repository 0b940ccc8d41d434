/*
 * Wraps the app styling of a page; app may be null.
 */
package ag.obraria.ott.api.domain.page

data class OttPageStyling(val app: OttPageStylingApp?)
