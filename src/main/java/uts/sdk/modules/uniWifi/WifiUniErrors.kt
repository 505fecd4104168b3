package uts.sdk.modules.uniWifi

/**
 * The errSubject of WifiFailImpl.
 */
val uniErrorSubject: String = "uni-wifi";

/**
 * The messages of the Wi-Fi error codes, read by WifiFailImpl; a code with no entry gets an empty
 * message.
 */
val wifiUniErrors: Map<Number, String> = mapOf();
