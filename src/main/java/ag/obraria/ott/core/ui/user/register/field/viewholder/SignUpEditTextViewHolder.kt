/*
 * Shows a text field whose layout and EditText come from the app's
 * registerUiDelegate.fieldEditTextUi, and reports the whole text to the listener after every edit.
 * bind sets masking, hint and keyboard type from item.inputType, then puts back the field's saved
 * text, which itself passes through afterTextChanged. If editTex is null, every view step is
 * skipped and no text is reported.
 */
package ag.obraria.ott.core.ui.user.register.field.viewholder

import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.ViewGroup

internal class SignUpEditTextViewHolder(parent: ViewGroup, listener: SignUpFieldValueChangedListener) :
    SignUpViewHolder<SignUpViewModel.EditText>(
        parent,
        parent.context.getApp().registerUiDelegate.fieldEditTextUi.layoutId,
        listener
    ), TextWatcher {

    /**
     * Looked up once from this holder's itemView and reused across binds. It may be null.
     */
    private val editTex = parent.context.getApp().registerUiDelegate.fieldEditTextUi.getEditText(itemView)
    private lateinit var item: SignUpViewModel.EditText

    init {
        // Attached once, so text set in bind and text typed by the user both reach
        // afterTextChanged. item must be bound before either can happen.
        editTex?.addTextChangedListener(this)
    }

    override fun bind(item: SignUpViewModel.EditText) {
        this.item = item
        if (item.isRequired) {
            listener.registerRequiredFields(
                registerField = RegisterActivity.RegisterField(
                    OttUserProvider.RegisterField(
                        id = item.id,
                        value = "",
                        isRequired = item.isRequired
                    ), isTerm = false
                )
            )
        }

        if (item.inputType == SignUpViewModel.EditText.InputType.Password) {
            // Cleared in the other branch so a holder reused from a password field does not keep
            // masking its text.
            editTex?.transformationMethod = PasswordTransformationMethod()
        } else {
            editTex?.transformationMethod = null
        }

        editTex?.hint = item.hint
        editTex?.inputType =
            when (item.inputType) {
                SignUpViewModel.EditText.InputType.Email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                // Password uses the plain text class, so its masking comes only from the
                // transformation method set above.
                SignUpViewModel.EditText.InputType.Password -> InputType.TYPE_CLASS_TEXT
                SignUpViewModel.EditText.InputType.PersonName -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                else -> InputType.TYPE_CLASS_TEXT
            }

        // Restores the field's last text and, through the watcher, reports it to the listener
        // again.
        editTex?.setText(item.userInput)
        // Runs last, after the hint, input type and text are in place, passing the delegate this
        // holder's view and field.
        itemView.context.getApp().registerUiDelegate.fieldEditTextUi.bindExtraData(itemView, item)
    }

    override fun afterTextChanged(s: Editable?) {
        // The full text replaces the field's userInput on each edit, which is what bind restores
        // later.
        item.userInput = s.toString()
        listener.onFieldValueChanged(
            OttUserProvider.RegisterField(
                id = item.id,
                value = item.userInput,
                isRequired = item.isRequired
            )
        )
    }

    /**
     * Only the text after a change is needed, so both of these callbacks are empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
