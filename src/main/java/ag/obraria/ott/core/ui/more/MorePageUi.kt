/*
 * Supplies the More page fragment; the default returns null unless a subclass overrides it.
 */
package ag.obraria.ott.core.ui.more

import ag.obraria.ott.core.ui.base.BaseFragment

open class MorePageUi {
    open fun createFragment(): BaseFragment? = null
}
