package uts.sdk.modules.DCloudUniNetwork

/**
 * The errSubject of RequestFailImpl.
 */
val UniNetWorkErrorSubject: String = "uni-request";

/**
 * The messages of the network error codes, read by RequestFailImpl; a code with no entry gets an
 * empty message.
 */
val NetWorkUniErrors: Map<Number, String> = mapOf();
