/*
 * Builds a Wi-Fi error from a numeric code, taking its subject and message from shared values.
 */
package uts.sdk.modules.uniWifi

import io.dcloud.uniapp.UniError

open class WifiFailImpl : UniError, WifiFail {

    constructor(errCode: Number) {
        this.errSubject = uniErrorSubject;
        this.errCode = errCode;
        // A code missing from wifiUniErrors gives an empty message instead of null.
        this.errMsg = wifiUniErrors.get(errCode) ?: "";
    }
}
