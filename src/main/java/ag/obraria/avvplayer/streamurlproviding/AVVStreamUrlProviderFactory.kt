/*
 * Maps type strings to provider classes and creates an instance of the registered class by
 * reflection on each request. Unregistered types fall back to AVVStreamUrlProviderBase.
 */
package ag.obraria.avvplayer.streamurlproviding

import ag.obraria.avvplayer.streamurlproviding.impl.AVVStreamUrlProviderBase

class AVVStreamUrlProviderFactory {

    private val map = hashMapOf<String, Class<out AVVStreamUrlProvider>>()

    fun createStreamUrlProvider(type: String): AVVStreamUrlProvider {
        // newInstance needs an accessible no-argument constructor and throws otherwise.
        map[type]?.newInstance()?.let {
            return it
        }

        return AVVStreamUrlProviderBase()
    }

    fun add(type: String, provider: Class<out AVVStreamUrlProvider>) {
        map[type] = provider
    }
}
