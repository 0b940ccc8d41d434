/*
 * Draws one EPG channel as a tile, using a view made by the app's moduleVideosUiDelegate,
 * horizontal or vertical. bind stores the channel, loads its image and shows the live current or
 * next program, or else the channel name. bindBadges is a separate step that adds or removes the
 * "playing" badge; ModuleChannelsAdapter calls bind and then bindBadges for each position. A click
 * sends the stored channel to the host context when that context implements
 * OnChannelClickListener.
 */
package ag.obraria.ott.core.ui.module.item.channel

import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Image
import ag.obraria.ott.core.databinding.BadgeChannelBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.ui.listener.OnChannelClickListener
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosItemView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.squareup.picasso.Picasso

class ModuleChannelItemViewHolder(
    private val parent: ViewGroup,
    private val horizontal: Boolean,
    isVerticalBox: Boolean = false
) : ModuleMixedItemViewHolder<OttEpgChannel>(
    getApp(parent.context).moduleVideosUiDelegate.createItem(parent.context, horizontal) as View
) {
    /**
     * The delegate must return a ModuleVideosItemView, or this cast throws while the holder is
     * built.
     */
    private val videosItemView = itemView as ModuleVideosItemView

    /**
     * Null when the context does not implement the listener, and then clicks do nothing.
     */
    private val listener = parent.context as? OnChannelClickListener

    /**
     * The click listener is set only once in init, so it reads this field to report whichever
     * channel was bound last to this recycled view.
     */
    private var channel: OttEpgChannel? = null

    init {
        // Horizontal lists size each tile to its content width and the list height; vertical lists
        // give it the full width.
        itemView.layoutParams = if (horizontal) {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        itemView.setOnClickListener {
            channel?.apply { listener?.onChannelClick(this, false) }
        }
    }

    override fun bind(data: OttEpgChannel, contentBoxFields: OttModuleContentBoxFields?) {
        channel = data

        // Uses the teaser image at the 400x225 size key and falls back to the fallback image at
        // the same key.
        val channelImageUrl = data.teaser[Image.Size._400x225.key]
            ?: data.fallbackImage[Image.Size._400x225.key]
        if (channelImageUrl != null) {
            Picasso.get().load(channelImageUrl).into(videosItemView.image())
        } else {
            // With no URL, any pending Picasso load for this recycled ImageView is cancelled, so
            // an earlier channel's image cannot appear late, and the old drawable is cleared.
            videosItemView.image()?.let { Picasso.get().cancelRequest(it) }
            videosItemView.image()?.setImageDrawable(null)
        }

        val currentlyPlaying = data.currentlyPlaying
        val nextPlaying = data.nextPlaying
        val fallbackVideo = data.fallbackVideo

        // if current program is live, display its information
        if (currentlyPlaying != null && currentlyPlaying.isLive) {
            // A blank alternative title falls back to the video title; for example, an
            // alternativeTitle of "  " shows video?.title.
            videosItemView.title()?.text =
                currentlyPlaying.alternativeTitle?.takeIf { it.isNotBlank() } ?: currentlyPlaying.video?.title
            videosItemView.description()?.text =
                currentlyPlaying.alternativeDescription?.takeIf { it.isNotBlank() } ?: currentlyPlaying.video?.description

            // Each branch sets both the title line count and the description visibility because
            // the view is recycled: live rows use one line with a description, and the name row
            // uses two lines and hides it.
            videosItemView.title()?.setLines(1)
            videosItemView.description()?.visibility = View.VISIBLE
        } else if (nextPlaying != null && nextPlaying.isLive) {
            // if the next program is live, then display that instead
            videosItemView.title()?.text =
                nextPlaying.alternativeTitle?.takeIf { it.isNotBlank() } ?: nextPlaying.video?.title
            videosItemView.description()?.text =
                nextPlaying.alternativeDescription?.takeIf { it.isNotBlank() } ?: nextPlaying.video?.description

            videosItemView.title()?.setLines(1)
            videosItemView.description()?.visibility = View.VISIBLE
        } else {
            videosItemView.title()?.text = data.name
            videosItemView.title()?.setLines(2)
            videosItemView.description()?.visibility = View.GONE
        }

        // hide the live overlay
        videosItemView.liveOverlay()?.visibility = View.GONE
    }

    fun bindBadges(playing: Boolean) {
        videosItemView.badges()?.apply {
            // Old badges are removed first, so a call with false clears the badge and repeated
            // calls with true still leave only one.
            removeAllViews()
            if (playing) {
                // The view is inflated with no parent, so its layout params are set by hand below
                // before addView.
                val badgeView = View.inflate(itemView.context, R.layout.badge_channel, null)
                val playingBadgeBinding = BadgeChannelBinding.bind(badgeView).apply {
                    text.setText("playing")
                }
                playingBadgeBinding.root.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.START
                ).apply {
                    setMargins(5.toPx(), 5.toPx(), 0, 0)
                }
                addView(badgeView)
            }
        }
    }
}
