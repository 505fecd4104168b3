package com.xl.uniplugin_usb;

public final class R {
    private R() {}
}
