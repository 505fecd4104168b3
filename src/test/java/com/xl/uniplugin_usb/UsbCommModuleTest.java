/*
 * Drives the uniplugin_usb module through UniPluginHost.call, and the classes UsbCommModule0,
 * UsbCommModule1 and UsbCommModule2 directly, with UsbDeviceStandIn answering the transfers under
 * Robolectric. Each test registers a device with a vendor-specific interface, queues the replies
 * its endpoints will return, issues JSON-argument calls, and then checks the callbacks in call
 * order and the events by name. Many events come from worker threads, so the tests wait for them
 * with HostEvents.await and sleep before counting to show that reading has stopped. The cases
 * covered are the open and permission flow and its error codes, the send-queue modes, one-shot and
 * cyclic reports, settings and file helpers, unplugging the device, and reopening after a close.
 */
package com.xl.uniplugin_usb;

import static com.xl.HostEvents.await;
import static com.xl.HostEvents.named;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xl.UsbDeviceStandIn;

import io.dcloud.feature.uniapp.UniPluginHost;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbDeviceStandIn.class)
public class UsbCommModuleTest {
    /**
     * The name under which the host looks up the module on every call.
     */
    private static final String MODULE = "uniplugin_usb";
    private Activity activity;
    private UniPluginHost host;
    private UsbManager usbManager;
    private UsbDevice device;

    @Before
    public void setUp() throws Exception {
        // The transfer records and reply queues are static, so they are cleared before each test
        // to drop anything an earlier test or its worker threads left behind.
        UsbDeviceStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new UniPluginHost(activity);
        usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // The ids 0x1234 and 0x5678 are 4660 and 22136, which is how the JSON arguments give them.
        // The OUT endpoints are 0x01 and 0x02; the IN endpoints are 0x81, 0x82 and 0x83, written
        // in JSON as 129, 130 and 131.
        device = UsbDeviceStandIn.device("/dev/bus/usb/001/002", 0x1234, 0x5678,
                UsbDeviceStandIn.usbInterface(0, 0xff, UsbConstants.USB_ENDPOINT_XFER_BULK, 0x01, 0x02, 0x81, 0x82, 0x83));
        // The device is added without permission, so openDevice has to request it and wait for
        // permissionAnswer.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the connection after each test so cyclic reads and queued sends stop before the
        // next test resets the shared transfer state.
        host.call(MODULE, "closeConnection", "[]");
    }

    /**
     * Plays the system's answer to the permission request. A grant is applied to the manager
     * before the broadcast so the module can open the device when it handles the broadcast. Idling
     * the main looper then delivers the broadcast to the module's receiver before the test
     * continues.
     */
    private void permissionAnswer(boolean granted) {
        if (granted) {
            usbManager.grantPermission(device);
        }
        activity.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(activity.getPackageName())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() throws Exception {
        host.call(MODULE, "usbInit", "[]");
        host.call(MODULE, "openDevice", "[{vendorId:4660,productId:22136}]");
        permissionAnswer(true);
    }

    /** A version that the registration file does not name, created as the host creates a module. */
    private <T extends UniModule> T construct(T module) {
        // Attaching the host directly makes the module's callbacks and events land in the host's
        // lists without a registration lookup.
        module.mUniSDKInstance = host;
        return module;
    }

    /**
     * fastjson accepts the unquoted keys and single-quoted strings used in these arguments.
     */
    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /** Waits for an event of that name carrying the given data. */
    private void awaitData(String name, Object data) throws InterruptedException {
        // Each round waits for at least n events of that name, then scans all of them, so the
        // method returns as soon as any event carries data. It fails when await times out after 5
        // s or after 299 rounds. Events are compared with equals, so data should be a String; a
        // byte array would only match itself.
        for (int n = 1; n < 300; n++) {
            for (Map<String, Object> event : await(host, name, n)) {
                if (data.equals(event.get("data"))) {
                    return;
                }
            }
        }
        throw new AssertionError("no " + name + " with " + data);
    }

    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return data;
    }

    @Test
    public void opensTheDeviceOnGrantExchangesAPackageAndCloses() throws Exception {
        host.call(MODULE, "usbInit", "[]");
        host.call(MODULE, "getUsbDeviceList", "[]");
        // Callback 0 answers usbInit and callback 1 lists the devices, because callbacks are
        // stored in call order.
        assertEquals(0, ((JSONObject) host.callbacks.get(0)).getIntValue("code"));
        JSONArray devices = ((JSONObject) host.callbacks.get(1)).getJSONArray("data");
        assertEquals(0x1234, devices.getJSONObject(0).getIntValue("vendorId"));
        assertEquals(0x5678, devices.getJSONObject(0).getIntValue("productId"));

        host.call(MODULE, "openDevice", "[{vendorId:4660,productId:22136}]");
        // No event appears until the permission answer arrives.
        assertEquals(0, named(host, "OPEN_PERMISSION_CONNECTION_EVENT").size());
        permissionAnswer(true);
        assertEquals(0, ((JSONObject) named(host, "OPEN_PERMISSION_CONNECTION_EVENT").get(0)).getIntValue("code"));
        assertEquals(1, named(host, "USB_CONNECT_STATUS_CALLBACK").get(0).get("data"));

        // Queued before the send so that the read from 130 (0x82) finds the packet at once.
        UsbDeviceStandIn.reply(0x82, 0x55, 0xaa);
        // Mode 1 sends the hex frame to OUT endpoint 1, then reads up to 64 bytes from 130 within
        // 500 ms. The callback only acknowledges the queueing; the send and receive results arrive
        // later as events.
        host.call(MODULE, "addSendQueue", "[{mode:1,cmdframe:['01','20','40'],timeout:100,endpointOutAddr:1,"
                + "recvBuffLength:64,endpointInAddr:130,recvtimeout:500}]");
        assertEquals(0, ((JSONObject) host.callbacks.get(2)).getIntValue("code"));
        Map<String, Object> received = await(host, "USB_RECEIVE_DATA_CALLBACK", 1).get(0);
        Map<String, Object> sent = named(host, "USB_SEND_PACKAGE_CALLBACK").get(0);
        assertEquals(0, sent.get("code"));
        assertArrayEquals(bytes(0x01, 0x20, 0x40), (byte[]) sent.get("data"));
        // The device side received the same three bytes that the send event reports.
        assertArrayEquals(bytes(0x01, 0x20, 0x40), UsbDeviceStandIn.sentTo(0x01));
        assertEquals(0, received.get("code"));
        assertArrayEquals(bytes(0x55, 0xaa), (byte[]) received.get("data"));

        host.call(MODULE, "closeUsbDevice", "[]");
        // The connection status goes from 1 on open to 0 after closeUsbDevice.
        assertEquals(0, named(host, "USB_CONNECT_STATUS_CALLBACK").get(1).get("data"));
    }

    @Test
    public void openDeviceAnswersParameterMissingDeviceAndDenialCodes() throws Exception {
        host.call(MODULE, "usbInit", "[]");
        // Expected codes in event order: a non-numeric vendorId gives 1 and a non-numeric
        // productId gives 2. Ids that match no device give the "No match device" message. A
        // productId alone matches the device and reaches the permission request, which the denial
        // below answers with code 4.
        host.call(MODULE, "openDevice", "[{vendorId:'usb'}]");
        host.call(MODULE, "openDevice", "[{productId:'usb'}]");
        host.call(MODULE, "openDevice", "[{vendorId:4660,productId:1}]");
        host.call(MODULE, "openDevice", "[{productId:22136}]");
        permissionAnswer(false);
        List<Map<String, Object>> events = named(host, "OPEN_PERMISSION_CONNECTION_EVENT");
        assertEquals(4, events.size());
        assertEquals(1, events.get(0).get("code"));
        assertEquals(2, events.get(1).get("code"));
        assertEquals("No match device", events.get(2).get("message"));
        assertEquals("permission denied for device", events.get(3).get("message"));
        assertEquals(4, events.get(3).get("code"));
    }

    @Test
    public void oneShotReportReadsOnceAndCyclicReportKeepsReadingUntilClosed() throws Exception {
        open();
        UsbDeviceStandIn.reply(0x83, 0x11);
        // Mode 3 reads once from 131 (0x83). The 200 ms sleep gives further reads time to happen,
        // so the unchanged count of 1 shows it read only once.
        host.call(MODULE, "addSendQueue", "[{mode:3,recvBuffLength:64,recvtimeout:20,endpointInAddr:131}]");
        assertArrayEquals(bytes(0x11), (byte[]) await(host, "USB_RECEIVE_DATA_CALLBACK", 1).get(0).get("data"));
        Thread.sleep(200);
        assertEquals(1, named(host, "USB_RECEIVE_DATA_CALLBACK").size());

        UsbDeviceStandIn.reply(0x81, 0x21);
        UsbDeviceStandIn.reply(0x81, 0x22);
        host.call(MODULE, "addSendQueue", "[{mode:2,recvBuffLength:64,recvtimeout:20,endpointInAddr:129}]");
        // Index 0 is the earlier one-shot report. The two queued packets on 129 (0x81) give events
        // 1 and 2, and the third read finds nothing within 20 ms, so event 3 reports the timeout
        // while cyclic reading continues.
        List<Map<String, Object>> reports = await(host, "USB_RECEIVE_DATA_CALLBACK", 4);
        assertArrayEquals(bytes(0x21), (byte[]) reports.get(1).get("data"));
        assertArrayEquals(bytes(0x22), (byte[]) reports.get(2).get("data"));
        assertEquals("receive data timeout", reports.get(3).get("message"));

        host.call(MODULE, "closeConnection", "[]");
        // The first sleep lets a read already in progress finish. After that, the count must not
        // grow over another 200 ms.
        Thread.sleep(100);
        int count = named(host, "USB_RECEIVE_DATA_CALLBACK").size();
        Thread.sleep(200);
        assertEquals(count, named(host, "USB_RECEIVE_DATA_CALLBACK").size());
    }

    @Test
    public void packagesChooseEndpointsParseHexFramesAndAnswerTheirCodes() throws Exception {
        // The device is replaced by one with only OUT 0x01 and IN 0x82, and it is added with
        // permission, so openDevice with an empty object succeeds at once without a broadcast.
        shadowOf(usbManager).removeUsbDevice(device);
        device = UsbDeviceStandIn.device("/dev/bus/usb/001/003", 0x1234, 0x5678,
                UsbDeviceStandIn.usbInterface(0, 0xff, UsbConstants.USB_ENDPOINT_XFER_BULK, 0x01, 0x82));
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        host.call(MODULE, "usbInit", "[]");
        host.call(MODULE, "openDevice", "[{}]");
        assertEquals(0, named(host, "OPEN_PERMISSION_CONNECTION_EVENT").get(0).get("code"));

        String tail = ",timeout:100,recvBuffLength:64,recvtimeout:100";
        UsbDeviceStandIn.reply(0x82, 0x01);
        // Although address 7 exists on neither side, this package is expected to reach 0x01 and to
        // read the 0x01 reply from 0x82. The frame item '1FF' is expected to go out as the single
        // byte 0xff.
        host.call(MODULE, "addSendQueue", "[{mode:1,cmdframe:['01','ff','1FF'],endpointOutAddr:7,endpointInAddr:7" + tail + "}]");
        // OUT address 2 is not on this device, so this send is answered with "endpoint not exist".
        host.call(MODULE, "addSendQueue", "[{mode:1,cmdframe:['01'],endpointOutAddr:2,endpointInAddr:130" + tail + "}]");
        // An empty cmdframe and a missing one both answer "cmd frame empty", while the non-hex
        // item 'zz' answers "cmd frame error".
        host.call(MODULE, "addSendQueue", "[{mode:1,cmdframe:[],endpointOutAddr:1,endpointInAddr:130" + tail + "}]");
        host.call(MODULE, "addSendQueue", "[{mode:1,endpointOutAddr:1,endpointInAddr:130" + tail + "}]");
        host.call(MODULE, "addSendQueue", "[{mode:1,cmdframe:['zz'],endpointOutAddr:1,endpointInAddr:130" + tail + "}]");
        // The send to 0x01 succeeds, but the read from 129 fails with "endpoint not exist",
        // because this device has no 0x81.
        host.call(MODULE, "addSendQueue", "[{mode:1,cmdframe:['02'],endpointOutAddr:1,endpointInAddr:129" + tail + "}]");
        // Mode 4 answers callback code 2 and a non-numeric mode answers code 1, as the last two
        // callbacks show. Neither adds a send event, so six send events are awaited.
        host.call(MODULE, "addSendQueue", "[{mode:4}]");
        host.call(MODULE, "addSendQueue", "[{mode:'report'}]");

        List<Map<String, Object>> sent = await(host, "USB_SEND_PACKAGE_CALLBACK", 6);
        assertArrayEquals(bytes(0x01, 0xff, 0xff), (byte[]) sent.get(0).get("data"));
        assertEquals("endpoint not exist", sent.get(1).get("message"));
        assertEquals("cmd frame empty", sent.get(2).get("message"));
        assertEquals("cmd frame empty", sent.get(3).get("message"));
        assertEquals("cmd frame error", sent.get(4).get("message"));
        assertEquals(0, sent.get(5).get("code"));
        // Only the first and sixth packages reached OUT endpoint 0x01.
        assertArrayEquals(bytes(0x01, 0xff, 0xff, 0x02), UsbDeviceStandIn.sentTo(0x01));
        List<Map<String, Object>> received = await(host, "USB_RECEIVE_DATA_CALLBACK", 2);
        assertArrayEquals(bytes(0x01), (byte[]) received.get(0).get("data"));
        assertEquals("endpoint not exist", received.get(1).get("message"));
        assertEquals(2, ((JSONObject) host.callbacks.get(host.callbacks.size() - 2)).getIntValue("code"));
        assertEquals(1, ((JSONObject) host.callbacks.get(host.callbacks.size() - 1)).getIntValue("code"));
    }

    @Test
    public void housekeepingChecksAndOpensSettingsAndReadsLocalTextFiles() throws Exception {
        String packageName = activity.getPackageName();
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(packageName, true);
        host.call(MODULE, "checkIfIgnoringBatteryOptimizations", "[{packageName:'" + packageName + "'}]");
        assertEquals(true, ((JSONObject) host.callbacks.get(0)).get("data"));
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE));
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), packageName, AppOpsManager.MODE_IGNORED);
        // With the app op ignored, the check answers 4, and with it allowed the check answers 3
        // (callbacks 1 and 2 below).
        host.call(MODULE, "checkIfIsExternalStorageManager", "[]");
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), packageName, AppOpsManager.MODE_ALLOWED);
        host.call(MODULE, "checkIfIsExternalStorageManager", "[]");
        assertEquals(4, ((JSONObject) host.callbacks.get(1)).get("data"));
        assertEquals(3, ((JSONObject) host.callbacks.get(2)).get("data"));

        // The request starts the battery-optimisation settings screen with a "package:" data URI
        // for this package.
        host.call(MODULE, "requestIgnoreBatteryOptimizations", "[{packageName:'" + packageName + "'}]");
        Intent battery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + packageName, battery.getDataString());
        host.call(MODULE, "requestManageAppAllFilesPermission", "[{packageName:'" + packageName + "'}]");
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        File file = File.createTempFile("plugin", ".txt");
        Files.write(file.toPath(), "a\nb".getBytes(StandardCharsets.UTF_8));
        host.call(MODULE, "readLocalFile", "[{path:'" + file.getPath() + "',charset:'UTF-8'}]");
        // Every line, including a last line with no newline, comes back ending in CRLF, so "a\nb"
        // becomes "a\r\nb\r\n".
        assertEquals("a\r\nb\r\n", await(host, "READ_LOCAL_FILE_CALLBACK", 1).get(0).get("data"));
        host.call(MODULE, "readLocalFile", "[{path:'" + file.getPath() + ".missing',charset:'UTF-8'}]");
        // A missing file answers an empty string rather than an error.
        assertEquals("", await(host, "READ_LOCAL_FILE_CALLBACK", 2).get(1).get("data"));
    }

    @Test
    public void openingAgainStopsTheOldTimersAndUnpluggingTheDeviceCloses() throws Exception {
        open();
        // The device is opened again while it is already open. Cyclic reads from 131 with no
        // replies then produce a timeout event about every 20 ms.
        host.call(MODULE, "openDevice", "[{vendorId:4660,productId:22136}]");
        host.call(MODULE, "addSendQueue", "[{mode:2,recvBuffLength:64,recvtimeout:20,endpointInAddr:131}]");
        await(host, "USB_RECEIVE_DATA_CALLBACK", 2);
        shadowOf(usbManager).removeUsbDevice(device);
        // Unplugging means removing the device from the manager and then broadcasting the detach.
        // The connection status must drop to 0, and the counts taken after that must show reading
        // has stopped.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, Object>> status = named(host, "USB_CONNECT_STATUS_CALLBACK");
        assertEquals(0, status.get(status.size() - 1).get("data"));
        Thread.sleep(100);
        int count = named(host, "USB_RECEIVE_DATA_CALLBACK").size();
        Thread.sleep(200);
        assertEquals(count, named(host, "USB_RECEIVE_DATA_CALLBACK").size());
    }

    @Test
    public void version0KeepsDefaultsReportsReceivedBytesAndSurvivesCloseAndMissingFrame() throws Exception {
        UsbCommModule0 module = construct(new UsbCommModule0());
        // Closing before usbInit must not throw, and usbInit takes a null argument.
        module.closeDevice();
        module.usbInit(null);
        module.openDevice(json("{vendorId:4660,productId:22136}"));
        permissionAnswer(true);
        UsbDeviceStandIn.reply(0x82, 0x55, 0xaa);
        module.addSendQueue(json("{mode:1,cmdframe:['01']}"), null);
        module.addSendQueue(json("{mode:1}"), null);
        assertEquals("U\u00aa", await(host, "USB_RECEIVE_DATA_CALLBACK", 1).get(0).get("data"));
        assertEquals("cmd frame empty", await(host, "USB_SEND_PACKAGE_CALLBACK", 2).get(1).get("message"));
        UsbDeviceStandIn.reply(0x83, 0x11, 0xff);
        // Mode 3 with defaults reads from 0x83.
        module.addSendQueue(json("{mode:3}"), null);
        assertEquals("\u0011\u00ff", await(host, "USB_RECEIVE_DATA_CALLBACK", 2).get(1).get("data"));

        // closed while the reply of one command is awaited and the next is queued
        module.addSendQueue(json("{mode:1,cmdframe:['02'],recvtimeout:1000}"), null);
        // Once three send events are in, the first command is waiting on its 1000 ms read; the
        // close falls inside that wait. A fourth send event is still expected after the close, and
        // a second close must not throw.
        module.addSendQueue(json("{mode:1,cmdframe:['03']}"), null);
        await(host, "USB_SEND_PACKAGE_CALLBACK", 3);
        Thread.sleep(300);
        module.closeDevice();
        await(host, "USB_SEND_PACKAGE_CALLBACK", 4);
        module.closeDevice();
    }

    @Test
    public void version1KeepsDefaultsAndOpensAgainAfterClosingDuringReports() throws Exception {
        UsbCommModule1 module = construct(new UsbCommModule1());
        module.usbInit(null);
        module.openDevice(json("{vendorId:4660,productId:22136}"));
        permissionAnswer(true);
        UsbDeviceStandIn.reply(0x82, 0x55, 0xaa);
        module.addSendQueue(json("{mode:1,cmdframe:['01']}"), null);
        assertEquals("U\u00aa", await(host, "USB_RECEIVE_DATA_CALLBACK", 1).get(0).get("data"));
        // Cyclic reads from 131 with no replies keep producing timeout events until the device is
        // closed.
        module.addSendQueue(json("{mode:2,recvBuffLength:64,recvtimeout:20,endpointInAddr:131}"), null);
        await(host, "USB_RECEIVE_DATA_CALLBACK", 2);
        module.closeDevice();
        Thread.sleep(200);

        // The device is reopened without permissionAnswer, because the earlier grant stays on the
        // manager. awaitData searches all events for "f" (byte 0x66), so it does not depend on the
        // timeout events that came before.
        module.usbInit(null);
        module.openDevice(json("{vendorId:4660,productId:22136}"));
        UsbDeviceStandIn.reply(0x82, 0x66);
        module.addSendQueue(json("{mode:1,cmdframe:['02'],recvBuffLength:64,recvtimeout:100}"), null);
        assertEquals(0, await(host, "USB_SEND_PACKAGE_CALLBACK", 2).get(1).get("code"));
        awaitData("USB_RECEIVE_DATA_CALLBACK", "f");
        module.closeDevice();
    }

    @Test
    public void version2ReportsReceivedBytesAndReportsAgainAfterClosingDuringReports() throws Exception {
        UsbCommModule2 module = construct(new UsbCommModule2());
        module.usbInit(null);
        module.openDevice(json("{vendorId:4660,productId:22136}"));
        permissionAnswer(true);
        UsbDeviceStandIn.reply(0x82, 0x55, 0xaa);
        module.addSendQueue(json("{mode:1,cmdframe:['01'],recvBuffLength:64,recvtimeout:100}"), null);
        assertEquals("U\u00aa", await(host, "USB_RECEIVE_DATA_CALLBACK", 1).get(0).get("data"));
        UsbDeviceStandIn.reply(0x83, 0x11, 0xff);
        module.addSendQueue(json("{mode:2,recvBuffLength:64,recvtimeout:20,endpointInAddr:131}"), null);
        assertEquals("\u0011\u00ff", await(host, "USB_RECEIVE_DATA_CALLBACK", 2).get(1).get("data"));
        module.closeDevice();
        Thread.sleep(200);

        // After the close and reopen there is no new addSendQueue, yet a packet on 0x83 is still
        // expected as the event "\"" (byte 0x22), so reports resume after reopening.
        // onActivityDestroy ends the module.
        module.openDevice(json("{vendorId:4660,productId:22136}"));
        UsbDeviceStandIn.reply(0x83, 0x22);
        awaitData("USB_RECEIVE_DATA_CALLBACK", "\"");
        module.onActivityDestroy();
    }
}
