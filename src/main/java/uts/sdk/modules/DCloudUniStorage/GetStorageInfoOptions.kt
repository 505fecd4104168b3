/*
 * Callback options for a storage-info query: success receives a GetStorageInfoSuccess, fail a
 * UniError, and complete an untyped result, all null by default.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

open class GetStorageInfoOptions(
  /**
   * 接口调用成功的回调函数
   */
  var success: ((res: GetStorageInfoSuccess) -> Unit)? = null,
  /**
   * 接口调用失败的回调函数
   */
  var fail: ((error: UniError) -> Unit)? = null,
  /**
   * 接口调用结束的回调函数
   */
  var complete: ((result: Any) -> Unit)? = null,
) : UTSObject()
