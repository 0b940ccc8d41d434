/*
 * Carries one nullable enabled flag, where null leaves it unspecified.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttFeatureFlagSettings(
    val enabled: Boolean?,
)
