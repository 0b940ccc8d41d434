/*
 * Holds a user profile and account payload that Gson fills from JSON by each field's serialized
 * name, and reports emptiness through EmptyStateInfo. Every property is nullable and defaults to
 * null, so a key missing from the JSON leaves its property null. Emptiness is judged by comparing
 * an instance against one shared all-null instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, so Gson can create an instance and leave absent keys null. Data-class equals covers
 * all of these constructor properties, and isEmpty relies on that. Only detail and message are
 * var, so they are the only fields that can change after construction; setting either to a
 * non-null value makes an otherwise all-null instance stop being empty.
 */
data class UserResponse(
        @SerializedName("accessToken")
        val accessToken: String? = null,

        @SerializedName("accountType")
        val accountType: String? = null,

        @SerializedName("birthdate")
        val birthdate: String? = null,

        @SerializedName("brand")
        val brand: String? = null,

        @SerializedName("dateCreated")
        val dateCreated: String? = null,

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("detail")
        var detail: String? = null,

        @SerializedName("device")
        val device: String? = null,

        @SerializedName("deviceId")
        val deviceId: String? = null,

        @SerializedName("displayName")
        val displayName: String? = null,

        @SerializedName("dma")
        val dma: String? = null,

        @SerializedName("email")
        val email: String? = null,

        @SerializedName("encryptedProfileId")
        val encryptedProfileId: String? = null,

        @SerializedName("facebookToken")
        val facebookToken: String? = null,

        @SerializedName("firstName")
        val firstName: String? = null,

        @SerializedName("foxNewsNewsletter")
        val foxNewsNewsletter: Boolean? = null,

        @SerializedName("gender")
        val gender: String? = null,

        @SerializedName("googleToken")
        val googleToken: String? = null,

        @SerializedName("hasEmail")
        val hasEmail: Boolean? = null,

        @SerializedName("hasFacebookLogin")
        val hasFacebookLogin: Boolean? = null,

        @SerializedName("hasSocialLogin")
        val hasSocialLogin: Boolean? = null,

        @SerializedName("householdIncome")
        val householdIncome: String? = null,

        @SerializedName("idToken")
        val idToken: String? = null,

        @SerializedName("ipAddress")
        val ipAddress: String? = null,

        @SerializedName("isVerified")
        val isVerified: Boolean? = null,

        @SerializedName("lastName")
        val lastName: String? = null,

        @SerializedName("legacyId")
        val legacyId: String? = null,

        @SerializedName("legacyProvider")
        val legacyProvider: String? = null,

        @SerializedName("linkedMVPD")
        val linkedMvpd: String? = null,

        @SerializedName("message")
        var message: String? = null,

        @SerializedName("mvpd")
        val mvpd: String? = null,

        @SerializedName("newsLetter")
        val newsLetter: Boolean? = null,

        @SerializedName("picture")
        val picture: String? = null,

        @SerializedName("platform")
        val platform: String? = null,

        @SerializedName("politicalViews")
        val politicalViews: String? = null,

        @SerializedName("profileComplete")
        val profileComplete: Boolean? = null,

        @SerializedName("profileId")
        val profileId: String? = null,

        @SerializedName("refreshToken")
        val refreshToken: String? = null,

        @SerializedName("regCode")
        val regCode: String? = null,

        @SerializedName("scope")
        val scope: String? = null,

        @SerializedName("tokenExpiration")
        val tokenExpiration: Long? = null,

        @SerializedName("tokenType")
        val tokenType: String? = null,

        @SerializedName("tvProviderStatus")
        val tvProviderStatus: String? = null,

        @SerializedName("unlinkedMVPD")
        val unlinkedMvpd: String? = null,

        @SerializedName("userAgent")
        val userAgent: String? = null,

        @SerializedName("userType")
        val userType: String? = null,

        @SerializedName("viewerId")
        val viewerId: String? = null
) : EmptyStateInfo {

    // Holds the reference instance that isEmpty compares against, created once with every property
    // null.
    companion object {
        /**
         * Example: UserResponse(email = "x") differs from EMPTY in one property, so isEmpty
         * returns false, while a response whose JSON had none of these keys, or only nulls, equals
         * EMPTY and returns true. EMPTY is a single shared object whose detail and message are
         * var, so a value assigned to them here becomes part of what every isEmpty call compares
         * against.
         */
        val EMPTY = UserResponse()
    }

    /** Checks if the current [UserResponse] is empty or not */
    override fun isEmpty() = this == EMPTY
}
