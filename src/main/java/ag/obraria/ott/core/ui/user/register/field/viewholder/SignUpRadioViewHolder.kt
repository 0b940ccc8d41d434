/*
 * Renders a radio-choice sign-up field. Each bind rebuilds the group's buttons from the item's
 * key-to-label map and reports the clicked key through the shared listener. A required item is
 * registered with the listener, with an empty value and a false flag, before any button is
 * clicked.
 */
package ag.obraria.ott.core.ui.user.register.field.viewholder

import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.UserSignUpRadioBinding
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import ag.obraria.ott.core.userprovider.OttUserProvider

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.content.ContextCompat

class SignUpRadioViewHolder(parent: ViewGroup, listener: SignUpFieldValueChangedListener) :
    SignUpViewHolder<SignUpViewModel.Radio>(parent, R.layout.user_sign_up_radio, listener) {

    private val binding = UserSignUpRadioBinding.bind(itemView)

    override fun bind(item: SignUpViewModel.Radio) {
        // Orientation comes from the inflated layout, not from the item.
        val setStaticMargin = binding.radioGroup.orientation == LinearLayout.HORIZONTAL
        if (item.isRequired) {
            // This runs on every bind, so binding the same item again registers it again.
            listener.registerRequiredFields(
                RegisterActivity.RegisterField(OttUserProvider.RegisterField(item.id, "", item.isRequired), false)
            )
        }
        binding.text.text = item.text
        // Clearing first keeps buttons from an item bound earlier to this recycled holder from
        // piling up.
        binding.radioGroup.removeAllViews()
        // Buttons follow the key order of the map. The key becomes the reported value, and the
        // map's value is the shown label.
        item.buttons.keys.forEachIndexed { index, id ->
            val button = RadioButton(itemView.context).apply {
                text = item.buttons[id]
                setTextColor(ContextCompat.getColor(itemView.context, R.color.user_field_text))
                setOnClickListener { listener.onFieldValueChanged(OttUserProvider.RegisterField(item.id, id, item.isRequired)) }
            }
            // For example, three buttons in a horizontal group get start margins of 0, 10 and 10
            // (converted by toPx), and in a vertical group all three get 0.
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Horizontal groups space every button after the first
            layoutParams.marginStart = if (index > 0 && setStaticMargin) 10.toPx() else 0
            binding.radioGroup.addView(button, layoutParams)
        }
    }
}
