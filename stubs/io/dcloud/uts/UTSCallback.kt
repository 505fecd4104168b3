// Stand-in for io.dcloud.uts.UTSCallback of the DCloud uni-app SDK (not served by any registry):
// the untyped callback of the *JSONObject options, used only as a property type.
package io.dcloud.uts

open class UTSCallback
