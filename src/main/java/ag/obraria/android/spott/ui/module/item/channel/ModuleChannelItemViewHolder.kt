/*
 * Shows one channel as a video tile whose view comes from the app's moduleVideosUiDelegate, sized
 * for a horizontal or vertical list. bind fills the image and text from the channel, and
 * bindBadges separately adds or removes a "playing" badge. The bound channel is kept so the item
 * click can report it to the hosting context.
 */
package ag.obraria.android.spott.ui.module.item.channel

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.databinding.BadgeChannelBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.ui.listener.OnChannelClickListener
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.android.spott.ui.module.item.video.ModuleVideosItemView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.squareup.picasso.Picasso

class ModuleChannelItemViewHolder(
  private val parent: ViewGroup,
  horizontal: Boolean
) : ModuleMixedItemViewHolder<Channel>(
  (parent.context.getApp().moduleVideosUiDelegate.createItem(
    parent.context, horizontal
  )) as View
) {

  /**
   * The delegate's view must be a ModuleVideosItemView or construction throws here.
   */
  private val videosItemView = itemView as ModuleVideosItemView
  /**
   * Clicks only reach a listener when the context implements OnChannelClickListener; otherwise
   * they are ignored.
   */
  private val listener = parent.context as? OnChannelClickListener

  private var channel: Channel? = null

  init {
    // Horizontal rows take their width from the content and fill the row's height; vertical lists
    // do the reverse.
    if (horizontal)
      itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    else
      itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    itemView.setOnClickListener {
      // Nothing is reported before the first bind, while channel is still null.
      channel?.let {
        listener?.onChannelClick(it, false)
      }
    }
  }

  /**
   * Image choice: the teaser at 400x225 if it yields a URL, otherwise the fallback image at
   * 480x270.
   */
  override fun bind(data: Channel, contentBoxFields: ContentBoxFields?) {
    channel = data

    (data.teaser?.url(parent.context, Image.Size._400x225)
      ?: data.fallbackImage?.url(parent.context, Image.Size._480x270))?.let { image ->
      Picasso.get()
        .load(image)
        .into(videosItemView.image())
    } ?: run {
      // With no URL, any pending load is cancelled and the image cleared so a recycled view does
      // not keep the previous channel's picture.
      videosItemView.image()?.let { Picasso.get().cancelRequest(it) }
      videosItemView.image()?.setImageDrawable(null)
    }

    val currentlyPlaying = data.currentlyPlaying
    val nextPlaying = data.nextPlaying
    val baseConfig = data.fallbackBaseConfigEventContent
    // Text priority is the current show if live, then the next show if live, each preferring its
    // alternative title and description; otherwise the display name over two lines with no
    // description.
    if (currentlyPlaying?.isLive() == true) {
      videosItemView.title()
        ?.setText(
          currentlyPlaying.alternativeTitle
            ?: currentlyPlaying.content.title()
        )
      videosItemView.description()
        ?.setText(
          currentlyPlaying.alternativeDescription
            ?: currentlyPlaying.content.description()
        )
      videosItemView.title()?.setLines(1)
      videosItemView.description()?.visibility = View.VISIBLE
    } else if (nextPlaying?.isLive() == true) {
      videosItemView.title()
        ?.setText(
          nextPlaying.alternativeTitle
            ?: nextPlaying.content.title()
        )
      videosItemView.description()
        ?.setText(
          nextPlaying.alternativeDescription
            ?: nextPlaying.content.description()
        )
      videosItemView.title()?.setLines(1)
      videosItemView.description()?.visibility = View.VISIBLE
    } else {
      videosItemView.title()?.text = data.displayName
      videosItemView.title()?.setLines(2)
      videosItemView.description()?.visibility = View.GONE
    }
    // The live overlay stays hidden in every case.
    videosItemView.liveOverlay()?.visibility = View.GONE
  }

  fun bindBadges(playing: Boolean) {

    // Badges are removed before adding, so rebinding a recycled view never stacks several badges.
    videosItemView.badges()?.let { fl ->
      fl.removeAllViews()

      if (playing) {
        View.inflate(parent.context, R.layout.badge_channel, null).also {
          val binding = BadgeChannelBinding.bind(it)
          binding.text.text = "playing"
          binding.root.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.START
          ).apply {
            // The same value is used for the top and start margins of the badge, which sits at the
            // top-start corner.
            val closeTopMargin = 5.toPx()
            setMargins(closeTopMargin, closeTopMargin, 0, 0)
          }
          fl.addView(it)
        }
      }
    }

  }
}
