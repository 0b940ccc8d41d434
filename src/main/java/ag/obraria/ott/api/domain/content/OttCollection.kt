/*
 * A collection shown as content, with two optional links, button titles, an image map and a start
 * time.
 */
package ag.obraria.ott.api.domain.content

data class OttCollection(
    override val id: Int,
    val primaryLink: OttLink?,
    val secondaryLink: OttLink?,
    val title: String,
    val description: String,
    val descriptionNl2br: String,
    val buttonTitle: String,
    val secondaryButtonTitle: String,
    val images: Map<String, String>,
    val startTime: String
) : OttContent {
    /**
     * The name is the title, as OttContent requires.
     */
    override val name: String get() = title
}
