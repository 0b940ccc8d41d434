package ag.obraria.android.spott.ui.user.register.field

class SignUpViewModel {

    var spanCount: Int = 1

    var items: List<Item> = emptyList()

    /**
     * Each id is used directly as the RecyclerView view type, so ids must stay unique and match
     * the branches in SignUpAdapter.onCreateViewHolder.
     */
    enum class Type(val id: Int) {
        EditText(0),
        DropDown(1),
        CheckBox(2),
        DatePicker(3),
        Radio(4)
    }

    abstract class Item(val type: Type, val id: String) {

        /**
         * Defaults to 0. Nothing here sets it; SignUpAdapter.getSpanSize passes it on as it is.
         */
        var spanSize: Int = 0
    }

    class Radio(id: String, val isRequired: Boolean, val text: CharSequence, val buttons: Map<String, String>) :
        Item(Type.Radio, id)

    class EditText(id: String, val hint: String, val isRequired: Boolean, val inputType: InputType? = null) :
        Item(Type.EditText, id) {

        /**
         * The typed text, kept with its field so a holder rebound to this field shows it again.
         */
        var userInput: String = ""

        enum class InputType {
            Email,
            Password,
            PersonName
        }
    }

    class Checkbox(id: String, val isRequired: Boolean, val text: CharSequence) : Item(Type.CheckBox, id) {

        /**
         * The checked state, kept with its field so a holder rebound to this field shows it again.
         */
        var userInput: Boolean = false
    }

    class DropDown(
        id: String,
        val hint: String,
        val isRequired: Boolean,
        val data: List<String>,
        val multiSelection: Boolean,
        val multiSelectionCheckedItems: List<String>?
    ) : Item(Type.DropDown, id)

    class DatePicker(id: String, val hint: String, val isRequired: Boolean) : Item(Type.DatePicker, id)
}
