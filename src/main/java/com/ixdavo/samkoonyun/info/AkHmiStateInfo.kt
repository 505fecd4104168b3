/*
 * Holds one process-wide, mutable serial code string, which stays null until something assigns it.
 */
package com.ixdavo.samkoonyun.info

object AkHmiStateInfo {
    @JvmField
    var SNCode: String? = null
}
