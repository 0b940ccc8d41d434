/*
 * Wraps an access-check reply whose only payload is one nullable string.
 */
package ag.obraria.ott.core.api.model

data class CheckAccessResponse(
    val data: String?
)
