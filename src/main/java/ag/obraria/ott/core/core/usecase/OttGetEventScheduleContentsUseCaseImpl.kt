/*
 * Finds the page's event-schedule module, then requests that module's contents with the caller's
 * filters and keeps only the event items.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams

class OttGetEventScheduleContentsUseCaseImpl(
    private val api: OttApi,
    private val getEventsScheduleModule: OttGetEventsScheduleModuleUseCase
) : OttGetEventScheduleContentsUseCase {

    override suspend fun invoke(pageId: Int, filterParams: Map<String, String>): List<OttEvent> {
        // Throws when the page has no event-schedule module, so no contents request is made.
        val module = getEventsScheduleModule.invoke(pageId)

        @Suppress("RedundantLambdaArrow")
        val moduleContentParamsFilter = OttGetModuleContentsParams.Filter.Builder().apply {
            // Each map entry becomes one custom filter entry.
            filterParams.forEach { (k, v) -> this.addCustom(k, v) }
        }.let { it.build() }

        val params = OttGetModuleContentsParams.Builder(id = module.id)
            .filter(moduleContentParamsFilter)
            .limit(50)
            .build()

        // Items that are not OttEvent are dropped, so fewer than 50 may come back.
        return api.getModuleContents(params).filterIsInstance<OttEvent>()
    }
}
