/*
 * Keeps the default side navigation rows and excludes no item. Top-level entries show an icon only
 * for school-page targets, child entries always show one, and children may nest inside children.
 */
package com.seltatix.navigation

import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.ui.navigation.side.SideNavigationAdapter
import ag.obraria.ott.core.ui.navigation.side.SideNavigationUiDelegate

class BTNSideNavigationUi : SideNavigationUiDelegate {

    override fun customizeNavigationItems(defaultItems: List<SideNavigationAdapter.Row>): List<SideNavigationAdapter.Row> {
        // Items are kept unchanged
        return defaultItems
    }

    override fun showNavigationIcon(nav: SideNavigationAdapter.Nav, selectedItem: Int): Boolean {
        // Only school pages show an icon
        return when (nav.navItem.target?.type) {
            TargetType.SchoolPage -> true
            else -> false
        }
    }

    override fun showNavigationIconChild(nav: NavItem, selectedItem: Int): Boolean {
        return true
    }

    override fun excludeNavigationItemIds(): List<Int> {
        // An empty list leaves every item in place.
        return emptyList()
    }

    override fun allowChildrenInChild(): Boolean {
        return true
    }
}
