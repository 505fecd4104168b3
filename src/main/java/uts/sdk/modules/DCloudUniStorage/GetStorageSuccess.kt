package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSObject

/**
 * The result passed to GetStorageOptions.success.
 */
open class GetStorageSuccess(
) : UTSObject()
