package ag.obraria.ott.core.ui.module.item.upcominglive

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.core.databinding.ModuleUpcomingLiveEventItemBinding

/**
 * Provides custom UI customization for home and away ordering event
 */
open class UpcomingLiveEventUi {

    /**
     * Defaults keep home first and never shorten names; subclasses override to change this.
     */
    open fun awayAtHome() = false

    open fun shortedTextOnLayoutChange() : Boolean = false

    open fun bindAdditional(binding: ModuleUpcomingLiveEventItemBinding, event: OttEvent) {
        // Nothing to bind by default
    }

}
