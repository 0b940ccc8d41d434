/*
 * File-private view type ids, with 0 for info and 1 for related.
 */
package ag.obraria.ott.core.ui.video

private const val TYPE_INFO = 0
private const val TYPE_RELATED = 1
