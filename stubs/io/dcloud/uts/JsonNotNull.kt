// Stand-in for io.dcloud.uts.JsonNotNull of the DCloud uni-app SDK (not served by any registry):
// marks the option and result fields that must not be null.
package io.dcloud.uts

annotation class JsonNotNull
