/*
 * Wraps a nullable list of client metadata entries from one response.
 */
package ag.obraria.ott.core.api.model

data class ClientMetaDataResponse(
    val data: List<ClientMetaData>?
)
