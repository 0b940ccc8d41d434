/*
 * Shows one sign-up checkbox with its text and reports each change of its checked state to the
 * listener as the string "true" or "false". bind stores the field, registers it as a required term
 * when needed and sets the box from the field's saved userInput. onCheckedChanged writes the new
 * state back into that same field object before reporting. bind must run before any check change,
 * because item is lateinit and the change listener is attached in init.
 */
package ag.obraria.ott.core.ui.user.register.field.viewholder

import ag.obraria.ott.core.R
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

internal class SignUpCheckBoxViewHolder(parent: ViewGroup, listener: SignUpFieldValueChangedListener) :
    SignUpViewHolder<SignUpViewModel.Checkbox>(parent, R.layout.user_sign_up_checkbox_item, listener),
    CompoundButton.OnCheckedChangeListener {

    /**
     * Looked up on first use and then reused for every later bind of this holder.
     */
    private val checkBoxView: CheckBox by lazy { itemView.findViewById<CheckBox>(R.id.itemCheckBox) }
    private val checkBoxViewText: TextView by lazy { itemView.findViewById<TextView>(R.id.itemCheckBoxText) }

    private lateinit var item: SignUpViewModel.Checkbox

    init {
        // Attached once for the holder's lifetime, so every later state change, whether from a tap
        // or from bind, goes through onCheckedChanged.
        checkBoxView.setOnCheckedChangeListener(this)
    }

    override fun bind(item: SignUpViewModel.Checkbox) {
        this.item = item
        if (item.isRequired) {
            // The field is registered with an empty value and isTerm = true on every bind of a
            // required field, so a holder rebound to the same field registers it again.
            listener.registerRequiredFields(
                registerField = RegisterActivity.RegisterField(
                    OttUserProvider.RegisterField(
                        id = item.id,
                        value = "",
                        isRequired = item.isRequired
                    ), isTerm = true
                )
            )
        }

        // The field's own state, so a holder rebound to another field shows that field's state.
        // The listener fires only if this line changes the state.
        checkBoxView.isChecked = item.userInput
        checkBoxViewText.text = item.text
        checkBoxViewText.linksClickable = true
        // Lets links inside the checkbox text be tapped.
        checkBoxViewText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Storing the state in the shared field object is what lets a later bind restore it.
        item.userInput = isChecked
        listener.onFieldValueChanged(
            OttUserProvider.RegisterField(
                id = item.id,
                value = item.userInput.toString(),
                isRequired = item.isRequired
            )
        )
    }
}
