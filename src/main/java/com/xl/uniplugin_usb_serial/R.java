package com.xl.uniplugin_usb_serial;

public final class R {

    private R() {
        // required private constructor
    }
}
