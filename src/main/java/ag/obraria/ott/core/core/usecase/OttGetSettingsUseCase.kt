/*
 * Contract for loading settings, where the caller chooses whether a stored copy is acceptable.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.domain.config.settings.OttSettings

interface OttGetSettingsUseCase {
    suspend operator fun invoke(cached: Boolean): OttSettings
}
