/*
 * Binds a free-text sign-up field whose layout and EditText come from registerUiDelegate's field
 * UI, and reports each edit to the listener. The holder is its own TextWatcher, attached once in
 * init, so every text change, including the setText done in bind, updates item.userInput and calls
 * onFieldValueChanged. bind also registers a required field as unfilled, sets masking, hint and
 * keyboard type from item.inputType, then passes the row to bindExtraData.
 */
package ag.obraria.android.spott.ui.user.register.field.viewholder

import ag.obraria.android.spott.app
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.ui.user.register.RegisterActivity
import ag.obraria.android.spott.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.android.spott.ui.user.register.field.SignUpViewModel
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.ViewGroup

class SignUpEditTextViewHolder(
    parent: ViewGroup,
    listener: SignUpFieldValueChangedListener
) :
    SignUpViewHolder<SignUpViewModel.EditText>(
        parent,
        parent.context.app.registerUiDelegate.getFieldEditTextUi().layoutId,
        listener
    ), TextWatcher {

    private lateinit var item: SignUpViewModel.EditText
    /**
     * May be null; every use goes through ?. so a layout without an EditText still binds, just
     * without text handling.
     */
    private val editTex =
        parent.context.app.registerUiDelegate.getFieldEditTextUi().getEditText(itemView)

    init {
        // Attached once per holder rather than per bind, so rebinding never stacks watchers.
        editTex?.addTextChangedListener(this)
    }

    override fun bind(item: SignUpViewModel.EditText) {
        // Must come before setText below, because setText fires afterTextChanged, which reads
        // item.
        this.item = item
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
        if (item.inputType == SignUpViewModel.EditText.InputType.Password) {
            editTex?.transformationMethod = PasswordTransformationMethod()
        } else {
            // Cleared for other types so masking from a previously bound password item does not
            // carry over to a recycled holder.
            editTex?.transformationMethod = null
        }
        editTex?.hint = item.hint
        // Password and any other type fall to plain text class here; password masking comes only
        // from transformationMethod above.
        editTex?.inputType = when (item.inputType) {
            SignUpViewModel.EditText.InputType.Email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            SignUpViewModel.EditText.InputType.PersonName -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            else -> InputType.TYPE_CLASS_TEXT
        }
        editTex?.setText(item.userInput)
        itemView.context.app.registerUiDelegate.getFieldEditTextUi().bindExtraData(itemView, item)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        item.userInput = s.toString()
        listener.onFieldValueChanged(UserProvider.RegisterField(item.id, item.userInput, item.isRequired))
    }
}
