/*
 * Customizes the app shell's entry point: it picks the starting navigation item, remembers the
 * last school page opened, builds the native user page, and checks consent and campus status when
 * the main activity is created. onStartPage saves a nav id to private shared preferences, and
 * findHomeNavigationItem reads it back, so on later launches that id overrides the default first
 * bottom or side item. The campus lookup runs on an IO thread and delivers its result on the main
 * thread into the app's unrestricted access value.
 */
package com.seltatix.ui.activity

import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.transformV3ToV2
import ag.obraria.ott.core.ui.activity.EntryPointDelegate
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.base.BaseFragment
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.seltatix.campus.BTNCampusAccessDialog
import com.seltatix.getBtnApp
import com.seltatix.ui.user.BTNUserFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

class BTNEntryPoint : EntryPointDelegate() {

    /**
     * Preference key used by both the save and read helpers. The user fragment argument below
     * repeats the same literal.
     */
    private val key = "navId"

    override fun findHomeNavigationItem(context: Context, navigation: OttNavigation): NavItem? {
        val navItems = navigation.items.map { it.transformV3ToV2() }

        val sideItems = navigation.sideItems.map { it.transformV3ToV2() }
        val bottomItems = navigation.bottomItems.map { it.transformV3ToV2() }

        val firstSideItem = sideItems.firstOrNull()
        val firstSideChild = firstSideItem?.children?.firstOrNull()

        val firstBottomItem = bottomItems.firstOrNull()

        val savedId = getSavedNavItemId(context)
        // A missing preference reads as -1, so only positive ids count. If a saved id matches no
        // item, the result is null and the default is not tried.
        if (savedId > 0) {
            return navItems.find { it.id == savedId }
        }

        // The first bottom item wins over the first child of the first side item. For example,
        // with no bottom items and a side child whose nav_id is 7, the lookup uses 7. With
        // neither, it uses -1.
        val homeItemId = firstBottomItem?.nav_id ?: firstSideChild?.nav_id ?: -1
        return navItems.find { it.id == homeItemId }
    }

    override fun onStartPage(mainActivty: MainActivity, target: Target, navId: Int) {
        // Only SchoolPage targets are remembered, and this happens before the base class handles
        // the page.
        if (target.type == TargetType.SchoolPage) {
            saveNavItemId(mainActivty, navId)
        }
        super.onStartPage(mainActivty, target, navId)
    }

    override fun createCustomTargetFragment(
        mainActivity: MainActivity,
        extras: Bundle,
        target: Target,
        navId: Int
    ): Observable<BaseFragment> {
        val targetType = target.type
        val pageId = target.page_id

        when {
            // This is the only target built here.
            targetType == TargetType.NativePage && pageId == 1000002 -> {  // Native user page
                val fragment = BTNUserFragment().apply {
                    arguments = bundleOf("navId" to navId)
                }
                return Observable.just(fragment)
            }
        }

        // Any other target type or page id yields an error Observable with a bare Exception.
        return Observable.error(Exception())
    }

    private fun saveNavItemId(context: Context, navId: Int) {
        context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE).edit()
            .putInt(key, navId)
            .apply()
    }

    private fun getSavedNavItemId(context: Context): Int {
        return context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE)
            .getInt(key, -1)
    }

    private fun getPrefName(context: Context): String {
        // Gives a preference file per package.
        return context.packageName + ".navigationSettings"
    }

    override fun onMainActivityCreate(activity: MainActivity, disposables: CompositeDisposable) {
        super.onMainActivityCreate(activity, disposables)

        // Runs in a new MainScope on the IO dispatcher, outside the activity's disposables.
        // runCatching discards any failure from the consent check.
        MainScope().launch(Dispatchers.IO) {
            runCatching { activity.getBtnApp().ketchConsentProvider.checkConsent() }
        }

        // Campus users get unrestricted access.
        disposables.add(
            rxSingle {
                activity.app.api3.isCampusUser()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { isCampusUser ->
                        if (isCampusUser)
                            // The dialog appears only for campus users, but the access value is
                            // set in both cases.
                            BTNCampusAccessDialog(activity).show()
                        activity.app.unrestrictedAccess.value =
                            isCampusUser
                    },
                    {
                        // On failure the error is only printed, and unrestrictedAccess keeps its
                        // previous value.
                        it.printStackTrace()
                    }
                )
        )
    }


}
