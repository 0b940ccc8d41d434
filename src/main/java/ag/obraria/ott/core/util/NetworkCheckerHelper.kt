/*
 * Watches the default network and restarts the NPAW analytics session with the new connection type
 * when playback moves to another network. register installs a default-network callback. onLost
 * only remembers the lost network. The next onAvailable for a different network then reports an
 * offline phase first and afterwards reports online again. unregister removes the callback, and a
 * later register builds a new one.
 */
package ag.obraria.ott.core.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network

import com.npaw.NpawPlugin

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class NetworkCheckerHelper(val context: Context, val youboraPlugin: NpawPlugin) : BroadcastReceiver() {

    private var disposable: Disposable? = null
    private val connectivityManager: ConnectivityManager by lazy { context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    private val compositeDisposable = CompositeDisposable()

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private val networkUtils = NetworkUtils()

    /**
     * offlineNetwork is set by onLost and cleared once the offline phase is reported, and
     * lastNetwork is the network from the latest onAvailable.
     */
    private var offlineNetwork: Network? = null
    private var lastNetwork: Network? = null

    private var analyticToolsEnabled = true

    fun register() {
        if(networkCallback == null) {
            networkCallback =
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        if (analyticToolsEnabled) {
                            sendNetworkTypeToYoubora(network)
                        }
                    }

                    override fun onLost(network: Network) {
                        if (analyticToolsEnabled) {
                            sendOfflineToYouboraAfterIsOnline(network)
                        }
                    }
                }
        }
        connectivityManager.registerDefaultNetworkCallback(networkCallback!!)
    }

    private fun sendOfflineToYouboraAfterIsOnline(network: Network) {
        offlineNetwork = network
    }

    private fun sendNetworkTypeToYoubora(network: Network) {
        // The first onAvailable only records the network, and a repeat of the same network does
        // nothing. Example: A is available, so lastNetwork = A. A is lost, so offlineNetwork = A.
        // B is available: the session restarts with offline = true, restarts again with offline =
        // false, and lastNetwork = B.
        if(lastNetwork != null && lastNetwork != network && context is Activity && youboraPlugin.getVideoAdapter() != null) {
            if(offlineNetwork != null) {
                // fire stop before toggling the offline status and setting the new network type
                youboraPlugin.getVideoAdapter()?.playerAdapter?.fireStop()
                youboraPlugin.analyticsOptions.run {
                    networkConnectionType = networkUtils.getConnectionType(context, false)
                    offline = true
                }
                // restart youbora after fire stop
                youboraPlugin.getVideoAdapter()?.playerAdapter?.fireStart()

                offlineNetwork = null
            }

            // fire stop before setting new network type
            youboraPlugin.getVideoAdapter()?.playerAdapter?.fireStop()
            youboraPlugin.analyticsOptions.run {
                networkConnectionType = networkUtils.getConnectionType(context, false)
                // just in case canceled by network lost
                offline = false
            }
            youboraPlugin.getVideoAdapter()?.playerAdapter?.fireStart()
        }
        // This is updated even when no restart happened, so the next comparison uses the latest
        // network.
        lastNetwork = network
    }

    fun unregister() {
        // After dispose the composite cannot be reused, and anything added to it later is disposed
        // at once.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        disposable = null
        // Setting the callback to null lets a later register create and register a fresh callback.
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }


    }

    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
