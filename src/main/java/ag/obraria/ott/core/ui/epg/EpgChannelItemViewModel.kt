/*
 * Holds a start and end minute pair and an optional channel item.
 */
package ag.obraria.ott.core.ui.epg

import ag.obraria.ott.core.api.model.Channel
import org.joda.time.Minutes

class EpgChannelItemViewModel(
    val start: Minutes,
    val end: Minutes,
    val item: Channel.Item? = null
)
