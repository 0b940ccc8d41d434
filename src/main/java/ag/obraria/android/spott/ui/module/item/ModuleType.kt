/*
 * Maps each module type to a numeric id, a string key, the model class of its data and the view
 * holder that draws it. The two companion lookups turn an id or a key back into a constant and
 * return null when nothing matches. Constants can share a model class and view holder, so the
 * model class alone does not tell which constant a module belongs to.
 */
package ag.obraria.android.spott.ui.module.item

import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.ui.module.item.contentbox.ModuleContentBoxViewHolder
import ag.obraria.android.spott.ui.module.item.contentbox.grid.ModuleGridFooterViewHolder
import ag.obraria.android.spott.ui.module.item.contentbox.grid.ModuleGridHeaderViewHolder
import ag.obraria.android.spott.ui.module.item.contentbox.grid.ModuleGridItemViewHolder
import ag.obraria.android.spott.ui.module.item.horizontal.ModuleHorizontalPromotionViewHolder
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedViewHolder
import ag.obraria.android.spott.ui.module.item.singlepromotion.ModuleSinglePromotionViewHolder
import ag.obraria.android.spott.ui.module.item.teaser.ModuleTeaserBoxViewHolder
import ag.obraria.android.spott.ui.module.item.text.ModuleTextViewHolder
import ag.obraria.android.spott.ui.module.item.upcominglive.ModuleUpcomingLiveEventViewHolder
import ag.obraria.android.spott.ui.module.item.vertical.ModuleVerticalPromotionViewHolder
import kotlin.reflect.KClass

/**
 * Lookups rely on id and key being distinct across constants: find returns the first match in
 * declaration order, so a duplicate would hide the later constant.
 */
enum class ModuleType(
  val id: Int,
  val key: String,
  val moduleClass: KClass<out Module>,
  val viewHolderClass: KClass<out ModuleViewHolder<out Module>>?
) {
  Teaser(0, "teaser", Module.TeaserContent::class, ModuleTeaserBoxViewHolder::class),
  /**
   * VideoLane and UpcomingLive, and also the two promotion constants below, all use MixedContent;
   * only VideoLane and UpcomingLive also share ModuleMixedViewHolder.
   */
  VideoLane(1, "horizontal-box", Module.MixedContent::class, ModuleMixedViewHolder::class),
  UpcomingLive(2, "upcoming-live", Module.MixedContent::class, ModuleMixedViewHolder::class),
  TextBlock(3, "text-block", Module.TextBlockContent::class, ModuleTextViewHolder::class),
  VerticalPromotion(
    4,
    "vertical-promotion",
    Module.MixedContent::class,
    ModuleVerticalPromotionViewHolder::class
  ),
  HorizontalPromotion(
    5,
    "horizontal-promotion",
    Module.MixedContent::class,
    ModuleHorizontalPromotionViewHolder::class
  ),
  ContentBox(6, "content-box", Module.ContentBoxContent::class, ModuleContentBoxViewHolder::class),
  SinglePromotion(
    7,
    "single-promotion",
    Module.SinglePromotion::class,
    ModuleSinglePromotionViewHolder::class
  ),
  GridItem(8, "grid-item", Module.GridItem::class, ModuleGridItemViewHolder::class),
  /**
   * LandingPage is the only constant with no view holder class, so anything that reads
   * viewHolderClass must handle null here.
   */
  LandingPage(9, "landing-page", Module.LandingPageContent::class, null),
  GridHeader(10, "grid-header", Module.GridHeader::class, ModuleGridHeaderViewHolder::class),
  GridFooter(11, "grid-footer", Module.GridFooter::class, ModuleGridFooterViewHolder::class),

  UpcomingLiveEvent(12, "upcoming-live-event", Module.UpcomingLiveEvent::class, ModuleUpcomingLiveEventViewHolder::class);

  companion object {
    /**
     * Linear scan over all constants; an unknown id such as 13 yields null.
     */
    fun find(id: Int): ModuleType? {
      return values().find { it.id == id }
    }

    /**
     * Comparison ignores case, so "Content-Box" resolves to ContentBox; keys are not trimmed, so "
     * teaser" matches nothing.
     */
    fun find(key: String): ModuleType? {
      return values().find { it.key.equals(key, ignoreCase = true) }
    }
  }

}
