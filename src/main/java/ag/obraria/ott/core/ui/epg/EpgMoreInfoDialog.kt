/*
 * Shows a programme's title, description, time range and category, with an optional image, in a
 * dialog. The content is inflated and bound in onCreate, when the dialog is first shown.
 * setCancelable(false) blocks the back key and outside taps, so the close button is the only way
 * to dismiss it.
 */
package ag.obraria.ott.core.ui.epg

import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.EpgMoreInfoDialogBinding
import ag.obraria.ott.core.endDateTime
import ag.obraria.ott.core.startDateTime
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.squareup.picasso.Picasso

class EpgMoreInfoDialog(
    context: Context,
    private val channelItem: OttEpgChannelAsset
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val itemView: View = View.inflate(context, R.layout.epg_more_info_dialog, null)
        val binding = EpgMoreInfoDialogBinding.bind(itemView)
        setCancelable(false)
        setContentView(itemView)
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        binding.txtTitle.text = channelItem.video?.title ?: ""
        binding.txtDescription.text = channelItem.video?.description ?: ""
        // The times format startDateTime and endDateTime as returned, without the
        // withZone(timeZone) the row applies, and always in 24-hour form. This line shows
        // category2, whereas the row card shows category3.
        binding.txtCategory.text =
            "${channelItem.startDateTime.toString("HH:mm")}-${channelItem.endDateTime.toString("HH:mm")} | ${channelItem.video?.event?.category2?.title ?: ""}"

        channelItem.video?.let {
            // The image loads only when a non-blank "800x450" entry exists; otherwise the layout's
            // default image view content remains.
            val image = it.images?.get("800x450")
            if (!image.isNullOrBlank()) {
                Picasso.get().load(image).into(binding.img)
            }
        }
    }
}
