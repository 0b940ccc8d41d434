/*
 * Runs the user profile screen: a view built by the app's profileUiDelegate is fed data from the
 * user provider, and its buttons start sign-out or the products screen. Every provider request
 * runs on the io scheduler, is delivered on the main thread, and its Disposable is added to
 * disposables. User data loads once in onPostCreate, or on every onResume when the view asks to
 * reload; purchase history loads on every resume. A sign-out, done here or reported by a child
 * started with UserRequestCode, clears the stored session id, returns UserEventLoggedOutResultCode
 * and finishes. Listing, deleting and storing sessions happen only when featureSessionControl is
 * on.
 */
package ag.obraria.ott.core.ui.user.profile

import ag.obraria.ott.core.UserEventLoggedOutResultCode
import ag.obraria.ott.core.UserRequestCode
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.analytics.PiwikAnalytics
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.user.SessionErrorItem
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ProfileActivity : BaseActivity() {

    companion object {
        /**
         * Started for a result, so the host's onActivityResult can see
         * UserEventLoggedOutResultCode after a sign-out here.
         */
        fun start(host: Activity) {
            host.startActivityForResult(
                Intent(
                    host, ProfileActivity::class.java
                ), UserRequestCode
            )
        }
    }

    private lateinit var view: ProfileView

    /**
     * Stays null unless featureSessionControl is on, so the session id helpers below then read and
     * write nothing.
     */
    private var settingsManager: SettingsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate picks the concrete view, which must also be an Android View or the cast
        // fails; createToolbar needs that content view in place to find R.id.toolbar.
        view = app.profileUiDelegate.create(this).apply {
            setContentView(this as View)
            createToolbar()
            productsButton()?.isGone = true
            productsButton()?.setOnClickListener {
                ProductsActivity.start(this@ProfileActivity)
            }
            logoutButton()?.setOnClickListener {
                startLogoutProcess()
            }
        }

        if (app.featureSessionControl) {
            settingsManager = SettingsManager(app)
        }

        PiwikAnalytics(this@ProfileActivity).onProfileStart()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // With reloadOnResume true, onResume does the load instead, since it always follows
        // onPostCreate, so the data is never requested twice on start.
        if (!view.reloadOnResume()) loadUserData()
        loadUserSessions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A child that signed the user out passes the result up, so this screen also finishes with
        // the logged-out code.
        if (requestCode == UserRequestCode && resultCode == UserEventLoggedOutResultCode) {
            onSignOutSuccess()
        }

        super.onActivityResult(requestCode, resultCode, data)
        // The view receives every result, including the logged-out one handled above.
        view.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        if (view.reloadOnResume()) loadUserData()
        // A null purchase list becomes empty, and the error argument is ignored, so a failed
        // request leaves the view unchanged.
        app.userProvider?.run {
            disposables.add(
                getPurchaseHistory()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { purchases, _ ->
                        view.onPurchaseHistoryLoaded(
                                purchases ?: emptyList()
                        )
                    }
            )

            // Inside run, so the screen change is reported only when a user provider exists.
            app.customAnalytics?.onScreenChange(OttCustomAnalytics.Screen.Profile)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
    }

    override fun onActiveSubscriptionsLoaded(subs: List<OttUserProvider.Subscription>) {
        super.onActiveSubscriptionsLoaded(subs)
        view.onActiveSubscriptionsLoaded(subs)
    }

    private fun createToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    /**
     * With no user provider, no loading indicator is shown and null is returned.
     */
    private fun startLogoutProcess(): Disposable? {
        app.userProvider?.run {
            loading(true)
            return startSingOutProcess()
        }
        return null
    }

    private fun startSingOutProcess(): Disposable? {
        return app.userProvider?.run {
            signOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _, error ->
                    loading(false)
                    // On failure, loading is hidden and the screen stays open; only success
                    // finishes it.
                    if (error == null)
                        onSignOutSuccess()
                    else
                        error.printStackTrace()
                }.apply {
                    disposables.add(this)
                }
        }
    }

    fun loadUserData() {
        // The view is told first, and loading(false) runs whatever the outcome.
        view.onUserDataRequestStarted()
        app.userProvider?.run {
            getUserData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data, error ->
                    loading(false)
                    // If both data and error are null, the view gets neither callback.
                    when {
                        data != null -> view.apply {
                            email()?.text = data.email
                            onUserDataLoaded(data)
                        }
                        error != null -> view.onUserDataError(error)
                    }
                }.apply {
                    disposables.add(this)
                }
        }
    }

    fun onSignOutSuccess() {
        app.customAnalytics?.onLogoutSuccess()

        // Runs before finish so a stored session id does not outlive the sign-out.
        clearSessionId()
        setResult(UserEventLoggedOutResultCode)
        finish()
    }

    /** Session Control feature section **/
    private fun loadUserSessions() {
        // Without a session container, sessions are not loaded even when the feature is on.
        view.sessionContainer()?.let {
            if (app.featureSessionControl) {
                it.isVisible = true
                app.userProvider?.getSessions()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ data ->
                        // save current session id
                        data.find { session -> session.isCurrent == true }
                            ?.let { currentSession -> saveSessionId(currentSession.id) }

                        // The current session id is saved before the view gets the list; if no
                        // session has isCurrent true, the stored value is left as it was.
                        view.onSessionsLoaded(data)
                    }, { error ->
                        view.onSessionError(SessionErrorItem.SessionLoadingError(error))
                    })?.apply {
                        disposables.add(this)
                    }
            } else {
                it.isGone = true
            }
        }
    }

    /**
     * Two or more ids delete all sessions through deleteAllSessions, not just those ids; one id
     * deletes that session; zero ids does nothing. Returns null only when there is no user
     * provider, otherwise Unit even with the feature off.
     */
    fun deleteSession(vararg sessionId: String): Unit? {
        return app.userProvider?.run {
            if (app.featureSessionControl) {
                if (sessionId.size > 1) {
                    deleteAllSessions()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The view is told about every id passed in, since the deletion
                            // covered all sessions.
                            view.onSessionDeleted(*sessionId)
                        }, {
                            view.onSessionError(SessionErrorItem.SessionDeleteError(it))
                        }).run {
                            disposables.add(this)
                        }
                } else {
                    sessionId.firstOrNull()?.let {
                        // Inside run, this resolves to the provider's single-session delete, not
                        // this activity's vararg method.
                        deleteSession(it)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                view.onSessionDeleted(*sessionId)
                            }, { error ->
                                view.onSessionError(SessionErrorItem.SessionDeleteError(error))
                            }).run {
                                disposables.add(this)
                            }
                    }
                }
            }
            Unit
        }
    }

    private fun saveSessionId(sessionId: String?) {
        // Passing null to putString removes the key, the same as clearSessionId does.
        if (app.featureSessionControl) settingsManager?.sharedPreferences?.edit()
            ?.putString("session_id", sessionId)
            ?.apply()
    }

    private fun getSessionId(): String? {
        if (app.featureSessionControl) return settingsManager?.sharedPreferences
            ?.getString("session_id", null)
        return null
    }

    /**
     * Returns the editor after apply, or null when the feature is off or there is no settings
     * manager.
     */
    private fun clearSessionId(): SharedPreferences.Editor? {
        if (app.featureSessionControl) return settingsManager?.sharedPreferences?.edit()
            ?.remove("session_id")
            ?.also { it.apply() }
        return null
    }

    /** -- End of Session Control feature section -- **/
}
