/*
 * Holds registration data for Gson serialization. Every property is nullable and has no default
 * value, so each constructor call must pass all eighteen arguments and use null for any it lacks.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class RegisterRequestDto(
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
    @SerializedName("birthdate") val birthdate: String?,
    @SerializedName("facebookToken") val facebookToken: String?,
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("loginType") val loginType: String?,
    @SerializedName("regCode") val regCode: String?,
    @SerializedName("recaptchaToken") val recaptchaToken: String?,
    @SerializedName("migrateData") val migrateData: Boolean?,
    @SerializedName("stationID") val stationId: String?
)
