/*
 * Base class for the size-specific end screen layouts. inflateEndScreen inflates the subclass
 * layout and lets the subclass bind it, using the protected helpers for the watch-again tile, the
 * next-video tile and the countdown controls. The countdown views found while binding are kept in
 * public fields, so the overlay can update or hide them later.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.util.AVVUrlUtil

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

abstract class EndScreenInflater {
    /**
     * These stay null until bindCountdownView runs, and readers use safe calls on them.
     */
    var countdownContainer: ViewGroup? = null
    var countdownTextView: TextView? = null
    var countdownStopButton: TextView? = null

    fun inflateEndScreen(parent: ViewGroup, avvConfig: AVVConfig, callback: AVVEndscreenCallback): View {
        // attachToRoot is false, so adding the view to the hierarchy is left to whoever receives
        // the returned view.
        val rootView = LayoutInflater.from(parent.context).inflate(endScreenLayoutId(), parent, false)

        return bindLayout(rootView, avvConfig, callback)
    }

    abstract fun endScreenLayoutId(): Int
    abstract fun bindLayout(view: View, avvConfig: AVVConfig, callback: AVVEndscreenCallback): View

    protected fun loadImage(imageUrl: String, imageView: ImageView){
        // Empty or invalid URLs load a black 16:9 drawable instead of leaving the image unset.
        if(imageUrl.isNotEmpty() && AVVUrlUtil.isValidUrl(imageUrl)) {
            Picasso.get().load(imageUrl).into(imageView)
            return
        }
        Picasso.get().load(R.drawable.black_16_9).into(imageView)
    }

    protected fun bindRelatedVideoView(parent: ViewGroup, imageUrl: String, title: String, clickListener: View.OnClickListener) {
        // The tile must contain relatedVideoImage and relatedVideoTitle. The click listener goes
        // on the whole tile, not only on the image.
        val image: ImageView = parent.findViewById(R.id.relatedVideoImage)
        val titleText: TextView = parent.findViewById(R.id.relatedVideoTitle)

        loadImage(imageUrl, image)

        titleText.text = title

        parent.setOnClickListener(clickListener)
    }

    protected fun bindCountdownView(view: View, callback: AVVEndscreenCallback) {
        countdownContainer = view.findViewById(R.id.countdownContainer)
        countdownTextView = view.findViewById(R.id.countdownText)
        countdownStopButton = view.findViewById(R.id.stopCountdownButton)

        countdownStopButton?.setOnClickListener {
            callback.stopCountdown()
            // INVISIBLE keeps the container's space in the layout, unlike the GONE used when no
            // countdown is available.
            countdownContainer?.visibility = View.INVISIBLE
        }
    }

    protected fun bindWatchAgainView(view: View, avvConfig: AVVConfig, callback: AVVEndscreenCallback) {
        // The watch-again tile shows the current stream's image and title, and tapping it replays
        // the stream.
        val watchAgainFrame: ViewGroup = view.findViewById(R.id.watchAgainFrame)
        val streamMetaData = avvConfig.streamMetaData

        bindRelatedVideoView(watchAgainFrame, streamMetaData.image, streamMetaData.title) {
            callback.replayVideo()
        }
    }

    protected fun bindWatchNextVideoView(view: View, avvConfig: AVVConfig, callback: AVVEndscreenCallback) {
        val nextVideoFrame = view.findViewById<ViewGroup>(R.id.nextVideoFrame)
        // With no related videos, the next-video frame keeps its unbound layout content.
        val nextVideo = avvConfig.endScreen.getNextVideo() ?: return

        bindRelatedVideoView(nextVideoFrame, nextVideo.image, nextVideo.title) {
            callback.selectRelatedVideo(nextVideo)
        }
    }
}
