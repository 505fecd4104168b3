/*
 * Result of a storage-info query: the stored keys plus current and limit sizes, all required by
 * the constructor and marked JsonNotNull.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class GetStorageInfoSuccess(
  @JsonNotNull
  var keys: UTSArray<String>,
  @JsonNotNull
  var currentSize: Number,
  @JsonNotNull
  var limitSize: Number,
) : UTSObject()
