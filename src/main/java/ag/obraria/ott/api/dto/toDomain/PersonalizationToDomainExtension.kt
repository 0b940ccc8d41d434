/*
 * Converts personalization DTOs to domain objects, sending each answer through the answer
 * converter below.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.personalization.OttPersonalization
import ag.obraria.ott.api.domain.personalization.OttPersonalizationAnswer
import ag.obraria.ott.api.dto.personalization.DtoPersonalization
import ag.obraria.ott.api.dto.personalization.DtoPersonalizationAnswer

/**
 * The id and questions pass through unchanged with no fallbacks. Only answers are converted, one
 * by one, in their original order.
 */
fun DtoPersonalization.toDomain(): OttPersonalization =
    OttPersonalization(
        id = id,
        questions = questions,
        answers = answers.map { it.toDomain() }
    )

fun DtoPersonalizationAnswer.toDomain(): OttPersonalizationAnswer =
    OttPersonalizationAnswer(
        answer = answer,
        questionId = questionId,
        displayName = displayName
    )
