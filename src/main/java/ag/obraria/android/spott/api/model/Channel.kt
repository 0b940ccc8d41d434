/*
 * Models a channel with its images, current and next programme items and assets, serializable and
 * usable as a MixedList item. The id-only constructor leaves every other field null. Item
 * describes one scheduled programme, and its Unix-second bounds drive the live check.
 */
package ag.obraria.android.spott.api.model

import android.content.Context
import java.io.Serializable
import org.joda.time.DateTime

data class Channel(
    val id: Int,
    val teaser: Image?,
    val images: List<Image>?,
    val fallbackImage: Image?,
    val displayName: String?,
    val currentlyPlaying: Item?,
    val nextPlaying: Item?,
    val fallbackBaseConfigEventContent: Video?,
    val assets: List<Item>?
) : MixedList.Item, Serializable {
    constructor(id: Int) : this(id, null, null, null, null, null, null, null, null)

    /**
     * If no image lists the size key, or the match yields a null url, this uses the teaser at that
     * size, then the fallback image at 480x270. It gives null if all three are absent.
     */
    fun imageUrl(context: Context, size: Image.Size): String? {
        return images?.firstOrNull {
            it.manipulations?.contains(size.key) == true
        }?.url(context, size)
            ?: if (teaser != null) teaser.url(context, size)
            else fallbackImage?.url(context, Image.Size._480x270)
    }

    data class Item(
        val id: Int,
        val type: Int,
        val start: DateTime,
        val end: DateTime,
        val startUnix: Long,
        val endUnix: Long,
        val duration: Long,
        val content: Video,
        val alternativeTitle: String?,
        val alternativeDescription: String?
    ) : Serializable {
        fun isLive(): Boolean {
            val current = DateTime.now()
            // Seconds become milliseconds in a half-open range, so startUnix 100 and endUnix 200
            // count as live from 100000 to 199999 millis.
            return current.millis in (startUnix * 1000) until (endUnix * 1000)
        }
    }
}
