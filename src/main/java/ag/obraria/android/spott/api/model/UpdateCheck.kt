/*
 * Holds the result of an update check: an optional entry per platform, each with a build number,
 * version, store link and the texts for an editorial dialog.
 */
package ag.obraria.android.spott.api.model

/**
 * Either platform entry may be null, so a reader must handle a missing entry for its own platform.
 */
data class UpdateCheck (
        val ios: Platform?,
        val android: Platform?
) {
    data class Platform(
            val build: Int,
            val active: Boolean,
            val version: String,
            val ignorable: Boolean,
            val storeLink: String,
            val editorial: Editorial
    ) {
        data class Editorial(
                val text: String,
                val title: String,
                val closeButton: String,
                val storeButton: String
        )
    }
}
