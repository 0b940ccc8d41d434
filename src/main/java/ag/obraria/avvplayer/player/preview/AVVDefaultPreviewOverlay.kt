/*
 * Shows a preview of the stream before playback: its image, title and a status text or play
 * button, then reacts to countdown and status callbacks. onCreatePreview stores the root view,
 * context and callback, so it must run before any other callback or key press, or the lateinit
 * fields throw. composeStatusTexts is the shared path. PRE shows the formatted start date, POST
 * shows an ended text, and any other status either finishes the preview at once when autoPlay is
 * set or shows the play button. Status updates and failed updates both go back through it, and a
 * failure is handled like LIVE.
 */
package ag.obraria.avvplayer.player.preview

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.metadata.AVVDate
import ag.obraria.avvplayer.player.metadata.StreamStatus
import ag.obraria.avvplayer.player.settings.AVVSettings
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso

/**
 * Simple implementation of [AVVPreviewOverlayDelegate].
 * Displays the preview image, the title and the status texts of the stream given by [AVVConfig.streamMetaData].
 * It will notify the [PreviewFlow] that the preview has finished presentation if the play button is clicked.
 */
open class AVVDefaultPreviewOverlay : AVVPreviewOverlayDelegate {

    lateinit var root: View
    lateinit var context: Context
    lateinit var callback: AVVPreviewCallback
    /**
     * Copied from the playback options in onCreatePreview and read only in the else branch of
     * composeStatusTexts.
     */
    private var autoPlay: Boolean = false

    override val statusUpdateIntervalMs: Long = 60000L
    /**
     * One second between countdown ticks, although onCountdownTick shows nothing.
     */
    override val countDownIntervallMs: Long = 1000L

    override fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        when (keyCode) {
            // Only the center and play/pause keys end the preview; other keys are ignored.
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> callback.finishPreview()
        }
    }

    override fun onCreatePreview(parent: ViewGroup, avvConfig: AVVConfig, callback: AVVPreviewCallback): View {
        root = LayoutInflater.from(parent.context).inflate(R.layout.avv_preview_default, parent, false)
        this.callback = callback
        this.autoPlay = avvConfig.playbackOptions.autoPlay

        this.context = parent.context

        // image
        if (avvConfig.streamMetaData.image.isNotEmpty()) {
            Picasso.get().load(avvConfig.streamMetaData.image).into(root.findViewById<ImageView>(R.id.previewImage))
        }

        // play
        root.findViewById<ImageView>(R.id.previewPlay).setOnClickListener {
            callback.finishPreview()
        }

        // title always
        root.findViewById<TextView>(R.id.previewTitle).text = avvConfig.streamMetaData.title

        // For a stream that is neither PRE nor POST and has autoPlay set, this calls finishPreview
        // before the view is even returned.
        composeStatusTexts(
            status = avvConfig.streamMetaData.status,
            date = avvConfig.streamMetaData.date
        )

        return root
    }

    private fun composeStatusTexts(status: StreamStatus, date: AVVDate?) {

        when (status) {
            StreamStatus.PRE -> {
                val datePattern = context.getString(R.string.preview_date_pattern)
                // A null date gives an empty string, so the start text is shown with a blank date.
                val startsAt = getDateString(date, datePattern)

                root.findViewById<ImageView>(R.id.previewPlay).visibility = View.GONE
                root.findViewById<TextView>(R.id.previewStartsIn).apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.stream_starts_at, startsAt)
                }
            }
            StreamStatus.POST -> {
                root.findViewById<ImageView>(R.id.previewPlay).visibility = View.GONE
                root.findViewById<TextView>(R.id.previewStartsIn).apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.stream_has_ended)
                }
            }
            else -> {
                if (autoPlay) {
                    callback.finishPreview()
                } else {
                    root.findViewById<ImageView>(R.id.previewPlay).visibility = View.VISIBLE
                    root.findViewById<TextView>(R.id.previewStartsIn).visibility = View.GONE
                }
            }
        }

    }

    private fun getDateString(date: AVVDate?, pattern: String): String {
        val systemSettings = AVVSettings.instance.system
        // Formats with the locale and time zone from the system settings.
        return date?.printDate(pattern, systemSettings.locale(), systemSettings.timeZone()) ?: ""
    }

    override fun onCountdownStarted() {
        root.findViewById<ImageView>(R.id.previewPlay).visibility = View.GONE
        root.findViewById<TextView>(R.id.previewStartsIn).visibility = View.VISIBLE
    }

    override fun onCountdownTick(millisUntilStart: Long) {
        // Countdown ticks are not shown in this overlay.
    }

    override fun onStreamStatusUpdate(status: StreamStatus) {
        // Updates carry no date, so PRE shows a generic starting-shortly text instead of going
        // through composeStatusTexts.
        if (status == StreamStatus.PRE) {
            root.findViewById<TextView>(R.id.previewStartsIn).text = context.getString(R.string.stream_will_start_shortly)
        } else {
            // The null date is never read here, since only the PRE branch uses it.
            composeStatusTexts(status, null)
        }
    }

    /**
     * With autoPlay this finishes the preview; without it, the play button is shown and the status
     * text hidden.
     */
    override fun onStreamStatusUpdateFailed() {
        // fall back to the live state
        composeStatusTexts(StreamStatus.LIVE, null)
    }
}
