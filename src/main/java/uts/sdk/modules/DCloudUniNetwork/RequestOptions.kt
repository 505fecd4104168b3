/*
 * Options for one network request: a required url, optional settings left null when unset, and
 * success, fail and complete callbacks, where T is the result type carried by RequestSuccess on
 * success.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class RequestOptions<T> (
	@JsonNotNull
	var url: String,
	var data: Any? = null,
	var header: UTSJSONObject? = null,
	var method: String? = null,
	var timeout: Number? = null,
	var dataType: String? = null,
	var responseType: String? = null,
	var sslVerify: Boolean? = null,
	var withCredentials: Boolean? = null,
	var firstIpv4: Boolean? = null,
	var enableChunked: Boolean? = null,
	var success: ((result: RequestSuccess<T>) -> Unit)? = null,
	var fail: ((result: RequestFail) -> Unit)? = null,
	var complete: ((result: Any) -> Unit)? = null,
) : UTSObject()
