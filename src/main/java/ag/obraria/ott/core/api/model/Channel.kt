/*
 * Models a channel by its id, with optional names, images, a list of assets and the items playing
 * now and next. Every field but the id may be null. Channel and its nested Item are Serializable,
 * so their fields' types must be Serializable too.
 */
package ag.obraria.ott.core.api.model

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
) : Serializable {

    /**
     * Builds a channel known only by its id, with every other field null.
     */
    constructor(id: Int) : this(id, null, null, null, null, null, null, null, null)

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
        // Start and end are in seconds, so they are scaled to milliseconds. With start 100 and end
        // 200, the item is live from 100000 up to 199999 ms, end excluded.
        val isLive: Boolean get() = DateTime.now().millis in (startUnix * 1000) until (endUnix * 1000)
    }

    /**
     * The first image whose manipulations include the size key wins. Otherwise the teaser is used
     * at the asked size, and then fallbackImage always at 480x270.
     */
    fun imageUrl(context: Context, size: Image.Size): String? =
        images?.firstOrNull { image -> image.manipulations?.contains(size.key) == true }
            ?.url(context, size)
                ?: if (teaser != null) teaser.url(context, size)
                    else fallbackImage?.url(context, Image.Size._480x270)
}
