/*
 * Defines the error type passed to Wi-Fi failure callbacks, which must expose a mutable numeric
 * errCode.
 */
package uts.sdk.modules.uniWifi

import io.dcloud.uniapp.IUniError

typealias WifiFailCallback = (err: WifiFail) -> Unit;

interface WifiFail : IUniError {
    override var errCode: Number;
}
