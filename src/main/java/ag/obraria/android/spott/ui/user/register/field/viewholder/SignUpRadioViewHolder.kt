/*
 * Binds a radio-button sign-up field: it registers a required field as unfilled, shows item.text
 * as the label and rebuilds radioGroup with one RadioButton per entry of item.buttons. Each button
 * shows the map value and, when clicked, reports its map key as the field value. Spacing between
 * buttons depends on the group's orientation, read at each bind.
 */
package ag.obraria.android.spott.ui.user.register.field.viewholder

import ag.obraria.android.spott.R
import ag.obraria.android.spott.databinding.UserSignUpRadioBinding
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.ui.user.register.RegisterActivity
import ag.obraria.android.spott.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.android.spott.ui.user.register.field.SignUpViewModel
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat

class SignUpRadioViewHolder(
    parent: ViewGroup,
    listener: SignUpFieldValueChangedListener
) :
    SignUpViewHolder<SignUpViewModel.Radio>(parent, R.layout.user_sign_up_radio, listener) {

    private val binding = UserSignUpRadioBinding.bind(itemView)

    override fun bind(item: SignUpViewModel.Radio) {
        // Orientation comes from the inflated layout and only decides the leading margin below.
        val horizontal = binding.radioGroup.orientation == RadioGroup.HORIZONTAL

        if (item.isRequired) {
            listener.registerRequiredFields(
                RegisterActivity.RegisterField(
                    UserProvider.RegisterField(
                        item.id,
                        "",
                        item.isRequired
                    ), false
                )
            )
        }

        binding.text.setText(item.text)
        binding.radioGroup.removeAllViews()
        // The order of the map's keys sets the button order; with three keys in a horizontal group
        // the margins are 0, 10.toPx() and 10.toPx(), and in a vertical group all are 0.
        item.buttons.keys.forEachIndexed { index, key ->
            val button = RadioButton(itemView.context).apply {
                text = item.buttons[key]
                setTextColor(ContextCompat.getColor(itemView.context, R.color.user_field_text))
                setOnClickListener {
                    // The key, not the shown label, is sent as the value, so what is stored can
                    // differ from the button text.
                    listener.onFieldValueChanged(UserProvider.RegisterField(item.id, key, item.isRequired))
                }
            }
            // Only buttons after the first in a horizontal group get a leading gap
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = if (index > 0 && horizontal) 10.toPx() else 0
            }
            // Buttons from an earlier bind are removed above before these are added.
            binding.radioGroup.addView(button, params)
        }
    }

}
