/*
 * A broadcaster's consent, with its version, value and label, and whether it is required or
 * enabled by default.
 */
package ag.obraria.ott.api.domain.consent

data class OttConsentResponse(
    val broadcasterId: Int,
    val name: String,
    val version: String,
    val value: String,
    val label: String,
    val required: Boolean,
    val enabledByDefault: Boolean
)
