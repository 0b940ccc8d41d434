/*
 * Declares the contract for a user backend: sign-in, sign-up and sign-out, account and
 * subscription lookups, session management, in-app purchase checks and player tokens. It also
 * declares the data classes those calls return. Apart from the two page-starting methods, every
 * call returns an RxJava Single, so callers get one result or an error.
 */
package ag.obraria.ott.core.userprovider

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Single
import java.util.Currency
import org.joda.time.DateTime

/**
 * This OttUserProvider contains methods to authorize a user and get user info
 *
 */
interface OttUserProvider {

    // Authorization methods

    fun isLoggedIn(): Single<Boolean>

    fun signIn(
        username: String,
        password: String,
        recaptchaParams: OttRecaptchaParams
    ): Single<Boolean>

    /**
     * The form arrives as a list of id and value pairs, and each field carries its own required
     * flag.
     */
    fun signUp(
        data: List<RegisterField>,
        recaptchaParams: OttRecaptchaParams
    ): Single<Boolean>

    fun signOut(): Single<Boolean>

    fun startForgotPasswordPage(context: Context)

    fun startResetPasswordPage(activity: Activity, email: String, token: String)

    // User methods

    fun getUserData(): Single<UserData>

    fun getPurchaseHistory(): Single<List<PurchaseHistoryItem>>

    fun getActiveSubscriptions(): Single<List<Subscription>>

    fun isPremiumUser(): Single<Boolean>

    // Sessions methods

    fun getSessions(): Single<List<UserSession>>

    fun deleteSession(sessionId: String): Single<Boolean>

    fun deleteAllSessions(): Single<Boolean>

    // InApp methods

    fun getInAppSkus(): Single<List<String>>

    fun getSubscriptionSkus(): Single<List<String>>

    /**
     * Takes a Google Play Billing Purchase as it stands.
     */
    fun validatePurchase(p: Purchase): Single<Boolean>

    fun getPlayerUserId(): Single<String>

    fun getRegisterFields(): Single<SignUpViewModel>

    fun getPremiumFeatures(): Single<List<PremiumFeatures.Feature>>

    /**
     * The source and channel arguments are nullable, and the token comes back as a plain String.
     */
    fun playerAuthorizationToken(
        eventId: Int,
        source: String?,
        channelId: Int?,
        unrestrictedAccess: Boolean
    ): Single<String>

    /**
     * Only id and email are mandatory, and the other fields default to null.
     */
    data class UserData(
        val id: String,
        val email: String,
        val memberSince: DateTime? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val extras: Bundle? = null
    )

    data class RegisterField(
        val id: String,
        val value: String,
        val isRequired: Boolean = false
    )

    /**
     * The price is a Float with an optional Currency, so either can be absent independently.
     */
    data class Subscription(
        val title: String,
        val expires: DateTime,
        val price: Float? = null,
        val currency: Currency? = null,
        val status: String? = null,
        val method: String? = null,
        val product: OttPaymentPackage? = null,
        val nextPayment: DateTime? = null
    )

    /**
     * Every field is nullable, so consumers must handle sessions that lack an id, a timestamp or
     * metadata.
     */
    data class UserSession(
        val id: String?,
        val createdAt: Long?,
        val isCurrent: Boolean?,
        val meta: Metadata?
    ) {
        data class Metadata(
            val appName: String?,
            val appVersion: String?,
            val appDeviceName: String?
        )
    }

    /**
     * This marker interface has no members, so reading a history item needs its concrete type.
     */
    interface PurchaseHistoryItem
}
