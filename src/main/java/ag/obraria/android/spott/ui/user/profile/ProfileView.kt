/*
 * Base frame layout for a profile screen. Subclasses supply the concrete views through the
 * abstract accessors, and this class fills those views from translation, user, session and
 * purchase callbacks. On attach it loads translations on an IO thread, delivers them on the main
 * thread, and disposes the subscription on detach. onSessionsLoaded rebuilds the session list,
 * delete clicks go through deleteSessions to the hosting ProfileActivity, and the outcome returns
 * through onSessionDeleted or onSessionError.
 */
package ag.obraria.android.spott.ui.user.profile

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.ui.user.SessionErrorItem
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import org.joda.time.format.DateTimeFormat

abstract class ProfileView(context: Context) : FrameLayout(context) {

    private var translationsDisposable: Disposable? = null
    /**
     * Translated label for the per-row delete buttons. It stays null until translations arrive, so
     * rows built before then keep the layout's own text.
     */
    private var sessionDeleteButtonText: String? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The two-argument subscriber ignores the error argument and acts only on non-null data,
        // so a failed load leaves the defaults in place.
        translationsDisposable = TranslationManager.get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data, _ -> data?.let { onTranslationsLoaded(data) } }
    }

    override fun onDetachedFromWindow() {
        // Disposing here stops a late translation result from reaching a view that is no longer
        // attached.
        translationsDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    abstract fun resetPasswordButton(): View?
    abstract fun productsButton(): View?

    abstract fun email(): TextView?

    abstract fun sessionContainer(): View?
    abstract fun sessionItemsContainer(): LinearLayout?
    abstract fun sessionErrorView(): TextView?
    abstract fun sessionItemView(): Int?
    abstract fun deleteAllSessionsButton(): TextView?

    abstract fun logoutButton(): View?

    open fun reloadOnResume(): Boolean {
        return false
    }

    open fun onTranslationsLoaded(data: TranslationsData) {
        // Falls back to "Delete" when the key is missing.
        sessionDeleteButtonText = data.opt("app_profile_session_deletesingle_button_title", "Delete")
    }

    open fun onUserDataRequestStarted() {}
    open fun onUserDataLoaded(data: UserProvider.UserData) {}
    open fun onUserDataError(throwable: Throwable) {}

    open fun onSessionsLoaded(data: List<UserProvider.UserSession>) {
        sessionItemsContainer()?.let { container ->
            container.removeAllViews()

            sessionErrorView()?.visibility = GONE
            sessionItemsContainer()?.visibility = VISIBLE

            // "Delete all" appears only for two or more sessions. For example, with 3 sessions of
            // which one is current, idList holds two ids. A null id becomes an empty string here.
            if (data.size > 1) {
                deleteAllSessionsButton()?.visibility = VISIBLE
                // The current session is excluded from "delete all"
                val idList = data.filter { it.isCurrent != true }.map { it.id.orEmpty() }
                deleteAllSessionsButton()?.setOnClickListener {
                    this.deleteSessions(*idList.toTypedArray())
                }
            } else {
                deleteAllSessionsButton()?.visibility = GONE
            }

            // Each session gets its own inflated row. Rows are tagged with the session id so that
            // onSessionDeleted can find and remove them.
            data.forEach { session ->
                sessionItemView()?.let { layoutId ->
                    @Suppress("NAME_SHADOWING") val sessionItemView = LayoutInflater.from(container.context)
                        .inflate(layoutId, null, false)

                    sessionItemView.findViewById<TextView>(R.id.sessionDate)?.let { sessionDate ->
                        // createdAt is in seconds
                        session.createdAt?.let { date -> sessionDate.text = parseDateTimeFormat(date * 1000) }
                    }

                    sessionItemView.findViewById<TextView>(R.id.sessionOS)?.let { sessionOS ->
                        session.meta?.appName?.let { os -> sessionOS.text = os }
                    }

                    sessionItemView.findViewById<TextView>(R.id.sessionDevice)?.let { deviceName ->
                        session.meta?.appDeviceName?.let { device -> deviceName.text = device }
                    }

                    sessionItemView.findViewById<TextView>(R.id.sessionDeleteButton)?.let { deleteButton ->
                        sessionDeleteButtonText?.let { text -> deleteButton.text = text }

                        if (session.isCurrent == true) {
                            // INVISIBLE keeps the button's space so rows stay aligned. Only the
                            // current session is protected this way.
                            deleteButton.visibility = INVISIBLE
                        } else {
                            // A session without an id gets no delete listener.
                            session.id?.let { sessionId -> deleteButton.setOnClickListener { deleteSessions(sessionId) } }
                        }
                    }

                    sessionItemView.tag = session.id
                    container.addView(sessionItemView)
                }
            }
        }
    }

    open fun onActiveSubscriptionsLoaded(subs: List<UserProvider.Subscription>) {}

    open fun onPurchaseHistoryLoaded(history: List<UserProvider.PurchaseHistoryItem>) {}

    open fun deleteSessions(vararg sessionIds: String): Unit? {
        // If the context is not a ProfileActivity, this returns null and nothing is deleted.
        return (context as? ProfileActivity)?.deleteSession(*sessionIds)
    }

    open fun onSessionDeleted(vararg data: String) {
        sessionErrorView()?.visibility = GONE
        sessionItemsContainer()?.let { container ->
            data.forEach { sessionId ->
                container.findViewWithTag<View>(sessionId)?.let { view -> container.removeView(view) }
            }

            // Hides "delete all" once a single row remains. For example, with 3 rows, deleting 2
            // leaves childCount 1.
            sessionItemsContainer()?.childCount?.takeIf { it == 1 }?.let {
                deleteAllSessionsButton()?.visibility = GONE
            }
        }
    }

    open fun onSessionError(errorItem: SessionErrorItem) {
        val errorMessage = when (errorItem) {
            is SessionErrorItem.SessionDeleteError -> context.getString(R.string.session_delete_error)
            is SessionErrorItem.SessionLoadingError -> {
                // Only a loading error clears and hides the list. A delete error keeps the
                // existing rows and just shows the message.
                sessionItemsContainer()?.let { container ->
                    container.removeAllViews()
                    container.visibility = GONE
                }

                deleteAllSessionsButton()?.visibility = GONE

                context.getString(R.string.session_loading_error)
            }
        }

        sessionErrorView()?.apply {
            text = errorMessage
            visibility = VISIBLE
        }
    }

    open fun parseDateTimeFormat(utcTimestamp: Long): String {
        // Joda prints the millisecond instant in the formatter's default time zone.
        val formatter = DateTimeFormat.forPattern("dd.MM.yyyy,HH:mm")
        val formatted = formatter.print(utcTimestamp)
        return formatted.uppercase(Locale.getDefault())
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
