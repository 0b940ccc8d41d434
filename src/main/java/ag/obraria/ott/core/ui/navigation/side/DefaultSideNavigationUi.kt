/*
 * Default side-navigation behaviour: no item ids are excluded, children may nest inside children,
 * the default rows come back unchanged, and no navigation icon is shown for items or their
 * children.
 */
package ag.obraria.ott.core.ui.navigation.side

import ag.obraria.ott.core.api.model.NavItem

class DefaultSideNavigationUi() : SideNavigationUiDelegate {

    override fun excludeNavigationItemIds(): List<Int> {
        return emptyList()
    }

    override fun allowChildrenInChild(): Boolean {
        return true
    }

    override fun customizeNavigationItems(defaultItems: List<SideNavigationAdapter.Row>): List<SideNavigationAdapter.Row> {
        return defaultItems
    }

    override fun showNavigationIcon(nav: SideNavigationAdapter.Nav, selectedItem: Int): Boolean {
        return false
    }

    override fun showNavigationIconChild(nav: NavItem, selectedItem: Int): Boolean {
        return false
    }
}
