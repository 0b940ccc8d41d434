/*
 * Supplies this app's own item layout for each module grid cell.
 */
package com.seltatix.grid

import ag.obraria.ott.core.ui.module.item.contentbox.grid.ModuleGridUi
import com.seltatix.R

class BTNGridUi : ModuleGridUi() {
    override fun itemLayoutId(): Int = R.layout.btn_grid_item
}
