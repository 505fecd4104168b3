// Stand-in for io.dcloud.uts.UTSJSONObject of the DCloud uni-app SDK (not served by any registry):
// the base class of the untyped *JSONObject options; it declares no members, so the subclasses'
// own properties (title, key, data, success...) do not clash with it.
package io.dcloud.uts

open class UTSJSONObject
