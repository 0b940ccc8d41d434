/*
 * Contract for loading a single page by its id.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.domain.page.OttPage

interface OttGetPageUseCase {
    suspend operator fun invoke(pageId: Int): OttPage
}
