/*
 * Carries the typed success, fail and complete callbacks for a Wi-Fi call; each one defaults to
 * null, so a caller can pass any subset.
 */
package uts.sdk.modules.uniWifi

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

open class WifiOption : UTSObject {
    var success: WifiPromise? = null
    /**
     * This callback takes the general UniError rather than WifiFail, so any UniError can be passed
     * to it.
     */
    var fail: ((err: UniError) -> Unit)? = null
    var complete: WifiCompleteCallback? = null
    constructor(success: WifiPromise? = null, fail: ((err: UniError) -> Unit)? = null, complete: WifiCompleteCallback? = null) {
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
