/*
 * A watermark can only be created through Builder, which defaults to disabled, an empty image url
 * and TopRight. Position.fromString turns config text into a corner.
 */
package ag.obraria.avvplayer.player.watermark

import ag.obraria.avvplayer.config.AVVConfigItem

/**
 * An image shown in one corner of the player.
 */
class AVVWaterMark private constructor(
    val enabled: Boolean,
    val imageUrl: String,
    val position: Position
) : AVVConfigItem<AVVWaterMark> {

    enum class Position {
        TopLeft, TopRight, BottomLeft, BottomRight;

        companion object {
            /**
             * "topLeft", "top-left", "TOP_LEFT" and the like; anything else is TopRight.
             */
            fun fromString(value: String): Position {
                // Dashes and underscores are dropped and case is ignored, so "Bottom_Left" becomes
                // "bottomleft" and matches BottomLeft, while an empty string matches nothing.
                val key = value.replace("-", "").replace("_", "").lowercase()
                return values().firstOrNull { it.name.lowercase() == key } ?: TopRight
            }
        }
    }

    class Builder {
        private var enabled = false
        private var imageUrl = ""
        private var position = Position.TopRight

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun imageUrl(imageUrl: String) = apply { this.imageUrl = imageUrl }
        fun position(position: Position) = apply { this.position = position }
        /**
         * The setters can be called in any order, and each returns the builder for chaining.
         */
        fun build() = AVVWaterMark(enabled, imageUrl, position)
    }
}
