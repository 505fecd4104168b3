/*
 * Options for deleting one stored entry by key: the key is a required constructor argument,
 * whereas the callbacks may be left null, and success receives an empty RemoveStorageSuccess.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RemoveStorageOptions(
  /**
   * 本地缓存中的指定的 key
   */
  @JsonNotNull
  var key: String,
  /**
   * 接口调用成功的回调函数
   */
  var success: ((res: RemoveStorageSuccess) -> Unit)? = null,
  /**
   * 接口调用失败的回调函数
   */
  var fail: ((error: UniError) -> Unit)? = null,
  /**
   * 接口调用结束的回调函数
   */
  var complete: ((result: Any) -> Unit)? = null,
) : UTSObject()
