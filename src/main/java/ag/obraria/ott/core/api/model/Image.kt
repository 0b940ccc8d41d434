/*
 * Describes a stored image by its path and the size variants listed for it, and builds its URL.
 * url uses the requested size when its key is in manipulations, falls back to the thumbnail, then
 * to the original, and prefixes the App's image base URL.
 */
package ag.obraria.ott.core.api.model

import ag.obraria.ott.core.App

import android.content.Context

import java.io.Serializable

data class Image(
    val path: String,
    val manipulations: List<String>?
) : Serializable {
    fun url(context: Context, size: Size): String {
        val m = manipulations.orEmpty()
        // Example: _800x450 with manipulations [thumbnail] gives base/thumbnail/path; a null list
        // gives base/original/path.
        val sz = when {
            m.contains(size.key) -> size.path
            m.contains(Size.Thumbnail.key) -> Size.Thumbnail.path
            else -> Size.Original.path
        }
        return "${(context.applicationContext as App).imageBaseUrl}/$sz/$path"
    }

    /**
     * key is matched against manipulations entries, while path is the URL segment, with width and
     * height as separate segments.
     */
    enum class Size(val key: String, val path: String) {
        Original("original", "original"),
        Thumbnail("thumbnail", "thumbnail"),
        _120x120("120x120", "120/120"),
        _375x218("375x218", "375/218"),
        _400x225("400x225", "400/225"),
        _480x270("480x270", "480/270"),
        _580x450("580x450", "580/450"),
        _800x450("800x450", "800/450"),
        _800x800("800x800", "800/800"),
        _600x900("600x900", "600/900"),
        _1920x333("1920x333", "1920/333"),
        _1920x630("1920x630", "1920/630"),
        _1920x812("1920x812", "1920/812"),
        _1920x883("1920x883", "1920/883"),
        _1920x1080("1920x1080", "1920/1080"),
    }
}
