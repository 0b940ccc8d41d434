/*
 * Holds two state flows of content lists for a teaser module, regular and scheduled, each starting
 * as an empty list.
 */
package ag.obraria.ott.core.ui.module.item.teaser

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttModule

import kotlinx.coroutines.flow.MutableStateFlow

class OttTeaserModuleViewModel(module: OttModule) {
    val contents = MutableStateFlow(emptyList<OttContent>())
    val scheduleContents = MutableStateFlow(emptyList<OttContent>())
}
