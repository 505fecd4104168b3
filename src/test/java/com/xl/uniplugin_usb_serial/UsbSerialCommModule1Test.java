package com.xl.uniplugin_usb_serial;

import static com.xl.HostEvents.await;
import static com.xl.HostEvents.named;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xl.UsbDeviceStandIn;

import io.dcloud.feature.uniapp.UniPluginHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbDeviceStandIn.class)
public class UsbSerialCommModule1Test {
    private static final String MODULE = "uniplugin_usb_serial";
    /**
     * These are USB CDC class request codes. lastControl finds transfers by this code, and
     * line-coding data is four little-endian baud bytes, then stop-bit code, parity code and data
     * bits.
     */
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private Activity activity;
    private UniPluginHost host;
    private UsbManager usbManager;

    /** Like Android's UsbManager, which opens no device that the user has not allowed. */
    @Implements(UsbManager.class)
    public static class UsbManagerAskingFirst extends ShadowUsbManager {
        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            // Only the permission test installs this shadow, and there a device whose permission
            // was withdrawn opens as null.
            return hasPermission(device) ? super.openDevice(device) : null;
        }
    }

    @Before
    public void setUp() throws Exception {
        UsbDeviceStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new UniPluginHost(activity);
        usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // The JSON arguments write vendor 0x2341 and product 0x0043 in decimal, as 9025 and 67.
        // Interface 0 is the communications interface with interrupt endpoint 0x83, and interface
        // 1 is the data interface with bulk OUT 0x02 and bulk IN 0x81, where the high bit marks
        // IN.
        shadowOf(usbManager).addOrUpdateUsbDevice(UsbDeviceStandIn.device("/dev/bus/usb/001/004", 0x2341, 0x0043,
                UsbDeviceStandIn.usbInterface(0, UsbConstants.USB_CLASS_COMM, UsbConstants.USB_ENDPOINT_XFER_INT, 0x83),
                UsbDeviceStandIn.usbInterface(1, UsbConstants.USB_CLASS_CDC_DATA, UsbConstants.USB_ENDPOINT_XFER_BULK, 0x02, 0x81)), true);
        host.call(MODULE, "usbInit", "[]");
    }

    @After
    public void tearDown() throws Exception {
        host.call(MODULE, "closeConnection", "[]");
    }

    private JSONObject lastCallback() {
        // The newest entry answers the latest host.call; with no callbacks yet the index is -1 and
        // get throws.
        return (JSONObject) host.callbacks.get(host.callbacks.size() - 1);
    }

    /**
     * Records hold request type, request, value, index, then data bytes. The loop keeps the last
     * match, so repeated SET_CONTROL_LINE_STATE calls return the latest state, and it gives null
     * if the request was never sent.
     */
    private int[] lastControl(int request) {
        int[] found = null;
        for (int[] record : UsbDeviceStandIn.control) {
            if (record[1] == request) {
                found = record;
            }
        }
        return found;
    }

    @Test
    public void connectsInPushModeSendsReceivesSetsLinesAndCloses() throws Exception {
        host.call(MODULE, "getUsbDeviceList", "[]");
        assertEquals(0x2341, lastCallback().getJSONArray("data").getJSONObject(0).getIntValue("vendorId"));
        host.call(MODULE, "getConfigVals", "[]");
        assertEquals("vendorId: -1, productId: -1, baudRate: 19200, dataBits: 8, stopBits: 1, parity: 0, readDataMode: 0, "
                + "writeTimeOutMillis: 200, readTimeOutMillis: 200", lastCallback().getString("data"));

        host.call(MODULE, "connect", "[{vendorId:9025,productId:67,baudRate:9600}]");
        assertEquals(1, named(host, "USB_SERIAL_CONNECT_STATUS_CHANGE").get(0).get("data"));
        // 9600 is 0x2580, so its little-endian bytes are 0x80, 0x25, 0, 0. Then come stop-bit code
        // 0, parity 0 and 8 data bits, sent with request type 0x21.
        assertArrayEquals(new int[] {0x21, SET_LINE_CODING, 0, 0, 0x80, 0x25, 0, 0, 0, 0, 8}, lastControl(SET_LINE_CODING));

        // Each element is one byte as a hex string, and the bytes are written to OUT endpoint
        // 0x02.
        host.call(MODULE, "sendData", "[['48','69','0d']]");
        assertEquals(0, lastCallback().getIntValue("code"));
        assertArrayEquals(new byte[] {0x48, 0x69, 0x0d}, UsbDeviceStandIn.sentTo(0x02));

        // In the default push mode, readDataMode 0, bytes queued on IN endpoint 0x81 return as a
        // receive event without any readData call.
        UsbDeviceStandIn.reply(0x81, 0x4f, 0x4b);
        assertArrayEquals(new byte[] {0x4f, 0x4b}, (byte[]) await(host, "USB_SERIAL_RECEIVE_DATA_CALLBACK", 1).get(0).get("data"));

        host.call(MODULE, "setRTS", "[{enable:true}]");
        assertEquals(0, lastCallback().getIntValue("code"));
        // The value carries DTR in bit 0 and RTS in bit 1. RTS alone gives 2 and adding DTR gives
        // 3, so setting one line keeps the other.
        assertEquals(2, lastControl(SET_CONTROL_LINE_STATE)[2]);
        host.call(MODULE, "setDTR", "[{enable:true}]");
        assertEquals(3, lastControl(SET_CONTROL_LINE_STATE)[2]);

        host.call(MODULE, "closeConnection", "[]");
        assertEquals(0, named(host, "USB_SERIAL_CONNECT_STATUS_CHANGE").get(1).get("data"));
        host.call(MODULE, "sendData", "[['01']]");
        assertEquals("disconnected", lastCallback().getString("message"));
    }

    private void addSecondAdapter() {
        // Product 0x0045 (69) uses interfaces 2 and 3 and endpoints 0x86, 0x04 and 0x85, so each
        // recorded transfer shows which adapter it reached.
        shadowOf(usbManager).addOrUpdateUsbDevice(UsbDeviceStandIn.device("/dev/bus/usb/001/006", 0x2341, 0x0045,
                UsbDeviceStandIn.usbInterface(2, UsbConstants.USB_CLASS_COMM, UsbConstants.USB_ENDPOINT_XFER_INT, 0x86),
                UsbDeviceStandIn.usbInterface(3, UsbConstants.USB_CLASS_CDC_DATA, UsbConstants.USB_ENDPOINT_XFER_BULK, 0x04, 0x85)), true);
    }

    @Test
    public void connectOpensTheAdapterNamedByVendorAndProductAlone() throws Exception {
        addSecondAdapter();
        int received = 0;
        // product, control interface, bulk OUT, bulk IN: the second adapter, then the first
        for (int[] adapter : new int[][] {{0x45, 2, 0x04, 0x85}, {0x43, 0, 0x02, 0x81}}) {
            UsbDeviceStandIn.reset();
            host.call(MODULE, "connect", "[{vendorId:9025,productId:" + adapter[0] + ",baudRate:9600}]");
            host.call(MODULE, "sendData", "[['48','69']]");
            for (int[] record : UsbDeviceStandIn.control) {
                // record[3] is the index field naming the control interface: 2 for the second
                // adapter, 0 for the first.
                assertEquals(adapter[1], record[3]);
            }
            assertEquals(0x80, lastControl(SET_LINE_CODING)[4]);
            assertEquals(1, UsbDeviceStandIn.sent.size());
            assertArrayEquals(new byte[] {0x48, 0x69}, UsbDeviceStandIn.sentTo(adapter[2]));
            UsbDeviceStandIn.reply(adapter[3], adapter[0]);
            // ++received runs inside the await arguments before get. The first pass therefore
            // waits for one event and reads index 0, and the second waits for two and reads index
            // 1, because reset leaves the host's events alone.
            assertArrayEquals(new byte[] {(byte) adapter[0]},
                    (byte[]) await(host, "USB_SERIAL_RECEIVE_DATA_CALLBACK", ++received).get(received - 1).get("data"));
            host.call(MODULE, "closeConnection", "[]");
        }
    }

    @Test
    public void theOlderModuleTooOpensTheAdapterNamedByVendorAndProduct() throws Exception {
        addSecondAdapter();
        // The module is built directly and given the host by field. usbInit gets null and sendData
        // no callback, so only the bytes at each OUT endpoint are checked.
        UsbSerialCommModule older = new UsbSerialCommModule();
        older.mUniSDKInstance = host;
        older.usbInit(null);
        // product, bulk OUT: the second adapter, then the first
        for (int[] adapter : new int[][] {{0x45, 0x04}, {0x43, 0x02}}) {
            UsbDeviceStandIn.reset();
            older.connect(JSON.parseObject("{vendorId:9025,productId:" + adapter[0] + "}"));
            older.sendData(JSON.parseArray("['48','69']"), null);
            assertArrayEquals(new byte[] {0x48, 0x69}, UsbDeviceStandIn.sentTo(adapter[1]));
            older.closeConnection();
        }
    }

    @Test
    public void connectingAgainClosesThePortAndReaderItHadOpen() throws Exception {
        host.call(MODULE, "connect", "[{vendorId:9025,productId:67,baudRate:9600}]");
        // A second connect while open gives the status events connected, closed, connected,
        // closed. Index 1 being 0 shows the first port closed before the second opened.
        host.call(MODULE, "connect", "[{baudRate:115200}]");
        host.call(MODULE, "closeConnection", "[]");
        List<Map<String, Object>> status = named(host, "USB_SERIAL_CONNECT_STATUS_CHANGE");
        assertEquals(4, status.size());
        assertEquals(0, status.get(1).get("data"));
        // After the final close, bytes queued on 0x81 must reach no reader. The sleeps give a
        // still-running reader time to report them.
        Thread.sleep(300);
        UsbDeviceStandIn.reply(0x81, 0x4f);
        Thread.sleep(300);
        assertEquals(0, named(host, "USB_SERIAL_RECEIVE_DATA_CALLBACK").size());
    }

    @Test
    @Config(shadows = UsbManagerAskingFirst.class)
    public void aDeclinedPermissionIsAskedForAgainOnTheNextConnect() throws Exception {
        shadowOf(usbManager).addOrUpdateUsbDevice(usbManager.getDeviceList().values().iterator().next(), false);
        host.call(MODULE, "connect", "[{vendorId:9025,productId:67}]");
        permissionAnswer(false);
        assertEquals("no permission", named(host, "USB_SERIAL_CONNECT_EVENT").get(0).get("message"));
        // asked again: no refusal until the user answers
        host.call(MODULE, "connect", "[{vendorId:9025,productId:67}]");
        // The earlier refusal must not end this connect, so no new event appears until the user
        // answers again.
        assertEquals(1, named(host, "USB_SERIAL_CONNECT_EVENT").size());
        usbManager.grantPermission(usbManager.getDeviceList().values().iterator().next());
        permissionAnswer(true);
        assertEquals(1, named(host, "USB_SERIAL_CONNECT_STATUS_CHANGE").get(0).get("data"));
    }

    private void permissionAnswer(boolean granted) {
        // The answer is a broadcast with this action, limited to the app's package. Idling the
        // main looper runs the module's receiver before this method returns.
        activity.sendBroadcast(new Intent("com.xl.usb.serial.GRANT_USB").setPackage(activity.getPackageName())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullModeReadsOnlyWhenAsked() throws Exception {
        host.call(MODULE, "connect", "[{vendorId:9025,productId:67,readDataMode:1,readTimeOutMillis:50}]");
        UsbDeviceStandIn.reply(0x81, 0x31, 0x32);
        // The wait gives a push reader time to report, and none may.
        Thread.sleep(300);
        assertEquals(0, named(host, "USB_SERIAL_RECEIVE_DATA_CALLBACK").size());
        host.call(MODULE, "readData", "[]");
        assertEquals(0, lastCallback().getIntValue("code"));
        assertArrayEquals(new byte[] {0x31, 0x32}, (byte[]) lastCallback().get("data"));
        host.call(MODULE, "readData", "[]");
        // With nothing queued, readData still answers, with an empty array rather than an error
        // code.
        assertArrayEquals(new byte[0], (byte[]) lastCallback().get("data"));
    }

    @Test
    public void lineCodingCarriesTheFramingAndRefusesWhatTheLineCannotCarry() throws Exception {
        host.call(MODULE, "connect", "[{vendorId:9025,productId:67,baudRate:115200,dataBits:7,stopBits:2,parity:2}]");
        // 115200 is 0x1C200, giving bytes 0x00, 0xC2, 0x01, 0x00. stopBits 2 goes out as code 2,
        // parity 2 as 2, and 7 data bits as 7.
        assertArrayEquals(new int[] {0x21, SET_LINE_CODING, 0, 0, 0x00, 0xc2, 0x01, 0x00, 2, 2, 7}, lastControl(SET_LINE_CODING));
        host.call(MODULE, "closeConnection", "[]");
        host.call(MODULE, "connect", "[{stopBits:3,parity:1,dataBits:5}]");
        // Bytes 8 to 10 are stop-bit code, parity and data bits. stopBits 3 goes out as CDC code
        // 1, one and a half stop bits.
        assertArrayEquals(new int[] {1, 1, 5}, java.util.Arrays.copyOfRange(lastControl(SET_LINE_CODING), 8, 11));
        host.call(MODULE, "closeConnection", "[]");

        // Each refused call sets one field beyond what the earlier connects accepted: 9 data bits,
        // stopBits 4, then parity 5.
        host.call(MODULE, "connect", "[{dataBits:9}]");
        host.call(MODULE, "connect", "[{dataBits:8,stopBits:4}]");
        host.call(MODULE, "connect", "[{stopBits:1,parity:5}]");
        List<Map<String, Object>> refused = named(host, "USB_SERIAL_CONNECT_EVENT");
        assertEquals(3, refused.size());
        for (Map<String, Object> event : refused) {
            assertEquals(7, event.get("code"));
            assertEquals("unsupport para", event.get("message"));
        }
    }

    @Test
    public void wrongParametersMissingDevicesAndClosedPortsAnswerTheirCodes() throws Exception {
        // A non-numeric baudRate gives code 1. The echoed settings show vendorId 9025 taken while
        // baudRate stays 19200 and productId -1.
        host.call(MODULE, "connect", "[{vendorId:9025,baudRate:'fast'}]");
        host.call(MODULE, "connect", "[{vendorId:1,productId:67}]");
        UsbDevice other = UsbDeviceStandIn.device("/dev/bus/usb/001/005", 0x10c4, 0xea60,
                UsbDeviceStandIn.usbInterface(0, 0xff, UsbConstants.USB_ENDPOINT_XFER_BULK, 0x01, 0x81));
        // The CDC adapter is replaced by 0x10c4:0xea60 (4292:60000 in the JSON), whose only
        // interface has class 0xff. A device matches, but no driver takes it.
        shadowOf(usbManager).removeUsbDevice(usbManager.getDeviceList().values().iterator().next());
        shadowOf(usbManager).addOrUpdateUsbDevice(other, true);
        host.call(MODULE, "connect", "[{vendorId:4292,productId:60000}]");
        List<Map<String, Object>> events = named(host, "USB_SERIAL_CONNECT_EVENT");
        assertEquals(1, events.get(0).get("code"));
        assertEquals("vendorId: 9025, productId: -1, baudRate: 19200, dataBits: 8, stopBits: 1, parity: 0, readDataMode: 0, "
                + "writeTimeOutMillis: 200, readTimeOutMillis: 200", events.get(0).get("data"));
        assertEquals("No match device", events.get(1).get("message"));
        assertEquals("no available driver", events.get(2).get("message"));
        assertEquals(0, named(host, "USB_SERIAL_CONNECT_STATUS_CHANGE").size());

        // With no port open, sendData still sorts empty from non-hex data. readData answers code 1
        // and setDTR "disconnected".
        host.call(MODULE, "sendData", "[[]]");
        assertEquals("data empty", lastCallback().getString("message"));
        host.call(MODULE, "sendData", "[['zz']]");
        assertEquals("data error", lastCallback().getString("message"));
        host.call(MODULE, "readData", "[]");
        assertEquals(1, lastCallback().getIntValue("code"));
        host.call(MODULE, "setDTR", "[{enable:true}]");
        assertEquals("disconnected", lastCallback().getString("message"));
    }
}
