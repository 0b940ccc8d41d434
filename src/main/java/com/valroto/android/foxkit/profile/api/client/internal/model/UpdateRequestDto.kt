/*
 * Gson data class for a profile update body, with twelve nullable fields, each mapped to the JSON
 * key named in its annotation.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so callers must pass all twelve and use null for any they leave out;
 * newsLetter and foxNewsNewsletter are separate Boolean keys, and birthdate is a plain string with
 * no format checked here.
 */
internal data class UpdateRequestDto(
    @SerializedName("password")
    val password: String?,
    @SerializedName("newPassword")
    val newPassword: String?,
    @SerializedName("newsLetter")
    val newsLetter: Boolean?,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("politicalViews")
    val politicalViews: String?,
    @SerializedName("foxNewsNewsletter")
    val foxNewsNewsletter: Boolean?,
    @SerializedName("householdIncome")
    val householdIncome: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("birthdate")
    val birthdate: String?
)
