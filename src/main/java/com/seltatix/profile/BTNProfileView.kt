/*
 * Shows the signed-in user's profile screen by handing views to the ProfileView base and reacting
 * to its load callbacks: email, member-since date, active subscriptions, sessions, and favorite
 * schools and sports. The schools and sports a user can pick come from the capture's "custom_1"
 * and "custom_2" questions. The chosen favorites come from the same keys in the user data extras,
 * stored comma-separated. Each of the capture, user data and translations callbacks redraws both
 * favorite sections, because each supplies part of what they show, so the order they arrive in
 * does not matter. Submitting a dialog writes both answers back and reloads user data, which runs
 * onUserDataLoaded again.
 */
package com.seltatix.profile

import ag.obraria.ott.api.domain.capture.OttCleengCapture
import ag.obraria.ott.api.domain.capture.OttCustomAnswer
import ag.obraria.ott.api.domain.capture.OttUpdateCaptureParams
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.underline
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.ui.user.profile.ProfileView
import ag.obraria.ott.core.userprovider.OttUserProvider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.seltatix.BTNSettings
import com.seltatix.R
import com.seltatix.databinding.BtnFavoriteItemBinding
import com.seltatix.databinding.BtnProfileBinding
import com.seltatix.databinding.BtnProfileSubscriptionEmptyBinding
import com.seltatix.databinding.BtnProfileSubscriptionItemBinding

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.NumberFormat

import kotlinx.coroutines.rx3.rxSingle

class BTNProfileView(context: Context) : ProfileView(context) {

    /**
     * Passing true for attachToParent adds the inflated layout as a child of this view, so no
     * separate addView call is needed.
     */
    private val binding = BtnProfileBinding.inflate(LayoutInflater.from(context), this, true)
    private val settings by lazy { BTNSettings(context) }

    /**
     * Holds every request this view starts, so onDetachedFromWindow can drop them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Kept so that updating one favorites list can resend the other list's current stored value
     * unchanged.
     */
    private var userData: OttUserProvider.UserData? = null

    /**
     * The option lists stay null until a capture load succeeds. The edit buttons test for null to
     * decide whether to retry the load.
     */
    private var schools: List<String>? = null
    private var sports: List<String>? = null
    private var schoolFavorites: List<String>? = null
    private var sportFavorites: List<String>? = null

    /**
     * These stay null until onTranslationsLoaded runs, so favorites drawn earlier show no
     * placeholder text.
     */
    private var noFavSchoolText: String? = null
    private var noFavSportText: String? = null
    private var clearFavText: String? = null
    private var noPackagesText: String? = null

    /**
     * Created on first access. Its submit callback sends only the school list, and updateSchool
     * keeps the stored sport answer.
     */
    private val schoolDialog by lazy {
        BTNProfileFavoriteSelectionDialog(context).apply {
            listener = object : BTNProfileFavoriteSelectionListener {
                override fun onSubmitClick(favorites: List<String>) {
                    updateSchool(favorites)
                }
            }
        }
    }
    private val sportDialog by lazy {
        BTNProfileFavoriteSelectionDialog(context).apply {
            listener = object : BTNProfileFavoriteSelectionListener {
                override fun onSubmitClick(favorites: List<String>) {
                    updateSport(favorites)
                }
            }
        }
    }

    init {
        binding.schoolEdit.setOnClickListener {
            // Retries the load if it failed or had no token at startup. The dialog opens at once
            // with whatever data it has, and setData refreshes it when the load finishes.
            if (schools == null) loadPossibleFavoritesList()
            schoolDialog.show()
        }

        binding.sportEdit.setOnClickListener {
            if (sports == null) loadPossibleFavoritesList()
            sportDialog.show()
        }

        binding.schoolEdit.underline()
        binding.sportEdit.underline()

        loadPossibleFavoritesList()
    }

    private fun loadPossibleFavoritesList() {
        // Without a token no request is made, and the option lists stay null.
        val token = settings.token ?: return

        compositeDisposable.add(
            rxSingle { context.getApp().api3.getCapture(token) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A capture of any other type yields null, which leaves both option lists
                        // null.
                        val cap = (it as? OttCleengCapture)
                        // "custom_1" lists the selectable schools, "custom_2" the selectable sports
                        schools = cap?.questions?.find { q -> q.key == "custom_1" }?.value?.split("; ")
                        // The options are split on "; ", not the "," used for saved favorites; for
                        // example "A; B" gives ["A", "B"].
                        sports = cap?.questions?.find { q -> q.key == "custom_2" }?.value?.split("; ")

                        // Redrawing passes the new option lists into both dialogs through setData.
                        updateFavSchoolView()
                        updateFavSportView()
                    },
                    { it.printStackTrace() }
                )
        )
    }

    override fun onDetachedFromWindow() {
        // clear disposes in-flight requests so their callbacks never touch a detached view, and
        // the container stays usable if the view is attached again.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    override fun email(): TextView = binding.emailText

    override fun productsButton(): View = binding.productsButton
    override fun logoutButton(): View = binding.logoutButton

    override fun sessionContainer(): View = binding.sessionContainer
    override fun sessionItemView() = R.layout.btn_user_session_item
    override fun sessionItemsContainer(): LinearLayout = binding.sessionItemsContainer
    override fun deleteAllSessionsButton(): TextView = binding.sessionDeleteAllButton
    override fun sessionErrorView(): TextView = binding.sessionError

    override fun resetPasswordButton(): View? = null

    override fun onUserDataLoaded(data: OttUserProvider.UserData) {
        this.userData = data
        // A null memberSince leaves the text null.
        binding.memberSinceText.text = data.memberSince?.toString("MM/dd/yyyy")

        // Blank entries are dropped, so an empty stored value gives an empty list instead of [""],
        // and "a,,b" gives ["a", "b"]. Entries are not trimmed.
        schoolFavorites = this.userData?.extras?.getString("custom_1")?.split(",")?.filter{it.isNotBlank()}
        sportFavorites = this.userData?.extras?.getString("custom_2")?.split(",")?.filter{it.isNotBlank()}

        updateFavSchoolView()
        updateFavSportView()
    }

    override fun onActiveSubscriptionsLoaded(subs: List<OttUserProvider.Subscription>) {
        // Clearing first keeps repeated callbacks from stacking duplicate rows.
        binding.subscriptions.removeAllViews()

        val inflater = LayoutInflater.from(context)
        val data = TranslationManager.data
        val dateText = data?.get("app_profile_subscription_list_active_until")
        val dateValueText = data?.get("app_profile_subscription_list_next_payment_date")

        subs.forEachIndexed { n, subscription ->
            val bind = BtnProfileSubscriptionItemBinding.inflate(inflater, binding.subscriptions, true)
            bind.title.text = subscription.title
            bind.date.text = dateText
            bind.dateValue.text = subscription.expires.toString("MM/dd/yyyy")

            bind.price.text = dateValueText
            // The divider shows on every row except the last; with three subscriptions, rows 0 and
            // 1 show it and row 2 hides it.
            bind.line.visibility = if (subs.size - 1 != n) VISIBLE else GONE
            // A null price is shown as 0. The default-locale number format adds grouping, so 1234
            // becomes "1,234" in a US English locale.
            val price = subscription.price ?: 0
            val formattedPrice = NumberFormat.getNumberInstance().format(price)
            // A missing currency leaves only a leading space before the number.
            bind.priceValue.text = (subscription.currency?.symbol ?: "") + " " + formattedPrice
        }

        // An empty list shows the placeholder row and the products button; any subscription hides
        // the button.
        if (subs.isEmpty()) {
            BtnProfileSubscriptionEmptyBinding.inflate(inflater, binding.subscriptions, true).text.text = noPackagesText
            binding.productsButton.visibility = VISIBLE
        } else {
            binding.productsButton.visibility = GONE
        }
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        binding.title.text = data["mobile_app_app_profile_title_label"]
        binding.logoutButton.text = data["mobile_app_app_profile_logout_button_title"]
        binding.productsButton.text = data["mobile_app_app_register_packages_label"]
        binding.emailTitle.text = data["mobile_app_app_register_email_label_placeholder"]
        binding.schoolTitle.text = data["mobile_app_app_register_favorite_school_placeholder"]
        binding.sportTitle.text = data["mobile_app_app_register_favorite_sport_placeholder"]
        binding.subscriptionsTitle.text = data["mobile_app_app_profile_subscription_list_title"]
        binding.sessionTitle.text = data["mobile_app_app_profile_session_list_title"]
        noFavSchoolText = data["mobile_app_app_register_favorite_school_placeholder_noselection"]
        noFavSportText = data["mobile_app_app_register_favorite_sport_placeholder_noselection"]
        clearFavText = data["mobile_app_app_clear_favorite_selection"]
        noPackagesText = data["app_no_iap_packages_label"]

        // Redrawn so the just-stored no-selection placeholders appear when a list is empty.
        updateFavSchoolView()
        updateFavSportView()
    }

    /**
     * Both answers are sent. The sport answer is copied from the last user data, or an empty
     * string if it is missing, so only the school answer changes.
     */
    private fun updateSchool(favorites: List<String>) {
        val token = settings.token ?: return

        val param = OttUpdateCaptureParams.Cleeng(
            token = token,
            customAnswers = listOf(
                OttCustomAnswer.StringAnswer(id = "custom_1", question = "???",favorites.joinToString(",")),
                OttCustomAnswer.StringAnswer(id = "custom_2", question = "???", userData?.extras?.getString("custom_2") ?: "")
            )
        )

        // flatMap starts the user data fetch only after the update succeeds, so the fetch sees the
        // new value. On any error the callback gets a null data value and nothing is redrawn.
        compositeDisposable.add(
            rxSingle { context.getApp().api3.updateCapture(param) }
                .flatMap { context.getApp().userProvider!!.getUserData() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data: OttUserProvider.UserData?, _ -> if (data != null) onUserDataLoaded(data) }
        )
    }

    /**
     * The reverse of updateSchool: the sport answer takes the new list and the school answer is
     * copied from the last user data.
     */
    private fun updateSport(favorites: List<String>) {
        val token = settings.token ?: return

        val param = OttUpdateCaptureParams.Cleeng(
            token = token,
            customAnswers = listOf(
                OttCustomAnswer.StringAnswer(id = "custom_1", question = "???", userData?.extras?.getString("custom_1") ?: ""),
                OttCustomAnswer.StringAnswer(id = "custom_2", question = "???", favorites.joinToString(","))
            )
        )

        // The chain matches updateSchool: update, then refetch, then redraw through
        // onUserDataLoaded, with errors silently ignored.
        compositeDisposable.add(
            rxSingle { context.getApp().api3.updateCapture(param) }
                .flatMap { context.getApp().userProvider!!.getUserData() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data: OttUserProvider.UserData?, _ -> if (data != null) onUserDataLoaded(data) }
        )
    }

    /**
     * The list is rebuilt from scratch on each call. The placeholder shows only when no school is
     * chosen.
     */
    private fun updateFavSchoolView() {
        val schoolFavoritesLocal = schoolFavorites ?: emptyList()
        val inflater = LayoutInflater.from(context)

        binding.schoolText.text = if (schoolFavoritesLocal.isEmpty()) noFavSchoolText else ""

        binding.schoolItems.removeAllViews()
        schoolFavoritesLocal.forEach {
            val bind = BtnFavoriteItemBinding.inflate(inflater, binding.schoolItems, true)
            bind.text.text = it
        }

        // Pushes the options and the current choices into the dialog so it opens with them
        // preselected. Before the capture loads, it gets no options.
        schoolDialog.setData(schools ?: emptyList(), schoolFavoritesLocal)
    }

    /**
     * Same steps as updateFavSchoolView, applied to the sport list, view and dialog.
     */
    private fun updateFavSportView() {
        val sportFavoritesLocal = sportFavorites ?: emptyList()
        val inflater = LayoutInflater.from(context)

        binding.sportText.text = if (sportFavoritesLocal.isEmpty()) noFavSportText else ""

        binding.sportItems.removeAllViews()
        sportFavoritesLocal.forEach {
            val bind = BtnFavoriteItemBinding.inflate(inflater, binding.sportItems, true)
            bind.text.text = it
        }

        sportDialog.setData(sports ?: emptyList(), sportFavoritesLocal)
    }

}
