package com.ralmerio.avnc.util

/**
 * Receiver of the tunnel's events, handed to [VNCInstance.getInstance]. The viewer reacts to none.
 */
open class VncCallback
