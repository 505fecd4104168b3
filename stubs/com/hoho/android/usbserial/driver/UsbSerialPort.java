package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * Stand-in for usb-serial-for-android (not served by any registry): one serial port of a device. Stop bits
 * are 1, 2, or 3 for one and a half; parity is 0 none, 1 odd, 2 even, 3 mark, 4 space.
 */
public interface UsbSerialPort {
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void write(byte[] src, int timeoutMillis) throws IOException;

    /** Returns the number of bytes read, 0 when nothing came within the timeout. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    void setRTS(boolean value) throws IOException;

    void setDTR(boolean value) throws IOException;

    void close() throws IOException;
}
