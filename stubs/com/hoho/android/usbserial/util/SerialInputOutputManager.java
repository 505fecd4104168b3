package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

/**
 * Stand-in for usb-serial-for-android (not served by any registry): a thread that keeps reading a port
 * and hands each chunk read to its listener; a read error ends it and is handed on too.
 */
public class SerialInputOutputManager implements Runnable {
    private static final int READ_TIMEOUT_MILLIS = 200;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private volatile Listener listener;
    private volatile boolean running;
    private Thread thread;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (thread != null) {
            throw new IllegalStateException("already started");
        }
        running = true;
        thread = new Thread(this, "SerialInputOutputManager");
        thread.start();
    }

    /** Ends the reading thread after its current read. */
    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                int length = port.read(buffer, READ_TIMEOUT_MILLIS);
                Listener current = listener;
                if (length > 0 && current != null) {
                    current.onNewData(Arrays.copyOf(buffer, length));
                }
            }
        } catch (Exception e) {
            Listener current = listener;
            if (running && current != null) {
                running = false;
                current.onRunError(e);
            }
        }
    }
}
