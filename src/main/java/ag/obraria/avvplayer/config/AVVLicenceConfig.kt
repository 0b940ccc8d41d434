package ag.obraria.avvplayer.config

/**
 * Where the player licence is checked: the url that validates the licence domain, and the check
 * used when the domain has none of its own.
 */
class AVVLicenceConfig(
    val domainValidationUrl: String = "",
    val url: String = ""
) : AVVConfigItem<AVVLicenceConfig>
