/*
 * Fetches settings from the API on every call, bypassing the settings cache, and returns an empty
 * list when the payment provider or its packages are missing.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage

class OttGetPackagesUseCaseImpl(
    private val api: OttApi
) : OttGetPackagesUseCase {

    override suspend fun invoke(): List<OttPaymentPackage> {
        return api.getSettings().paymentProvider?.packages.orEmpty()
    }
}
