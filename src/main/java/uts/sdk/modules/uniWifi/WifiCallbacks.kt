/*
 * Callback types of the Wi-Fi module; each takes one untyped result.
 */
package uts.sdk.modules.uniWifi

typealias WifiPromise = (res: Any) -> Unit;

typealias WifiCompleteCallback = (res: Any) -> Unit;
