/*
 * Groups a module name with integer channel, module and content IDs.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttEpgModule(
    val name: String,
    val channelId: Int,
    val moduleId: Int,
    val contentId: Int
)
