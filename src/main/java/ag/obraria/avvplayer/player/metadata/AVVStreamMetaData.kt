package ag.obraria.avvplayer.player.metadata

import ag.obraria.avvplayer.config.AVVConfigItem
import ag.obraria.avvplayer.player.mediasession.AVVStreamType
import ag.obraria.avvplayer.task.http.AVVRequestDef

/**
 * What the stream is: titles and images, its status and start date, and whether stream and
 * distribution are live or on demand.
 */
class AVVStreamMetaData(
    var title: String = "",
    var subTitle: String = "",
    var image: String = "",
    var backgroundImage: String = "",
    var status: StreamStatus = StreamStatus.LIVE,
    var date: AVVDate? = null,
    var streamType: AVVStreamType = AVVStreamType.VOD,
    var distributionType: AVVStreamType = AVVStreamType.VOD,
    var streamStatusRequest: AVVRequestDef? = null
) : AVVConfigItem<AVVStreamMetaData>
