/*
 * Contract that returns one module for a given page id.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.domain.module.OttModule

interface OttGetEventsScheduleModuleUseCase {
    suspend operator fun invoke(pageId: Int): OttModule
}
