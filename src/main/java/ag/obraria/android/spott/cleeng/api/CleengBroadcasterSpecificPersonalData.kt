/*
 * Holds personal details tied to one broadcasterId; every field, including the list of custom
 * answers, is nullable.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengBroadcasterSpecificPersonalData (
    val firstName: String?,
    val lastName: String?,
    val address: String?,
    val address2: String?,
    val city: String?,
    val postCode: String?,
    val country: String?,
    val email: String?,
    val birthDate: String?,
    val companyName: String?,
    val phoneNumber: String?,
    val broadcasterId: String?,
    val customAnswers: List<CustomAnswer>?
) {
    /**
     * Each answer must carry a question id and question text; only the value may be null.
     */
    data class CustomAnswer (
        val questionId: String,
        val question: String,
        val value: String?
    )
}
