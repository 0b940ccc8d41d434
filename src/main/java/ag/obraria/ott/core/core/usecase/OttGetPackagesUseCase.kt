/*
 * Contract for retrieving a list of payment packages.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage

interface OttGetPackagesUseCase {
    suspend operator fun invoke(): List<OttPaymentPackage>
}
