/*
 * Builds a RequestFail from a code alone; the message is looked up in NetWorkUniErrors and left
 * empty when the lookup returns null.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.UniError

internal class RequestFailImpl: UniError, RequestFail {
	override lateinit var errCode: Number;
	constructor(errCode: Number): super() {
		this.errSubject = UniNetWorkErrorSubject;
		this.errCode = errCode;
		this.errMsg = NetWorkUniErrors.get(errCode) ?: "";
	}
}
