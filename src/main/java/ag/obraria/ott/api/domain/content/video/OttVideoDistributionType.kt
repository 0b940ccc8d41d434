/*
 * Two constants, each tied to a fixed id visible only within this module.
 */
package ag.obraria.ott.api.domain.content.video

enum class OttVideoDistributionType(internal val id: Int) {
    Live(id = 1),
    OnDemand(id = 2)
}
