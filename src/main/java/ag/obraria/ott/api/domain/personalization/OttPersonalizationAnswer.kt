/*
 * A single personalization answer, tied to its question through questionId and labelled by
 * displayName.
 */
package ag.obraria.ott.api.domain.personalization

data class OttPersonalizationAnswer(
    val answer: Int,
    val questionId: Int,
    val displayName: String
)
