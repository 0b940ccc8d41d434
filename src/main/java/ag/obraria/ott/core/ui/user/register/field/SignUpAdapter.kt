/*
 * Shows sign-up fields in a RecyclerView, with one holder class for each field type.
 * getItemViewType returns the item's Type id, onCreateViewHolder maps that id to the matching
 * holder, and onBindViewHolder casts the item to the model that holder expects. Every holder gets
 * the same listener. Setting items redraws the whole list.
 */
package ag.obraria.ott.core.ui.user.register.field

import ag.obraria.ott.core.ui.user.register.field.viewholder.SignUpCheckBoxViewHolder
import ag.obraria.ott.core.ui.user.register.field.viewholder.SignUpDatePickerViewHolder
import ag.obraria.ott.core.ui.user.register.field.viewholder.SignUpDropDownViewHolder
import ag.obraria.ott.core.ui.user.register.field.viewholder.SignUpEditTextViewHolder
import ag.obraria.ott.core.ui.user.register.field.viewholder.SignUpRadioViewHolder
import ag.obraria.ott.core.ui.user.register.field.viewholder.SignUpViewHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SignUpAdapter(private val listener: SignUpFieldValueChangedListener): RecyclerView.Adapter<SignUpViewHolder<out SignUpViewModel.Item>>() {

    var items: List<SignUpViewModel.Item> = listOf()
        set(value) {
            field = value
            // Redraws every row, because the old and new lists are not compared.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignUpViewHolder<out SignUpViewModel.Item> {
        return when (viewType) {
            SignUpViewModel.Type.EditText.id -> SignUpEditTextViewHolder(parent, listener)
            SignUpViewModel.Type.CheckBox.id -> SignUpCheckBoxViewHolder(parent, listener)
            SignUpViewModel.Type.DropDown.id -> SignUpDropDownViewHolder(parent, listener)
            SignUpViewModel.Type.DatePicker.id -> SignUpDatePickerViewHolder(parent, listener)
            SignUpViewModel.Type.Radio.id -> SignUpRadioViewHolder(parent, listener)
            else -> throw Exception("ViewHolder-Type not supported")
        }
    }

    override fun onBindViewHolder(holder: SignUpViewHolder<out SignUpViewModel.Item>, position: Int) {
        val item = items[position]
        // These casts hold because getItemViewType reads this same item's type, so each holder
        // only ever receives its own model class.
        if (holder is SignUpEditTextViewHolder) {
            holder.bind(item as SignUpViewModel.EditText)
        } else if (holder is SignUpCheckBoxViewHolder) {
            holder.bind(item as SignUpViewModel.Checkbox)
        } else if (holder is SignUpDropDownViewHolder) {
            holder.bind(item as SignUpViewModel.DropDown)
        } else if (holder is SignUpDatePickerViewHolder) {
            holder.bind(item as SignUpViewModel.DatePicker)
        } else if (holder is SignUpRadioViewHolder) {
            holder.bind(item as SignUpViewModel.Radio)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * This id is the viewType that onCreateViewHolder receives.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.id

    /**
     * Returns the item's spanSize, which Item sets to 0 unless it is changed.
     */
    fun getSpanSize(position: Int) = items[position].spanSize
}
