/*
 * Describes the JSON body of a registration request with one nullable property per key, where
 * Gson's @SerializedName fixes each key so renaming a Kotlin property won't change the wire
 * format.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a caller can leave any key unset; stationId is the one property
 * whose JSON key differs from its name, since it is written as stationID.
 */
internal data class RegisterRequestDtoV2(
    @SerializedName("email") val email: String?,
    @SerializedName("password") val password: String?,
    @SerializedName("newsLetter") val newsLetter: Boolean?,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("politicalViews") val politicalViews: String?,
    @SerializedName("foxNewsNewsletter") val foxNewsNewsletter: Boolean?,
    @SerializedName("householdIncome") val householdIncome: String?,
    @SerializedName("picture") val picture: String?,
    @SerializedName("profileComplete") val profileComplete: Boolean?,
    @SerializedName("recaptchaToken") val recaptchaToken: String?,
    @SerializedName("birthdate") val birthdate: String?,
    @SerializedName("facebookToken") val facebookToken: String?,
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("loginType") val loginType: String?,
    @SerializedName("regCode") val regCode: String?,
    @SerializedName("migrateData") val migrateData: Boolean?,
    @SerializedName("stationID") val stationId: String?
)
