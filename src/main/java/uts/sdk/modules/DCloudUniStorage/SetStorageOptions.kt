/*
 * Options for writing a stored entry: a required key and a non-null data value of any type, both
 * JsonNotNull, plus optional callbacks, with success receiving an empty SetStorageSuccess.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SetStorageOptions(
  /**
   * 本地缓存中的指定的 key
   */
  @JsonNotNull
  var key: String,
  /**
   * 需要存储的内容
   */
  @JsonNotNull
  var data: Any,
  /**
   * 接口调用成功的回调函数
   */
  var success: ((res: SetStorageSuccess) -> Unit)? = null,
  /**
   * 接口调用失败的回调函数
   */
  var fail: ((error: UniError) -> Unit)? = null,
  /**
   * 接口调用结束的回调函数
   */
  var complete: ((result: Any) -> Unit)? = null,
) : UTSObject()
