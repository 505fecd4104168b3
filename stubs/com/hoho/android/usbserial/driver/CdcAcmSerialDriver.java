/*
 * Drives one serial port per device, built from the first communication-class interface and the
 * first CDC data interface with bulk endpoints. The library also handles ACM devices with a single
 * interface, which open rejects here, and composite devices with several ACM ports, which this
 * stub reduces to one port.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for usb-serial-for-android (not served by any registry): drives a USB CDC ACM device (the
 * standard class of USB-serial adapters). Data goes over the bulk endpoints of its data interface; line
 * settings and control lines go as class requests to its communication interface.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {
    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int CONTROL_TIMEOUT_MILLIS = 5000;

    private final UsbDevice device;
    private final UsbSerialPort port = new CdcAcmSerialPort();

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
    }

    /** The device's CDC data interface with a bulk IN and a bulk OUT endpoint, or null. */
    static UsbInterface dataInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA
                    && bulkEndpoint(usbInterface, UsbConstants.USB_DIR_IN) != null
                    && bulkEndpoint(usbInterface, UsbConstants.USB_DIR_OUT) != null) {
                return usbInterface;
            }
        }
        return null;
    }

    private static UsbEndpoint bulkEndpoint(UsbInterface usbInterface, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    class CdcAcmSerialPort implements UsbSerialPort {
        private UsbDeviceConnection connection;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;
        private boolean rts;
        private boolean dtr;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) {
                throw new IOException("already open");
            }
            dataInterface = dataInterface(device);
            controlInterface = null;
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                    controlInterface = device.getInterface(i);
                    break;
                }
            }
            if (dataInterface == null || controlInterface == null) {
                throw new IOException("not a CDC ACM device");
            }
            if (!connection.claimInterface(controlInterface, true) || !connection.claimInterface(dataInterface, true)) {
                throw new IOException("could not claim interfaces");
            }
            readEndpoint = bulkEndpoint(dataInterface, UsbConstants.USB_DIR_IN);
            writeEndpoint = bulkEndpoint(dataInterface, UsbConstants.USB_DIR_OUT);
            this.connection = connection;
            rts = false;
            dtr = false;
        }

        private UsbDeviceConnection openConnection() throws IOException {
            UsbDeviceConnection current = connection;
            if (current == null) {
                throw new IOException("not open");
            }
            return current;
        }

        private void classRequest(int request, int value, byte[] data) throws IOException {
            int length = data == null ? 0 : data.length;
            if (openConnection().controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, request, value,
                    controlInterface.getId(), data, length, CONTROL_TIMEOUT_MILLIS) < 0) {
                throw new IOException("control request " + request + " failed");
            }
        }

        /** Sends the line coding: baud rate (4 bytes, little-endian), stop-bit format, parity, data bits. */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (baudRate <= 0) {
                throw new UnsupportedOperationException("baud rate " + baudRate);
            }
            if (dataBits < 5 || dataBits > 8) {
                throw new UnsupportedOperationException("data bits " + dataBits);
            }
            byte stopBitsFormat;
            switch (stopBits) {
                case 1: stopBitsFormat = 0; break;
                case 3: stopBitsFormat = 1; break;
                case 2: stopBitsFormat = 2; break;
                default: throw new UnsupportedOperationException("stop bits " + stopBits);
            }
            if (parity < 0 || parity > 4) {
                throw new UnsupportedOperationException("parity " + parity);
            }
            classRequest(SET_LINE_CODING, 0, new byte[] {
                    (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    stopBitsFormat, (byte) parity, (byte) dataBits});
        }

        @Override
        public void write(byte[] src, int timeoutMillis) throws IOException {
            UsbDeviceConnection current = openConnection();
            int offset = 0;
            while (offset < src.length) {
                // A failed or timed-out transfer throws a plain IOException here; the library
                // throws SerialTimeoutException, a subclass that also gives the bytes already
                // sent, when the timeout runs out.
                int written = current.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeoutMillis);
                if (written <= 0) {
                    throw new IOException("write failed after " + offset + " of " + src.length + " bytes");
                }
                offset += written;
            }
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            // A failed bulk transfer counts as no data here, so a detached device reads like an
            // idle one. The library instead checks the connection when a read fails before its
            // timeout and throws an IOException.
            int read = openConnection().bulkTransfer(readEndpoint, dest, dest.length, timeoutMillis);
            return Math.max(read, 0);
        }

        private void setControlLines() throws IOException {
            classRequest(SET_CONTROL_LINE_STATE, (rts ? 2 : 0) | (dtr ? 1 : 0), null);
        }

        @Override
        public void setRTS(boolean value) throws IOException {
            rts = value;
            setControlLines();
        }

        @Override
        public void setDTR(boolean value) throws IOException {
            dtr = value;
            setControlLines();
        }

        @Override
        public void close() throws IOException {
            UsbDeviceConnection current = openConnection();
            connection = null;
            current.releaseInterface(dataInterface);
            current.releaseInterface(controlInterface);
            current.close();
        }
    }
}
