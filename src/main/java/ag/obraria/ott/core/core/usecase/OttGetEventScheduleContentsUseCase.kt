/*
 * Contract for fetching a page's events, narrowed by arbitrary string key-value filters.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.domain.content.OttEvent

interface OttGetEventScheduleContentsUseCase {
    suspend operator fun invoke(pageId: Int, filterParams: Map<String, String>): List<OttEvent>
}
