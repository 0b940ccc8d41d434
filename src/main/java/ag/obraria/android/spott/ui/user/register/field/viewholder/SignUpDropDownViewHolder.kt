/*
 * Shows a sign-up field whose value is picked from item.data in a dialog. bind sets the hint text,
 * registers a required field as unfilled, and makes a tap on the row open either a single-choice
 * or a multi-choice dialog. The single-choice path keeps the picked index in userInput and reports
 * the chosen label. The multi-choice path edits a pending copy of checkedItems; on Done it redraws
 * the chips in flexboxLayout and reports every chosen label joined by commas. bind must run before
 * any tap, since both dialogs read the lateinit item.
 */
package ag.obraria.android.spott.ui.user.register.field.viewholder

import ag.obraria.android.spott.R
import ag.obraria.android.spott.databinding.UserSignUpDropdownItemBinding
import ag.obraria.android.spott.databinding.UserSignUpDropdownMultiItemBinding
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.ui.user.register.RegisterActivity
import ag.obraria.android.spott.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.android.spott.ui.user.register.field.SignUpViewModel
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class SignUpDropDownViewHolder(
    parent: ViewGroup,
    listener: SignUpFieldValueChangedListener
) :
    SignUpViewHolder<SignUpViewModel.DropDown>(
        parent,
        R.layout.user_sign_up_dropdown_item,
        listener
    ) {

    /**
     * Index of the last single-choice pick; the starting value of -1 makes setSingleChoiceItems
     * open with no row checked.
     */
    private var userInput = -1
    private val binding = UserSignUpDropdownItemBinding.bind(itemView)
    /**
     * Lazy, so the inflater is only created the first time chips are drawn.
     */
    private val inflater by lazy { LayoutInflater.from(parent.context) }
    /**
     * Labels chosen in the multi-choice dialog. The dialog's toggles change a copy, and
     * bindSelectedMultiSelection replaces this list when Done is pressed.
     */
    private var checkedItems = mutableListOf<String>()
    /**
     * Assigned in bind and read by the click listener and both dialogs, so a tap before the first
     * bind would fail.
     */
    private lateinit var item: SignUpViewModel.DropDown

    override fun bind(item: SignUpViewModel.DropDown) {
        this.item = item
        binding.text.setText(item.hint)
        // The empty value with false marks the required field as not yet filled; the real value
        // arrives later through onFieldValueChanged.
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

        itemView.setOnClickListener {
            // The dialog type is chosen at tap time from the item bound then.
            if (item.multiSelection) showMultiChoiceDialog() else showSingleChoiceDialog()
        }

        when {
            item.multiSelection -> {
                binding.flexboxLayout.visibility = View.VISIBLE
                // Starting from an empty list clears any chips and checkedItems left by an earlier
                // item bound to this recycled holder.
                bindSelectedMultiSelection(emptyList())
            }
            else -> {
                binding.flexboxLayout.visibility = View.GONE
            }
        }
    }

    private fun bindSelectedMultiSelection(items: List<String>) {
        // This copies the list, so the caller's list is not shared.
        checkedItems = items.toMutableList()
        // Old chips are removed first so the layout shows exactly the given list.
        binding.flexboxLayout.removeAllViews()
        items.forEach { item ->
            val itemView = UserSignUpDropdownMultiItemBinding.inflate(inflater, binding.flexboxLayout, true)
            itemView.text.setText(item)
        }
    }

    private fun showSingleChoiceDialog() {
        val adapter = ArrayAdapter(
            itemView.context,
            android.R.layout.select_dialog_singlechoice,
            item.data
        )
        AlertDialog.Builder(
            itemView.context,
            android.R.style.Theme_Material_Light_Dialog_Alert
        )
            .setSingleChoiceItems(adapter, userInput) { di, i ->
                userInput = i
                // For example, a hint of Size with data[2] of Large shows "Size: Large".
                binding.text.text = "${item.hint}: ${item.data[i]}"
                listener.onFieldValueChanged(UserProvider.RegisterField(item.id, item.data[i], item.isRequired))

                // The dialog has no buttons, so it closes as soon as a row is picked.
                di.dismiss()
            }
            .setTitle(item.hint)
            .show()
    }

    private fun showMultiChoiceDialog() {
        val items: Array<String> = item.data.toTypedArray()
        // Pre-checks each row whose label is already in checkedItems; duplicate labels in data
        // would all start checked.
        val checkedItemsArray = BooleanArray(items.size) { i ->
            checkedItems.contains(items[i])
        }
        // Toggles go into pending so that Cancel leaves checkedItems and the chips as they were.
        val pending = checkedItems.toMutableList()
        AlertDialog.Builder(itemView.context, R.style.AppTheme_Light_Dialog_Alert)
            .setTitle(item.hint)
            .setMultiChoiceItems(items, checkedItemsArray) { _, which, isChecked ->
                checkedItemsArray[which] = isChecked
                if (isChecked) {
                    pending.add(items[which])
                } else {
                    // remove drops only the first equal entry.
                    pending.remove(items[which])
                }
            }
            .setNegativeButton("CANCEL")
            { _, _ -> }
            .setPositiveButton(
                "Done"
            ) { _, _ ->
                bindSelectedMultiSelection(pending)
                // Runs after bindSelectedMultiSelection, so checkedItems already holds pending;
                // pending of A and C gives "A,C", and no choice gives an empty string.
                listener.onFieldValueChanged(
                    UserProvider.RegisterField(
                        item.id,
                        this.checkedItems.joinToString(","),
                        item.isRequired
                    )
                )
            }
            .create().show()
    }
}
