package ag.obraria.ott.api.domain.mvpd

import kotlinx.serialization.Serializable

/**
 * The data of the mvpd/providers answer when a provider is selected.
 */
@Serializable
data class OttMvpdProvidersResponse(
    val data: List<OttMvpdProvider>
)
