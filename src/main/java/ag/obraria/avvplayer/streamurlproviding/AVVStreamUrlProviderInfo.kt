package ag.obraria.avvplayer.streamurlproviding

import ag.obraria.avvplayer.config.AVVConfigItem
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.avvplayer.task.http.AVVRequestData

/**
 * Which [AVVStreamUrlProvider] resolves the stream, its input data and the request data (headers)
 * it sends.
 */
class AVVStreamUrlProviderInfo(
    val type: String = "Base",
    val data: HashMap<String, Any> = hashMapOf(),
    var requestData: AVVRequestData = AVVPostRequestData()
) : AVVConfigItem<AVVStreamUrlProviderInfo>
