/*
 * Holds account and sign-in fields, each nullable and null by default, so a caller sets only the
 * ones it uses.
 */
package com.valroto.android.foxkit.profile.api.model

data class AccountInfo(
    val email: String? = null,
    val password: String? = null,
    val userType: String? = null,
    val deviceId: String? = null,
    val facebookToken: String? = null,
    val googleToken: String? = null,
    val isTermsOfServiceAgreementNeeded: Boolean? = null,
    val receipts: List<Receipt>? = null
)
