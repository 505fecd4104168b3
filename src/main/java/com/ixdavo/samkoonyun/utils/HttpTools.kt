/*
 * Converts a byte array to lowercase hex, two digits per byte, keeping leading zeros.
 */
package com.ixdavo.samkoonyun.utils

import java.math.BigInteger

object HttpTools {
    @JvmStatic
    fun toHexString(b: ByteArray): String {
        //将字节数组转为十六进制字符串
        val hex = BigInteger(1, b).toString(16)
        //前面补0, 每字节两位
        return "0".repeat(b.size * 2 - hex.length) + hex
    }
}
