/*
 * Holds optional per-feature settings decoded from serialized configuration, with every block
 * nullable.
 */
package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

/**
 * Under default decoding, only mvpdPage may be missing from the input; the other fields have no
 * default, so their keys must appear, even with null values.
 */
@Serializable
data class DtoAdditionalSettings(
    val ketch: DtoKetchSettings?,
    val braze: DtoFeatureFlagSettings?,
    val reCaptcha: DtoFeatureFlagSettings?,
    val pushWoosh: DtoFeatureFlagSettings?,
    val newRelic: DtoNewRelicSettings?,
    val dynamicMenu: List<DtoDynamicMenuItem>?,
    val pushNotifications: DtoSettingsPushNotifications?,
    val urls: Map<String, String>?,
    val playerWithEpgModule: List<DtoEpgModule>?,
    val mvpdPage: DtoMvpdPage? = null,
    val ageVerification: DtoFeatureFlagSettings?,
)
