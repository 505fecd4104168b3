/*
 * Empty result type passed to the write call's success callback; it declares no fields.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSObject

open class SetStorageSuccess(
) : UTSObject()
