/*
 * Decides where playback of a video starts, either at once or after the user picks from an
 * overlay. create reads any saved position for the video and derives the offered options. It then
 * either reports a position straight to the adapter, or has the delegate build the overlay and
 * hands it to the adapter. A tap on the overlay reports the position first and only then asks the
 * adapter to remove the overlay.
 */
package ag.obraria.avvplayer.player.resume

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.mediasession.AVVStreamType
import ag.obraria.avvplayer.player.playbackoptions.PlayPosition
import ag.obraria.avvplayer.player.playbackoptions.PlayPositionPrefs
import ag.obraria.avvplayer.player.settings.AVVSettings
import android.content.Context
import android.view.View
import android.view.ViewGroup

class ResumeStreamPositionFlow(
    val context: Context,
    val config: AVVConfig,
    val delegate: AVVResumeOverlayDelegate,
    val adapter: Adapter
) {
    /**
     * These values are copied from the config once, at construction. Later changes to the config's
     * metadata are not seen by create or by the overlay callback.
     */
    val streamType = config.streamMetaData.streamType
    val distributionType = config.streamMetaData.distributionType
    val streamStartDate = config.streamMetaData.date
    val playbackOptions = config.playbackOptions
    val videoId: Int = config.videoId

    fun create() {
        val savedPlayPosition = PlayPositionPrefs.get(context, videoId)
        val hasSavedPosition = savedPlayPosition != null
        val availabilityOptions = ResumeOptionAvailability(
            streamType = streamType,
            distributionType = distributionType,
            hasSavedPosition = hasSavedPosition
        )

        val resumeOptions = availabilityOptions.resumeOptions
        // With tracking on, the overlay appears only when selection is enabled and at least two
        // options exist. Otherwise, a LIVE distribution goes to the live position. A VOD
        // distribution resumes from the saved position when it exists and is offered, and falls
        // back to the configured position otherwise.
        if (playbackOptions.trackProgressEnabled) {
            if (playbackOptions.resumeOptionSelectionEnabled && resumeOptions.size > 1) { // one option means no need to show overlay,
                // we can select it instantly
                createResumeViewWithAvailableOptions(resumeOptions, savedPlayPosition)
            }
            else {
                // If resume selector is disabled or only one option remains -> skip overlay and choose the position by distribution type immediately.
                val selectedPlayPosition = when (distributionType) {
                    AVVStreamType.LIVE -> {
                        getLivePlayPosition()
                    }
                    AVVStreamType.VOD -> {
                        if (savedPlayPosition != null && resumeOptions.contains(ResumeOption.FROM_SAVED_POSITION)) {
                            savedPlayPosition // pick resume playback by default if exists when VOD
                        } else {
                            playbackOptions.playPosition
                        }
                    }
                }
                adapter.onPlayPositionChosen(selectedPlayPosition)
            }
        } else {
            // With tracking off, the saved position is ignored. Only a VOD stream distributed as
            // live gets a simulated live position, and every other combination starts at the
            // configured position.
            if (streamType == AVVStreamType.VOD && distributionType == AVVStreamType.LIVE) {
                adapter.onPlayPositionChosen(
                    PlayPosition.fakeLive(
                        streamStartDate = streamStartDate,
                        currentTimeMillis = AVVSettings.getInstance().currentTimeMillis(),
                        defaultPlayPosition = playbackOptions.playPosition
                    )
                )
            } else {
                adapter.onPlayPositionChosen(playPosition = playbackOptions.playPosition)
            }
        }
    }

    /**
     * parentView is the container handed to the delegate, and onResumeViewCreated receives the
     * unattached overlay. After a tap, onPlayPositionChosen is called before onRemoveResumeView.
     */
    interface Adapter {
        val parentView: ViewGroup
        fun onResumeViewCreated(resumeView: View)
        fun onRemoveResumeView()

        fun onPlayPositionChosen(playPosition: PlayPosition)
    }

    private fun createResumeViewWithAvailableOptions(availableOptions: Array<ResumeOption>, savedPlayPosition: PlayPosition?) {
        val resumeViewCallback = object : AVVResumeViewCallback
        {
            override fun onResumeOptionSelected(resumeOption: ResumeOption) {
                val selectedPlayPosition = when (resumeOption) {
                    ResumeOption.LIVE -> getLivePlayPosition()
                    ResumeOption.FROM_START -> {
                        if (streamType == AVVStreamType.VOD) {
                            playbackOptions.playPosition
                        } else {
                            // For a non-VOD stream, starting from the beginning means the
                            // configured live start date as a unix position, or unix(0) when no
                            // date is set.
                            playbackOptions.liveStreamStartDate?.dateTime?.millis?.let {
                                PlayPosition.unix(
                                    it
                                )
                            } ?: PlayPosition.unix(0)
                        }
                    }
                    ResumeOption.FROM_SAVED_POSITION -> savedPlayPosition
                }
                // A null here can only come from FROM_SAVED_POSITION without a saved position, and
                // it falls back to the configured position.
                adapter.onPlayPositionChosen(selectedPlayPosition ?: playbackOptions.playPosition)
                adapter.onRemoveResumeView()
            }
        }

        val resumeView = delegate.onCreateResumeView(adapter.parentView, availableOptions, resumeViewCallback, config)
        adapter.onResumeViewCreated(resumeView)
    }

    private fun getLivePlayPosition(): PlayPosition {
        // This branches on streamType, not distributionType. A VOD stream offered as live gets a
        // fake live position built from its start date and the current time from AVVSettings. A
        // real live stream uses the plain live position.
        return if (streamType == AVVStreamType.VOD) {
            PlayPosition.fakeLive(
                streamStartDate = streamStartDate,
                currentTimeMillis = AVVSettings.getInstance().currentTimeMillis(),
                defaultPlayPosition = playbackOptions.playPosition
            )
        } else {
            PlayPosition.live()
        }
    }

    fun onActivityResumed() {
    }

    fun onActivityPaused() {
    }
}
