/*
 * Replaces the transfer methods of Robolectric's UsbDeviceConnection so tests can play the device
 * side. Bulk OUT and control transfers are recorded in static lists, and each bulk IN transfer
 * takes one packet that reply queued for its endpoint address. Because the lists and queues are
 * static, every connection and every worker thread of a test shares them, so reset must run before
 * each test. device and usbInterface build the UsbDevice that tests register with the shadow
 * UsbManager, and sentTo rebuilds the byte stream one OUT endpoint received.
 */
package com.xl;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The USB device at the other end of Robolectric's UsbDeviceConnection: records what the host sends (bulk OUT
 * and control transfers) and answers bulk IN transfers with the bytes queued for that endpoint, waiting up
 * to the transfer's timeout.
 */
@Implements(UsbDeviceConnection.class)
public class UsbDeviceStandIn extends ShadowUsbDeviceConnection {
    /** Each bulk OUT transfer: the endpoint address, then the bytes. */
    public static final List<byte[]> sent = new CopyOnWriteArrayList<>();
    /** Each control transfer: request type, request, value, index, then the data. */
    public static final List<int[]> control = new CopyOnWriteArrayList<>();
    /**
     * Keyed by endpoint address. Both reply and a waiting bulk IN create a missing queue with
     * computeIfAbsent on this concurrent map, so a packet queued after a reader has started
     * polling still reaches that reader.
     */
    private static final Map<Integer, BlockingQueue<byte[]>> replies = new ConcurrentHashMap<>();

    /**
     * Clears all three stores. Without this, records and unread replies left by an earlier test in
     * the same JVM would show up in the next one.
     */
    public static void reset() {
        sent.clear();
        control.clear();
        replies.clear();
    }

    /**
     * Each call queues exactly one packet, and one bulk IN read consumes it. Each int is narrowed
     * to a byte, so reply(0x82, 0x55, 0xaa) queues the two bytes 0x55 and (byte) 0xaa, which is
     * -86.
     */
    public static void reply(int endpointAddress, int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        replies.computeIfAbsent(endpointAddress, a -> new LinkedBlockingQueue<>()).add(data);
    }

    /** A device with one configuration holding the given interfaces. */
    public static UsbDevice device(String name, int vendorId, int productId, UsbInterface... interfaces) {
        // The device gets a single configuration, and the interfaces passed in become all of its
        // interfaces.
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0x80, 50);
        configuration.setInterfaces(interfaces);
        // The serial reader returns "0001" whatever package asks for it.
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "maker", "product", "1.00",
                new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    /** An interface whose endpoints have the given addresses, all of the given transfer type. */
    public static UsbInterface usbInterface(int id, int usbClass, int type, int... endpointAddresses) {
        UsbInterface usbInterface = new UsbInterface(id, 0, "interface" + id, usbClass, 0, 0);
        UsbEndpoint[] endpoints = new UsbEndpoint[endpointAddresses.length];
        for (int i = 0; i < endpoints.length; i++) {
            // Every endpoint gets a maximum packet size of 64 bytes. Its direction comes from bit
            // 7 of the address: 0x81 is IN and 0x01 is OUT.
            endpoints[i] = new UsbEndpoint(endpointAddresses[i], type, 64, 0);
        }
        usbInterface.setEndpoints(endpoints);
        return usbInterface;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        // OUT transfers never fail; they always report the whole length as written.
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            // A record holds the endpoint address in byte 0, followed by the length bytes taken
            // from offset. Sending 01 20 40 to address 0x01 stores {01, 01, 20, 40}.
            byte[] record = new byte[length + 1];
            record[0] = (byte) endpoint.getAddress();
            System.arraycopy(buffer, offset, record, 1, length);
            sent.add(record);
            return length;
        }
        byte[] reply;
        try {
            // The read waits at most timeout milliseconds for a packet. A timeout of 0 makes poll
            // return at once.
            reply = replies.computeIfAbsent(endpoint.getAddress(), a -> new LinkedBlockingQueue<>())
                    .poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait counts as a failed transfer and returns -1. Catching the
            // exception clears the thread's interrupt flag.
            return -1;
        }
        // No packet arrived within the timeout, so the read returns -1, the same as a failed
        // transfer.
        if (reply == null) {
            return -1;
        }
        // A packet longer than length is cut to fit, and its remaining bytes are dropped rather
        // than kept for the next read. A 3-byte packet read with length 2 yields 2 bytes, and the
        // third byte is lost.
        int count = Math.min(length, reply.length);
        System.arraycopy(reply, 0, buffer, offset, count);
        return count;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // The overload without an offset delegates with offset 0, so both forms record and answer
        // in the same way.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        // A record holds requestType, request, value and index, then the data bytes as unsigned
        // values from 0 to 255. Every control transfer is recorded this way whatever its
        // direction, and it reports the whole length as transferred.
        int[] record = new int[4 + length];
        record[0] = requestType;
        record[1] = request;
        record[2] = value;
        record[3] = index;
        for (int i = 0; i < length; i++) {
            record[4 + i] = buffer[i] & 0xff;
        }
        control.add(record);
        return length;
    }

    /** The bytes sent to an endpoint, in order, joined. */
    public static byte[] sentTo(int endpointAddress) {
        // Joins the records of one endpoint in arrival order and drops each record's address byte.
        // Two sends to 0x01, first 01 FF FF and then 02, give 01 FF FF 02.
        byte[] all = new byte[0];
        for (byte[] record : sent) {
            // The mask is needed because addresses of 0x80 and above are stored as negative bytes;
            // 0x82 is stored as -126.
            if ((record[0] & 0xff) == endpointAddress) {
                int start = all.length;
                all = Arrays.copyOf(all, start + record.length - 1);
                System.arraycopy(record, 1, all, start, record.length - 1);
            }
        }
        return all;
    }
}
