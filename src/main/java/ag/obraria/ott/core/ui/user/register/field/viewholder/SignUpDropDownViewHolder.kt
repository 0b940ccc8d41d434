/*
 * Shows a choice field that opens a single-choice or a multi-choice dialog on tap, depending on
 * item.multiSelection. For single choice, the picked index is kept in userInput so the dialog
 * reopens with it checked, and the value is shown after the hint and reported at once. For multi
 * choice, the chosen strings are kept in checkedItems and each is shown as a small view inflated
 * into the flexbox. They are reported, joined by commas, only when Done is pressed. Every bind
 * resets both selections.
 */
package ag.obraria.ott.core.ui.user.register.field.viewholder

import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.UserSignUpDropdownItemBinding
import ag.obraria.ott.core.databinding.UserSignUpDropdownMultiItemBinding
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

internal class SignUpDropDownViewHolder(parent: ViewGroup, listener: SignUpFieldValueChangedListener) :
    SignUpViewHolder<SignUpViewModel.DropDown>(parent, R.layout.user_sign_up_dropdown_item, listener) {

    private val binding: UserSignUpDropdownItemBinding = UserSignUpDropdownItemBinding.bind(itemView)

    private lateinit var item: SignUpViewModel.DropDown
    /**
     * The index into item.data of the single-choice pick, where -1 means nothing is picked and the
     * dialog opens with no row checked.
     */
    private var userInput: Int = -1

    private val inflater: LayoutInflater by lazy { LayoutInflater.from(parent.context) }
    /**
     * The committed multi-choice selection, in the order the items were ticked. It is replaced
     * only through bindSelectedMultiSelection.
     */
    private var checkedItems: MutableList<String> = mutableListOf<String>()

    override fun bind(item: SignUpViewModel.DropDown) {
        this.item = item
        userInput = -1
        binding.text.text = item.hint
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
        // Set in bind rather than in init, so each tap checks the multiSelection flag of the field
        // currently bound.
        itemView.setOnClickListener {
            if (item.multiSelection) {
                showMultiChoiceDialog()
            } else {
                showSingleChoiceDialog()
            }
        }

        if (item.multiSelection) {
            binding.flexboxLayout.visibility = View.VISIBLE
            // Empties both checkedItems and the flexbox, so a reused holder shows none of the
            // previous field's choices.
            bindSelectedMultiSelection(listOf())
        } else {
            binding.flexboxLayout.visibility = View.GONE
        }
    }

    /**
     * Replaces the committed list with a copy and rebuilds one view per string. For example,
     * ["a","b"] yields two views in that order.
     */
    private fun bindSelectedMultiSelection(items: List<String>) {
        checkedItems = items.toMutableList()
        binding.flexboxLayout.removeAllViews()

        items.forEach {
            // Passing true attaches the inflated view straight to the flexbox.
            val bind = UserSignUpDropdownMultiItemBinding.inflate(inflater, binding.flexboxLayout, true)
            bind.text.text = it
        }
    }

    private fun showSingleChoiceDialog() {
        // Rows follow item.data order, so the which index in the click callback indexes item.data
        // directly.
        val adapter = ArrayAdapter<String>(
            itemView.context,
            android.R.layout.select_dialog_singlechoice,
            item.data
        )

        AlertDialog.Builder(itemView.context, android.R.style.Theme_Material_Light_Dialog_Alert)
            .setSingleChoiceItems(adapter, userInput) { di, which ->
                userInput = which
                binding.text.text = "${item.hint}: ${item.data[which]}"
                listener.onFieldValueChanged(
                    OttUserProvider.RegisterField(
                        id = item.id,
                        value = item.data[which],
                        isRequired = item.isRequired
                    )
                )
                // Tapping a single-choice row does not close the dialog by itself.
                di.dismiss()
            }.setTitle(item.hint).show()
    }

    private fun showMultiChoiceDialog() {
        val options = item.data.toTypedArray()
        // Checks rows by string match against the committed list. Data [a,b,c] with checkedItems
        // [c] gives [false,false,true].
        val checkedItemsArray = BooleanArray(options.size) { i -> checkedItems.contains(options[i]) }
        // Taps change only this copy, so Cancel or dismissing the dialog leaves the committed
        // selection untouched.
        val pending = checkedItems.toMutableList()

        AlertDialog.Builder(itemView.context, R.style.AppTheme_Light_Dialog_Alert).run {
            setTitle(item.hint)
            setMultiChoiceItems(options, checkedItemsArray) { dialog, which, isChecked ->
                checkedItemsArray[which] = isChecked
                // pending changes on each tap, but checkedItems, the chips and the listener are
                // updated only on Done.
                if (isChecked) pending.add(options[which])
                else pending.remove(options[which])
            }
            // Does nothing, so the pending changes are simply dropped.
            setNegativeButton("CANCEL") { dialog, which -> }
            setPositiveButton("Done") { dialog, which ->
                bindSelectedMultiSelection(pending)
                // Reports the committed list joined with "," and no spaces. Starting from [c] and
                // ticking a gives "c,a", and an empty selection gives "".
                listener.onFieldValueChanged(
                    OttUserProvider.RegisterField(
                        id = item.id,
                        value = checkedItems.joinToString(","),
                        isRequired = item.isRequired
                    )
                )
            }
            create().show()
        }
    }

}
