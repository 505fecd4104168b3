/*
 * Holds the options for a Wi-Fi connect request on a JSON-backed object: the target network's SSID
 * and BSSID, a password, two flags and the result callbacks.
 */
package uts.sdk.modules.uniWifi

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class WifiConnectOptionJSONObject : UTSJSONObject() {
    var SSID: String? = null
    var BSSID: String? = null
    var password: String? = null
    var maunal: Boolean? = null
    var partialInfo: Boolean? = null
    /**
     * Each callback is an untyped UTSCallback, unlike the typed callbacks in WifiOption.
     */
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
