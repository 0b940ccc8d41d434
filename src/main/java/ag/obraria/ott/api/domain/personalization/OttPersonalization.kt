/*
 * One personalization record holding its questions as a string map alongside the list of answers.
 */
package ag.obraria.ott.api.domain.personalization

data class OttPersonalization(
    val id: Int,
    val questions: Map<String, String>,
    val answers: List<OttPersonalizationAnswer>
)
