/*
 * Shows one checkbox field with a label that may contain tappable links, and keeps both the
 * field's item and the listener in step with the box. bind stores the item, registers it with the
 * listener if it is required, restores the stored checked state and sets up the label.
 * onCheckedChanged writes each change back to the item and reports it to the listener as the text
 * "true" or "false".
 */
package ag.obraria.android.spott.ui.user.register.field.viewholder

import ag.obraria.android.spott.R
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.ui.user.register.RegisterActivity
import ag.obraria.android.spott.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.android.spott.ui.user.register.field.SignUpViewModel
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

class SignUpCheckBoxViewHolder(parent: ViewGroup, listener: SignUpFieldValueChangedListener) :
    SignUpViewHolder<SignUpViewModel.Checkbox>(parent, R.layout.user_sign_up_checkbox_item, listener),
    CompoundButton.OnCheckedChangeListener {

    private val checkBoxView: CheckBox by lazy { itemView.findViewById<CheckBox>(R.id.itemCheckBox) }

    private val checkBoxViewText: TextView by lazy { itemView.findViewById<TextView>(R.id.itemCheckBoxText) }

    private lateinit var item: SignUpViewModel.Checkbox

    init {
        // The listener is attached once, before any bind. Setting isChecked in bind to a value
        // that differs from the box's current state calls onCheckedChanged, so item must already
        // be assigned by then.
        checkBoxView.setOnCheckedChangeListener(this)
    }

    override fun bind(item: SignUpViewModel.Checkbox) {
        this.item = item
        if (item.isRequired) {
            // This runs on every bind, so a required field that scrolls back into view registers
            // again, each time with an empty value.
            listener.registerRequiredFields(
                RegisterActivity.RegisterField(
                    UserProvider.RegisterField(item.id, "", item.isRequired),
                    true
                )
            )
        }

        checkBoxView.isChecked = item.userInput
        checkBoxViewText.text = item.text
        checkBoxViewText.setLinksClickable(true)
        // Without LinkMovementMethod, links in the label text would show but not respond to taps.
        checkBoxViewText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        item.userInput = isChecked
        // The boolean goes out as a string, for example true becomes "true".
        listener.onFieldValueChanged(UserProvider.RegisterField(item.id, item.userInput.toString(), item.isRequired))
    }
}
