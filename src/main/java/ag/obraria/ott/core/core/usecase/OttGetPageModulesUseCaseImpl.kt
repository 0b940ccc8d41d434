/*
 * Wraps the page id in request params and returns the API's module list for that page unchanged,
 * with no caching at this level.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.module.OttGetPageModulesParams
import ag.obraria.ott.api.domain.module.OttModule

class OttGetPageModulesUseCaseImpl(
    private val api: OttApi
) : OttGetPageModulesUseCase {

    override suspend fun invoke(pageId: Int): List<OttModule> {
        val params = OttGetPageModulesParams(id = pageId)
        return api.getPageModules(params)
    }
}
