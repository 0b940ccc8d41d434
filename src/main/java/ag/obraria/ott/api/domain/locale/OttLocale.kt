/*
 * Marker interface with no members; OttCleengLocale is the only implementation shown here.
 */
package ag.obraria.ott.api.domain.locale

interface OttLocale
