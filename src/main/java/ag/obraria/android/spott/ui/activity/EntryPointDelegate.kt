/*
 * Base class for hooks that MainActivity can call. By default it finds the home navigation item
 * from the config, and it leaves the activity-creation and start-page hooks empty.
 * createCustomTargetFragment emits an error unless a subclass overrides it. Subclasses change
 * behaviour only by overriding these open methods.
 */
package ag.obraria.android.spott.ui.activity

import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.NavBlockItem
import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.NavReferenceItem
import ag.obraria.android.spott.api.model.Target
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.ui.base.BaseFragment

import android.content.Context
import android.os.Bundle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class EntryPointDelegate {

    open fun findHomeNavigationItem(context: Context, config: Config): NavItem? {
        // Both navigation maps are keyed by the portal id as a string.
        val portalId = PortalSettings.getPortalId(context)

        // Only the children of the first side-menu block are used; a missing or empty block gives
        // null.
        val sideMenuItems =
            (config.data.navigationSide["$portalId"] as List<NavBlockItem>?)?.firstOrNull()?.children
        val bottomMenuItems = config.data.navigationBottom["$portalId"] as List<NavReferenceItem>?
        val firstSideMenuItem = sideMenuItems?.firstOrNull()
        val firstBottomNaviItem = bottomMenuItems?.firstOrNull()
        // The bottom navigation takes precedence over the side menu
        val firstNavigationItemId =
            firstBottomNaviItem?.nav_id ?: firstSideMenuItem?.nav_id ?: -1

        // With no menu items the id is -1, so only an item whose id is -1 could match. Example:
        // bottom first nav_id 7 and side first nav_id 3 looks up item 7. Returns null when no item
        // has the chosen id.
        return config.data.navigationItems.firstOrNull { it.id == firstNavigationItemId }
    }

    open fun onMainActivityCreate(activity: MainActivity, disposables: CompositeDisposable) {
    }

    open fun onStartPage(mainActivty: MainActivity, target: Target, navId: Int) {
    }

    open fun createCustomTargetFragment(
        mainActivity: MainActivity,
        extras: Bundle,
        target: Target,
        navId: Int
    ): Observable<BaseFragment> {
        // Default result is an immediate error, so targets need an overriding subclass to produce
        // a fragment.
        return Observable.error(Exception())
    }
}
