/*
 * Base profile screen view that drives translations and the session list, while subclasses supply
 * the actual child views through the abstract accessors. While attached, it subscribes to
 * TranslationManager and keeps only the session delete button label from the result.
 * onSessionsLoaded inflates one row per session into sessionItemsContainer and tags each row with
 * its session id. onSessionDeleted later uses that tag to find and remove rows, and every deletion
 * is routed through deleteSessions to the hosting ProfileActivity. onSessionsLoaded,
 * onSessionError and onSessionDeleted share the error view, the row container and the delete-all
 * button, switching their visibility.
 */
package ag.obraria.ott.core.ui.user.profile

import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.ui.user.SessionErrorItem
import ag.obraria.ott.core.userprovider.OttUserProvider

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.CallSuper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

import org.joda.time.format.DateTimeFormat

abstract class ProfileView(context: Context) : FrameLayout(context) {

    /**
     * Set on attach and disposed on detach, so each attach starts a fresh subscription and none
     * outlives the window.
     */
    private var translationsDisposable: Disposable? = null

    /**
     * Stays null until translations arrive, so rows inflated before then keep the label from their
     * layout.
     */
    private var sessionDeleteButtonText: String? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The two-argument callback gets either the result or an error. Errors are ignored and a
        // null result is skipped, so onTranslationsLoaded only sees loaded data. Work runs on the
        // io scheduler and the callback on the main thread, because it touches views.
        translationsDisposable = TranslationManager.get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { translations, _ ->
                if (translations != null) {
                    onTranslationsLoaded(translations)
                }
            }
    }

    override fun onDetachedFromWindow() {
        translationsDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    @CallSuper
    open fun onTranslationsLoaded(data: TranslationsData) {
        // Subclasses overriding this must call super, or session rows lose the translated delete
        // label.
        sessionDeleteButtonText = data.opt("app_profile_session_deletesingle_button_title", "Delete")
    }

    @CallSuper
    open fun onUserDataRequestStarted() {

    }

    @CallSuper
    open fun onUserDataLoaded(data: OttUserProvider.UserData) {

    }

    @CallSuper
    open fun onUserDataError(throwable: Throwable) {

    }

    open fun onPurchaseHistoryLoaded(history: List<OttUserProvider.PurchaseHistoryItem>) {

    }

    open fun onActiveSubscriptionsLoaded(subs: List<OttUserProvider.Subscription>) {

    }

    @CallSuper
    open fun onSessionsLoaded(data: List<OttUserProvider.UserSession>) {
        // Without a row container the whole method does nothing. Previous rows are cleared first
        // so that a reload does not duplicate them.
        sessionItemsContainer()?.let { container ->
            container.removeAllViews()
            sessionErrorView()?.visibility = View.GONE
            sessionItemsContainer()?.visibility = View.VISIBLE

            // Delete-all is only offered with at least two sessions, and its list leaves out the
            // current session. With two sessions where one is current, it removes just the other
            // one.
            if (data.size > 1) {
                deleteAllSessionsButton()?.visibility = View.VISIBLE
                val sessionsForDelete = data.filter { it.isCurrent != true }.map { it.id ?: "" }
                deleteAllSessionsButton()?.setOnClickListener {
                    deleteSessions(*sessionsForDelete.toTypedArray())
                }
            } else {
                deleteAllSessionsButton()?.visibility = View.GONE
            }

            data.forEach { session ->
                sessionItemView()?.let { viewId ->
                    val itemView = LayoutInflater.from(container.context).inflate(viewId, null, false)

                    val dateView = itemView.findViewById<TextView?>(R.id.sessionDate)
                    if (dateView != null) {
                        // createdAt is in seconds, the formatter expects milliseconds
                        (session.createdAt?.times(1000))?.also {
                            // For example, createdAt 1700 becomes 1700000 before formatting.
                            dateView.text = parseDateTimeFormat(it)
                        }
                    }
                    itemView.findViewById<TextView?>(R.id.sessionOS)?.also { view ->
                        session.meta?.appName?.let {
                            view.text = it
                        }
                    }
                    itemView.findViewById<TextView?>(R.id.sessionDevice)?.also { view ->
                        session.meta?.appDeviceName?.let {
                            view.text = it
                        }
                    }
                    val button = itemView.findViewById<TextView?>(R.id.sessionDeleteButton)
                    if (button != null) {
                        sessionDeleteButtonText?.let {
                            button.text = it
                        }
                        // The current session's button is made INVISIBLE rather than GONE, so it
                        // keeps its space and rows stay aligned. A row whose session has no id
                        // gets no click listener.
                        if (session.isCurrent == true) {
                            button.visibility = View.INVISIBLE
                        } else {
                            session.id?.let { id ->
                                button.setOnClickListener {
                                    deleteSessions(*arrayOf(id))
                                }
                            }
                        }
                    }

                    // onSessionDeleted looks up this tag with findViewWithTag to remove the row.
                    itemView.tag = session.id
                    container.addView(itemView)
                }
            }
        }
    }

    /**
     * Joda's print formats the millisecond instant in the default time zone. With this pattern the
     * output holds only digits and separators, so uppercase leaves it unchanged.
     */
    open fun parseDateTimeFormat(utcTimestamp: Long): String {
        return DateTimeFormat.forPattern("dd.MM.yyyy,HH:mm")
            .print(utcTimestamp)
            .uppercase(Locale.getDefault())
    }

    /**
     * Returns null, and nothing is deleted, when the hosting context is not a ProfileActivity.
     */
    open fun deleteSessions(vararg sessionIds: String): Unit? {
        return (context as? ProfileActivity)?.deleteSession(*sessionIds)
    }

    open fun onSessionError(errorItem: SessionErrorItem) {

        // A loading error also clears and hides the rows and the delete-all button. A delete error
        // leaves the list as it is and only shows the message.
        val errorText = when(errorItem) {
            is SessionErrorItem.SessionLoadingError -> {
                sessionItemsContainer()?.also { recycler ->
                    recycler.removeAllViews()
                    recycler.visibility = View.GONE
                }
                deleteAllSessionsButton()?.visibility = View.GONE
                context.getString(R.string.session_loading_error)
            }
            is SessionErrorItem.SessionDeleteError -> {
                context.getString(R.string.session_delete_error)
            }
        }
        sessionErrorView()?.also { view ->
            view.text = errorText
            view.visibility = View.VISIBLE
        }
    }

    @CallSuper
    open fun onSessionDeleted(vararg data: String) {
        sessionErrorView()?.visibility = View.GONE
        sessionItemsContainer()?.also { recycler ->
            data.forEach { id ->
                recycler.findViewWithTag<View>(id)?.let { view ->
                    recycler.removeView(view)
                }
            }
            // Runs after the removals: one remaining row matches the single-session case in
            // onSessionsLoaded, so delete-all is hidden again.
            if (sessionItemsContainer()?.childCount == 1) {
                deleteAllSessionsButton()?.visibility = View.GONE
            }
        }
    }

    /**
     * Subclasses supply these views. The nullable ones let a layout omit a section, and the
     * session code then skips it; sessionItemView returns the layout resource inflated for each
     * row.
     */
    abstract fun email(): TextView
    abstract fun productsButton(): View
    abstract fun logoutButton(): View
    abstract fun resetPasswordButton(): View?
    abstract fun sessionContainer(): View?
    abstract fun sessionItemView(): Int?
    abstract fun sessionItemsContainer(): LinearLayout?
    abstract fun deleteAllSessionsButton(): TextView?
    abstract fun sessionErrorView(): TextView?

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    open fun reloadOnResume(): Boolean = false
}
