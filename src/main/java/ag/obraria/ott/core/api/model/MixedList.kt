/*
 * Holds content items of mixed kinds in one list of OttContent, with an enum that ties each kind
 * to a numeric id, a string key, the item class and the view holder class that draws it.
 */
package ag.obraria.ott.core.api.model

import ag.obraria.ott.api.domain.content.OttCollection
import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttPromo
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.ui.module.item.channel.ModuleChannelItemViewHolder
import ag.obraria.ott.core.ui.module.item.collection.ModuleCollectionItemViewHolder
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.ott.core.ui.module.item.vertical.ModuleVerticalPromotionItemViewHolder
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosBoxItemViewHolder
import kotlin.reflect.KClass

/**
 * Adds no members to ArrayList; the subclass only gives this list its own named type.
 */
class MixedList : ArrayList<OttContent>() {

    /**
     * Each constant pairs an item class with a view holder class built over that content. Ids run
     * 0 to 3 and keys are distinct, so either one picks out a single constant; for example, key
     * "channel" gives Channel with id 1 and ModuleChannelItemViewHolder.
     */
    enum class Type(
        val id: Int,
        val key: String,
        val itemClass: KClass<out OttContent>,
        val viewHolderClass: KClass<out ModuleMixedItemViewHolder<out OttContent>>
    ) {
        Video(0, "content", OttVideo::class, ModuleVideosBoxItemViewHolder::class),
        Channel(1, "channel", OttEpgChannel::class, ModuleChannelItemViewHolder::class),
        Collection(2, "collection", OttCollection::class, ModuleCollectionItemViewHolder::class),
        Promo(3, "promo", OttPromo::class, ModuleVerticalPromotionItemViewHolder::class),
    }
}
