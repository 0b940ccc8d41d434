package ag.obraria.ott.api.domain.tournament

/**
 * Image item containing all possible resolutions
 *
 * @property id Image id
 * @property path Image path
 * @property default Default resolution
 * @property resolutions All resolution options
 * @property baseUrl Image base url
 */
data class OttSizedImage(
    val id: Int,
    val path: String,
    val default: String?,
    val resolutions: List<String>,
    val baseUrl: String
) {
    fun with(resolution: String): String {
        // Only a resolution made entirely of digits, x, digits is rewritten; any other value is
        // used as given.
        val normalizedResolution = when {
            // 500x500 to 500/500
            resolution.matches(Regex("\\d+x\\d+")) -> resolution.replace("x", "/")
            else -> resolution
        }

        // Parts are joined as-is, so slashes already on baseUrl or path stay in the result.
        return "$baseUrl/$normalizedResolution/$path"
    }
}
