/*
 * Reports the device's current connection and its signal strength as plain strings or small JSON
 * texts. getConnectionType scans every network known to ConnectivityManager and keeps only those
 * with both the internet and validated capabilities. It then names the network's transport, either
 * as a short label or, when detailed, refined by Wi-Fi band or mobile generation. getWifiTelemetry
 * reuses the short label to choose between the Wi-Fi and cellular signal reports. Both reports
 * turn a platform level into a name through getSignalStrengthName. Below Android Q, the cellular
 * path reads registered cells, which needs the fine location permission.
 */
package ag.obraria.ott.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrength
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat

import org.json.JSONObject

/**
 * Holds no state: every call queries the system services again, so results reflect only the moment
 * of the call.
 */
class NetworkUtils {

    @Suppress("DEPRECATION")
    private fun getWifiInfo(context: Context?): String {
        context?.let { ctx ->
            val wiFiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wiFiManager.connectionInfo.let { info ->
                if (info.supplicantState == SupplicantState.COMPLETED) {
                    // The level comes from the platform. On R and later its range is 0 to
                    // getMaxSignalLevel(); earlier it is 0 to 4, from the explicit five buckets.
                    val rssi = info.rssi
                    val level = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        wiFiManager.calculateSignalLevel(rssi)
                    } else {
                        WifiManager.calculateSignalLevel(rssi, 5)
                    }

                    // Same four keys as the cellular report; "snr" and "txTxRate" are always empty
                    // strings here.
                    val rssiDetails = JSONObject().apply {
                        put("rssi", "$rssi dBm")
                        put("signalStrength", getSignalStrengthName(level))
                        put("snr", "")
                        put("txTxRate", "")
                    }
                    return rssiDetails.toString()
                }
            }
        }
        // Returned for a null context and also when the supplicant state is anything other than
        // COMPLETED.
        return "{}"
    }

    private fun getCellularInfo(context: Context?) : String {
        var cellSignalStrengthIsoCountryCode = ""
        var cellSignalStrengthLevel = 1

        context?.let { ctx ->
            val telephonyManager = ctx.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val cellSignalStrengths = telephonyManager.signalStrength?.cellSignalStrengths
                // With no strength entries, dbm is null and toString() gives the text "null", so
                // the report reads "null dBm".
                cellSignalStrengthIsoCountryCode = cellSignalStrengths?.firstOrNull()?.dbm.toString()
                // The fallback 6 lies outside the 0..5 handled by getSignalStrengthName, so it
                // names "ERROR".
                cellSignalStrengthLevel = (cellSignalStrengths?.firstOrNull()?.level ?: 6)
            } else {
                // apply copies the pair's level into the outer variable, then .first yields the
                // dBm text for the assignment.
                cellSignalStrengthIsoCountryCode = (getSignalStrengthAndLevel(ctx, telephonyManager)).apply {
                    cellSignalStrengthLevel = second
                }.first
            }

            val getSignalStrength = JSONObject().apply {
                put("rssi", "$cellSignalStrengthIsoCountryCode dBm")
                put("signalStrength", getSignalStrengthName(cellSignalStrengthLevel))
                put("snr", "")
                put("txTxRate", "")
            }
            return getSignalStrength.toString()
        }
        return "{}"
    }

    /**
     * The CellSignalStrength constants run 0 (NONE_OR_UNKNOWN) to 4 (GREAT). Level 5 is reachable
     * only through the Wi-Fi path when the platform's maximum level exceeds 4, and anything else,
     * including null, gives "ERROR".
     */
    private fun getSignalStrengthName(signalStrengthInt: Int?): String {
        return when (signalStrengthInt) {
            CellSignalStrength.SIGNAL_STRENGTH_NONE_OR_UNKNOWN -> "BAD"
            CellSignalStrength.SIGNAL_STRENGTH_POOR -> "WEAK"
            CellSignalStrength.SIGNAL_STRENGTH_MODERATE -> "FAIR"
            CellSignalStrength.SIGNAL_STRENGTH_GOOD -> "GOOD"
            CellSignalStrength.SIGNAL_STRENGTH_GREAT -> "GREAT"
            CellSignalStrength.SIGNAL_STRENGTH_GREAT + 1 -> "EXCELLENT"
            else -> "ERROR"
        }
    }

    @Suppress("DEPRECATION")
    fun getConnectionType(context: Context?, detailed: Boolean): String {
        // "connectionType" survives only for a null context. With a context, "unavailable" remains
        // when no network passes both capability checks.
        var result = "connectionType"
        context?.let { ctx ->
            result = "unavailable"
            val cm = ctx.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Later networks overwrite earlier results, except that cellular fills in only while
            // nothing else is set. Wi-Fi therefore beats cellular in either order, while Wi-Fi and
            // Ethernet settle by whichever comes last.
            cm.allNetworks.forEach { network ->
                network?.let { net ->
                    val caps = cm.getNetworkCapabilities(net)
                    if (caps != null) {
                        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                result = if (detailed) {
                                    getWifiType(ctx)
                                } else {
                                    "wifi"
                                }
                            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                // WiFi takes precedence over cellular
                                if (result == "unavailable") {
                                    result = if (detailed) {
                                        getCellularType(ctx)
                                    } else {
                                        "cellular"
                                    }
                                }
                            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                // A fixed label, the same whether or not detailed is requested.
                                result = "Ethernet-1000"
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    @Suppress("DEPRECATION")
    private fun getCellularType(context: Context): String {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reads the default active network's subtype rather than the network matched in the scan;
        // a null active network yields plain "Mobile".
        cm.activeNetworkInfo?.let { info ->
            return when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GSM -> "Mobile-2G"

                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "Mobile-3G"

                TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_IWLAN,
                // LTE carrier aggregation
                19 -> "Mobile-4G"

                TelephonyManager.NETWORK_TYPE_NR -> "Mobile-5G"
                else -> "Mobile"
            }
        }
        return "Mobile"
    }

    @Suppress("DEPRECATION")
    private fun getWifiType(context: Context): String {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val freq = wm.connectionInfo.frequency
        // Frequencies are in MHz. For example, 2437 gives "WiFi-2.4", 5180 gives "WiFi-5", and a
        // value in neither range gives "WiFi?".
        if (freq in 2412..2484) {
            return "WiFi-2.4"
        } else if (freq in 5160..5865) {
            return "WiFi-5"
        }
        return "WiFi?"
    }

    /**
     * Only the short labels "wifi" and "cellular" produce a report; Ethernet or "unavailable"
     * yields an empty string, not "{}".
     */
    fun getWifiTelemetry(context: Context): String {
        val connectionType = getConnectionType(context, false)
        return when (connectionType) {
            "wifi" -> getWifiInfo(context)
            "cellular" -> getCellularInfo(context)
            else -> ""
        }
    }

    private fun getSignalStrengthAndLevel(context: Context,
                                          telephonyManager: TelephonyManager): Pair<String, Int> {
        var signalStrengthAndLevel = "" to 1
        // Without the permission, the default "" to 1 is returned, so the report shows " dBm" and
        // "WEAK".
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // the last registered cell of a known type wins
            telephonyManager.allCellInfo?.takeIf { it.isNotEmpty() }?.filter { it.isRegistered }?.forEach { cellInfo ->
                when (cellInfo) {
                    is CellInfoWcdma -> {
                        signalStrengthAndLevel = cellInfo.cellSignalStrength.dbm.toString() to
                                cellInfo.cellSignalStrength.level
                    }
                    is CellInfoGsm -> {
                        signalStrengthAndLevel = cellInfo.cellSignalStrength.dbm.toString() to
                                cellInfo.cellSignalStrength.level
                    }
                    is CellInfoLte -> {
                        signalStrengthAndLevel = cellInfo.cellSignalStrength.dbm.toString() to
                                cellInfo.cellSignalStrength.level
                    }
                    is CellInfoCdma -> {
                        signalStrengthAndLevel = cellInfo.cellSignalStrength.dbm.toString() to
                                cellInfo.cellSignalStrength.level
                    }
                }
            }
        }
        return signalStrengthAndLevel
    }
}
