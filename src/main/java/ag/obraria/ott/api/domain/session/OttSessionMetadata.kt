package ag.obraria.ott.api.domain.session

/**
 * Meta data for the given device
 *
 * @property appName App name used for the session
 * @property appVersion App version used for the session
 * @property appDeviceName Device name of the session
 */
data class OttSessionMetadata(
    val appName: String,
    val appVersion: String,
    val appDeviceName: String
)
