/*
 * Creates a reCAPTCHA client for the configured key on the first call and returns that same client
 * on every later call.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.core.core.OttCoreConfiguration

import android.app.Application

import com.google.android.gms.common.api.ApiException
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaClient
import com.google.android.recaptcha.RecaptchaException

class OttGetRecaptchaClientUseCaseImpl(
    private val application: Application,
    private val coreConfiguration: OttCoreConfiguration
) : OttGetRecaptchaClientUseCase {

    /**
     * Set only after fetchClient returns, so an exception leaves this null and the next call tries
     * again.
     */
    private var recaptchaClient: RecaptchaClient? = null

    @Throws(ApiException::class, RecaptchaException::class)
    override suspend fun invoke(): RecaptchaClient {
        return recaptchaClient ?: run {
            Recaptcha.fetchClient(application, coreConfiguration.recaptchaKey).also {
                recaptchaClient = it
            }
        }
    }
}
