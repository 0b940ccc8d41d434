/*
 * Fetches a page by id directly from the API on every call, without caching.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.page.OttPage

class OttGetPageUseCaseImpl(
    private val api: OttApi
) : OttGetPageUseCase {

    override suspend fun invoke(pageId: Int): OttPage {
        return api.getPage(id = pageId)
    }
}
