/*
 * Marker type with no members for capture settings.
 */
package ag.obraria.ott.api.domain.capture

interface OttCapture
