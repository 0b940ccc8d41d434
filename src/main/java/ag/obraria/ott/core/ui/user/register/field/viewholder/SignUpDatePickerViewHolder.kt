/*
 * Shows a date field whose row opens a date dialog. Once a date is picked, the row shows it as
 * dd.MM.yyyy and the date is reported to the listener as year-month-day without zero padding. The
 * dialog is built lazily on the first tap, with this holder as its callback. bind only stores the
 * field and shows its hint, so the picked date lives only in the label text and in the reported
 * value.
 */
package ag.obraria.ott.core.ui.user.register.field.viewholder

import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.UserSignUpDatepickerBinding
import ag.obraria.ott.core.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.app.DatePickerDialog
import android.view.ViewGroup
import android.widget.DatePicker
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.LocalDate

internal class SignUpDatePickerViewHolder(parent: ViewGroup, listener: SignUpFieldValueChangedListener) :
    SignUpViewHolder<SignUpViewModel.DatePicker>(parent, R.layout.user_sign_up_datepicker, listener),
    DatePickerDialog.OnDateSetListener {

    private val binding: UserSignUpDatepickerBinding = UserSignUpDatepickerBinding.bind(itemView)

    /**
     * The start date and the latest selectable date are taken when the dialog is first opened, not
     * when the holder is created, and they stay fixed after that.
     */
    private val datePicker: DatePickerDialog by lazy {
        val instance = Calendar.getInstance()
        val year = instance.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, which matches the month argument DatePickerDialog
        // expects.
        val month = instance.get(Calendar.MONTH)
        val day = instance.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(itemView.context, R.style.DatePickerTheme, this, year, month, day).apply {
            datePicker.maxDate = DateTime.now().millis
        }
    }

    private lateinit var item: SignUpViewModel.DatePicker

    init {
        // A tap before bind would reach onDateSet with item still uninitialized.
        itemView.setOnClickListener {
            datePicker.show()
        }
    }

    override fun bind(item: SignUpViewModel.DatePicker) {
        this.item = item
        binding.text.text = item.hint
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The dialog's month counts from zero, hence the + 1. Month 0 and day 5 are reported as
        // "-1-5" with no padding, while the label pads them to "05.01".
        val dateString = "$year-${month + 1}-${dayOfMonth}"
        val date = LocalDate(year, month + 1, dayOfMonth)
        binding.text.text = "${item.hint}: ${date.toString("dd.MM.yyyy")}"

        listener.onFieldValueChanged(
            OttUserProvider.RegisterField(
                id = item.id,
                value = dateString,
                isRequired = item.isRequired
            )
        )
    }
}
