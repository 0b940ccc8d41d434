/*
 * Suspends to run the lazily created live badge use case, turning a null result into zero.
 */
package ag.obraria.ott.core.ui.activity

import ag.obraria.ott.core.core.usecase.OttGetLiveBadgeNumberUseCase

import kotlin.Lazy

internal suspend fun fetchLiveBadgeNumber(
    getLiveBadgeNumberUseCase: Lazy<OttGetLiveBadgeNumberUseCase>
): Int = getLiveBadgeNumberUseCase.value.invoke() ?: 0
