package ag.obraria.avvplayer.player.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.media3.ui.DefaultTimeBar

/**
 * The player's seek bar, media3's time bar; [ag.obraria.avvplayer.player.controls.PlayerControlBinding]
 * feeds it progress and hears scrubbing.
 */
class AVVTimebar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DefaultTimeBar(context, attrs)
