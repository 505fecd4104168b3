/*
 * Holds the optional success, fail and complete callbacks for a clear-storage call; each defaults
 * to null, so any of them may be omitted.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

open class ClearStorageOptions(
  /**
   * 接口调用成功的回调函数
   */
  var success: ((res: ClearStorageSuccess) -> Unit)? = null,
  /**
   * 接口调用失败的回调函数
   */
  var fail: ((error: UniError) -> Unit)? = null,
  /**
   * 接口调用结束的回调函数
   */
  var complete: ((result: Any) -> Unit)? = null,
) : UTSObject()
