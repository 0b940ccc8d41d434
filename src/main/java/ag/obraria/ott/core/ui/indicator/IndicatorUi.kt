/*
 * Extension point for binding a module to two indicator views; the base bind does nothing.
 */
package ag.obraria.ott.core.ui.indicator

import ag.obraria.ott.api.domain.module.OttModule

import android.view.View

public open class IndicatorUi {

    public open fun bind(module: OttModule, indicator: View, indicator2: View) {

    }
}
