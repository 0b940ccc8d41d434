/*
 * Implements the user provider against a Cleeng-style backend through OttApi, and keeps one auth
 * token in the settings' shared preferences under "authToken". On construction, a background
 * coroutine first extends that token and then loads the payment packages. Those packages later map
 * Google Play product ids to provider offer ids for the SKU lists, subscription matching and
 * purchase validation. Most Rx methods read the token when they are called rather than when
 * subscribed, substitute an empty string if none is stored, and wrap suspend API calls in
 * rxSingle. Sign-up, sign-in and purchase validation go through the CleengFlowProvider base, which
 * is handed this provider.
 */
package ag.obraria.ott.core.userprovider

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.capture.OttCleengCaptureAnswer
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessParams
import ag.obraria.ott.api.domain.payment.OttPaymentParams
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.user.password.ResetPasswordActivity
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import ag.obraria.ott.core.userprovider.OttUserProvider.PurchaseHistoryItem
import ag.obraria.ott.core.userprovider.OttUserProvider.RegisterField
import ag.obraria.ott.core.userprovider.OttUserProvider.Subscription
import ag.obraria.ott.core.userprovider.OttUserProvider.UserData
import ag.obraria.ott.core.userprovider.OttUserProvider.UserSession

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan

import androidx.core.content.edit
import androidx.core.os.bundleOf

import com.android.billingclient.api.Purchase

import io.reactivex.rxjava3.core.Single

import java.util.Currency
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

import org.joda.time.DateTime

class OttCleengUserProvider(override val api: OttApi, private val settings: SettingsManager) : CleengFlowProvider(),
    OttUserProvider {

    /**
     * Stays empty until the init coroutine's settings request succeeds, and stays empty if that
     * request fails or has no payment provider, so SKU lists and package lookups made earlier find
     * nothing.
     */
    private var packages: List<OttPaymentPackage> = emptyList()

    init {
        // Refresh the stored token and load the payment packages in the background
        MainScope().launch(Dispatchers.IO) {
            // The two steps sit in separate try blocks, so a failed token refresh does not stop
            // the packages from loading; this includes the case where no token is stored, which
            // makes extendToken throw.
            try {
                extendToken()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            try {
                val settings = api.getSettings()
                val paymentProvider = settings.paymentProvider

                packages = paymentProvider?.packages ?: emptyList()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Returns null when no token has been stored or after a failed refresh or sign-out has cleared
     * it.
     */
    private fun getAuthToken() = settings.sharedPreferences.getString("authToken", null)

    private fun setAuthToken(token: String?) = settings.sharedPreferences.edit {
        putString("authToken", token)
    }

    /**
     * Each access reads or writes the preferences directly, so the value is never held in memory
     * here.
     */
    override var authToken: String? get() = getAuthToken(); set(value) = setAuthToken(value)

    /**
     * Exchanges the stored token for a new one and saves it. With no stored token it throws before
     * any request is made. Any failure, including a blank new token, clears the stored token and
     * rethrows, so after a failed refresh isLoggedIn reports false.
     */
    override suspend fun extendToken(): String {
        val token = getAuthToken() ?: throw IllegalStateException("Current token is null")

        return try {
            val authToken = api.extendToken(token)
                .token
                .takeIf { it.isNotBlank() }
                ?: run {
                    setAuthToken(null)
                    throw IllegalStateException("New token is invalid")
                }

            setAuthToken(authToken)
            authToken
        } catch (ex: Exception) {
            ex.printStackTrace()
            setAuthToken(null)
            throw ex
        }
    }

    /**
     * Builds the form on subscribe and blocks the subscribing thread until translations load. The
     * field ids set here are the ones signUp looks up, so any renamed id must change in both
     * places.
     */
    override fun getRegisterFields(): Single<SignUpViewModel> {
        return Single.create {
            // Skips all work, including the blocking translation load, if the subscriber is
            // already gone.
            if (it.isDisposed) return@create

            val items = mutableListOf<SignUpViewModel.Item>()
            TranslationManager.get().blockingGet().let { localizedStrings ->
                items.add(
                    SignUpViewModel.EditText(
                        "email",
                        localizedStrings.opt("app_register_email_label_placeholder"),
                        true,
                        SignUpViewModel.EditText.InputType.Email
                    )
                )

                items.add(
                    SignUpViewModel.EditText(
                        "first_name",
                        localizedStrings.opt("app_register_firstname_label_placeholder"),
                        true,
                        SignUpViewModel.EditText.InputType.PersonName
                    )
                )

                items.add(
                    SignUpViewModel.EditText(
                        "last_name",
                        localizedStrings.opt("app_register_lastname_label_placeholder"),
                        true,
                        SignUpViewModel.EditText.InputType.PersonName
                    )
                )

                items.add(
                    SignUpViewModel.EditText(
                        "password",
                        localizedStrings.opt("app_register_password_label_placeholder"),
                        true,
                        SignUpViewModel.EditText.InputType.Password
                    )
                )

                items.add(
                    SignUpViewModel.EditText(
                        "password_confirm",
                        localizedStrings.opt("app_register_password_confirmpassword_label_placeholder"),
                        true,
                        SignUpViewModel.EditText.InputType.Password
                    )
                )
            }

            // Falls back to fixed English text when the translation has no consent text.
            items.add(
                SignUpViewModel.Checkbox(
                    "terms", true,
                    createClickableConsentText("terms") ?: "Accept Terms and Conditions of payment provider"
                )
            )

            // Two link passes are applied: the broadcaster terms keys first, then the privacy keys
            // on the result. If the first pass yields null, the second also yields null, because
            // null text short-circuits in setUrlLink, and the fallback string is used.
            items.add(
                SignUpViewModel.Checkbox(
                    "broadcaster_terms", true,
                    createClickableConsentText("broadcaster_terms").setUrlLinkWithTranslationKey("app_subscriptioninfo_privacy") ?: "Accept Terms and Conditions for Example Network"
                )
            )

            items.add(
                SignUpViewModel.Checkbox(
                    "broadcaster_marketing", false,
                    createClickableConsentText("broadcaster_marketing") ?: "Email Updates"
                )
            )

            // Checks again because the translation load above may take long enough for the
            // subscriber to dispose.
            if (it.isDisposed) return@create
            it.onSuccess(SignUpViewModel().apply {
                this.items = items
            })
        }
    }

    override fun isPremiumUser(): Single<Boolean> {
        // A user counts as premium when getActiveSubscriptions returns at least one offer.
        return getActiveSubscriptions().map { it.isNotEmpty() }
    }

    override fun getSubscriptionSkus(): Single<List<String>> {
        // Only packages of type "subscription" that have a non-blank Google id; getInAppSkus takes
        // every other type.
        return Single.just(packages.filter { it.type == "subscription" }.map { it.id.google }.filter { it.isNotBlank() })
    }

    override fun getInAppSkus(): Single<List<String>> {
        return Single.just(packages.filter { it.type != "subscription" }.map { it.id.google }.filter { it.isNotBlank() })
    }

    override fun getActiveSubscriptions(): Single<List<Subscription>> {
        val token = getAuthToken() ?: ""
        return rxSingle {
            // The profile cast throws ClassCastException for a non-Cleeng profile. An offer is
            // kept if it is active or not yet expired. expiresAt is in seconds and is scaled to
            // milliseconds, so 5 becomes 5000 ms before the comparison. Currency.getInstance
            // throws on an unknown currency code. The matching package is found by provider id and
            // is null if none matches.
            api.getProfile(token).let { it as OttProfile.OttCleengProfile }.offers
                .filter { it.status == "active" || it.expiresAt * 1000 > System.currentTimeMillis() }
                .map { offer ->
                    Subscription(
                        offer.offerTitle,
                        DateTime(offer.expiresAt * 1000L),
                        offer.nextPaymentPrice,
                        Currency.getInstance(offer.nextPaymentCurrency),
                        offer.status,
                        offer.paymentMethod,
                        packages.firstOrNull { it.id.provider == offer.offerId },
                        DateTime(offer.nextPaymentAt * 1000L)
                    )
                }
        }
    }

    override fun validatePurchase(p: Purchase): Single<Boolean> {
        val token = getAuthToken() ?: ""

        // Only the first product of the purchase is validated; a purchase with no products throws
        // NoSuchElementException here.
        val product = p.products.first()
        val opp = packages.firstOrNull { it.id.google == product }
        // Without a matching package, the product id is upper-cased with English rules so that
        // device locale cannot change the result, e.g. "monthly_pass" becomes "MONTHLY_PASS".
        val provider = opp?.id?.provider ?: product.uppercase(Locale.ENGLISH)

        // A null order id is sent as an empty string.
        val receipt = OttPaymentParams.CleengAndroid.Receipt(product, p.purchaseToken, p.packageName, p.orderId ?: "")
        return rxSingle {
            validatePurchase(this@OttCleengUserProvider, token, provider, receipt)
        }
    }

    override fun getSessions(): Single<List<UserSession>> {
        val token = getAuthToken() ?: ""

        return rxSingle {
            api.getSessions(token).map {
                UserSession(
                    it.id,
                    it.createdAt,
                    it.isCurrent,
                    UserSession.Metadata(
                        it.meta?.appName,
                        it.meta?.appVersion,
                        it.meta?.appDeviceName
                    )
                )
            }
        }
    }

    override fun deleteSession(sessionId: String): Single<Boolean> {
        val token = getAuthToken() ?: ""

        return rxSingle {
            // The result is true whenever the call returns; API errors reach the subscriber as
            // errors.
            api.deleteSession(token, sessionId)
            true
        }
    }

    override fun deleteAllSessions(): Single<Boolean> {
        val token = getAuthToken() ?: ""

        return rxSingle {
            api.deleteSessions(token)
            true
        }
    }

    override fun signUp(data: List<RegisterField>, recaptchaParams: OttRecaptchaParams): Single<Boolean> {
        // Missing text fields become empty strings. A checkbox counts as accepted only when its
        // value is exactly "true", so a missing box counts as not accepted.
        val email = data.firstOrNull { it.id == "email" }?.value ?: ""
        val password = data.firstOrNull { it.id == "password" }?.value ?: ""
        val passwordConfirm = data.firstOrNull { it.id == "password_confirm" }?.value ?: ""
        val firstName = data.firstOrNull { it.id == "first_name" }?.value ?: ""
        val lastName = data.firstOrNull { it.id == "last_name" }?.value ?: ""
        val terms = data.firstOrNull { it.id == "terms" }?.value == "true"
        val btnTerms = data.firstOrNull { it.id == "broadcaster_terms" }?.value == "true"
        val btnMarketing = data.firstOrNull { it.id == "broadcaster_marketing" }?.value == "true"
        return rxSingle {
            signUp(this@OttCleengUserProvider, email, firstName, lastName, password, passwordConfirm, terms, btnTerms, recaptchaParams, btnMarketing)
        }
    }

    override fun signIn(
        username: String,
        password: String,
        recaptchaParams: OttRecaptchaParams
    ): Single<Boolean> {
        return rxSingle {
            signIn(this@OttCleengUserProvider, username, password, recaptchaParams)
        }
    }

    override fun signOut(): Single<Boolean> {
        val token = getAuthToken() ?: ""
        // Sign-out always completes with true: a logout failure is only logged, and the local
        // token is cleared either way.
        return rxSingle {
            // Not critical error
            try {
                api.logout(token)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            setAuthToken(null)
            true
        }
    }

    override fun getUserData(): Single<UserData> {
        val token = getAuthToken() ?: ""
        return rxSingle {
            // On 401 the token is refreshed once and the profile requested again
            val profile = try {
                api.getProfile(token).let { it as OttProfile.OttCleengProfile }
            } catch (ex: OttApiException) {
                if (ex.statusCode == 401) {
                    val newToken = extendToken()
                    api.getProfile(newToken).let { it as OttProfile.OttCleengProfile }
                } else {
                    throw ex
                }
            }

            val data = bundleOf()

            // Only string answers are copied. A missing question, a missing answer or an answer of
            // another type leaves the key out of the bundle.
            profile.captureStatus?.questions?.firstOrNull { it.key == "custom_1" }?.answer.let { it as? OttCleengCaptureAnswer.OttCleengCaptureAnswerString }?.data?.let {
                data.putString("custom_1", it)
            }

            profile.captureStatus?.questions?.firstOrNull { it.key == "custom_2" }?.answer.let { it as? OttCleengCaptureAnswer.OttCleengCaptureAnswerString }?.data?.let {
                data.putString("custom_2", it)
            }

            // The id is the profile id as a string; the same value backs getPlayerUserId.
            UserData(profile.id.toString(), profile.email, null, null, null, data)
        }
    }

    override fun isLoggedIn(): Single<Boolean> {
        // Only checks for a stored non-blank token; the server is not asked.
        return getAuthToken()?.let { Single.just(it.isNotBlank()) } ?: Single.just(false)
    }

    override fun playerAuthorizationToken(
        eventId: Int,
        source: String?,
        channelId: Int?,
        unrestrictedAccess: Boolean
    ): Single<String> {
        // Without a stored token, the call fails immediately unless unrestricted access is
        // requested.
        return if (getAuthToken() == null && !unrestrictedAccess) {
            Single.error(Exception("Auth-Token is null"))
        } else {
            rxSingle {

                // The token is extended before every access check, and the new token is the one
                // sent. With no token stored (unrestricted access), an empty token is sent instead.
                val authToken = if (getAuthToken() == null) "" else extendToken()
                // The access check names "cleeng" as provider, and the token it returns is handed
                // to the player. A failed extension clears the stored token and fails this Single.
                val params = OttCheckAccessParams(authToken, eventId, "cleeng", source, channelId)
                val playerToken = api.checkAccess(params).token

                playerToken
            }
        }
    }

    override fun getPurchaseHistory(): Single<List<PurchaseHistoryItem>> {
        // Both lists are always empty for this provider.
        return Single.just(emptyList())
    }

    override fun getPremiumFeatures(): Single<List<PremiumFeatures.Feature>> {
        return Single.just(emptyList())
    }

    override fun startForgotPasswordPage(context: Context) {
        ResetPasswordActivity.start(context)
    }

    override fun startResetPasswordPage(activity: Activity, email: String, token: String) {
        ResetPasswordActivity.start(activity)
    }

    override fun getPlayerUserId(): Single<String> {
        // Goes through getUserData, so it shares the single 401 retry and yields the profile id as
        // a string.
        return getUserData()
            .map { it.id }
    }

    private fun createClickableConsentText(key: String): CharSequence? {
        // Maps a form checkbox id to the translation key prefix that is used for its text, URL and
        // link text.
        val tKey = mapOf(
            "terms" to "app_payment_provider_terms",
            "broadcaster_terms" to "app_broadcaster_terms",
            "broadcaster_marketing" to "app_broadcaster_marketing_terms"
        )[key]

        return TranslationManager.data?.get("${tKey}_text")
            .setUrlLinkWithTranslationKey(tKey)
    }

    /**
     * Looks up "<key>_url" and "<key>_url_text", e.g. "app_payment_provider_terms_url"; only
     * "app_broadcaster_terms" takes its link text from "app_register_broadcaster_terms_url_text"
     * instead.
     */
    private fun CharSequence?.setUrlLinkWithTranslationKey(tKey: String?): CharSequence? {
        val tUrl = TranslationManager.data?.get("${tKey}_url")
        val tUrlTextKey = if (tKey == "app_broadcaster_terms") {
            "app_register_broadcaster_terms_url_text"
        } else "${tKey}_url_text"

        val tUrlText = TranslationManager.data?.get(tUrlTextKey)
        return setUrlLink(this, tUrl, tUrlText)
    }

    private fun setUrlLink(
        tText: CharSequence?, tUrl: String?, tUrlText: String?
    ): CharSequence? {
        // Returns null for null or empty text, which lets callers fall back with the elvis
        // operator.
        if (tText.isNullOrEmpty()) return null
        if (!tUrl.isNullOrEmpty() && !tUrlText.isNullOrEmpty() && tText.contains(tUrlText)) {
            return SpannableString(tText).apply {
                val startIndex = tText.indexOf(tUrlText)
                val endIndex = startIndex + tUrlText.length
                setSpan(
                    object : URLSpan(tUrl) {},
                    startIndex,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Without a usable link, plain text is parsed as HTML, so translations that carry their
        // own anchor tags still render links. Text that already carries spans is returned as it is.
        if (tText is Spanned) return tText
        return Html.fromHtml(tText.toString())
    }
}
