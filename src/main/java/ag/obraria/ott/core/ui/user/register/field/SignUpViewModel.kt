package ag.obraria.ott.core.ui.user.register.field

class SignUpViewModel {
    var spanCount: Int = 1
    var items: List<Item> = listOf()

    abstract class Item(val type: Type, val id: String) {
        // Defaults to 0; callers must set it before SignUpAdapter.getSpanSize reports it.
        var spanSize: Int = 0
    }

    class EditText(id: String, val hint: String, val isRequired: Boolean, val inputType: InputType? = null) : Item(Type.EditText, id) {
        // The typed text, kept with its field so a holder rebound to this field shows it again.
        var userInput: String = ""
        enum class InputType { Email, Password, PersonName }
    }

    class Checkbox(id: String, val isRequired: Boolean, val text: CharSequence) : Item(Type.CheckBox, id) {
        // The checked state, kept with its field so a holder rebound to this field shows it again.
        var userInput: Boolean = false
    }

    class DropDown(
        id: String,
        val hint: String,
        val isRequired: Boolean,
        val data: List<String>,
        val multiSelection: Boolean,
        val multiSelectionCheckedItems: List<String>?,
    ) : Item(Type.DropDown, id)

    class DatePicker(id: String, val hint: String, val isRequired: Boolean) : Item(Type.DatePicker, id)
    class Radio(id: String, val isRequired: Boolean, val text: CharSequence, val buttons: Map<String, String>) : Item(Type.Radio, id)

    /**
     * These ids double as RecyclerView view types in SignUpAdapter, so they must stay distinct.
     */
    enum class Type(val id: Int) { EditText(0), DropDown(1), CheckBox(2), DatePicker(3), Radio(4) }
}
