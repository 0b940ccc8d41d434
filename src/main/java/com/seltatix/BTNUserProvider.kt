/*
 * Implements the app's user-provider contract on top of OttApi, keeping the session token in
 * BTNSettings through the authToken property. Most authenticated calls read the stored token,
 * return an empty result or an error when it is blank, and otherwise wrap the suspend API call in
 * an RxJava Single through rxSingle. Construction starts a background job that refreshes the token
 * and loads payment packages, which later map Google product ids to provider offer ids for SKUs,
 * subscriptions and purchase validation. signIn stores the login token and reports the login to a
 * separate Fox endpoint, extendToken replaces the stored token or clears it on failure, and
 * signOut clears it after the logout call. The registration form is built from translations, with
 * consent texts turned into clickable links where link keys exist.
 */
package com.seltatix

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.capture.OttCleengCaptureAnswer
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessParams
import ag.obraria.ott.api.domain.login.OttLoginParams
import ag.obraria.ott.api.domain.payment.OttPaymentParams
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel.Checkbox
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel.EditText
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel.EditText.InputType
import ag.obraria.ott.core.userprovider.CleengFlowProvider
import ag.obraria.ott.core.userprovider.OttUserProvider
import ag.obraria.ott.core.userprovider.OttUserProvider.PurchaseHistoryItem
import ag.obraria.ott.core.userprovider.OttUserProvider.RegisterField
import ag.obraria.ott.core.userprovider.OttUserProvider.Subscription
import ag.obraria.ott.core.userprovider.OttUserProvider.UserData
import ag.obraria.ott.core.userprovider.OttUserProvider.UserSession
import ag.obraria.ott.core.userprovider.UrlClickableSpan
import ag.obraria.ott.core.userprovider.signUp
import ag.obraria.ott.core.userprovider.validatePurchase

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.SpannableString

import androidx.core.os.bundleOf

import com.android.billingclient.api.Purchase
import com.seltatix.password.BTNResetPasswordActivity
import com.seltatix.password.BTNResetPasswordRequestActivity

import io.reactivex.rxjava3.core.Single

import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * OttUserProvider implementation
 */
@Suppress("unused")
class BTNUserProvider(private val context: Context, override val api: OttApi) : CleengFlowProvider(), OttUserProvider {

    companion object {
        const val PasswordMinLength = 8
        const val FirstNameMinLength = 2
        const val LastNameMinLength = 2
    }

    /**
     * Created lazily, so the Context is first touched when a call reads the token rather than at
     * construction.
     */
    internal val settings: BTNSettings by lazy { BTNSettings(context) }

    /**
     * The token the core flows (sign-up, purchase validation) read and store: BTN's own.
     */
    override var authToken: String? get() = settings.token; set(value) { settings.token = value }

    /**
     * Stays empty until the init job has loaded settings, so SKU lists, subscription product
     * lookups and validatePurchase's offer mapping see no packages before that.
     */
    private var packages: List<OttPaymentPackage> = emptyList()

    init {
        // The job runs on Dispatchers.IO, so the constructor returns at once.
        MainScope().launch(Dispatchers.IO) {
            // Each step has its own try, so a failed token refresh still lets the packages load.
            try {
                // With no stored token, extendToken throws before calling the API and leaves
                // storage untouched; here the error is only printed.
                extendToken()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val settings = api.getSettings()
                // A null payment provider leaves the list empty.
                packages = settings.paymentProvider?.packages ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun isPremiumUser(): Single<Boolean> {
        // Premium means at least one offer passed the filter in getActiveSubscriptions; with no
        // token this gives false.
        return getActiveSubscriptions().map { it.isNotEmpty() }
    }

    override fun getSubscriptionSkus(): Single<List<String>> {
        // Packages without a Google id are dropped, e.g. ids "a" and "" give ["a"].
        return Single.just(packages.map { it.id.google }.filter { it.isNotBlank() })
    }

    override fun getInAppSkus(): Single<List<String>> {
        return Single.just(emptyList())
    }

    override fun getSessions(): Single<List<UserSession>> {
        val token = settings.token.orEmpty()
        // A missing token yields an empty list, not an error.
        if (token.isBlank()) return Single.just(emptyList())

        return rxSingle {
            // A null meta from the API becomes Metadata with all three fields null.
            api.getSessions(token).map {
                UserSession(
                    id = it.id,
                    createdAt = it.createdAt,
                    isCurrent = it.isCurrent,
                    meta = UserSession.Metadata(
                        appName = it.meta?.appName,
                        appVersion = it.meta?.appVersion,
                        appDeviceName = it.meta?.appDeviceName,
                    )
                )
            }
        }
    }

    override fun getActiveSubscriptions(): Single<List<Subscription>> {
        val token = settings.token.orEmpty()
        if (token.isBlank()) return Single.just(emptyList())

        return rxSingle {
            // If the profile is any other OttProfile type, the cast throws and the Single fails
            // with ClassCastException.
            val profile = api.getProfile(token) as OttProfile.OttCleengProfile

            // expiresAt is read as seconds and multiplied by 1000 to compare with milliseconds. An
            // offer is kept if it is "active" or not yet expired, so a "cancelled" offer expiring
            // an hour from now is still listed. Currency.getInstance throws for an unknown code,
            // which fails the whole list, and product is null when no package's provider id equals
            // the offerId.
            profile.offers
                .filter { it.status == "active" || it.expiresAt * 1_000 > System.currentTimeMillis() }
                .map { offer ->
                    Subscription(
                        title = offer.offerTitle,
                        expires = DateTime(offer.expiresAt * 1000L),
                        price = offer.nextPaymentPrice,
                        currency = Currency.getInstance(offer.nextPaymentCurrency),
                        status = offer.status,
                        method = offer.paymentMethod,
                        product = packages.firstOrNull { it.id.provider == offer.offerId }
                    )
                }
        }
    }

    override fun validatePurchase(p: Purchase): Single<Boolean> {
        val token = settings.token.orEmpty()
        if (token.isBlank()) return Single.error(Exception("Token is null"))

        // Only the first product of the purchase is matched; first() throws on an empty product
        // list.
        val paymentPackage = packages.firstOrNull { it.id.google == p.products.first() }

        return rxSingle {
            // The named arguments and the provider parameter do not fit this member, so the call
            // resolves to the imported core validatePurchase. When no package matches, the offer
            // id is the upper-cased product id, e.g. "monthly_pass" becomes "MONTHLY_PASS".
            // Locale.ENGLISH keeps that result the same on every device locale. A null orderId is
            // sent as an empty string.
            validatePurchase(
                token = token,
                offerId = paymentPackage?.id?.provider ?: p.products.first().uppercase(Locale.ENGLISH),
                receipt = OttPaymentParams.CleengAndroid.Receipt(
                    productId = p.products.first(),
                    purchaseToken = p.purchaseToken,
                    packageName = p.packageName,
                    orderId = p.orderId.orEmpty(),
                ),
                provider = this@BTNUserProvider
            )
        }
    }

    override fun deleteSession(sessionId: String): Single<Boolean> {
        val token = settings.token.orEmpty()
        if (token.isBlank()) return Single.error(Exception("Token is null"))

        return rxSingle {
            // The Single emits true once the call returns; API exceptions fail it instead.
            api.deleteSession(token, sessionId)
            true
        }
    }

    override fun deleteAllSessions(): Single<Boolean> {
        val token = settings.token.orEmpty()
        if (token.isBlank()) return Single.error(Exception("Token is null"))

        return rxSingle {
            // Same contract as deleteSession, applied to every session of the token.
            api.deleteSessions(token)
            true
        }
    }

    override fun signUp(
        data: List<RegisterField>,
        recaptchaParams: OttRecaptchaParams

    ): Single<Boolean> {
        // Ids match those built in getRegisterFields. A missing field becomes "", and each consent
        // flag is true only for the exact value "true".
        val email = data.firstOrNull { it.id == "email" }?.value.orEmpty()
        val password = data.firstOrNull { it.id == "password" }?.value.orEmpty()
        val passwordConfirm = data.firstOrNull { it.id == "password_confirm" }?.value.orEmpty()
        val firstName = data.firstOrNull { it.id == "first_name" }?.value.orEmpty()
        val lastName = data.firstOrNull { it.id == "last_name" }?.value.orEmpty()
        val paymentProviderConsent = data.firstOrNull { it.id == "terms" }?.value == "true"
        val termsAndConditionsConsent =
            data.firstOrNull { it.id == "broadcaster_terms" }?.value == "true"
        val marketingEmailConsent =
            data.firstOrNull { it.id == "broadcaster_marketing" }?.value == "true"

        return rxSingle {
            // Positional call into the core signUp: recaptchaParams comes before
            // marketingEmailConsent.
            signUp(
                this@BTNUserProvider,
                email,
                firstName,
                lastName,
                password,
                passwordConfirm,
                paymentProviderConsent,
                termsAndConditionsConsent,
                recaptchaParams,
                marketingEmailConsent,
            )
        }
    }

    override fun signIn(
        username: String,
        password: String,
        recaptchaParams: OttRecaptchaParams

    ): Single<Boolean> = rxSingle {
        val response = api.login(
            OttLoginParams.EmailPasswordParams(username, password, recaptchaParams)
        )

        // The token is stored even when blank; isLoggedIn then reports false because it checks for
        // a non-blank token.
        settings.token = response.token

        (response.token.isNotBlank())
            .also {
                if (it) {
                    // Reported only for a successful login. The request is enqueued
                    // asynchronously, so its outcome never changes the returned value.
                    trackLoginByFox(
                        email = username,
                        cleengId = "${response.cleengUserId}",
                    )
                }
            }
    }

    override fun signOut(): Single<Boolean> {
        val token = settings.token.orEmpty()
        if (token.isBlank()) return Single.error(Exception("Token is null"))

        return rxSingle {
            try {
                // A failed logout is printed and ignored, so the local token is still removed and
                // the Single still emits true; only a missing token gives an error.
                api.logout(token)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            settings.removeToken()

            true
        }
    }

    override fun getUserData(): Single<UserData> {
        val token = settings.token.orEmpty()
        if (token.isBlank()) return Single.error(Exception("Token is null"))

        return rxSingle {
            val profile = try {
                api.getProfile(token) as OttProfile.OttCleengProfile
            } catch (e: OttApiException) {
                // On a 401 the token is refreshed once and the profile fetched again. If the
                // refresh fails, extendToken clears the token and its exception fails the Single.
                // Other statuses propagate unchanged.
                if (e.statusCode == 401) {
                    api.getProfile(extendToken()) as OttProfile.OttCleengProfile
                } else {
                    throw e
                }
            }

            // extras holds custom_1 and custom_2 only when the answer is a string answer with
            // non-null data; other answer types are left out.
            val bundle = bundleOf().apply {
                profile.captureStatus?.questions?.find { it.key == "custom_1" }?.answer?.let { answer ->
                    if (answer is OttCleengCaptureAnswer.OttCleengCaptureAnswerString)
                        answer.data?.let { putString("custom_1", it) }
                }
                profile.captureStatus?.questions?.find { it.key == "custom_2" }?.answer?.let { answer ->
                    if (answer is OttCleengCaptureAnswer.OttCleengCaptureAnswerString)
                        answer.data?.let { putString("custom_2", it) }
                }
            }
            UserData(
                id = "${profile.id}",
                email = profile.email,
                extras = bundle
            )
        }
    }

    override fun isLoggedIn(): Single<Boolean> {
        // True only for a stored token that is non-null and non-blank.
        return settings.token?.let { Single.just(it.isNotBlank()) } ?: Single.just(false)
    }

    override fun playerAuthorizationToken(
        eventId: Int,
        source: String?,
        channelId: Int?,
        unrestrictedAccess: Boolean
    ): Single<String> {
        // A missing token fails at once unless unrestrictedAccess is set, which checks access
        // without one. Otherwise the check uses the token returned by extendToken.
        val token = settings.token ?: if (unrestrictedAccess) "" else null

        return when (token) {
            null -> Single.error(Exception("Auth-Token is null"))
            else -> rxSingle {
                // A stored empty token also takes the empty branch, whatever unrestrictedAccess
                // is. On the other branch the refresh rewrites the stored token before the check,
                // or clears it and fails the Single.
                val newAuthToken = if (token.isEmpty()) token else extendToken()
                api.checkAccess(
                    OttCheckAccessParams(
                        token = newAuthToken,
                        eventId = eventId,
                        subscriptionProvider = "cleeng",
                        source = source,
                        channelId = channelId,
                    )
                ).token
            }
        }
    }

    override fun startForgotPasswordPage(context: Context) {
        BTNResetPasswordRequestActivity.start(context)
    }

    override fun startResetPasswordPage(activity: Activity, email: String, token: String): Unit {
        BTNResetPasswordActivity.start(activity, email, token)
    }

    override fun getRegisterFields(): Single<SignUpViewModel> {
        // Single.create runs on the subscribing thread, and blockingGet blocks that thread until
        // translations arrive. The disposal checks before and after skip the work and the emission
        // for a subscriber that has gone away.
        return Single.create { emitter ->
            if (emitter.isDisposed) return@create

            val translationData = TranslationManager.get().blockingGet()
            val items = arrayListOf<SignUpViewModel.Item>()

            // A translated hint gets " *" appended to mark it required, e.g. "E-mail" becomes
            // "E-mail *"; the string-resource fallback has no star.
            items.add(
                EditText(
                    id = "email",
                    hint = translationData.get("app_register_email_label_placeholder")?.let { "$it *" }
                        ?: context.resources.getString(ag.obraria.ott.core.R.string.email),
                    isRequired = true,
                    inputType = InputType.Email,
                )
            )

            items.add(
                EditText(
                    id = "first_name",
                    hint = translationData.get("app_register_firstname_label_placeholder")?.let { "$it *" }
                        ?: context.resources.getString(ag.obraria.ott.core.R.string.first_name),
                    isRequired = true,
                    inputType = InputType.PersonName,
                )
            )

            items.add(
                EditText(
                    id = "last_name",
                    hint = translationData.get("app_register_lastname_label_placeholder")?.let { "$it *" }
                        ?: context.resources.getString(ag.obraria.ott.core.R.string.last_name),
                    isRequired = true,
                    inputType = InputType.PersonName,
                )
            )

            items.add(
                EditText(
                    id = "password",
                    hint = translationData.get("app_register_password_label_placeholder")?.let { "$it *" }
                        ?: context.resources.getString(ag.obraria.ott.core.R.string.password),
                    isRequired = true,
                    inputType = InputType.Password,
                )
            )
            // Without a translation, the confirm field shows the same hint as the password field.
            items.add(
                EditText(
                    id = "password_confirm",
                    hint = translationData.get("app_register_password_confirmpassword_label_placeholder")?.let { "$it *" }
                        ?: context.resources.getString(ag.obraria.ott.core.R.string.password),
                    isRequired = true,
                    inputType = InputType.Password,
                )
            )

            // If no consent text is translated, the fixed English label is used.
            items.add(
                Checkbox(
                    id = "terms",
                    isRequired = true,
                    text = createClickableConsentText("terms") ?: "Accept Terms and Conditions of payment provider"
                )
            )

            // A second link pass uses the app_subscriptioninfo_privacy keys, so this text can
            // carry two links: SpannableString copies the spans of a Spanned source. A null
            // consent text stays null and falls back to the fixed label.
            items.add(
                Checkbox(
                    id = "broadcaster_terms",
                    isRequired = true,
                    text = setUrlLinkWithTranslationKey(createClickableConsentText("broadcaster_terms"),
                        "app_subscriptioninfo_privacy")
                        ?: "Accept Terms and Conditions for BTN"
                )
            )

            items.add(
                Checkbox(
                    id = "broadcaster_marketing",
                    isRequired = false,
                    text = createClickableConsentText("broadcaster_marketing") ?:"Email Updates"
                )
            )

            if (!emitter.isDisposed) {
                emitter.onSuccess(SignUpViewModel().apply {
                    this.items = items
                })
            }
        }
    }

    override fun getPremiumFeatures(): Single<List<PremiumFeatures.Feature>> {
        return Single.just(listOf())
    }

    override fun getPurchaseHistory(): Single<List<PurchaseHistoryItem>> {
        return Single.just(emptyList())
    }

    override fun getPlayerUserId(): Single<String> {
        // Uses the profile id, so it follows the same 401 refresh path as getUserData.
        return getUserData().map { it.id }
    }

    private fun createClickableConsentText(key: String): CharSequence? {
        // An unknown key gives a null prefix, so the lookups read keys starting with "null". For
        // "terms", the text comes from "app_payment_provider_terms_text" and the link from the
        // "_url" and "_url_text" keys of that prefix.
        val translationKey = mapOf(
            "terms" to "app_payment_provider_terms",
            "broadcaster_terms" to "app_broadcaster_terms",
            "broadcaster_marketing" to "app_broadcaster_marketing_terms",
        )[key]
        // Reads TranslationManager.data without blocking; if it is null, the result is null and
        // the caller uses its fallback label.
        return setUrlLinkWithTranslationKey(TranslationManager.data?.get("${translationKey}_text"), translationKey)
    }

    private fun setUrlLinkWithTranslationKey(tText: CharSequence?, tKey: String?): CharSequence? {
        val urlKey = "${tKey}_url"
        var urlTextKey = "${tKey}_url_text"
        // Broadcaster terms take their link text from a registration-specific key, not the prefix
        // pattern.
        if (tKey == "app_broadcaster_terms") {
            urlTextKey = "app_register_broadcaster_terms_url_text"
        }
        val tUrl = TranslationManager.data?.get(urlKey)
        val tUrlText = TranslationManager.data?.get(urlTextKey)

        // Marketing consent gets two links: first from the "_url" keys, then from the "2_url" and
        // "2_url_text" keys. The second pass receives the spanned result, so both spans survive.
        if (tKey == "app_broadcaster_marketing_terms") {
            var s = setUrlLink(tText, tUrl, tUrlText)
            val tUrl2 = TranslationManager.data?.get("${tKey}2_url")
            val tUrlText2 = TranslationManager.data?.get("${tKey}2_url_text")
            return setUrlLink(s, tUrl2, tUrlText2)
        }
        return setUrlLink(tText, tUrl, tUrlText)
    }

    private fun setUrlLink(tText: CharSequence?, tUrl: String?, tUrlText: String?): CharSequence? {
        if (tText.isNullOrEmpty()) {
            return null
        }
        // Only the first occurrence of the link text becomes a link. When no link applies, plain
        // text is parsed as HTML instead, so the spannable path never interprets markup. Text that
        // already carries spans is returned as it is.
        if (!tUrl.isNullOrEmpty() && !tUrlText.isNullOrEmpty() && tText.contains(tUrlText)) {
            val spannable = SpannableString(tText)
            val startIndex = tText.indexOf(tUrlText)
            val endIndex = startIndex + tUrlText.length
            spannable.setSpan(UrlClickableSpan(tUrl), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannable
        }

        if (tText is Spanned) {
            return tText
        }

        // Markup in the text only takes effect on this path.
        return Html.fromHtml(tText.toString())
    }

    override suspend fun extendToken(): String {
        // A null token throws before the try, so this failure does not touch storage.
        val currentToken = settings.token ?: error("Current token is null")
        try {

            val newToken = api.extendToken(currentToken).token
            if (newToken.isNullOrBlank()) {
                // A blank token from the server clears storage at once.
                settings.removeToken()
                throw IllegalStateException("New token is invalid")
            }

            // Persisted before returning, so later calls and authToken readers get the new token.
            settings.token = newToken

            return newToken
        } catch (e: Exception) {
            e.printStackTrace()

            // Any other failure, including the blank-token case above, clears the token, which
            // signs the user out. Cancellation keeps it, so an abandoned caller does not log the
            // user out.
            if (e !is CancellationException) {
                settings.removeToken()
            }

            throw e
        }
    }

    internal fun trackLoginByFox(email: String, cleengId: String) {
        // A new Retrofit and OkHttpClient are built on every call, with the base URL from
        // context.btnApp.foxBaseUrl().
        val retrofit = Retrofit.Builder()
            .baseUrl(context.btnApp.foxBaseUrl())
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(FoxApi::class.java)


        // ISO-8601 with an offset in the device time zone, e.g. "+01:00"; XXX writes "Z" for a
        // zero offset.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
        sdf.timeZone = TimeZone.getDefault()

        val dateString = sdf.format(Date())

        // Body shape: {"attributes":[{"external_id","email","entry":{"cleeng_id","time"}}]}.
        // JSONObject.put with a null value removes the key instead of writing null.
        val requestBody = JSONObject()
            .put(
                "attributes",
                JSONArray().put(
                    JSONObject()
                        .put("external_id", SettingsManager(context).getCurrentFoxUser())
                        .put("email", email)
                        .put(
                            "entry",
                            JSONObject()
                                .put("cleeng_id", cleengId)
                                .put("time", dateString)
                        )

                )

            ).toString()

        // enqueue sends the request in the background and passes the result to TrackLoginCallback;
        // nothing here waits for it.
        api.trackUser(
            requestBody.toRequestBody("application/json; charset=utf-8".toMediaType())
        ).enqueue(TrackLoginCallback())

    }
}
