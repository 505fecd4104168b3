package com.ixdavo.samkoonyun.utils

import java.math.BigInteger

/**
 * Leading zero bytes vanish, so the output length varies.
 */
fun toHexString(b: ByteArray): String {
    //将字节数组转为十六进制字符串
    val md = BigInteger(1, b).toString(16)
    //长度为奇数时前面补0
    return if (md.length and 1 == 0) {
        md
    } else "0" + md
}
