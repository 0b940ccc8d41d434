/*
 * The update check settings for each platform; either app may be null.
 */
package ag.obraria.ott.api.domain.config.settings.update

data class OttUpdateCheck(
    val ios: OttUpdateCheckApp?,
    val android: OttUpdateCheckApp?
)
