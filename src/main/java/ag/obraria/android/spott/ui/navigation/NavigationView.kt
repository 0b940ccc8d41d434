/*
 * Base for navigation containers. Assigning config makes a subclass rebuild its items through
 * build(), and assigning selectedItem makes it refresh the highlight through updateSelection().
 * Styling is pushed separately through setStyling.
 */
package ag.obraria.android.spott.ui.navigation

import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.Styling

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class NavigationView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * build() runs on every assignment, even of null or of an unchanged value.
     */
    var config: Config? = null
        set(value) {
            field = value
            build()
        }
    /**
     * -1 is the starting value before anything is selected. updateSelection() runs on each
     * assignment.
     */
    var selectedItem = -1
        set(value) {
            field = value
            updateSelection()
        }

    protected abstract fun build()
    abstract fun setStyling(styling: Styling?)
    protected abstract fun updateSelection()
}
