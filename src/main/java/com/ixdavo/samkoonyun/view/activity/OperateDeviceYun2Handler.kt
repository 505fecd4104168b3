/*
 * Declares a Handler subclass that adds no message handling of its own.
 */
package com.ixdavo.samkoonyun.view.activity

import android.os.Handler

class OperateDeviceYun2Handler : Handler()
