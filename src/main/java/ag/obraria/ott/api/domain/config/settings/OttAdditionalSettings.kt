/*
 * Groups optional settings for each feature, dynamic menu items, push settings and a map of URLs
 * keyed by string.
 */
package ag.obraria.ott.api.domain.config.settings

/**
 * Only mvpdPage has a default; playerWithEpgModule alone is non-null.
 */
data class OttAdditionalSettings(
    val ketch: OttKetchSettings?,
    val braze: OttFeatureFlagSettings?,
    val reCaptcha: OttFeatureFlagSettings?,
    val pushWoosh: OttFeatureFlagSettings?,
    val newRelic: OttNewRelicSettings?,
    val dynamicMenu: List<OttDynamicMenuItem>?,
    val pushNotifications: OttSettingsPushNotifications?,
    val urls: Map<String, String>?,
    val playerWithEpgModule: List<OttEpgModule>,
    val mvpdPage: OttMvpdPage? = null,
    val ageVerification: OttFeatureFlagSettings?,
)
