/*
 * Builds the account menu screen. It shows sign-in, subscribe, profile, sign-out, notification,
 * privacy, terms and social entries, and sends each click to an activity or an app-level stream.
 * onViewCreated wires the fixed entries, applies translated labels and asks whether the consent
 * provider is enabled. It also loads the page title and icon from navigation. Every onResume
 * reloads login state and social links. Rx work runs on the IO scheduler and UI updates run on the
 * main thread, and each subscription is added to the disposables inherited from BaseFragment.
 */
package com.seltatix.ui.user

import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.transformV3ToV2
import ag.obraria.ott.core.api.model.PushNotificationType
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.base.BaseFragment
import ag.obraria.ott.core.ui.notifications.NotificationsActivity
import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.ui.user.profile.ProfileActivity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.seltatix.BTNAnalytics
import com.seltatix.databinding.BtnUserBinding
import com.seltatix.getBtnApp
import com.seltatix.ketch.BTNKetchConsentActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

class BTNUserFragment : BaseFragment() {
    internal lateinit var binding: BtnUserBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = BtnUserBinding.inflate(inflater, container, false)
        // The social row stays hidden until loadConfig finds at least one social link in the
        // settings.
        binding.socialContainer.visibility = View.GONE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four account buttons start hidden, so none of them appears before loadUser has
        // resolved the login state in onResume.
        binding.loadingProgressAccount.hide()
        binding.btnSignIn.visibility = View.GONE
        binding.btnSubscribe.visibility = View.GONE
        binding.btnProfile.visibility = View.GONE
        binding.btnSignOut.visibility = View.GONE
        binding.btnSignIn.setOnClickListener {
            LoginActivity.start(requireActivity())
        }
        binding.btnSubscribe.setOnClickListener {
            ProductsActivity.start(requireActivity(), bundleOf("paymentFlowSteps" to true))
        }
        binding.btnProfile.setOnClickListener {
            ProfileActivity.start(requireActivity())
        }
        binding.btnSignOut.setOnClickListener {
            signOut()
        }
        // notifType is null when pushNotifications is null, and null is not equal to UNKNOWN, so
        // the notifications entry is also shown in that case.
        val notifType = app.pushNotifications?.type
        if (notifType != PushNotificationType.UNKNOWN) {
            binding.btnNotifications.visibility = View.VISIBLE
            binding.btnNotifications.setOnClickListener {
                NotificationsActivity.start(requireActivity())
            }
            // The label is replaced only when the translation key exists; otherwise the layout's
            // text stays.
            TranslationManager.data?.get("app_menu_notifications")?.let { binding.btnNotificationsText.text = it }
        } else
            binding.btnNotifications.visibility = View.GONE

        binding.btnPrivacyChoices.setOnClickListener {
            startActivity(Intent(requireActivity(), BTNKetchConsentActivity::class.java))
        }
        // The privacy choices entry is only shown when the consent provider is enabled
        lifecycleScope.launch(Dispatchers.IO) {
            // isEnabled runs on the IO dispatcher, and each branch launches a new coroutine on
            // Main because views may only be changed on the main thread.
            val value = app.getBtnApp().ketchConsentProvider.isEnabled()
            if (!value) {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.btnPrivacyChoices.visibility = View.GONE
                }
            } else {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.btnPrivacyChoices.visibility = View.VISIBLE
                }
            }
        }

        loadNavigation()
        // When no translations are loaded, this whole block is skipped, so the layout texts remain
        // and the privacy and terms buttons get no click listener.
        TranslationManager.data?.let {
            val privacyText = it["app_subscriptioninfo_privacy_url_text"]
            privacyText?.let { binding.btnPrivacyText.text = it }

            val privacyChoicesTitle = it["app_btn_menu_consent_manager_title"]
            if (privacyChoicesTitle != null)
                binding.btnPrivacyChoicesText.text = privacyChoicesTitle

            val termsText = it["app_broadcaster_terms_url_text"]
            termsText?.let { binding.btnTermsText.text = it }

            // Privacy is clickable only when its URL translation exists; a click emits the URL on
            // app.externalLinks for whatever subscribes to it.
            it["app_subscriptioninfo_privacy_url"]?.let { url ->
                binding.btnPrivacy.setOnClickListener {
                    app.externalLinks.onNext(url)
                }
            }

            it["app_broadcaster_terms_url"]?.let { url ->
                binding.btnTerms.setOnClickListener {
                    app.externalLinks.onNext(url)
                }
            }

            it["mobile_app_app_morecontroller_login_title"]?.let { binding.btnSignInText.text = it }
            it["mobile_app_app_morecontroller_logout_title"]?.let { binding.btnSignOutText.text = it }
            it["mobile_app_app_morecontroller_profile_title"]?.let { binding.btnProfileText.text = it }
            it["mobile_app_app_morecontroller_subscribe_title"]?.let { binding.btnSubscribeText.text = it }
        }
    }

    /**
     * Read on first use. It is -1 only when the fragment has no arguments; if arguments exist
     * without "navId", Bundle.getInt yields 0.
     */
    private val navId by lazy {
        arguments?.getInt("navId") ?: -1
    }

    private fun loadNavigation() {
        // The suspending getNavigation call is wrapped as a Single so it can use the same
        // IO-then-main-thread scheduling as the other loads.
        disposables.add(
            rxSingle { app.api3.getNavigation() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ navigation ->
                    val navItems = navigation.items.map { navItem ->
                        navItem.transformV3ToV2()
                    }
                    // If no converted item has an id equal to navId (for example when navId is
                    // -1), the title and icon keep their layout values.
                    val navItem = navItems.find { it.id == navId }
                    navItem?.apply {
                        binding.pageTitle.text = title
                        // The icon is set only when a drawable id is resolved for this item.
                        getIconDrawableId(requireContext())?.let {
                            binding.pageIcon.setImageResource(it)
                        }
                    }
                }, {
                    // Errors are only printed, so a failed request leaves the title and icon
                    // unchanged.
                    it.printStackTrace()
                })
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from login, profile or checkout refreshes the buttons
        // and the social links.
        loadUser()
        loadConfig()
        (app.customAnalytics as? BTNAnalytics)?.logScreen("profile_main")
    }

    private fun loadUser() {
        // If userProvider is null, the spinner stays visible and all four buttons stay hidden.
        binding.loadingProgressAccount.show()
        binding.btnSignIn.visibility = View.GONE
        binding.btnSubscribe.visibility = View.GONE
        binding.btnProfile.visibility = View.GONE
        binding.btnSignOut.visibility = View.GONE
        app.userProvider?.let { up ->
            disposables.add(
                up.isLoggedIn()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ isLogged, _ ->
                        binding.loadingProgressAccount.hide()
                        // The two-argument subscribe also receives errors; isLogged is then null,
                        // and "== true" treats it as logged out, which shows sign-in and subscribe
                        // and hides profile and sign-out.
                        binding.btnSignIn.visibility = if (isLogged == true) View.GONE else View.VISIBLE
                        binding.btnSubscribe.visibility = if (isLogged == true) View.GONE else View.VISIBLE
                        binding.btnProfile.visibility = if (isLogged == true) View.VISIBLE else View.GONE
                        binding.btnSignOut.visibility = if (isLogged == true) View.VISIBLE else View.GONE
                    })
            )
        }
    }

    private fun loadConfig() {
        disposables.add(
            rxSingle { app.api3.getSettings() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ settings ->
                    val list = settings.appSettings?.socialMedia
                    // The row is visible whenever the list has any entry. A list holding only a
                    // "YouTube" link therefore shows the row while all three buttons below are
                    // hidden.
                    binding.socialContainer.visibility = if (!list.isNullOrEmpty()) View.VISIBLE else View.GONE
                    // Each button takes the first entry whose text matches exactly; a missing
                    // match hides that button.
                    list?.find { it.text == "Facebook" }?.let { socialLink ->
                        binding.btnFacebook.visibility = View.VISIBLE
                        binding.btnFacebook.setOnClickListener {
                            // The app is reached through the clicked view's context, and the
                            // matched link is emitted on its socialLinks stream.
                            it.context.getApp().socialLinks.onNext(socialLink)
                        }
                    } ?: run { binding.btnFacebook.visibility = View.GONE }
                    list?.find { it.text == "X" }?.let { socialLink ->
                        binding.btnTwitter.visibility = View.VISIBLE
                        binding.btnTwitter.setOnClickListener {
                            it.context.getApp().socialLinks.onNext(socialLink)
                        }
                    } ?: run { binding.btnTwitter.visibility = View.GONE }
                    list?.find { it.text == "Instagram" }?.let { socialLink ->
                        binding.btnInstagram.visibility = View.VISIBLE
                        binding.btnInstagram.setOnClickListener {
                            it.context.getApp().socialLinks.onNext(socialLink)
                        }
                    } ?: run { binding.btnInstagram.visibility = View.GONE }
                }, {
                    // On error, visibility set by an earlier resume is left as it was.
                    it.printStackTrace()
                })
        )
    }

    @Suppress("DEPRECATION")
    private fun signOut() {
        // Hides the account buttons and shows the spinner while sign-out is in progress; if
        // userProvider is null, they stay that way.
        binding.loadingProgressAccount.show()
        binding.btnSignIn.visibility = View.GONE
        binding.btnSubscribe.visibility = View.GONE
        binding.btnProfile.visibility = View.GONE
        binding.btnSignOut.visibility = View.GONE
        app.userProvider?.let { up ->
            disposables.add(
                up.signOut()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ _, _ ->
                        (context as? MainActivity)?.app?.activeSubscriptions?.value = listOf()
                        // Re-queries login state, which hides the spinner and shows the buttons
                        // for the new state.
                        loadUser()
                    })
            )
        }
    }
}
