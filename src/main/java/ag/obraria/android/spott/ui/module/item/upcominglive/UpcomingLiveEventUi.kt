/*
 * Default hooks for event rows: short-name swapping off, home team on the left, and no extra
 * binding; subclasses override them.
 */
package ag.obraria.android.spott.ui.module.item.upcominglive

import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.databinding.ModuleUpcomingLiveEventItemBinding

open class UpcomingLiveEventUi {
    open fun shortedTextOnLayoutChange() = false

    open fun awayAtHome() = false

    open fun bindAdditional(binding: ModuleUpcomingLiveEventItemBinding, event: Video.Event) {}
}
