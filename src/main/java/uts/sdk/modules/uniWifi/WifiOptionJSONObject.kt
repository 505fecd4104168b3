/*
 * Holds the success, fail and complete callbacks of a Wi-Fi call as untyped UTSCallback fields on
 * a JSON-backed object.
 */
package uts.sdk.modules.uniWifi

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class WifiOptionJSONObject : UTSJSONObject() {
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
