/*
 * JSON-object form of the write options; key and data are lateinit and throw if read before
 * assignment, while the three callbacks default to null.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SetStorageOptionsJSONObject : UTSJSONObject() {
  lateinit var key: String
  lateinit var data: Any
  var success: UTSCallback? = null
  var fail: UTSCallback? = null
  var complete: UTSCallback? = null
}
