/*
 * Shows a dialog with the details of one EPG channel item: its title, description, start–end time
 * with category, and an optional editorial image. Everything is inflated and bound once in
 * onCreate, and the close button is the only way to dismiss it.
 */
package ag.obraria.android.spott.ui.epg

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.databinding.EpgMoreInfoDialogBinding

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.squareup.picasso.Picasso

class EpgMoreInfoDialog(context: Context, private val channelItem: Channel.Item) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = EpgMoreInfoDialogBinding.bind(
            View.inflate(
                context,
                R.layout.epg_more_info_dialog,
                null
            )
        )

        // Back presses and outside taps do not dismiss the dialog, so btnClose is the only exit.
        setCancelable(false)
        setContentView(binding.root)

        binding.btnClose.setOnClickListener { this.dismiss() }

        binding.txtTitle.text = channelItem.content.title()
        binding.txtDescription.text = channelItem.content.description()
        // Times use 24-hour HH:mm. For example, a 20:15 start and a 21:00 end with no category
        // give "20:15-21:00 | ", because a missing category becomes an empty string.
        binding.txtCategory.text =
            "${channelItem.start.toString("HH:mm")}-${channelItem.end.toString("HH:mm")} | ${channelItem.content.event?.category2?.name ?: ""}"

        // The image loads only when editorial exists and the URL is non-blank. Otherwise
        // binding.img is left as the layout defines it.
        channelItem.content.editorial?.imageUrl(
            context,
            size = Image.Size.Original
        )?.takeIf { it.isNotBlank() }?.let { imageUrl ->
            Picasso.get().load(imageUrl).into(binding.img)
        }
    }
}
