/*
 * Contract for listing the modules that belong to a page.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.domain.module.OttModule

interface OttGetPageModulesUseCase {
    suspend operator fun invoke(pageId: Int): List<OttModule>
}
