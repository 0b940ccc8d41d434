/*
 * Builds the preview overlay shown before playback, with an image, a title and a status line taken
 * from the stream metadata in AVVConfig. onCreatePreview must run first, because it sets the
 * lateinit binding and context and the callback that every other method uses. composeStatusTexts
 * picks the view state for each stream status. Before start the stream shows its start time in
 * Eastern time, after the end it shows an ended message, and any other status either ends the
 * preview or shows the play button. Status polls, poll failures, a play click and the center or
 * play/pause keys all run through that logic or call finishPreview directly.
 */
package com.seltatix.player

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.metadata.AVVDate
import ag.obraria.avvplayer.player.metadata.StreamStatus
import ag.obraria.avvplayer.player.preview.AVVPreviewCallback
import ag.obraria.avvplayer.player.preview.AVVPreviewOverlayDelegate

import android.content.Context
import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.seltatix.databinding.BtnPlayerPreviewOverlayBinding
import com.squareup.picasso.Picasso

import org.joda.time.DateTimeZone

class BTNPlayerPreviewOverlay : AVVPreviewOverlayDelegate {

    /**
     * Reported to the delegate's host: 60000 ms is one minute between status updates, and 1000 ms
     * is one second per countdown tick.
     */
    override val statusUpdateIntervalMs: Long
        get() = 60000
    override val countDownIntervallMs: Long
        get() = 1000

    /**
     * Assigned in onCreatePreview; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding : BtnPlayerPreviewOverlayBinding
    var callback: AVVPreviewCallback? = null
    private var autoPlay : Boolean = false
    lateinit var context : Context

    override fun onCreatePreview(
        parent: ViewGroup,
        avvConfig: AVVConfig,
        callback: AVVPreviewCallback
    ): View {
        binding =
            BtnPlayerPreviewOverlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        this.callback = callback
        // autoPlay is read once here and then used by every later status change.
        autoPlay = avvConfig.playbackOptions.autoPlay
        context = parent.context
        // The image is loaded only when the URL is non-empty; otherwise the view keeps its layout
        // default.
        if (avvConfig.streamMetaData.image.isNotEmpty()) {
            Picasso.get().load(avvConfig.streamMetaData.image).into(binding.previewImage)
        }
        binding.previewPlay.setOnClickListener { callback.finishPreview() }
        binding.previewTitle.text = avvConfig.streamMetaData.title
        composeStatusTexts(avvConfig.streamMetaData.status, avvConfig.streamMetaData.date)
        return binding.root
    }

    private fun composeStatusTexts(status: StreamStatus, date: AVVDate?) {
        val is24Format = DateFormat.is24HourFormat(context)
        // A null date makes startAt null, and it is still passed to the PRE format string.
        val startAt = date?.dateTime?.withZone(DateTimeZone.forID("EST5EDT"))?.toString("EEE M/d - h:mm a 'ET'")
        when(status) {
            StreamStatus.PRE -> {
                binding.previewPlay.visibility = View.GONE
                binding.previewStartsIn.visibility = View.VISIBLE
                binding.previewStartsIn.text = context.getString(R.string.stream_starts_at, startAt)
            }
            StreamStatus.POST -> {
                binding.previewPlay.visibility = View.GONE
                binding.previewStartsIn.visibility = View.VISIBLE
                binding.previewStartsIn.text = context.getString(R.string.stream_has_ended)
            }
            else -> {
                // With autoPlay on, a non-PRE, non-POST status ends the preview at once, without
                // showing the play button.
                if(autoPlay) {
                    callback?.finishPreview()
                } else {
                    binding.previewPlay.visibility = View.VISIBLE
                    binding.previewStartsIn.visibility = View.GONE
                }
            }
        }
    }

    override fun onCountdownStarted() {
        // The countdown hides the play button and shows the status text.
        binding.previewPlay.visibility = View.GONE
        binding.previewStartsIn.visibility = View.VISIBLE
    }

    /**
     * Ticks do nothing, so the status text is not updated each second.
     */
    override fun onCountdownTick(millisUntilStart: Long) {
    }

    override fun onStreamStatusUpdate(status: StreamStatus) {
        // PRE only changes the text and leaves visibility as it is; other statuses are rebuilt
        // without a date.
        if(status == StreamStatus.PRE) {
            binding.previewStartsIn.text = context.getString(R.string.stream_will_start_shortly)
        } else {
            composeStatusTexts(status, null)
        }
    }

    override fun onStreamStatusUpdateFailed() {
        // A failed poll is handled as LIVE, so it either auto-finishes or shows the play button.
        composeStatusTexts(StreamStatus.LIVE, null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        // Only the center and play/pause keys end the preview; other keys are ignored.
        when(keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER -> callback?.finishPreview()
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> callback?.finishPreview()
        }
    }
}
