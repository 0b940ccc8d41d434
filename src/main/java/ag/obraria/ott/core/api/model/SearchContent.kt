/*
 * Wraps a list of Video under a data field; empty lists allowed.
 */
package ag.obraria.ott.core.api.model

data class SearchContent(val data:List<Video>)
