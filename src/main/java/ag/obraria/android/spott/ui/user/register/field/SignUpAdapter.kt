/*
 * Shows the sign-up form's fields as list rows, with one holder class for each field type.
 * getItemViewType reports each item's Type id, onCreateViewHolder turns that id into a matching
 * holder that shares the adapter's listener, and onBindViewHolder casts the item to the model
 * class that holder expects. Assigning a new items list redraws every row, and getSpanSize lets a
 * caller read how wide each row should be.
 */
package ag.obraria.android.spott.ui.user.register.field

import ag.obraria.android.spott.ui.user.register.field.viewholder.SignUpCheckBoxViewHolder
import ag.obraria.android.spott.ui.user.register.field.viewholder.SignUpDatePickerViewHolder
import ag.obraria.android.spott.ui.user.register.field.viewholder.SignUpDropDownViewHolder
import ag.obraria.android.spott.ui.user.register.field.viewholder.SignUpEditTextViewHolder
import ag.obraria.android.spott.ui.user.register.field.viewholder.SignUpRadioViewHolder
import ag.obraria.android.spott.ui.user.register.field.viewholder.SignUpViewHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SignUpAdapter(
    private val listener: SignUpFieldValueChangedListener
) : RecyclerView.Adapter<SignUpViewHolder<out SignUpViewModel.Item>>() {

    /**
     * Only assigning a whole new list refreshes the rows; changing spanSize or userInput on items
     * already in the list does not notify the adapter.
     */
    var items: List<SignUpViewModel.Item> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): SignUpViewHolder<out SignUpViewModel.Item> {

        // Each Type id from 0 to 4 has a branch, so only an id outside that range reaches the
        // throw.
        return when (viewType) {
            SignUpViewModel.Type.Radio.id -> SignUpRadioViewHolder(parent, listener)
            SignUpViewModel.Type.EditText.id -> SignUpEditTextViewHolder(parent, listener)
            SignUpViewModel.Type.CheckBox.id -> SignUpCheckBoxViewHolder(parent, listener)
            SignUpViewModel.Type.DropDown.id -> SignUpDropDownViewHolder(parent, listener)
            SignUpViewModel.Type.DatePicker.id -> SignUpDatePickerViewHolder(parent, listener)
            else -> {
                throw Exception("ViewHolder-Type not supported")
            }
        }
    }

    override fun onBindViewHolder(holder: SignUpViewHolder<out SignUpViewModel.Item>, position: Int) {

        val item = items[position]

        // The casts hold because each holder was created from its item's own Type id, and each
        // Item subclass passes a fixed Type. For example, a Radio item reports id 4, gets a
        // SignUpRadioViewHolder, and is cast back to Radio here.
        when (holder) {
            is SignUpEditTextViewHolder -> holder.bind(item as SignUpViewModel.EditText)
            is SignUpCheckBoxViewHolder -> holder.bind(item as SignUpViewModel.Checkbox)
            is SignUpDropDownViewHolder -> holder.bind(item as SignUpViewModel.DropDown)
            is SignUpDatePickerViewHolder -> holder.bind(item as SignUpViewModel.DatePicker)
            is SignUpRadioViewHolder -> holder.bind(item as SignUpViewModel.Radio)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].type.id
    }

    /**
     * spanSize defaults to 0 until something sets it on the item.
     */
    fun getSpanSize(position: Int) = items[position].spanSize
}
