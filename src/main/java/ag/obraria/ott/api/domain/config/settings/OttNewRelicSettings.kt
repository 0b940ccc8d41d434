/*
 * Holds a single non-null integer percentage for initialization settings.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttNewRelicSettings(
    val initPercentage: Int
)
