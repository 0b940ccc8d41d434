package ag.obraria.avvplayer.player.preview

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.metadata.StreamStatus
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso

/**
 * Simple implementation of [AVVPreviewOverlayDelegate].
 * Displays the preview image of the stream given by [AVVConfig.streamMetaData] and a plain countdown text.
 * It will notify the [PreviewFlow] that the preview has finished presentation if the image is clicked.
 */
class AVVCountdownPreviewOverlay : AVVPreviewOverlayDelegate {

    /**
     * Assigned in onCreatePreview; every other callback reads it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var root: View

    override val statusUpdateIntervalMs: Long = 60000L
    /**
     * Ticks are requested every millisecond to match the millisecond text written in
     * onCountdownTick.
     */
    override val countDownIntervallMs = 1L

    override fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        // nothing to do here
    }

    override fun onCreatePreview(parent: ViewGroup, avvConfig: AVVConfig, callback: AVVPreviewCallback): View {
        root = LayoutInflater.from(parent.context).inflate(R.layout.avv_preview_countdown, parent, false)
        val previewImage = root.findViewById<ImageView>(R.id.previewImage)
        // An empty image string skips loading, so the view keeps whatever the layout defines.
        if (avvConfig.streamMetaData.image.isNotEmpty()) {
            Picasso.get().load(avvConfig.streamMetaData.image).into(previewImage)
        }
        previewImage.setOnClickListener {
            callback.finishPreview()
        }

        return root
    }

    override fun onCountdownStarted() {
        root.findViewById<ImageView>(R.id.previewPlay).visibility = View.GONE
        root.findViewById<TextView>(R.id.previewCountdown).visibility = View.VISIBLE
    }

    override fun onCountdownTick(millisUntilStart: Long) {
        // For example, 90000 becomes "90000 ms until start".
        root.findViewById<TextView>(R.id.previewCountdown).text = "$millisUntilStart ms until start"
    }

    override fun onStreamStatusUpdate(status: StreamStatus) {
        // Every status other than LIVE and POST shows the same waiting text.
        if (status == StreamStatus.POST) {
            root.findViewById<TextView>(R.id.previewCountdown).text = "Stream has ended"
        } else if (status != StreamStatus.LIVE) {
            root.findViewById<TextView>(R.id.previewCountdown).text = "Starting any minute now"
        } else {
            root.findViewById<TextView>(R.id.previewCountdown).text = "LIVE"
        }
    }

    /**
     * Undoes onCountdownStarted: the play icon returns and the countdown text is hidden.
     */
    override fun onStreamStatusUpdateFailed() {
        root.findViewById<ImageView>(R.id.previewPlay).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.previewCountdown).visibility = View.GONE
    }
}
