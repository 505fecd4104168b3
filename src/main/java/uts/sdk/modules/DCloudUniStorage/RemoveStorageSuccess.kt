/*
 * Empty result type handed to the delete call's success callback; it has no fields.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSObject

open class RemoveStorageSuccess(
) : UTSObject()
