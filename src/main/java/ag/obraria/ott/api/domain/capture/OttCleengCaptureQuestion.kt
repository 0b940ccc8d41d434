/*
 * One capture question with its options and answer.
 */
package ag.obraria.ott.api.domain.capture

data class OttCleengCaptureQuestion(
    val key: String,
    val enabled: Boolean,
    val required: Boolean,
    val value: String,
    val question: String,
    val answer: OttCleengCaptureAnswer,
) {

    /**
     * Splits on semicolons and trims each part, so "a; b ;c" gives [a, b, c].
     */
    val valueOptions: List<String>
        get() = value.split(";").map { it.trim() }

}
