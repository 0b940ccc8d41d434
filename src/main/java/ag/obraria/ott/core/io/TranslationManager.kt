/*
 * Fetches translations from OttApi and keeps them in the app-wide data field, with an Rx entry
 * point and a coroutine entry point. init must run first, because both fetch paths read the
 * lateinit api.
 */
package ag.obraria.ott.core.io

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.core.api.model.TranslationsData

import io.reactivex.rxjava3.core.Single

import kotlinx.coroutines.rx3.rxSingle

object TranslationManager {

    private lateinit var api: OttApi
    var data: TranslationsData? = null

    fun init(api: OttApi) {
        this.api = api
    }

    fun get(cached: Boolean = true): Single<TranslationsData> {
        val data = this.data
        // When cached is false, or nothing is cached yet, a fresh fetch runs and replaces data
        // once it succeeds.
        return if (cached && data != null) Single.just(data)
        else rxSingle {
            TranslationsData(api.getTranslations(12))
        }.doOnSuccess {
            this.data = it
        }
    }

    suspend fun getData(cached: Boolean = true): TranslationsData {
        if (cached && data != null) return data!!
        return TranslationsData(api.getTranslations(12)).also {
            this.data = it
        }
    }
}
