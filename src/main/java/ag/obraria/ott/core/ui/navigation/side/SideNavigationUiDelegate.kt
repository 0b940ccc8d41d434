/*
 * Hooks the app supplies to adjust side navigation: icon visibility for each entry, nesting of
 * children, row customization and excluded ids.
 */
package ag.obraria.ott.core.ui.navigation.side

import ag.obraria.ott.core.api.model.NavItem

interface SideNavigationUiDelegate {
    fun showNavigationIcon(nav: SideNavigationAdapter.Nav, selectedItem: Int): Boolean
    fun showNavigationIconChild(nav: NavItem, selectedItem: Int): Boolean
    fun allowChildrenInChild(): Boolean
    fun customizeNavigationItems(defaultItems: List<SideNavigationAdapter.Row>): List<SideNavigationAdapter.Row>
    fun excludeNavigationItemIds(): List<Int>
}
