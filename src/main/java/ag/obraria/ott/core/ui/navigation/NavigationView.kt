/*
 * Base for navigation bars whose subclasses build their items from settings and navigation config,
 * accept styling and react to selection changes. Assigning selectedItem stores the value first and
 * then calls updateSelection, so a subclass reads the new value when it runs.
 */
package ag.obraria.ott.core.ui.navigation

import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.core.api.model.Styling
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class NavigationView : FrameLayout {
    
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
        : super(context, attrs, defStyleAttr, defStyleRes)
    
    /**
     * -1 means nothing is selected; the initializer does not run the setter, so updateSelection is
     * not called during construction.
     */
    var selectedItem = -1
        set(value) {
            field = value
            updateSelection()
        }
    
    protected abstract fun updateSelection()
    abstract fun build(settings: OttSettings, navigation: OttNavigation)
    abstract fun setStyling(styling: Styling?)
}
