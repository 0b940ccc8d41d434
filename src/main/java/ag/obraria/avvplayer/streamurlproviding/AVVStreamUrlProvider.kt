package ag.obraria.avvplayer.streamurlproviding

import ag.obraria.avvplayer.task.http.AVVRequestData

import io.reactivex.rxjava3.core.Single

/**
 * Resolves the url the player plays from the provider data of the config.
 */
interface AVVStreamUrlProvider {
    val type: String
    var requestData: AVVRequestData

    fun streamUrl(data: HashMap<String, Any>): Single<AVVStreamUrlProviderResult>
}
