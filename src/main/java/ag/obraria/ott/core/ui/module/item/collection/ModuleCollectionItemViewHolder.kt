/*
 * Shows an OttCollection as a video-style tile, using a view built by the app's module videos UI
 * delegate. The constructor builds the view, sets its size from the horizontal flag, and adds a
 * click handler. bind stores the collection, then fills the image, title, description and badges,
 * resetting what a recycled view may still show. A click uses the last bound collection and sends
 * its link to an app stream or opens the player, depending on the link type.
 */
package ag.obraria.ott.core.ui.module.item.collection

import ag.obraria.ott.api.domain.content.OttCollection
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.app
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosItemView
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.ui.video.OnVideoClickListener
import android.view.View
import android.view.ViewGroup
import com.squareup.picasso.Picasso

class ModuleCollectionItemViewHolder(
  parent: ViewGroup,
  val horizontal: Boolean = true,
  isVerticalBox: Boolean = false
) : ModuleMixedItemViewHolder<OttCollection>(
  parent.context.app.moduleVideosUiDelegate.createItem(
    parent.context,
    horizontal
  )
) {

  /**
   * Set by bind and read by the click listener, so a click before the first bind does nothing.
   */
  private var item: OttCollection? = null
  private val videosItemView = itemView as ModuleVideosItemView
  private val uiDelegate = parent.context.app.moduleVideosUiDelegate
  private val videoClickListener: OnVideoClickListener? = parent.context as? OnVideoClickListener
  private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics(parent.context)

  init {
    itemView.setOnClickListener {
      item?.also(::onItemClick)
    }
    // A horizontal tile wraps its width and fills the row height; a vertical tile fills the width
    // and wraps its height.
    if (horizontal) {
      itemView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    } else {
      itemView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    }
  }

  override fun bind(data: OttCollection, contentBoxFields: OttModuleContentBoxFields?) {
    item = data
    // The fallback branch runs only when there is no "400x225" image key.
    data.images["400x225"]?.also(String::toString)?.also {
      Picasso.get()
        .load(it)
        .into(videosItemView.image())
    } ?: run {
      // Cancels any pending load, so a recycled view does not later get the previous collection's
      // image.
      videosItemView.image()?.let { Picasso.get().cancelRequest(it) }
      videosItemView.image()?.setImageDrawable(null)
    }
    videosItemView.liveOverlay()?.visibility = View.GONE
    videosItemView.title()?.text = data.title
    // With a description the title gets one line, otherwise two; the description text is always
    // left empty.
    if (uiDelegate.showDescription()) {
      videosItemView.title()?.setLines(1)
      videosItemView.description()?.visibility = View.VISIBLE
      videosItemView.description()?.text = ""
    } else {
      videosItemView.title()?.setLines(2)
      videosItemView.description()?.visibility = View.GONE
    }
    // Cleared because a recycled view may still hold badges from another item.
    videosItemView.badges()?.removeAllViews()
  }

  private fun onItemClick(item: OttCollection) {
    // The primary link wins; if both links are null, or the type is not listed below, the click
    // does nothing.
    val link = item.primaryLink ?: item.secondaryLink
    when (link?.type) {
      "external" -> itemView.context.app.externalLinks.onNext(link.value)
      "internal" -> itemView.context.app.contentPageLinks.onNext(link.pageId)
      "content" -> link.value.toIntOrNull()?.let {
        PlayerActivity.start(
          itemView.context,
          it
        )
      }
      "schedule_page" -> itemView.context.app.targetLinks.onNext(
        Target(TargetType.OTTSchedule, link.pageId)
      )
    }
  }

}
