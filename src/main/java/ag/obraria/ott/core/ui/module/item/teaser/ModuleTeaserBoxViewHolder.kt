/*
 * Binds a teaser module row: it loads the module's contents and feeds them to a ViewPager2 adapter
 * with a pager indicator. When the module has a schedule, it also hosts a nested
 * ModuleMixedViewHolder, which gets a second load filtered to schedule items. Both loads are
 * coroutine calls wrapped as RxJava Singles. Each one runs on the IO scheduler, delivers on the
 * main thread and is added to the inherited compositeDisposable. The layout comes from the app's
 * moduleTeaserUiDelegate, so every view id looked up here must exist in whatever layout that
 * delegate returns.
 */
package ag.obraria.ott.core.ui.module.item.teaser

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Module
import ag.obraria.ott.core.app
import ag.obraria.ott.core.fromHtml
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedViewHolder
import ag.obraria.ott.core.ui.view.pagerindicator.PagerIndicatorView
import ag.obraria.ott.core.ui.view.pagerindicator.listener.ViewPager2PagerListener
import ag.obraria.ott.core.util.OTTLog

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2

import com.squareup.picasso.Picasso

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

import kotlinx.coroutines.rx3.rxSingle

class ModuleTeaserBoxViewHolder(parent: ViewGroup) : ModuleViewHolder(
    parent,
    parent.context.app.moduleTeaserUiDelegate.getLayoutRes()
) {

    /**
     * Nested holder for the schedule lane; it stays null while the bound module has no schedule.
     */
    private var scheduleViewHolder: ModuleMixedViewHolder? = null

    /**
     * Built with the same app delegate that chose this holder's layout.
     */
    val adapter = ModuleTeaserBoxAdapter(parent.context.app.moduleTeaserUiDelegate)

    private val viewPager = itemView.findViewById<ViewPager2>(R.id.viewPager)
    private val indicator = itemView.findViewById<PagerIndicatorView>(R.id.indicator)
    private val staticTeaserContainer = itemView.findViewById<View>(R.id.staticTeaserContainer)
    private val staticTeaserTitle = itemView.findViewById<TextView>(R.id.staticTeaserTitle)
    private val staticTeaserDescription = itemView.findViewById<TextView>(R.id.staticTeaserDescription)
    private val staticTeaserCategory = itemView.findViewById<TextView>(R.id.staticTeaserCategory)
    private val staticTeaserImage = itemView.findViewById<ImageView>(R.id.staticTeaserImage)
    private val scheduleContainer = itemView.findViewById<ViewGroup>(R.id.scheduleContainer)

    /**
     * The adapter is attached once here, and the indicator follows this pager's page changes for
     * the whole life of the holder.
     */
    init {
        viewPager.adapter = adapter
        indicator.setPager(ViewPager2PagerListener(viewPager))
    }

    override fun bind(module: OttModule) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this::class.java.simpleName}")

        // The fetch runs off the main thread, and results come back on the main thread, so the
        // adapter and the indicator are only touched there.
        compositeDisposable.add(rxSingle {
            getContents(module)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Replaces the pager data with the loaded list; teaserBoxFields is passed as is
                // and may be null when the module has no settings.
                adapter.setData(
                    it,
                    module.settings?.teaserBoxFields
                )
                // The indicator shows only for two or more pages, so a single teaser or an empty
                // result hides it.
                indicator.isVisible = adapter.itemCount > 1
            }, {
                it.printStackTrace()
            }))

        // This runs before the load completes, so it reflects what the adapter still holds from an
        // earlier bind (nothing on a fresh holder, which hides it) until the success handler
        // checks again.
        indicator.isVisible = adapter.itemCount > 1
        // The static teaser container is hidden on every bind.
        staticTeaserContainer.isVisible = false

        bindSchedule(module)
    }

    /**
     * Shows and feeds the schedule lane, or tears it down, depending on module.hasSchedule.
     */
    private fun bindSchedule(module: OttModule) {
        if (module.hasSchedule) {
            scheduleContainer.isVisible = true

            // The nested schedule holder is created once and reused on later binds with a
            // schedule; a bind without one removes it, so the container holds one itemView at most.
            if (scheduleViewHolder == null) {
                val viewHolder = ModuleMixedViewHolder(scheduleContainer)
                scheduleContainer.addView(viewHolder.itemView)
                scheduleViewHolder = viewHolder
            }

            // The lane is set up from the module at once, before its contents arrive.
            scheduleViewHolder?.bindTeaserScheduleLane(module)

            // Sends a second request for the same module id with the custom filter isSchedule=1.
            // If a later bind without a schedule has cleared the holder before delivery, the safe
            // call does nothing.
            compositeDisposable.add(rxSingle {
                getScheduleContents(module.id)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    scheduleViewHolder?.bindScheduleContents(it)
                }, {
                    it.printStackTrace()
                }))
        } else {
            // Without a schedule, the nested holder and its itemView are discarded, so a later
            // bind with a schedule creates a fresh one.
            scheduleContainer.isVisible = false
            scheduleContainer.removeAllViews()
            scheduleViewHolder = null
        }
    }

    /**
     * Also unbinds the nested schedule holder, if any, but keeps it for reuse by the next bind.
     */
    override fun unbind() {
        super.unbind()
        scheduleViewHolder?.unbind()
    }

    private fun bindStaticTeaser(module: Module.TeaserContent) {
        val isStaticTeaser = if (adapter.itemCount == 0) {
            module.layout?.lowercase(Locale.ENGLISH)?.contains("static") == true
        } else {
            false
        }

        staticTeaserContainer.isVisible = isStaticTeaser

        if (isStaticTeaser) {
            staticTeaserTitle.text = module.title
            staticTeaserDescription.text = module.description
            module.image?.let { Picasso.get().load(it).into(staticTeaserImage) }
            val color = ContextCompat.getColor(itemView.context, R.color.colorAccent)
            val hexColor = String.format("#%06X", 0xFFFFFF and color)
            val separator = "<span style=\"color: $hexColor\">&nbsp;&nbsp;&bull;&nbsp;&nbsp;</span>"
            staticTeaserCategory.text = module.headlines?.get()?.joinToString(separator)?.fromHtml()
        }
    }

    /**
     * The limit is maximumTeaserElements only when it is positive: 5 passes 5, while 0, a negative
     * value or a missing setting passes null.
     */
    private suspend fun getContents(module: OttModule): List<OttContent> {
        return itemView.context.app.api3.getModuleContents(OttGetModuleContentsParams.Builder(module.id)
            .limit(module.settings?.maximumTeaserElements?.takeIf { it > 0 })
            .build())
    }

    /**
     * Unlike getContents, no limit is set here; only the custom filter key isSchedule with value 1
     * narrows the results.
     */
    private suspend fun getScheduleContents(moduleId: Int): List<OttContent> {
        return itemView.context.app.api3.getModuleContents(OttGetModuleContentsParams.Builder(moduleId)
            .filter(OttGetModuleContentsParams.Filter.Builder()
                .addCustom("isSchedule", "1")
                .build())
            .build())
    }
}
