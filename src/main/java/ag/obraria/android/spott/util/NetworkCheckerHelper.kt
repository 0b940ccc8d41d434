/*
 * Watches the default network and can restart the analytics plugin's session with the current
 * connection type when the device moves to a different network. register installs a callback on
 * API 24 and later, and on older versions registers this receiver for connectivity broadcasts;
 * unregister undoes whichever was used. The callback's onLost only records the lost network in
 * offlineNetwork, and the next onAvailable consumes that record by first reporting an offline
 * session. Both callbacks act only while analyticToolsEnabled, which starts true, holds.
 */
package ag.obraria.android.spott.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build

import com.npaw.youbora.lib6.plugin.Plugin

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class NetworkCheckerHelper(val context: Context, val youboraPlugin: Plugin) : BroadcastReceiver() {
    private val connectivityManager: ConnectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private val compositeDisposable = CompositeDisposable()
    private var disposable: Disposable? = null

    private val networkUtils = NetworkUtils()

    /**
     * Network seen by the previous onAvailable call; it stays null until the first one, so the
     * first network reported triggers no restart.
     */
    private var lastNetwork: Network? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? =
        null

    private var offlineNetwork: Network? = null

    private var analyticToolsEnabled: Boolean = true

    override fun onReceive(context: Context?, intent: Intent?) {}

    fun register() {
        // The callback object is built once and reused; unregister clears it, so a later register
        // builds a fresh one.
        if (networkCallback == null) {
            networkCallback = object :
                ConnectivityManager.NetworkCallback() {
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


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback!!)
        } else {
            context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private fun sendOfflineToYouboraAfterIsOnline(network: Network) {
        offlineNetwork = network
    }

    private fun sendNetworkTypeToYoubora(network: Network) {
        // Non-null only when a different network follows a recorded one and the context is an
        // Activity with a plugin adapter attached. For example, network A then B restarts the
        // session, while A then A does not.
        val onlyNetworkTypeChanged =
            if (lastNetwork != null && lastNetwork == network) {
                null
            } else if (context is Activity && youboraPlugin.adapter != null) {
                lastNetwork
            } else {
                null
            }

        if (onlyNetworkTypeChanged != null) {
            // A loss was seen since the last available network, so a stopped and restarted session
            // marked offline is sent before the online one.
            if (offlineNetwork != null) {
                youboraPlugin.fireStop()
                youboraPlugin.options.networkConnectionType =
                    networkUtils.getConnectionType(context, false)
                youboraPlugin.options.isOffline = true
                youboraPlugin.fireInit()
                offlineNetwork = null
            }
            youboraPlugin.fireStop()
            youboraPlugin.options.networkConnectionType =
                networkUtils.getConnectionType(context, false)
            youboraPlugin.options.isOffline = false
            youboraPlugin.fireInit()
        }

        lastNetwork = network
    }

    fun unregister() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        disposable = null

        if (networkCallback != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.unregisterNetworkCallback(networkCallback!!)
            } else {
                try {
                    context.unregisterReceiver(this)
                } catch (iae: IllegalArgumentException) {
                    iae.printStackTrace()
                }
            }
            networkCallback = null
        }
    }
}
