/*
 * Defines hooks that the main activity calls on creation, on opening the start page and when it
 * needs a fragment for a custom target; the defaults do nothing or fail. findHomeNavigationItem
 * converts the V3 navigation lists to V2 items and picks the home item by nav id.
 */
package ag.obraria.ott.core.ui.activity

import ag.obraria.ott.core.api.model.NavBlockItem
import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.NavReferenceItem
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.transformV3ToV2
import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.core.ui.base.BaseFragment

import android.content.Context
import android.os.Bundle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class EntryPointDelegate {
    open fun onMainActivityCreate(activity: MainActivity, disposables: CompositeDisposable) = Unit
    open fun onStartPage(mainActivty: MainActivity, target: Target, navId: Int) = Unit
    /**
     * The default emits an error, so no fragment is produced unless a subclass overrides this.
     */
    open fun createCustomTargetFragment(
        mainActivity: MainActivity,
        extras: Bundle,
        target: Target,
        navId: Int
    ): Observable<BaseFragment> =
        Observable.error(Exception())

    open fun findHomeNavigationItem(context: Context, navigation: OttNavigation): NavItem? {
        val items = navigation.items.map { it.transformV3ToV2() }
        val sideItems = navigation.sideItems.map { it.transformV3ToV2() }
        val bottomNavItems = navigation.bottomItems.map { it.transformV3ToV2() }

        // The casts expect the first side item to be a block and the first bottom item to be a
        // reference; any other type throws ClassCastException.
        val topLeftNavItem = (sideItems.firstOrNull() as NavBlockItem?)?.children?.firstOrNull()
        val bottomLeftNavItem = bottomNavItems.firstOrNull() as NavReferenceItem?

        // The bottom navigation entry takes precedence over the first side entry
        val entryPointNavId = bottomLeftNavItem?.nav_id ?: topLeftNavItem?.nav_id ?: -1
        // With neither entry present the id is -1, so the result is null unless an item has id -1.
        return items.firstOrNull { it.id == entryPointNavId }
    }
}
