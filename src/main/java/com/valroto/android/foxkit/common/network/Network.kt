/*
 * Reports connectivity of the device's active network through the ConnectivityManager system
 * service; each method is stateless and returns false when the service is missing, no network is
 * active, or its capabilities are null.
 */
package com.valroto.android.foxkit.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object Network {

    /**
     * Uses the NetworkInfo connected state rather than transport capabilities, so a connected
     * network of any transport counts.
     */
    fun isNetworkAvailable(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
            it.activeNetworkInfo?.isConnected == true
        } ?: false

    @Suppress("DEPRECATION")
    fun isConnected(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
            // Only Wi-Fi or cellular transports count, so an active network on another transport
            // such as Ethernet yields false.
            it.getNetworkCapabilities(it.activeNetwork)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR
                )
            }
        } ?: false

    @Suppress("DEPRECATION")
    fun isConnectedWifi(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
            it.getNetworkCapabilities(it.activeNetwork)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            }
        } ?: false

    fun isConnectedMobile(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
            it.getNetworkCapabilities(it.activeNetwork)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            }
        } ?: false
}
