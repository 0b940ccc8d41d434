package ag.obraria.ott.core.io

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.core.api.model.Config
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import java.util.Currency

/**
 * Serves user-specific services to the app.
 */
interface UserProvider {

    /**
     * Notifies the provider that a new [config] has been loaded.
     */
    fun onConfigLoaded(config: Config)

    /**
     * Obtains the player user id of the current user.
     */
    fun getPlayerUserId(): Single<String>

    /**
     * Returns a player authorization token for the given [eventId].
     * @param eventId  event ID for which the authorization token is required.
     * @param source The source the player starts from.
     * @param channelId - (optional) The channel ID that is being watched on this device.
     * @param unrestrictedAccess - Whether the token grants unrestricted access.
     */
    fun playerAuthorizationToken(
        eventId: Int,
        source: String?,
        channelId: Int?,
        unrestrictedAccess: Boolean
    ): Single<String>

    /**
     * Signs the user in.
     * @param username User's username
     * @param password User's password
     * @return true if successful
     */
    fun signIn(username: String, password: String): Single<Boolean>

    /**
     * Signs the user up.
     * @param data List of user's profile specific data needed to create the account
     * @return true if successful
     */
    fun signUp(data: List<RegisterField>): Single<Boolean>

    /**
     * Gets the fields needed for registration.
     */
    fun getRegisterFields(): Single<SignUpViewModel>

    /**
     * Returns true if the user is signed in.
     */
    fun isLoggedIn(): Single<Boolean>

    /**
     * Returns true if the user is a premium user.
     */
    fun isPremiumUser(): Single<Boolean>

    /**
     * Gets a list of SKUs to be purchased during premium subscription purchase.
     */
    fun getSubscriptionSkus(): Single<List<String>>

    /**
     * Validate google play receipt
     * @param purchase
     * returns false if purchase is invalid
     */
    fun validatePurchase(purchase: Purchase): Single<Boolean>

    /**
     * Signs out current user.
     */
    fun signOut(): Single<Boolean>

    /**
     * Starts `Forgot my password` page.
     */
    fun startForgotPasswordPage(context: Context)

    /**
     * Starts `Reset Password` page.
     */
    fun startResetPasswordPage(activity: Activity, email: String, token: String)

    /**
     * Gets user data for the currently logged in user. Returns a registered [UserData] object.
     */
    fun getUserData(): Single<UserData>

    /**
     * Gets subscriptions for the currently logged in user. Returns a registered [Subscription] list.
     */
    fun getActiveSubscriptions(): Single<List<Subscription>>

    /**
     * Gets a list of PurchaseHistory items for the currently logged in user.
     */
    fun getPurchaseHistory(): Single<List<PurchaseHistoryItem>>

    /**
     * Gets [UserSession] items for the currently logged in user.
     */
    fun getSessions(): Single<List<UserSession>>

    /**
     * Deletes a session with the [sessionId] for the currently logged in user.
     */
    fun deleteSession(sessionId: String): Single<Boolean>

    /**
     * Deletes all sessions for the currently logged in user.
     */
    fun deleteAllSessions(): Single<Boolean>

    /**
     * Gets a list of [PremiumFeatures.Feature].
     */
    fun getPremiumFeatures(): Single<List<PremiumFeatures.Feature>>

    /**
     * Purchase History item must implement this interface.
     * Opaque object for now.
     */
    interface PurchaseHistoryItem

    /**
     * Only title and expires are required. Price and currency are independent nullables, so a
     * price may exist without a currency and the reverse. A null nextPayment is simply the default
     * and carries no meaning defined here.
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
     * The list passed to signUp is made of these. isRequired defaults to false, so a field is
     * required only when it is built with true.
     */
    data class RegisterField(
        val id: String,
        val value: String,
        val isRequired: Boolean = false
    )

    /**
     * Every property is nullable with no default, so callers must pass all four, even if only as
     * null. A null isCurrent is kept distinct from false, and nothing here marks which session is
     * current when it is null.
     */
    data class UserSession(
        val id: String?,
        val createdAt: Long?,
        val isCurrent: Boolean?,
        val meta: Metadata?
    ) {
        /**
         * Each name may be null on its own, independent of the others.
         */
        data class Metadata(
            val appName: String?,
            val appVersion: String?,
            val appDeviceName: String?
        )
    }

    /**
     * Bundle does not override equals or hashCode, so two UserData values with identical extras
     * compare unequal unless they share the same Bundle instance. Only id and email are required;
     * the rest default to null.
     */
    data class UserData(
        val id: String,
        val email: String,
        val memberSince: DateTime? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val extras: Bundle? = null
    )
}
