/*
 * Shows a date field as one line of text and opens a date dialog when the row is tapped. bind
 * stores the item and shows its hint. The dialog is built on the first tap, starts at the current
 * date and blocks later dates. onDateSet formats the chosen date once for display and once as the
 * value sent to the listener.
 */
package ag.obraria.android.spott.ui.user.register.field.viewholder

import ag.obraria.android.spott.R
import ag.obraria.android.spott.databinding.UserSignUpDatepickerBinding
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.android.spott.ui.user.register.field.SignUpViewModel
import android.app.DatePickerDialog
import android.view.ViewGroup
import android.widget.DatePicker
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.LocalDate

class SignUpDatePickerViewHolder(parent: ViewGroup, listener: SignUpFieldValueChangedListener) :
    SignUpViewHolder<SignUpViewModel.DatePicker>(parent, R.layout.user_sign_up_datepicker, listener),
    DatePickerDialog.OnDateSetListener {

    private val binding: UserSignUpDatepickerBinding = UserSignUpDatepickerBinding.bind(itemView)

    private lateinit var item: SignUpViewModel.DatePicker

    /**
     * The dialog is created once per holder and reused on later binds, so both its starting date
     * and its maximum date come from the moment of the first tap.
     */
    private val datePicker: DatePickerDialog by lazy {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(itemView.context, R.style.DatePickerTheme, this, year, month, day).apply {
            // no dates in the future
            datePicker.maxDate = DateTime.now().millis
        }
    }

    init {
        itemView.setOnClickListener {
            datePicker.show()
        }
    }

    override fun bind(item: SignUpViewModel.DatePicker) {
        this.item = item
        // The item keeps no picked date, so rebinding shows only the hint again.
        binding.text.setText(item.hint)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The dialog's month is zero-based. For example, 5 March 2001 arrives as month 2, which
        // gives the value "2001-3-5" with no zero padding. The display text uses "05.03.2001"
        // instead.
        val formDate = "$year-${month + 1}-$dayOfMonth"
        val date = LocalDate(year, month + 1, dayOfMonth)
        val text = "${item.hint}: ${date.toString("dd.MM.yyyy")}"
        binding.text.setText(text)
        listener.onFieldValueChanged(UserProvider.RegisterField(item.id, formDate, item.isRequired))
    }
}
