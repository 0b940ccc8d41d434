package ag.obraria.ott.core.core

/**
 * Configuration for OttCore module.
 *
 * @param recaptchaKey Recaptcha key used to create the recaptcha client.
 */
open class OttCoreConfiguration(
    val recaptchaKey: String,
)
