package ag.obraria.avvplayer.player.resume

import ag.obraria.avvplayer.player.mediasession.AVVStreamType

/**
 * The places a stream can be started from: the live edge for what is distributed live, the start
 * always, and the saved position for on-demand streams that have one.
 */
class ResumeOptionAvailability(
    streamType: AVVStreamType,
    distributionType: AVVStreamType,
    hasSavedPosition: Boolean
) {
    val resumeOptions: Array<ResumeOption> = mutableListOf<ResumeOption>().apply {
        if (distributionType == AVVStreamType.LIVE) add(ResumeOption.LIVE)
        add(ResumeOption.FROM_START)
        if (hasSavedPosition && streamType == AVVStreamType.VOD) add(ResumeOption.FROM_SAVED_POSITION)
    }.toTypedArray()
}
