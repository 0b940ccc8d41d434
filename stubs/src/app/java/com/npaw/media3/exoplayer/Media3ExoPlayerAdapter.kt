// Stand-in for NPAW's media3 player adapter (com.npaw.media3.exoplayer, not served by a registry here):
// see com.npaw.NpawPlugin. It needs media3, so it is compiled with the app's libraries.
package com.npaw.media3.exoplayer

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.npaw.analytics.video.PlayerAdapter

class Media3ExoPlayerAdapter(context: Context, val player: ExoPlayer) : PlayerAdapter()
