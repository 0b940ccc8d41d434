/*
 * Shows the user's profile through a ProfileView made by the app's profile UI delegate. It fetches
 * user data, purchase history and, when session control is on, the user's sessions on the io
 * scheduler, then hands each result to the view on the main thread. Every subscription goes into
 * the inherited disposables. Sign-out can come from the logout button or from a 3001 result
 * carrying 40002. Either way it clears the stored session id, returns 40002 to the caller and
 * finishes.
 */
package ag.obraria.android.spott.ui.user.profile

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.PiwikAnalytics
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.settings.SettingsManager
import ag.obraria.android.spott.ui.base.BaseActivity
import ag.obraria.android.spott.ui.user.SessionErrorItem
import ag.obraria.android.spott.ui.user.product.ProductsActivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ProfileActivity : BaseActivity() {

    private lateinit var view: ProfileView
    /**
     * Stays null unless featureSessionControl is on, so the session-id helpers then touch no
     * preferences.
     */
    private var settingsManager: SettingsManager? = null

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view must be set before anything else in onCreate, because later lifecycle calls use
        // the lateinit field and would throw if it were unset.
        view = app.profileUiDelegate.create(this)
        setContentView(view as View)
        createToolbar()
        // The products button starts hidden. Its click opens ProductsActivity from this screen.
        view.productsButton()?.apply {
            visibility = View.GONE
            setOnClickListener { ProductsActivity.start(this@ProfileActivity) }
        }
        view.logoutButton()?.setOnClickListener { startLogoutProcess() }
        // Chosen once at creation, so a feature flag that changes later does not create or drop
        // the manager.
        settingsManager = if (app.featureSessionControl) SettingsManager(app) else null

        PiwikAnalytics(this).onProfileStart()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // When the view does not reload on resume, user data loads once here. Otherwise onResume
        // loads it, which avoids fetching twice on first start. Sessions load here once per
        // creation in both cases.
        if (!view.reloadOnResume()) loadUserData()
        loadUserSessions()
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 3001: profile request code, 40002: signed-out result code
        if (requestCode == 3001 && resultCode == 40002) onSignOutSuccess()
        // The view gets every result, including the sign-out one, after finish may already have
        // been called.
        super.onActivityResult(requestCode, resultCode, data)
        view.onActivityResult(requestCode, resultCode, data)
    }

    @Override
    override fun onResume() {
        super.onResume()
        if (view.reloadOnResume()) loadUserData()
        app.userProvider?.let {
            // Errors are swallowed. A failed or null result becomes an empty list, so the view
            // cannot tell a failure from no purchases.
            disposables.add(it.purchaseHistory
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { purchases, e -> view.onPurchaseHistoryLoaded(purchases ?: emptyList()) }
            )
        }
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow only closes the screen and sets no result, unlike sign-out.
                finish(); return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigLoaded(config: Config) {
    }

    override fun onActiveSubscriptionsLoaded(subs: List<UserProvider.Subscription>) {
        super.onActiveSubscriptionsLoaded(subs)
        view.onActiveSubscriptionsLoaded(subs)
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
    }

    private fun createToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    /**
     * With no userProvider this does nothing, so no loading indicator appears.
     */
    private fun startLogoutProcess() = app.userProvider?.let {
        loading(true)
        startSingOutProcess()
    }

    private fun startSingOutProcess() = app.userProvider?.signOut()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe() { _, e ->
                loading(false)
                // On failure the error is only printed, and the screen stays open with loading
                // turned off.
                if (e == null) { onSignOutSuccess() } else { e.printStackTrace() }
            }?.also { disposables.add(it) }

    fun loadUserData() {
        view.onUserDataRequestStarted()
        app.userProvider?.let {
            disposables.add(it.userData
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { data, e ->
                        loading(false)
                        // Data takes priority over the error. If both are null, the view gets no
                        // callback.
                        when {
                            data != null -> { view.email()?.text = data.email; view.onUserDataLoaded(data) }
                            e != null -> view.onUserDataError(e)
                        }
                    }
            )
        }
    }

    fun onSignOutSuccess() {
        clearSessionId()
        setResult(40002)
        finish()
    }

    /****************************************** Session Control  ******************************************/

    private fun loadUserSessions() {
        view.sessionContainer()?.apply {
            // When the feature is off, the container is hidden and no session request is made.
            if (app.featureSessionControl) {
                visibility = View.VISIBLE
                app.userProvider?.let {
                    disposables.add(it.sessions
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { data: List<UserProvider.UserSession> ->
                                val userSession = data.firstOrNull{ it.isCurrent == true }
                                // Only the first session flagged current is stored. If none is
                                // flagged, the previously saved id stays.
                                userSession?.let { saveSessionId(it.id) }
                                view.onSessionsLoaded(data)
                            } ,
                            { error: Throwable ->  view.onSessionError(SessionErrorItem.SessionLoadingError(error)) }
                        )
                    )
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * With more than one id, all sessions are deleted on the server, not just the ones listed. For
     * example, deleteSession("a", "b") calls deleteAllSessions. One id deletes only that session,
     * and zero ids do nothing. On success the view receives every id passed.
     */
    fun deleteSession(vararg sessionId: String) = app.userProvider?.let { userProvider ->
        if(app.featureSessionControl) {
            if(sessionId.size > 1) {
                disposables.add(userProvider.deleteAllSessions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { view.onSessionDeleted(*sessionId) },
                        {  view.onSessionError(SessionErrorItem.SessionDeleteError(it)) }
                    )
                )
            } else {
                sessionId.firstOrNull()?.let {
                    disposables.add(userProvider.deleteSession(it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { view.onSessionDeleted(*sessionId) },
                            {  view.onSessionError(SessionErrorItem.SessionDeleteError(it)) }
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns null when the feature is off. The save, read and clear helpers share the
     * "session_id" key.
     */
    private fun saveSessionId(sessionId: String) = app.featureSessionControl.takeIf { it }
        ?.let { settingsManager?.sharedPreferences?.edit()?.putString("session_id", sessionId)?.apply() }

    private fun getSessionId() = app.featureSessionControl.takeIf { it }
        ?.let { settingsManager?.sharedPreferences?.getString("session_id", null) }

    /**
     * Runs on each sign-out, so a stale id does not outlive the logout.
     */
    private fun clearSessionId() = app.featureSessionControl.takeIf { it }
        ?.let { settingsManager?.sharedPreferences?.edit()?.remove("session_id")?.also { it.apply() } }

    companion object {
        /**
         * Request code 3001 matches the check in onActivityResult. The caller gets 40002 back
         * after sign-out.
         */
        fun start(host: Activity) = host.startActivityForResult(
                Intent(host, ProfileActivity::class.java), 3001
        )
    }
}
