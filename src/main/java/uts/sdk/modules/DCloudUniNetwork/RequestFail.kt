/*
 * Error type handed to a request's fail callback, carrying a numeric errCode.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.IUniError

open interface RequestFail: IUniError {
	override var errCode: Number;
}
