/*
 * Builds a grid cell for one video and fills it in. The cell view is made by the app-wide videos
 * UI delegate from the layout id that gridUi supplies. The constructor creates that view before
 * the base class gets it, and init then casts it and installs one click listener that reads the
 * mutable item field. bind(OttModule) sets description visibility from the template name, and
 * bind(OttVideo) sets it again from the delegate, so whichever of the two runs last decides.
 */
package ag.obraria.ott.core.ui.module.item.contentbox.grid

import ag.obraria.ott.api.domain.content.OttCollection
import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.OttMiniVerticalPromo
import ag.obraria.ott.api.domain.content.OttPromo
import ag.obraria.ott.api.domain.content.OttSchedule
import ag.obraria.ott.api.domain.content.OttTab
import ag.obraria.ott.api.domain.content.OttTournamentBanner
import ag.obraria.ott.api.domain.content.OttTournamentContent
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.app
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.api.model.Collection
import ag.obraria.ott.core.api.model.Image
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosItemView
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosUiDelegate
import ag.obraria.ott.core.ui.video.OnVideoClickListener
import ag.obraria.ott.core.util.OTTLog

import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso

/**
 * The layout from gridUi must inflate to a ModuleVideosItemView, or the cast in init throws
 * ClassCastException when the holder is created.
 */
class ModuleGridItemViewHolder(parent: ViewGroup) : ModuleViewHolder(
    parent.context.app.moduleVideosUiDelegate.createItem(
        parent.context,
        false,
        false,
        parent.context.app.gridUi.itemLayoutId()
    ) as View
) {

    private lateinit var videosItemView: ModuleVideosItemView

    private val uiDelegate: ModuleVideosUiDelegate = parent.context.app.moduleVideosUiDelegate

    /**
     * This is null when the hosting context does not implement OnVideoClickListener, and then a
     * video click only records analytics.
     */
    private val videoClickListener = parent.context as? OnVideoClickListener

    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    /**
     * bind(OttVideo) sets this and the click listener reads it, so a click before any video is
     * bound does nothing.
     */
    private var item: OttContent? = null

    init {
        videosItemView = itemView as ModuleVideosItemView

        // Only an OttVideo item triggers anything here: it is logged and then forwarded to the
        // listener, and every other content type is ignored.
        itemView.setOnClickListener {
            item?.let {
                when (it) {
                    is OttVideo -> {
                        firebaseAnalytics.onVideoItemClick(it)
                        videoClickListener?.onVideoClick(it)
                    }
                    is OttCollection -> {
                    }
                    is OttEvent -> {
                    }
                    is OttPromo -> {
                    }
                    is OttTab -> {
                    }
                    is OttMiniVerticalPromo -> {
                    }
                    is OttSchedule -> {
                    }
                    is OttEpgChannel -> {
                    }
                    is OttTournamentBanner -> {
                    }
                    is OttTournamentContent -> {
                    }
                }
            }
        }
    }

    override fun bind(module: OttModule) {
        OTTLog.d(
            "",
            "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}"
        )

        // The "3x4 Content Box" template hides the description, while any other name, or a null
        // template, shows it.
        when (module.template?.name) {
            "3x4 Content Box" -> {
                videosItemView.description()?.visibility = View.GONE
            }
            "Content Lane 4 Lines Grid" -> {
                videosItemView.description()?.visibility = View.VISIBLE
            }
            else -> {
                videosItemView.description()?.visibility = View.VISIBLE
            }
        }
    }

    fun bind(data: OttVideo) {
        item = data
        videosItemView.bind(data, null)
        val imageUrl =
            data.images[Image.Size._400x225.key]
        imageUrl?.let {
            Picasso.get().load(it).into(videosItemView.image())
        } ?: run {
            videosItemView.image()?.let { Picasso.get().cancelRequest(it) }
            videosItemView.image()?.setImageDrawable(null)
        }
        videosItemView.liveOverlay()
            ?.setVisibility(if (data.isLive && videosItemView.showLiveOverlay) View.VISIBLE else View.GONE)
        videosItemView.title()?.setText(data.title)

        // With a description the title is held to one line, and without one it gets two lines to
        // fill the space.
        if (uiDelegate.showDescription()) {
            videosItemView.title()?.setLines(1)
            videosItemView.description()?.visibility = View.VISIBLE
            videosItemView.description()?.setText(data.description)
        } else {
            videosItemView.title()?.setLines(2)
            videosItemView.description()?.visibility = View.GONE
        }

        videosItemView.badges()?.let {
            // Old badges are removed first so that a recycled holder does not keep badges from the
            // item it showed before.
            it.removeAllViews()
            uiDelegate.createItemBadges(it, false, data)
        }
    }

    /**
     * Collection clicks are routed by type string: "video" and "content" log analytics for the
     * attached video, "internal" and "content_page" push the page id, "external" and
     * "web_external" push the URL to externalLinks, "web_internal" pushes it to webViewLinks, and
     * any other type is ignored.
     */
    private fun onItemClick(item: Collection) {
        when (item.type) {
            "video" -> {
                item.video?.let {
                    firebaseAnalytics.onVideoItemClick(it)
                }
            }

            "internal" -> {
                val pageId = item.page_id?.toInt()
                // A null page_id skips the push entirely, so no page navigation happens.
                if (pageId != null) {
                    itemView.context.app.contentPageLinks.onNext(pageId)
                }
            }

            "content_page" -> {
                val pageId = item.page_id?.toInt()
                if (pageId != null) {
                    itemView.context.app.contentPageLinks.onNext(pageId)
                }
            }

            "content" -> {
                item.video?.let {
                    firebaseAnalytics.onVideoItemClick(it)
                }
            }

            "external" -> {
                item.link?.url?.let {
                    itemView.context.app.externalLinks.onNext(it)
                }
            }

            "web_external" -> {
                item.link?.url?.let {
                    itemView.context.app.externalLinks.onNext(it)
                }
            }

            "web_internal" -> {
                item.link?.url?.let {
                    itemView.context.app.webViewLinks.onNext(it)
                }
            }
        }
    }

    fun bind(data: OttCollection) {
    }
}
