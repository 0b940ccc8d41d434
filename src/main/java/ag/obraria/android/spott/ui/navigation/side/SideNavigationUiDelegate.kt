/*
 * Lets the app customise the side navigation: which item ids are excluded, whether children may
 * nest, the final row list, and when nav or child rows show an icon.
 */
package ag.obraria.android.spott.ui.navigation.side

import ag.obraria.android.spott.api.model.NavItem

interface SideNavigationUiDelegate {
    fun excludeNavigationItemIds(): List<Int>

    fun allowChildrenInChild(): Boolean

    fun customizeNavigationItems(defaultItems: List<SideNavigationAdapter.Row>): List<SideNavigationAdapter.Row>

    fun showNavigationIcon(nav: SideNavigationAdapter.Nav, selectedItem: Int): Boolean

    fun showNavigationIconChild(nav: NavItem, selectedItem: Int): Boolean
}
