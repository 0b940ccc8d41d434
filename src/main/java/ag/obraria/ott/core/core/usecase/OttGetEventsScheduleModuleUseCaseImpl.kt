/*
 * Returns the module whose type mapping is "event-schedule" for a page, fetching each page's
 * module list once and reusing it on later calls.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.domain.module.OttModule

class OttGetEventsScheduleModuleUseCaseImpl(
    private val getPageModulesUseCase: OttGetPageModulesUseCase
) : OttGetEventsScheduleModuleUseCase {

    /**
     * Per-page cache with no expiry, and an empty list is cached too, so later calls for that page
     * throw without refetching.
     */
    private val modulesByPageId = mutableMapOf<Int, List<OttModule>>()

    override suspend fun invoke(pageId: Int): OttModule {
        val moduleList = modulesByPageId[pageId] ?: run {
            val modules = getPageModulesUseCase.invoke(pageId)
            modulesByPageId.put(pageId, modules)
            modules
        }
        return moduleList.firstOrNull {
            it.type.mapping == "event-schedule"
        } ?: throw Exception("event-schedule module id not found")
    }
}
