/*
 * Contract for obtaining a reCAPTCHA client, and @Throws exposes ApiException and
 * RecaptchaException to Java callers as checked exceptions.
 */
package ag.obraria.ott.core.core.usecase

import com.google.android.gms.common.api.ApiException
import com.google.android.recaptcha.RecaptchaClient
import com.google.android.recaptcha.RecaptchaException

interface OttGetRecaptchaClientUseCase {
    @Throws(ApiException::class, RecaptchaException::class)
    suspend operator fun invoke(): RecaptchaClient
}
