/*
 * Turns a capture response into its domain form and drops every question that has no key. The
 * top-level converter runs each setting through the question converter, and mapNotNull removes the
 * nulls it returns.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.capture.OttCleengCapture
import ag.obraria.ott.api.domain.capture.OttCleengCaptureAnswer
import ag.obraria.ott.api.domain.capture.OttCleengCaptureQuestion
import ag.obraria.ott.api.dto.capture.DtoCleengCapture
import ag.obraria.ott.api.dto.capture.DtoCleengCaptureQuestion
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * A missing settings list gives no questions rather than null.
 */
internal fun DtoCleengCapture.toDomain() =
    OttCleengCapture(
        isCaptureEnabled = isCaptureEnabled ?: false,
        shouldCaptureBeDisplayed = shouldCaptureBeDisplayed ?: false,
        questions = settings?.mapNotNull { it.toDomain() } ?: emptyList(),
    )

/**
 * Returns null when key is missing. An object answer becomes a map of its entries, with
 * non-primitive values as empty strings, so {"a":"x","b":[1]} gives a to x and b to "". A
 * primitive answer becomes its content, and anything else, such as an array or a missing answer,
 * becomes an empty string.
 */
internal fun DtoCleengCaptureQuestion.toDomain() =
    key?.let {
        OttCleengCaptureQuestion(
            key = it,
            enabled = enabled ?: false,
            required = required ?: false,
            value = value ?: "",
            question = question ?: "",
            answer = when (answer) {
                is JsonObject -> OttCleengCaptureAnswer.OttCleengCaptureAnswerMap(
                    answer.entries.associate { it.key to (it.value as? JsonPrimitive)?.content.orEmpty() }
                )

                is JsonPrimitive -> OttCleengCaptureAnswer.OttCleengCaptureAnswerString(answer.content)
                else -> OttCleengCaptureAnswer.OttCleengCaptureAnswerString("")
            },
        )
    }
