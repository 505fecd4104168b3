package com.ixdavo.samkoonyun.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** The translation request's signature: the MD5 digest as two hex digits a byte. */
class TranslateTest {
    @Test
    fun aDigestStartingWithZeroBytes_keepsTheirDigits() {
        assertEquals("00000fa0", toHexString(byteArrayOf(0, 0, 0x0f, 0xa0.toByte())))
    }
}
