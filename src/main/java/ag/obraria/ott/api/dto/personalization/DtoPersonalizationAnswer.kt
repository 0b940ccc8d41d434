/*
 * Serializable answer entry whose question_id and display_name JSON keys map onto the camelCase
 * properties.
 */
package ag.obraria.ott.api.dto.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DtoPersonalizationAnswer(
    val answer: Int,
    @SerialName("question_id")
    val questionId: Int,
    @SerialName("display_name")
    val displayName: String
)
