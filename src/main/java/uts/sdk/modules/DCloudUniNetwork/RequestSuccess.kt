package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uts.UTSObject

/**
 * The result passed to RequestOptions.success; T is the type of the response data.
 */
open class RequestSuccess<T> : UTSObject()
