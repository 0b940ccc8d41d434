/*
 * Supplies the layout and the EditText lookup for a sign-up text row; subclasses can override
 * these, and bindExtraData does nothing here.
 */
package ag.obraria.ott.core.ui.user.register.field

import ag.obraria.ott.core.R
import android.view.View
import android.widget.EditText

open class RegisterFieldEditTextUi {
    open val layoutId: Int
        get() = R.layout.user_sign_up_edittext_item

    open fun getEditText(itemView: View): EditText {
        return itemView.findViewById(R.id.itemEditText)
    }

    open fun bindExtraData(itemView: View, vm: SignUpViewModel.EditText) {

    }
}
