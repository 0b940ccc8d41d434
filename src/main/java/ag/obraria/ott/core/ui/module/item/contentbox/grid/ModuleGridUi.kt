/*
 * Supplies the grid cell layout id, and subclasses can override it.
 */
package ag.obraria.ott.core.ui.module.item.contentbox.grid

import ag.obraria.ott.core.R

open class ModuleGridUi {
    open fun itemLayoutId(): Int = R.layout.module_grid_item
}
