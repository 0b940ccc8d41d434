/*
 * Binds a module's two indicator views by setting both fully opaque, whatever the module holds.
 */
package com.seltatix.indicator

import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.ui.indicator.IndicatorUi
import android.view.View

class BTNIndicatorUI : IndicatorUi() {

    override fun bind(module: OttModule, indicator: View, indicator2: View) {
        indicator.alpha = 1f
        indicator2.alpha = 1f
    }

}
