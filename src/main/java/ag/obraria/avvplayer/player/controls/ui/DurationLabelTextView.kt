/*
 * Shows the duration text or the localized live label in a TextView, tinted with the skin's label
 * colour when the skin provides colours.
 */
package ag.obraria.avvplayer.player.controls.ui

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.player.controls.progress.LiveIndicatorState
import ag.obraria.avvplayer.player.skin.Skin

import android.view.View
import android.widget.TextView

class DurationLabelTextView(textView: TextView, skin: Skin?) : DurationLabel<TextView>(textView, skin) {

    init {
        skin?.let {
            it.getColors()?.let {
                view.setTextColor(it.label.graphicalColor)
            }
        }
    }

    override fun onDurationUpdate(durationText: String, liveIndicatorState: LiveIndicatorState) {
        // Only DISABLED shows the duration; every other state shows the live label, whose click
        // goes to the live indicator listener if one is set.
        if (liveIndicatorState === LiveIndicatorState.DISABLED) {
            view.text = durationText
            view.setOnClickListener(null)
        } else {
            view.text = view.context.getString(R.string.avv_live)
            view.setOnClickListener {
                listener?.onLiveIndicatorClick(view)
            }
        }
    }

    override fun onStateDisabled() {
        // GONE frees the layout space.
        view.visibility = View.GONE
    }

    override fun onStateEnabled() {
        view.visibility = View.VISIBLE
    }

}
