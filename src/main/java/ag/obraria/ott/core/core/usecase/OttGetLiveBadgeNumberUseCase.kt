/*
 * Contract for reading a count that may be null.
 */
package ag.obraria.ott.core.core.usecase

interface OttGetLiveBadgeNumberUseCase {
    suspend operator fun invoke(): Int?
}
