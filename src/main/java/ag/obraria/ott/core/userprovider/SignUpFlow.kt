/*
 * Checks sign-up input against translated messages, then fetches the locale and the consents,
 * registers the account with them and keeps the returned token on the provider. The translations
 * are read with blockingGet, which waits on the current thread before any check runs. All checks
 * happen before any API call, so a rejected form sends nothing. Success is reported as a non-blank
 * token.
 */
package ag.obraria.ott.core.userprovider

import ag.obraria.ott.api.domain.locale.OttCleengLocale
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.domain.register.OttRegisterConsent
import ag.obraria.ott.api.domain.register.OttRegisterParams
import ag.obraria.ott.core.io.TranslationManager

internal suspend fun signUp(
    provider: CleengFlowProvider,
    email: String,
    firstName: String,
    lastName: String,
    password: String,
    passwordConfirm: String,
    terms: Boolean,
    broadcasterTerms: Boolean,
    recaptchaParams: OttRecaptchaParams,
    broadcasterMarketing: Boolean
): Boolean {

    // Each check below throws IllegalStateException with its translated message, and the first
    // failing check wins. A check whose translation is missing or blank is skipped, so validation
    // depends on the translations; only the password match, which has no translation, always runs.
    TranslationManager.get().blockingGet().apply {
        val appRegisterValidationEmailNotValid = get("app_register_validation_email_not_valid")
        val appRegisterValidationFirstNameMinLength = get(
            "app_register_validation_firstname_min_length"
        )
        val appRegisterValidationLastNameMinLength = get(
            "app_register_validation_lastname_min_length"
        )
        val appRegisterValidationPasswordMinLength = get(
            "app_register_validation_password_min_length"
        )
        val appRegisterValidationProviderTermsNotAccepted = get(
            "app_register_validation_provider_terms_not_accepted"
        )
        val appRegisterValidationBroadcasterTermsNotAccepted =
            get("app_register_validation_broadcaster_terms_not_accepted")

        // Only a blank email is rejected here, and the address format itself is not checked.
        if (email.isBlank()
            && !appRegisterValidationEmailNotValid.isNullOrBlank()
        ) error(appRegisterValidationEmailNotValid)

        // Lengths count UTF-16 chars. For example, if the minimum were 2, "Al" passes and "A"
        // fails.
        if (firstName.length < provider.FirstNameMinLength
            && !appRegisterValidationFirstNameMinLength.isNullOrBlank()
        ) error(appRegisterValidationFirstNameMinLength)

        if (lastName.length < provider.LastNameMinLength
            && !appRegisterValidationLastNameMinLength.isNullOrBlank()
        ) error(appRegisterValidationLastNameMinLength)

        if (password.length < provider.PasswordMinLength
            && !appRegisterValidationPasswordMinLength.isNullOrBlank()
        ) error(appRegisterValidationPasswordMinLength)

        // The confirmation must also meet the password minimum and reuses the password message, so
        // a short confirmation fails here before the match check.
        if (passwordConfirm.length < provider.PasswordMinLength
            && !appRegisterValidationPasswordMinLength.isNullOrBlank()
        ) error(appRegisterValidationPasswordMinLength)

        // This runs whatever the translations hold and has a fixed English message. For example,
        // "abc12345" against "abc1234" gets here only if the length checks passed or were skipped.
        if (passwordConfirm != password) error("Passwords do not match")

        // The terms checks come after all field checks, so unticked boxes are reported only once
        // every field passes.
        if (!terms
            && !appRegisterValidationProviderTermsNotAccepted.isNullOrBlank()
        ) error(appRegisterValidationProviderTermsNotAccepted)

        if (!broadcasterTerms
            && !appRegisterValidationBroadcasterTermsNotAccepted.isNullOrBlank()
        ) error(appRegisterValidationBroadcasterTermsNotAccepted)
    }

    // The cast fails with ClassCastException for any locale type other than OttCleengLocale, and
    // this can happen only after validation has passed.
    val locale = provider.api.getLocale() as OttCleengLocale
    val consents = provider.api.getConsents()

    // Locale, country and currency come from the fetched locale, not from user input.
    val response = provider.api.register(
        OttRegisterParams.OttRegisterCleengParams(
            email = email,
            firstName = firstName,
            lastName = lastName,
            password = password,
            locale = locale.locale,
            country = locale.country,
            currency = locale.currency,
            consents = consents.filter { it.required || it.name == "broadcaster_marketing" }.map {
                // The required consents and the marketing opt-in are sent. Each takes its value
                // from the matching flag, and any other consent name is sent as not accepted.
                OttRegisterConsent(
                    it.name,
                    it.version,
                    when (it.name) {
                        "terms" -> terms
                        "broadcaster_terms" -> broadcasterTerms
                        "broadcaster_marketing" -> broadcasterMarketing
                        else -> false
                    }
                )
            },
            recaptcha = recaptchaParams
        )
    )

    // The token is stored before the check, as in sign-in, so a blank token is kept while false is
    // returned.
    provider.authToken = response.token

    return response.token.isNotBlank()
}
