/*
 * Supplies the default side navigation behaviour: it excludes no items, allows nested children,
 * returns the default rows unchanged and shows no navigation icons.
 */
package ag.obraria.android.spott.ui.navigation.side

import ag.obraria.android.spott.api.model.NavItem

class DefaultSideNavigationUi : SideNavigationUiDelegate {
    override fun excludeNavigationItemIds() = listOf<Int>()
    override fun allowChildrenInChild() = true
    override fun customizeNavigationItems(defaultItems: List<SideNavigationAdapter.Row>) = defaultItems
    override fun showNavigationIcon(nav: SideNavigationAdapter.Nav, selectedItem: Int) = false
    override fun showNavigationIconChild(nav: NavItem, selectedItem: Int) = false
}
