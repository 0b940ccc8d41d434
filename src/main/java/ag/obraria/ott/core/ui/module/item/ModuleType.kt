/*
 * Maps each module kind to a numeric id, a string key, the Module model class that carries its
 * data and the view holder class that draws it. Each companion lookup scans every entry in
 * declaration order and returns the first match, or null when nothing matches. Lookups by string,
 * by OttModule and by OttModuleType all compare against key case-insensitively, using the type's
 * mapping string for the last two.
 */
package ag.obraria.ott.core.ui.module.item

import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.module.OttModuleType
import ag.obraria.ott.core.api.model.Module
import ag.obraria.ott.core.ui.module.item.contentbox.ModuleContentBoxViewHolder
import ag.obraria.ott.core.ui.module.item.contentbox.grid.ModuleGridFooterViewHolder
import ag.obraria.ott.core.ui.module.item.contentbox.grid.ModuleGridHeaderViewHolder
import ag.obraria.ott.core.ui.module.item.contentbox.grid.ModuleGridItemViewHolder
import ag.obraria.ott.core.ui.module.item.horizontal.ModuleHorizontalPromotionViewHolder
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedViewHolder
import ag.obraria.ott.core.ui.module.item.singlepromotion.ModuleSinglePromotionViewHolder
import ag.obraria.ott.core.ui.module.item.teaser.ModuleTeaserBoxViewHolder
import ag.obraria.ott.core.ui.module.item.text.ModuleTextViewHolder
import ag.obraria.ott.core.ui.module.item.upcominglive.ModuleUpcomingLiveEventViewHolder
import ag.obraria.ott.core.ui.module.item.vertical.ModuleVerticalPromotionViewHolder
import kotlin.reflect.KClass

/**
 * Several entries share Module.MixedContent as moduleClass, and some also share
 * ModuleMixedViewHolder, so neither class identifies an entry; each entry's id and key are
 * distinct.
 */
enum class ModuleType(
    val id: Int,
    val key: String,
    val moduleClass: KClass<out Module>,
    val viewHolderClass: KClass<out ModuleViewHolder>?
    ) {
    Teaser(0, "teaser", Module.TeaserContent::class, ModuleTeaserBoxViewHolder::class),
    VideoLane(1, "horizontal-box", Module.MixedContent::class, ModuleMixedViewHolder::class),
    UpcomingLive(2, "upcoming-live", Module.MixedContent::class, ModuleMixedViewHolder::class),
    TextBlock(3, "text-block", Module.TextBlockContent::class, ModuleTextViewHolder::class),
    VerticalPromotion(4, "vertical-promotion", Module.MixedContent::class, ModuleVerticalPromotionViewHolder::class),
    HorizontalPromotion(5, "horizontal-promotion", Module.MixedContent::class, ModuleHorizontalPromotionViewHolder::class),
    ContentBox(6, "content-box", Module.ContentBoxContent::class, ModuleContentBoxViewHolder::class),
    SinglePromotion(7, "single-promotion", Module.SinglePromotion::class, ModuleSinglePromotionViewHolder::class),
    GridItem(8, "grid-item", Module.GridItem::class, ModuleGridItemViewHolder::class),
    /**
     * LandingPage is the only entry whose viewHolderClass is null, so code that builds a holder
     * from viewHolderClass has to handle this case.
     */
    LandingPage(9, "landing-page", Module.LandingPageContent::class, null),
    GridHeader(10, "grid-header", Module.GridHeader::class, ModuleGridHeaderViewHolder::class),
    GridFooter(11, "grid-footer", Module.GridFooter::class, ModuleGridFooterViewHolder::class),
    UpcomingLiveEvent(12, "upcoming-live-event", Module.UpcomingLiveEvent::class, ModuleUpcomingLiveEventViewHolder::class)
    ;

    companion object{
        fun find(id: Int): ModuleType?{
            // values() builds a fresh array on each call, and the search is linear; an id with no
            // entry, such as 13, returns null.
            return ModuleType.values().find { it.id == id }
        }

        fun find(key: String): ModuleType?{
            // "Teaser" and "TEASER" both resolve to Teaser, but the key is not trimmed, so "
            // teaser" returns null.
            return ModuleType.values().find { it.key.equals(key, ignoreCase = true) }
        }

        fun find(module: OttModule): ModuleType?{
            // Resolves through module.type.mapping, so it gives the same result as find(type) for
            // that module's type.
            return ModuleType.values().find { it.key.equals(module.type.mapping, ignoreCase = true) }
        }

        fun find(type: OttModuleType): ModuleType?{
            return ModuleType.values().find { it.key.equals(type.mapping, ignoreCase = true) }
        }
    }
}
