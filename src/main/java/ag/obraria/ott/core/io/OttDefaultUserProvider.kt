/*
 * Implements the app's account operations against OttApi: sign-up, sign-in and sign-out, profile
 * and session management, subscription lookup, purchase validation and player access tokens. The
 * auth token lives in shared preferences behind authToken. Login and registration store it, and
 * extendToken swaps it for a new one and clears it on any failure. Most methods read it once when
 * called and hand it to a coroutine wrapped as an RxJava Single. A background job started at
 * construction refreshes the token and loads payment packages, which link billing product ids to
 * provider offer ids. Registration form labels and clickable consent texts come from
 * TranslationManager.
 */
package ag.obraria.ott.core.io

import ag.obraria.ott.core.api.model.Config
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.user.password.ResetPasswordActivity
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.os.bundleOf
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle
import org.joda.time.DateTime
import java.util.Currency
import java.util.Locale
import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.capture.OttCleengCaptureAnswer
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessParams
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.api.domain.consent.OttConsentResponse
import ag.obraria.ott.api.domain.locale.OttCleengLocale
import ag.obraria.ott.api.domain.login.OttLoginParams
import ag.obraria.ott.api.domain.payment.OttPaymentParams
import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.domain.register.OttRegisterConsent
import ag.obraria.ott.api.domain.register.OttRegisterParams
import ag.obraria.ott.api.exception.OttApiException

class OttDefaultUserProvider(
    internal val api: OttApi,
    private val settings: SettingsManager
) : UserProvider {

    /**
     * Minimum lengths enforced by signUp. For example, a first name "A" (length 1) fails against
     * 2, and a 7-character password fails against 8.
     */
    internal val PasswordMinLength = 8
    internal val FirstNameMinLength = 2
    internal val LastNameMinLength = 2

    /**
     * Starts empty and is only filled by the init job. Calls made before the settings arrive see
     * no packages: getSubscriptionSkus returns an empty list and subscriptions carry no matched
     * package.
     */
    private var packages: List<OttPaymentPackage> = listOf()

    init {
        // Refresh the stored token and load the payment packages in the background
        MainScope().launch(Dispatchers.IO) {
            // Each step has its own try, so a failed token refresh, for example with no stored
            // token, still lets the packages load.
            try {
                extendToken()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val settings = api.getSettings()
                // A missing payment provider leaves packages as an empty list rather than null.
                packages = settings.paymentProvider?.packages.orEmpty()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Backed by the "authToken" preference key, and writing null removes the entry. apply()
     * updates the in-memory value at once and saves to disk in the background, so a read right
     * after a write sees the new token.
     */
    private var authToken: String?
        get() = settings.sharedPreferences.getString("authToken", null)
        set(value) {
            settings.sharedPreferences.edit().putString("authToken", value).apply()
        }

    /**
     * Precondition: a token must be stored, otherwise IllegalStateException is thrown before any
     * network call. Any failure, including a null or blank new token, clears the stored token
     * before rethrowing. Afterwards the user counts as logged out and isLoggedIn returns false.
     */
    internal suspend fun extendToken(): String {
        val oldToken = authToken
        if (oldToken == null) {
            throw IllegalStateException("Current token is null")
        }
        try {
            val newToken = api.extendToken(oldToken).token
            if (newToken.isNullOrBlank()) {
                authToken = null
                throw IllegalStateException("New token is invalid")
            }
            authToken = newToken
            return newToken
        } catch (e: Exception) {
            e.printStackTrace()
            authToken = null
            throw e
        }
    }

    /**
     * Configuration has no effect on this provider.
     */
    override fun onConfigLoaded(config: Config) = Unit

    /**
     * Builds the fixed registration form: five required text fields, two required consent
     * checkboxes and one optional marketing checkbox. The field ids used here are the ones signUp
     * looks up.
     */
    override fun getRegisterFields(): Single<SignUpViewModel> {
        return Single.create { emitter ->
            if (emitter.isDisposed) return@create
            val items = mutableListOf<SignUpViewModel.Item>().also { target ->
                TranslationManager.get().blockingGet().run {
                    target += SignUpViewModel.EditText(
                        "email",
                        opt("app_register_email_label_placeholder"),
                        isRequired = true,
                        inputType = SignUpViewModel.EditText.InputType.Email
                    )
                    target += SignUpViewModel.EditText(
                        "first_name",
                        opt("app_register_firstname_label_placeholder"),
                        isRequired = true,
                        inputType = SignUpViewModel.EditText.InputType.PersonName
                    )
                    target += SignUpViewModel.EditText(
                        "last_name",
                        opt("app_register_lastname_label_placeholder"),
                        isRequired = true,
                        inputType = SignUpViewModel.EditText.InputType.PersonName
                    )
                    target += SignUpViewModel.EditText(
                        "password",
                        opt("app_register_password_label_placeholder"),
                        isRequired = true,
                        inputType = SignUpViewModel.EditText.InputType.Password
                    )
                    target += SignUpViewModel.EditText(
                        "password_confirm",
                        opt("app_register_password_confirmpassword_label_placeholder"),
                        isRequired = true,
                        inputType = SignUpViewModel.EditText.InputType.Password
                    )
                    // When no consent text is translated, createClickableConsentText returns null
                    // and the hard-coded label is shown instead.
                    target += SignUpViewModel.Checkbox(
                        "terms",
                        isRequired = true,
                        createClickableConsentText("terms") ?: "Accept Terms and Conditions of payment provider"
                    )
                    // The consent text passes through a second link step keyed by
                    // "app_subscriptioninfo_privacy", so it can carry a second URL. If the first
                    // step returned null, the second does too and the fallback label is used.
                    target += SignUpViewModel.Checkbox(
                        "broadcaster_terms",
                        isRequired = true,
                        text = setUrlLinkWithTranslationKey(
                            createClickableConsentText("broadcaster_terms"),
                            "app_subscriptioninfo_privacy"
                        ) ?: "Accept Terms and Conditions for ExampleTV"
                    )
                    target += SignUpViewModel.Checkbox(
                        "broadcaster_marketing",
                        isRequired = false,
                        createClickableConsentText("broadcaster_marketing") ?: "Email Updates"
                    )
                }
            }
            // Checked again because building the items may block for a while, and a disposed
            // subscriber must not receive onSuccess.
            if (emitter.isDisposed) return@create
            emitter.onSuccess(SignUpViewModel().apply {
                this.items = items
            })
        }
    }

    /**
     * True when at least one offer passes the filter in getActiveSubscriptions. This needs a
     * network call and fails when the profile request fails.
     */
    override fun isPremiumUser(): Single<Boolean> {
        return getActiveSubscriptions().map {
            it.isNotEmpty()
        }
    }

    /**
     * Packages whose store product id is blank are dropped; ids "monthly" and "" give ["monthly"].
     */
    override fun getSubscriptionSkus(): Single<List<String>> {
        return Single.just(packages.map {
            it.id.google
        }.filter {
            it.isNotBlank()
        })
    }

    override fun getActiveSubscriptions(): Single<List<UserProvider.Subscription>> {
        // Read once when the method is called, not on subscription. With no stored token, an empty
        // string is sent instead.
        val token = authToken ?: ""
        return rxSingle {
            // The cast requires the profile to be of that subtype; any other subtype makes the
            // Single fail with ClassCastException.
            val profile = api.getProfile(token) as OttProfile.OttCleengProfile
            profile.offers.filter {
                // expiresAt is in seconds and is multiplied by 1000 to compare with milliseconds,
                // so 90 becomes 90000. An offer is kept when its status is "active" or it has not
                // yet expired, so an offer with any other status still counts until expiry.
                it.status == "active" || it.expiresAt * 1000L > System.currentTimeMillis()
            }.map {
                // The package is matched by provider offer id and is null when packages have not
                // loaded or none matches. Currency.getInstance throws for an unknown code, which
                // fails the whole list.
                val opp = packages.find { opp -> opp.id.provider == it.offerId }
                UserProvider.Subscription(
                    it.offerTitle,
                    DateTime(it.expiresAt * 1000L),
                    it.nextPaymentPrice,
                    Currency.getInstance(it.nextPaymentCurrency),
                    it.status,
                    it.paymentMethod,
                    opp
                )
            }
        }
    }

    /**
     * Sends the billing receipt for the first product of the purchase and emits true once the
     * payment call returns. On a 401 the token is refreshed and the call repeated once, and a
     * second failure propagates.
     */
    override fun validatePurchase(p: Purchase): Single<Boolean> {
        val token = authToken ?: ""

        var opp = packages.find { it.id.google == p.products.first() }
        // Uses the matching package's provider id, else the product id upper-cased with English
        // rules, so "monthly_sub" with no package becomes "MONTHLY_SUB". The English locale keeps
        // the result the same on any device language.
        val provider = opp?.id?.provider ?: p.products.first().uppercase(Locale.ENGLISH)

        // A purchase without an order id sends an empty one.
        val receipt = OttPaymentParams.CleengAndroid.Receipt(
            p.products.first(),
            p.purchaseToken,
            p.packageName,
            p.orderId.orEmpty()
        )
        return rxSingle {
            try {
                api.payment(OttPaymentParams.CleengAndroid(token, provider, receipt))
            } catch (e: OttApiException) {
                if (e.statusCode == 401) {
                    val newToken = extendToken()
                    api.payment(OttPaymentParams.CleengAndroid(newToken, provider, receipt))
                } else {
                    throw e
                }
            }
            true
        }
    }

    /**
     * Absent session metadata yields null app name, version and device name.
     */
    override fun getSessions(): Single<List<UserProvider.UserSession>> {
        val token = authToken ?: ""
        return rxSingle {
            api.getSessions(token).map {
                with(it) {
                    UserProvider.UserSession(
                        id, createdAt, isCurrent,
                        UserProvider.UserSession.Metadata(meta?.appName, meta?.appVersion, meta?.appDeviceName)
                    )
                }
            }
        }
    }

    /**
     * Emits true once the call returns; any API error fails the Single instead. Unlike
     * validatePurchase and getUserData, no token refresh is tried on 401.
     */
    override fun deleteSession(sessionId: String): Single<Boolean> {
        val token = authToken ?: ""
        return rxSingle {
            api.deleteSession(token, sessionId)
            true
        }
    }

    override fun deleteAllSessions(): Single<Boolean> {
        val token = authToken ?: ""
        return rxSingle {
            api.deleteSessions(token)
            true
        }
    }

    /**
     * Fields are found by the ids from getRegisterFields. A missing text field becomes empty, and
     * a missing checkbox counts as not accepted, since only the string "true" means checked.
     */
    override fun signUp(data: List<UserProvider.RegisterField>): Single<Boolean> {
        val email = data.find { it.id == "email" }?.value.orEmpty()
        val password = data.find { it.id == "password" }?.value.orEmpty()
        val passwordConfirm = data.find { it.id == "password_confirm" }?.value.orEmpty()
        val firstName = data.find { it.id == "first_name" }?.value.orEmpty()
        val lastName = data.find { it.id == "last_name" }?.value.orEmpty()
        val terms = data.find { it.id == "terms" }?.value == "true"
        val broadcasterTerms = data.find { it.id == "broadcaster_terms" }?.value == "true"
        val broadcasterMarketing = data.find { it.id == "broadcaster_marketing" }?.value == "true"

        // Validation runs before any network call in this order: email, first name, last name,
        // password, confirmation, match, terms, broadcaster terms. The first failing check ends
        // the Single with its message.
        return rxSingle {
            val translations = TranslationManager.get().blockingGet()
            val emailError = translations["app_register_validation_email_not_valid"]
            val firstNameError = translations["app_register_validation_firstname_min_length"]
            val lastNameError = translations["app_register_validation_lastname_min_length"]
            val passwordError = translations["app_register_validation_password_min_length"]
            val termsError = translations["app_register_validation_provider_terms_not_accepted"]
            val broadcasterTermsError = translations["app_register_validation_broadcaster_terms_not_accepted"]

            // Each check except the password match applies only when its translated message is
            // non-blank, so a missing translation lets that rule pass. The email check only
            // rejects blank input, not a malformed address.
            if (email.isBlank() && !emailError.isNullOrBlank()) {
                throw IllegalStateException(emailError)
            }
            if (firstName.length < FirstNameMinLength && !firstNameError.isNullOrBlank()) {
                throw IllegalStateException(firstNameError)
            }
            if (lastName.length < LastNameMinLength && !lastNameError.isNullOrBlank()) {
                throw IllegalStateException(lastNameError)
            }
            if (password.length < PasswordMinLength && !passwordError.isNullOrBlank()) {
                throw IllegalStateException(passwordError)
            }
            if (passwordConfirm.length < PasswordMinLength && !passwordError.isNullOrBlank()) {
                throw IllegalStateException(passwordError)
            }
            // Always enforced, with a fixed English message.
            if (passwordConfirm != password) {
                throw IllegalStateException("Passwords do not match")
            }
            if (!terms && !termsError.isNullOrBlank()) {
                throw IllegalStateException(termsError)
            }
            if (!broadcasterTerms && !broadcasterTermsError.isNullOrBlank()) {
                throw IllegalStateException(broadcasterTermsError)
            }

            // Locale, country and currency come from the API's locale response, which must be the
            // subtype cast here.
            val params = (api.getLocale() as OttCleengLocale).run {
                OttRegisterParams.OttRegisterCleengParams(
                    email, firstName, lastName,
                    password, locale, country, currency,
                    api.getConsents().filterIsInstance<OttConsentResponse>().filter {
                        it.required || it.name == "broadcaster_marketing"
                    }.map {
                        OttRegisterConsent(
                            it.name, it.version, when (it.name) {
                                "terms" -> terms
                                "broadcaster_terms" -> broadcasterTerms
                                "broadcaster_marketing" -> broadcasterMarketing

                                else -> false
                            }
                        )
                    },
                    OttRecaptchaParams("", false)
                )
            }
            // The returned token is stored even when null or blank, replacing any previous one,
            // and the Single emits whether it is usable.
            val registerResponse = api.register(params)
            val newToken = registerResponse.token
            authToken = newToken
            !newToken.isNullOrBlank()
        }
    }

    /**
     * Same token handling as registration: a blank response token is stored and false is emitted.
     * API errors fail the Single.
     */
    override fun signIn(username: String, password: String): Single<Boolean> {
        return rxSingle {
            val resp = api.login(OttLoginParams.EmailPasswordParams(username, password, OttRecaptchaParams("", false)))
            val token = resp.token
            authToken = token
            !token.isNullOrBlank()
        }
    }

    /**
     * A failed logout call is only logged, so the local token is always cleared and true is
     * emitted, even without a connection.
     */
    override fun signOut(): Single<Boolean> {
        val token = this.authToken ?: ""
        return rxSingle {
            try {
                api.logout(token)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            authToken = null
            true
        }
    }

    override fun getUserData(): Single<UserProvider.UserData> {
        val token = authToken ?: ""
        return rxSingle {
            // On 401 the token is refreshed once and the profile fetched again. If the refresh
            // fails, the stored token is cleared and the error propagates.
            val profile = try {
                api.getProfile(token) as OttProfile.OttCleengProfile
            } catch (e: OttApiException) {
                if (e.statusCode == 401) {
                    val newToken = extendToken()
                    api.getProfile(newToken) as OttProfile.OttCleengProfile
                } else {
                    throw e
                }
            }
            // Only string-type capture answers for custom_1 and custom_2 are copied. Missing
            // questions or other answer types leave the key out of extras.
            val extras = bundleOf()
            (profile.captureStatus?.questions?.find { it.key == "custom_1" }?.answer
                as? OttCleengCaptureAnswer.OttCleengCaptureAnswerString)?.data?.let {
                extras.putString("custom_1", it)
            }
            (profile.captureStatus?.questions?.find { it.key == "custom_2" }?.answer
                as? OttCleengCaptureAnswer.OttCleengCaptureAnswerString)?.data?.let {
                extras.putString("custom_2", it)
            }
            // The profile id is turned into a string; this is also the value getPlayerUserId
            // emits.
            UserProvider.UserData(
                profile.id.toString(),
                profile.email,
                null,
                null,
                null,
                extras
            )
        }
    }

    /**
     * Only checks the stored token locally. A null or blank token gives false; anything else gives
     * true without asking the server whether it is still valid.
     */
    override fun isLoggedIn(): Single<Boolean> {
        val token = authToken
        return if (token == null) {
            Single.just(false)
        } else {
            Single.just(token.isNotBlank())
        }
    }

    override fun playerAuthorizationToken(
        eventId: Int,
        source: String?,
        channelId: Int?,
        unrestrictedAccess: Boolean
    ): Single<String> {
        // With no stored token, unrestricted access falls back to an empty token, while restricted
        // access fails at once with an error Single before any request.
        val token = this.authToken ?: if (unrestrictedAccess) "" else null
        if (token == null) {
            return Single.error(Exception("Auth-Token is null"))
        }
        return rxSingle {
            // The token is refreshed before every access check, except for the empty token used
            // for unrestricted access. If the refresh fails, the stored token is cleared and the
            // error propagates.
            val newToken = if (token.isEmpty() && unrestrictedAccess) token else extendToken()
            val params = OttCheckAccessParams(
                newToken,
                eventId,
                subscriptionProvider = "cleeng",
                source = source,
                channelId = channelId
            )
            // The emitted value is the token from the access check response, not the refreshed
            // auth token.
            val data = api.checkAccess(params)
            data.token
        }
    }

    override fun startForgotPasswordPage(context: Context) {
        ResetPasswordActivity.start(context)
    }

    override fun startResetPasswordPage(activity: Activity, email: String, token: String) {
        ResetPasswordActivity.start(activity)
    }

    /**
     * No premium features or purchase history are provided; this method and getPurchaseHistory
     * both emit empty lists.
     */
    override fun getPremiumFeatures(): Single<List<PremiumFeatures.Feature>> {
        return Single.just(emptyList())
    }

    override fun getPurchaseHistory(): Single<List<UserProvider.PurchaseHistoryItem>> {
        return Single.just(emptyList())
    }

    /**
     * Goes through getUserData, so it needs a network call and inherits its single 401 refresh.
     */
    override fun getPlayerUserId(): Single<String> {
        return getUserData().map { it.id }
    }

    /**
     * Maps a checkbox id to a translation prefix, then reads "<prefix>_text" as the consent text;
     * for "terms" that is "app_payment_provider_terms_text". Yields null when TranslationManager
     * has no data yet.
     */
    private fun createClickableConsentText(key: String): CharSequence? {
        val typeKey = mapOf(
            "terms" to "app_payment_provider_terms",
            "broadcaster_terms" to "app_broadcaster_terms",
            "broadcaster_marketing" to "app_broadcaster_marketing_terms"
        )[key]
        return setUrlLinkWithTranslationKey(
            TranslationManager.data?.get("${typeKey}_text"),
            typeKey
        )
    }

    /**
     * The URL comes from "<key>_url" and the link text from "<key>_url_text". The broadcaster
     * terms are the exception: their link text key is "app_register_broadcaster_terms_url_text".
     */
    private fun setUrlLinkWithTranslationKey(tText: CharSequence?, tKey: String?): CharSequence? {
        return setUrlLink(
            tText,
            TranslationManager.data?.get("${tKey}_url"),
            TranslationManager.data?.get(
                if (tKey == "app_broadcaster_terms") "app_register_broadcaster_terms_url_text"
                else "${tKey}_url_text"
            )
        )
    }

    /**
     * Returns null for empty text so callers fall back to their default label. Without a URL, link
     * text, or a match in the text, plain text is parsed as HTML instead; text that already
     * carries spans is returned as it is.
     */
    private fun setUrlLink(tText: CharSequence?, tUrl: String?, tUrlText: String?): CharSequence? {
        return if (tText.isNullOrEmpty()) {
            null
        } else {
            if (tUrl.isNullOrEmpty() || tUrlText.isNullOrEmpty() || tText.contains(tUrlText).not()) {
                if (tText is Spanned) tText else Html.fromHtml(tText.toString())
            } else {
                // Only the first occurrence of the link text becomes clickable. In "Read the terms
                // here" with link text "terms", indexOf gives 9 and the span covers 9 up to 14.
                SpannableString(tText).apply {
                    setSpan(
                        object : ClickableSpan() {
                            override fun onClick(view: View) {
                                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tUrl)))
                            }
                        },
                        tText.indexOf(tUrlText),
                        tText.indexOf(tUrlText) + tUrlText.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
}
