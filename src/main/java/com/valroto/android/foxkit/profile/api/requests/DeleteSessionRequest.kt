/*
 * Builds an immutable request that names a user account, the session ids to remove and extra
 * headers. Callers fill a Builder through chained setters and call create, which hands the builder
 * to the private constructor. The constructor rejects a missing account before it copies any
 * field. toString prints the account details, but shows the password and social tokens only as
 * fixed '***' text.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.model.AccountInfo

class DeleteSessionRequest private constructor(builder: Builder) {
    /**
     * Declared above the properties, so this check runs before any of them is read from the
     * builder.
     */
    init {
        if (builder.accountInfo == null) {
            throw IllegalArgumentException("Malformed request. Do not try to form a request without providing user account info.")
        }
    }

    val accountInfo: AccountInfo = builder.accountInfo ?: AccountInfo()
    val sessionIds: List<String> = builder.sessionIds
    val headers: HashMap<String, String> = builder.headers

    override fun toString(): String {
        return "DeviceRegistrationRequest {" +
                "email='" + accountInfo.email + '\'' +
                ", password='***'" +
                ", userType='" + accountInfo.userType + '\'' +
                ", deviceId='" + accountInfo.deviceId + '\'' +
                ", facebookToken='***'" +
                ", googleToken='***'" +
                ", isTermsOfServiceAgreementNeeded='" + accountInfo.isTermsOfServiceAgreementNeeded + '\'' +
                ", receipts='" + accountInfo.receipts + '\'' +
                ", sids='" + sessionIds + '\'' +
                '}'
    }

    /**
     * Open, so it can be subclassed. Each setter returns the same builder for chaining, and
     * setAccountInfo accepts null, which makes create throw.
     */
    open class Builder {
        internal var accountInfo: AccountInfo? = null
            private set
        internal var sessionIds: List<String> = emptyList<String>()
            private set
        internal var headers: HashMap<String, String> = HashMap()
            private set
        fun setAccountInfo(accountInfo: AccountInfo?): Builder {
            this.accountInfo = accountInfo
            return this
        }

        fun setSessionIds(sessionIds: List<String>): Builder {
            this.sessionIds = sessionIds
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): DeleteSessionRequest {
            return DeleteSessionRequest(this)
        }

    }
}
