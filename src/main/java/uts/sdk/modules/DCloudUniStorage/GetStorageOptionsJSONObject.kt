/*
 * JSON-object form of the read options; key is lateinit, so reading it before assignment throws
 * UninitializedPropertyAccessException, while callbacks default to null.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class GetStorageOptionsJSONObject : UTSJSONObject() {
  lateinit var key: String
  var success: UTSCallback? = null
  var fail: UTSCallback? = null
  var complete: UTSCallback? = null
}
