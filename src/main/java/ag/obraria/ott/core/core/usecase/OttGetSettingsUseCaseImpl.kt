/*
 * Keeps the last fetched settings: a cached call returns them if present and otherwise fetches,
 * while an uncached call always fetches.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.config.settings.OttSettings

class OttGetSettingsUseCaseImpl(
    private val api: OttApi
) : OttGetSettingsUseCase {

    private var settings: OttSettings? = null

    override suspend fun invoke(cached: Boolean): OttSettings {
        return when (cached) {
            true -> settings ?: run {
                api.getSettings().also {
                    settings = it
                }
            }

            // Still overwrites the stored copy, so later cached calls see this fresh result.
            false -> {
                api.getSettings().also {
                    settings = it
                }
            }
        }
    }
}
