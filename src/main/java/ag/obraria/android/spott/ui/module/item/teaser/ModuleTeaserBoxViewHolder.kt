/*
 * Shows a teaser module as a swipeable pager of teaser items, or as a single static teaser when
 * the module has no items and its layout asks for one. The layout resource and the pager adapter's
 * delegate both come from the app's moduleTeaserUiDelegate. bind gives the module to the adapter
 * first, and the indicator and the static teaser then both depend on the adapter's item count.
 */
package ag.obraria.android.spott.ui.module.item.teaser

import ag.obraria.android.pagerindicator.PagerIndicatorView
import ag.obraria.android.pagerindicator.listener.ViewPager2PagerListener
import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.fromHtml
import ag.obraria.android.spott.app
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.util.OTTLog

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.squareup.picasso.Picasso

import java.util.Locale

class ModuleTeaserBoxViewHolder(parent: ViewGroup) : ModuleViewHolder<Module.TeaserContent>(parent, parent.context.app.moduleTeaserUiDelegate.getLayoutRes()) {
    val adapter = ModuleTeaserBoxAdapter(parent.context.app.moduleTeaserUiDelegate)

    private val viewPager = itemView.findViewById<ViewPager2>(R.id.viewPager)
    private val indicator = itemView.findViewById<PagerIndicatorView>(R.id.indicator)
    private val staticTeaserContainer = itemView.findViewById<View>(R.id.staticTeaserContainer)
    private val staticTeaserTitle = itemView.findViewById<TextView>(R.id.staticTeaserTitle)
    private val staticTeaserDescription = itemView.findViewById<TextView>(R.id.staticTeaserDescription)
    private val staticTeaserCategory = itemView.findViewById<TextView>(R.id.staticTeaserCategory)
    private val staticTeaserImage = itemView.findViewById<ImageView>(R.id.staticTeaserImage)

    init {
        viewPager.adapter = this.adapter
        // The indicator follows the pager's page changes through this listener.
        indicator.setPager(ViewPager2PagerListener(viewPager))
    }

    override fun bind(module: Module.TeaserContent) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}")

        // Must run before the count checks below, which read the adapter's new data.
        adapter.setData(module)
        // The indicator is hidden for zero or one item, since there's nothing to page between.
        indicator.visibility = if (adapter.getItemCount() > 1) View.VISIBLE else View.GONE

        bindStaticTeaser(module)
    }

    private fun bindStaticTeaser(module: Module.TeaserContent) {
        // The static teaser shows only when the adapter is empty and the layout contains "static"
        // in any letter case; a null layout counts as false. For example, layout "Static_Teaser"
        // with no items shows it.
        val showStaticTeaser = adapter.itemCount == 0 && module.layout?.toLowerCase(Locale.ENGLISH)?.contains("static") ?: false

        staticTeaserContainer.visibility = if (showStaticTeaser) View.VISIBLE else View.GONE

        if (showStaticTeaser) {
            staticTeaserTitle.text = module.title.get()
            staticTeaserDescription.text = module.description?.get()
            module.image?.also {
                Picasso.get().load(it).into(staticTeaserImage)
            }
            val category = itemView.context.let {
                // Masking with 0xFFFFFF drops the alpha byte so the color fits the six-digit hex
                // form, e.g. 0xFF2196F3 becomes #2196F3.
                val color = "#%06X".format(ContextCompat.getColor(it, R.color.colorAccent) and 0xFFFFFF)
                // Headlines are joined with an accent-colored bullet separator and then parsed as
                // HTML; null headlines leave the category empty.
                module.headlines?.get()?.joinToString("<span style=\"color: $color\">&nbsp;&nbsp;&bull;&nbsp;&nbsp;</span>")?.fromHtml()
            }
            staticTeaserCategory.text = category
        }
    }
}
