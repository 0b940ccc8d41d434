/*
 * Wraps exactly one non-null Video under a data field for decoding.
 */
package ag.obraria.ott.core.api.model

data class SingleContent(val data:Video)
