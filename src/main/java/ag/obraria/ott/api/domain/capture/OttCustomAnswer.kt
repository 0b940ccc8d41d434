/*
 * Holds an answer to a custom question, either a single string or a string-keyed map, each tagged
 * with an id and its question text.
 */
package ag.obraria.ott.api.domain.capture

sealed interface OttCustomAnswer {
    val id: String
    val question: String

    data class StringAnswer(
        override val id: String,
        override val question: String,
        val value: String,
    ) : OttCustomAnswer

    data class MapAnswer(
        override val id: String,
        override val question: String,
        val value: Map<String, String>
    ) : OttCustomAnswer
}
