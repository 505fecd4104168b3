/*
 * Exposes a USB serial port to a uni-app JavaScript layer, along with helpers for battery
 * optimization, all-files access and reading text files. usbInit must run first: it obtains the
 * UsbManager and registers the receiver that reconnects after a permission grant and closes the
 * port on detach, and getUsbDeviceList and connect both depend on that manager. connect stores its
 * options in fields, then connectDevice finds the device and its driver and opens the first port.
 * In readDataMode 0 it also starts a background reader that pushes incoming bytes as global
 * events; otherwise the caller polls with readData. The connected flag, usbSerialPort and
 * usbIoManager are shared state that closeConnection resets, and the port operations check
 * connected before using the port.
 */
package com.xl.uniplugin_usb_serial;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UsbSerialCommModule extends UniModule {
    private final String TAG = UsbSerialCommModule.class.getSimpleName();

    private static final String ACTION_USB_DETACHED = UsbManager.ACTION_USB_DEVICE_DETACHED;
    /**
     * Custom broadcast action. It is the PendingIntent target for permission requests and is also
     * in the receiver's filter, so a grant comes back to broadcastReceiver.
     */
    private static final String INTENT_ACTION_GRANT_USB = "com.xl.usb.serial.GRANT_USB";

    //回调结构字段
    private static final String CALLBACK_FIELD_CODE = "code"; //错误码
    private static final String CALLBACK_FIELD_MSG = "message"; //提示信息
    private static final String CALLBACK_FIELD_DATA = "data"; //数据

    /**
     * Stays null until usbInit runs with an Activity context; getUsbDeviceList and connectDevice
     * dereference it without a check.
     */
    private UsbManager usbManager;
    private UsbSerialPort usbSerialPort;
    private SerialInputOutputManager usbIoManager;
    /**
     * Kept after the search so the receiver can check permission for the device whose grant was
     * requested.
     */
    private UsbDevice targetDevice;

    /**
     * True only between a successful connectDevice and the next closeConnection; sendData,
     * readData, setRTS and setDTR test it before touching usbSerialPort.
     */
    private boolean connected = false;
    /**
     * These serial settings persist across connects, because connect overwrites only the keys
     * present in its options; they reach setParameters unchanged.
     */
    private int baudRate = 19200;
    private int dataBits = 8;
    private int stopBits = 1;
    private int parity = 0;
    /**
     * 0 starts a SerialInputOutputManager that pushes data as events; any other value leaves
     * reading to readData.
     */
    private int readDataMode = 0;
    /**
     * Millisecond timeouts used by sendData's write and readData's read.
     */
    private int writeTimeOutMillis = 200;
    private int readTimeOutMillis = 200;
    /**
     * USB ids are 16-bit, so -1 matches no device until connect supplies real ids; until then
     * connectDevice reports code 2.
     */
    private int vendorId = -1;
    private int productId = -1;

    /**
     * Code 0 is returned only when the context is an Activity. RECEIVER_NOT_EXPORTED on Android
     * 13+ keeps other apps from delivering the grant action, and setPackage on the grant intent is
     * what makes it arrive.
     */
    @UniJSMethod(uiThread = false)
    public void usbInit(UniJSCallback callback) {
        //初始化用usb所需要的一些东西
        boolean initialized = true;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
            // 监听 USB 状态变化和权限授予
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_USB_DETACHED);
            intentFilter.addAction(INTENT_ACTION_GRANT_USB);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 安卓 13
                activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(broadcastReceiver, intentFilter);
            }
        } else {
            initialized = false;
        }

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, !initialized ? 1 : 0);
            data.put(CALLBACK_FIELD_MSG, initialized ? "usb init success!":"usb init failed");
            data.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(data);
        }
    }

    /**
     * Lists every attached USB device, whether or not a serial driver supports it; the vendorId
     * and productId reported here are what connect matches on.
     */
    @UniJSMethod(uiThread = false)
    public void getUsbDeviceList(UniJSCallback callback) {
        JSONArray devices = new JSONArray();
        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        for (UsbDevice device : usbDeviceList.values()) {
            JSONObject data = new JSONObject();
            data.put("name", device.getDeviceName());
            data.put("vendorId", device.getVendorId());
            data.put("productId", device.getProductId());
            data.put("productName", device.getProductName());
            data.put("manufacturerName", device.getManufacturerName());
            data.put("version", device.getVersion());
            data.put("deviceId", device.getDeviceId());
            devices.add(data);
        }
        if (callback != null){
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, 0);
            data.put(CALLBACK_FIELD_MSG, "success");
            data.put(CALLBACK_FIELD_DATA, devices);
            callback.invoke(data);
        }
    }

    /**
     * Reports the current settings as one readable string, not as structured JSON.
     */
    @UniJSMethod(uiThread = false)
    public void getConfigVals (UniJSCallback callback) {
        if (callback != null){
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, 0);
            data.put(CALLBACK_FIELD_MSG, "success");
            data.put(CALLBACK_FIELD_DATA, "vendorId: " + vendorId + ", productId: "
                    + productId + ", baudRate: " + baudRate + ", dataBits: " + dataBits
                    + ", stopBits: " + stopBits + ", parity: " + parity + ", readDataMode: "
                    + readDataMode + ", writeTimeOutMillis: " + writeTimeOutMillis
                    + ", readTimeOutMillis: " + readTimeOutMillis);
            callback.invoke(data);
        }
    }

    /**
     * Returns nothing to the caller; the outcome arrives as USB_SERIAL_CONNECT_EVENT on failure or
     * USB_SERIAL_CONNECT_STATUS_CHANGE on success. A null options or a value that fails integer
     * conversion is caught and reported as "param error". Fields assigned before the failing key
     * keep their new values: with {"baudRate":9600,"dataBits":"x"}, baudRate is 9600 in the
     * error's data.
     */
    @UniJSMethod(uiThread = true)
    public void connect(JSONObject options) {
        try {
            if (options.containsKey("vendorId")) {
                vendorId = options.getIntValue("vendorId");
            }
            if (options.containsKey("productId")) {
                productId = options.getIntValue("productId");
            }
            if (options.containsKey("baudRate")) {
                baudRate = options.getIntValue("baudRate");
            }
            if (options.containsKey("dataBits")) {
                dataBits = options.getIntValue("dataBits");
            }
            if (options.containsKey("stopBits")) {
                stopBits = options.getIntValue("stopBits");
            }
            if (options.containsKey("parity")) {
                parity = options.getIntValue("parity");
            }
            if (options.containsKey("readDataMode")) {
                readDataMode = options.getIntValue("readDataMode");
            }
            if (options.containsKey("writeTimeOutMillis")) {
                writeTimeOutMillis = options.getIntValue("writeTimeOutMillis");
            }
            if (options.containsKey("readTimeOutMillis")) {
                readTimeOutMillis = options.getIntValue("readTimeOutMillis");
            }
        } catch (Exception e) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, 1);
            data.put(CALLBACK_FIELD_MSG, "param error");
            data.put(CALLBACK_FIELD_DATA, "vendorId: " + vendorId + ", productId: "
                    + productId + ", baudRate: " + baudRate + ", dataBits: " + dataBits
                    + ", stopBits: " + stopBits + ", parity: " + parity + ", readDataMode: "
                    + readDataMode + ", writeTimeOutMillis: " + writeTimeOutMillis
                    + ", readTimeOutMillis: " + readTimeOutMillis);
            mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_CONNECT_EVENT", data);
            return;
        }
        connectDevice();
    }

    /**
     * Error codes: 2 no matching device, 3 no driver, 4 open failed although permission is held, 5
     * an exception while opening, 6 parameters rejected. When permission is missing, no event
     * fires; the system dialog's grant broadcast makes the receiver call this method again.
     */
    private void connectDevice() {
        int errorCode = 0;
        // Cleared so a failed search leaves null rather than the previous device. If several
        // devices share the ids, the last one iterated wins.
        targetDevice = null;
        //找vendorId和productId对应的设备
        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        for (UsbDevice device : usbDeviceList.values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId) {
                targetDevice = device;
            }
        }
        if (targetDevice == null) {
            errorCode = 2;
        } else {
            // Probes all attached devices and picks the driver whose device equals the matched
            // one.
            List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
            UsbSerialDriver driver = null;
            for (UsbSerialDriver d : drivers) {
                if (d.getDevice().equals(targetDevice)) {
                    driver = d;
                }
            }
            if (driver == null) {
                errorCode = 3;
            } else {
                // Any open port is closed before reopening, which also fires a status event with
                // data 0.
                if (connected) {
                    closeConnection();
                }
                // openDevice gives null without permission, so hasPermission below separates "ask
                // the user" from a real open failure.
                UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
                if (usbConnection == null) {
                    if (!usbManager.hasPermission(driver.getDevice())) {
                        int flags;
                        // Android 12+ requires an explicit mutability flag on PendingIntents;
                        // older versions use FLAG_UPDATE_CURRENT. The request code is always 1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {// 安卓 12
                            flags = PendingIntent.FLAG_IMMUTABLE;
                        } else {
                            flags = PendingIntent.FLAG_UPDATE_CURRENT;
                        }
                        Intent grantIntent = new Intent(INTENT_ACTION_GRANT_USB);
                        grantIntent.setPackage(mUniSDKInstance.getContext().getPackageName());
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mUniSDKInstance.getContext(), 1, grantIntent, flags);
                        usbManager.requestPermission(driver.getDevice(), pendingIntent);
                    } else {
                        errorCode = 4; //open usb fail
                    }
                } else {
                    try {
                        // Only the first port of a multi-port adapter is used; an empty port list
                        // throws and ends as code 5.
                        usbSerialPort = driver.getPorts().get(0);
                        usbSerialPort.open(usbConnection);
                        try {
                            // The driver throws UnsupportedOperationException for settings it
                            // cannot apply; catching it here reports code 6 instead of the generic
                            // 5.
                            usbSerialPort.setParameters(baudRate, dataBits, stopBits, parity);
                        } catch (UnsupportedOperationException e) {
                            closeConnection();
                            errorCode = 6;// "unsupport para";
                        }
                        if (errorCode != 6) {
                            // The manager reads on its own thread and delivers chunks to
                            // SerialIoListener.
                            if (readDataMode == 0) {
                                usbIoManager = new SerialInputOutputManager(usbSerialPort, new SerialIoListener());
                                usbIoManager.start();
                            }
                            connected = true;
                            JSONObject data = new JSONObject();
                            // Status event data: 1 means connected, and closeConnection sends 0.
                            data.put(CALLBACK_FIELD_DATA, 1);
                            mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_CONNECT_STATUS_CHANGE", data);
                        }
                    } catch (Exception e) {
                        closeConnection();
                        errorCode = 5;//"open serial fail";
                    }
                }
            }
        }

        // Only failures fire the connect event; success is signalled by the status change alone.
        if (errorCode > 0) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, errorCode);
            data.put(CALLBACK_FIELD_MSG, errorCode == 2 ? "No match device" :
                    errorCode == 3 ? "no available driver" :
                            errorCode == 4 ? "open usb failed" :
                                    errorCode == 5 ? "open serial failed" :
                                            "unsupport para");
            data.put(CALLBACK_FIELD_DATA, "");
            mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_CONNECT_EVENT", data);
        }
    }

    /**
     * Each array element is a hex string, e.g. ["0A","ff","1"] becomes bytes 0x0A, 0xFF, 0x01. The
     * 0xff mask keeps the low 8 bits, so "1FF" (511) is sent as 0xFF. Codes: 1 null or empty, 2 an
     * unparsable element (parsing stops there), 3 not connected, 4 write threw. On success data
     * echoes the bytes.
     */
    @UniJSMethod(uiThread = false)
    public void sendData(JSONArray arr, UniJSCallback callback) {
        int errorCode = 0;
        JSONObject data = new JSONObject();
        if (arr != null && !arr.isEmpty()) {
            byte[] writeBuf = new byte[arr.size()];
            for (int i = 0; i < writeBuf.length; i++) {
                try {
                    writeBuf[i] = (byte) (0xff & Integer.parseInt(arr.getString(i), 16));
                } catch (Exception e) {
                    errorCode = 2; //format error
                    break;
                }
            }
            if (errorCode != 2) {
                try {
                    if (connected) {
                        // Blocks up to writeTimeOutMillis.
                        usbSerialPort.write(writeBuf, writeTimeOutMillis);
                        data.put(CALLBACK_FIELD_DATA, writeBuf);
                    } else {
                        errorCode = 3;//disconnected
                    }
                } catch (Exception e) {
                    errorCode = 4;//"write failed";
                }
            }
        } else {
            errorCode = 1;
        }

        if (callback != null) {
            data.put(CALLBACK_FIELD_CODE, errorCode);
            data.put(CALLBACK_FIELD_MSG, errorCode == 1 ? "data empty":errorCode == 2 ? "data error":
                    errorCode == 3 ? "disconnected" : errorCode == 4 ? "write failed" : "success");
            callback.invoke(data);
        }
    }

    /**
     * Polls once for up to 8 KiB, waiting up to readTimeOutMillis. data holds exactly len bytes,
     * so a read returning 0 yields an empty array with code 0. Codes: 1 disconnected, 2 read
     * threw.
     */
    @UniJSMethod(uiThread = false)
    public void readData(UniJSCallback callback) {
        int errorCode = 0;
        JSONObject data = new JSONObject();
        if(connected) {
            try {
                byte[] buffer = new byte[8 * 1024];
                int len = usbSerialPort.read(buffer, readTimeOutMillis);
                data.put(CALLBACK_FIELD_DATA, Arrays.copyOf(buffer, len));
            } catch (Exception e) {
                errorCode = 2;
            }
        } else {
            errorCode = 1;
        }

        if (callback != null) {
            data.put(CALLBACK_FIELD_CODE, errorCode);
            data.put(CALLBACK_FIELD_MSG, errorCode == 1 ? "disconnected":errorCode == 2 ? "read failed":"success");
            callback.invoke(data);
        }
    }

    /**
     * Can be called when nothing is open; it still fires the status event with data 0. connected
     * is cleared first so the other methods stop using the port, and the listener is detached
     * before stop so no data events follow. Errors from close are ignored, and both fields end
     * null either way.
     */
    @UniJSMethod(uiThread = false)
    public void closeConnection() {
        connected = false;

        if (usbIoManager != null) {
            usbIoManager.setListener(null);
            usbIoManager.stop();
        }

        usbIoManager = null;
        try {
            if (usbSerialPort != null) {
                usbSerialPort.close();
            }
        } catch (IOException ignored) {
        }
        usbSerialPort = null;

        //发送全局事件：串口关闭
        JSONObject data = new JSONObject();
        data.put(CALLBACK_FIELD_DATA, 0);
        mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_CONNECT_STATUS_CHANGE", data);
    }

    /**
     * Also unregisters the receiver, so after this, grants and detaches are ignored until usbInit
     * runs again.
     */
    @UniJSMethod(uiThread = false)
    public void closeUsbDevice() {
        closeConnection();
        if(mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity) mUniSDKInstance.getContext();
            try {
                activity.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException ignore) {}// not registered: closed before, or usbInit not called
        }
    }

    /**
     * A missing "enable" key is read as false. Codes: 1 disconnected, 2 the call or a null options
     * threw.
     */
    @UniJSMethod(uiThread = false)
    public void setRTS(JSONObject options, UniJSCallback callback) {
        int errorCode = 0;
        JSONObject data = new JSONObject();
        if(connected) {
            try {
                usbSerialPort.setRTS(options.getBooleanValue("enable"));
            } catch (Exception e) {
                errorCode = 2;
            }
        } else {
            errorCode = 1;
        }

        if (callback != null) {
            data.put(CALLBACK_FIELD_CODE, errorCode);
            data.put(CALLBACK_FIELD_MSG, errorCode == 1 ? "disconnected":errorCode == 2 ? "set rts failed":"success");
            callback.invoke(data);
        }
    }

    /**
     * Same contract as setRTS, applied to the DTR line.
     */
    @UniJSMethod(uiThread = false)
    public void setDTR(JSONObject options, UniJSCallback callback) {
        int errorCode = 0;
        JSONObject data = new JSONObject();
        if(connected) {
            try {
                usbSerialPort.setDTR(options.getBooleanValue("enable"));
            } catch (Exception e) {
                errorCode = 2;
            }
        } else {
            errorCode = 1;
        }

        if (callback != null) {
            data.put(CALLBACK_FIELD_CODE, errorCode);
            data.put(CALLBACK_FIELD_MSG, errorCode == 1 ? "disconnected":errorCode == 2 ? "set dtr failed":"success");
            callback.invoke(data);
        }
    }

    /**
     * data carries a boolean only when there is an Activity, a PowerManager and a non-empty
     * package name; otherwise code 0 is returned without data. A missing packageName makes isEmpty
     * throw, giving code 1, but only when the context is an Activity.
     */
    @UniJSMethod(uiThread = false)
    public void checkIfIgnoringBatteryOptimizations (JSONObject options, UniJSCallback callback) {
        int errorCode = 0;
        JSONObject data = new JSONObject();
        try {
            String pkgName = options.getString("packageName");
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof  Activity) {
                Activity activity = (Activity) mUniSDKInstance.getContext();
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null && !pkgName.isEmpty()) {
                    data.put(CALLBACK_FIELD_DATA, powerManager.isIgnoringBatteryOptimizations(pkgName));
                }
            }
        } catch (Exception e) {
            errorCode = 1;
        }

        if (callback != null) {
            data.put(CALLBACK_FIELD_CODE, errorCode);
            data.put(CALLBACK_FIELD_MSG, errorCode == 1 ? "check failed" : "success");
            callback.invoke(data);
        }
    }

    /**
     * Opens the system settings request; an empty package name sends the intent without data.
     * Failures are swallowed, so the caller gets no result either way.
     */
    @UniJSMethod(uiThread = true)
    public void requestIgnoreBatteryOptimizations(JSONObject options) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof  Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            try {
                String pkgName = options.getString("packageName");
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                if (!pkgName.isEmpty()) {
                    intent.setData(Uri.parse("package:" + pkgName));
                }
                activity.startActivity(intent);
            } catch (Exception ignore) {}
        }
    }

    /**
     * data: 1 or 2 when WRITE_EXTERNAL_STORAGE is granted or not, below Android 11; 3 or 4 when
     * all-files access is granted or not, on Android 11+. Below Android 11 without an Activity,
     * data is absent. code is 0 in every case.
     */
    @UniJSMethod(uiThread = false)
    public void checkIfIsExternalStorageManager (UniJSCallback callback) {
        JSONObject data = new JSONObject();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof  Activity) {
                Activity activity = (Activity) mUniSDKInstance.getContext();
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    data.put(CALLBACK_FIELD_DATA, 1);//可用
                } else {
                    data.put(CALLBACK_FIELD_DATA, 2);//不可用
                }
            }
        } else {
            if (Environment.isExternalStorageManager()) {
                data.put(CALLBACK_FIELD_DATA, 3);//安卓11可用
            } else {
                data.put(CALLBACK_FIELD_DATA, 4);//安卓11不可用
            }
        }

        if (callback != null) {
            data.put(CALLBACK_FIELD_CODE, 0);
            data.put(CALLBACK_FIELD_MSG, "success");
            callback.invoke(data);
        }
    }

    /**
     * Opens the all-files-access settings screen with the same package-name and failure handling
     * as requestIgnoreBatteryOptimizations.
     */
    @UniJSMethod(uiThread = true)
    public void requestManageAppAllFilesPermission(JSONObject options) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof  Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            try {
                String pkgName = options.getString("packageName");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                if (!pkgName.isEmpty()) {
                    intent.setData(Uri.parse("package:" + pkgName));
                }
                activity.startActivity(intent);
            } catch (Exception ignore) {}
        }
    }

    //读取文件返回全局事件“READ_LOCAL_FILE_CALLBACK”
    @UniJSMethod(uiThread = false)
    public void readLocalFile(JSONObject options) {
        // Reading happens on a new thread, and the text arrives as a global event. A missing or
        // empty path or charset throws or is skipped, so no event fires at all.
        try {
            String path = options.getString("path");
            String charset = options.getString("charset");
            if (!path.isEmpty() && !charset.isEmpty()) {
                new Thread(new ReadFileTask(path, charset)).start();
            }
        } catch (Exception ignore) {}
    }

    /**
     * Test hook: logs the options and reports code as the string "success", unlike the numeric
     * codes elsewhere.
     */
    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc--" + options);
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, "success");
            callback.invoke(data);
        }
    }

    /**
     * Synchronous test hook returning the same string-valued code.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put(CALLBACK_FIELD_CODE, "success");
        return data;
    }

    /**
     * A grant broadcast reconnects with the settings stored at connect time if permission is now
     * held; a denial does nothing and fires no event. Any detach closes an open connection,
     * whichever device was removed.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (INTENT_ACTION_GRANT_USB.equals(intent.getAction())) {
                if (usbManager.hasPermission(targetDevice)) {
                    connectDevice();
                }
            }

            if (ACTION_USB_DETACHED.equals(intent.getAction())) {
                if (connected) {
                    closeConnection();
                }
            }
        }
    };
    /**
     * Runs on the SerialInputOutputManager's thread.
     */
    class SerialIoListener implements SerialInputOutputManager.Listener {
        /**
         * Each chunk is sent as-is as its own event; chunks are not joined.
         */
        public void onNewData(byte[] data) {
            JSONObject json = new JSONObject();
            json.put(CALLBACK_FIELD_DATA, data);
            mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_RECEIVE_DATA_CALLBACK" ,json);
        }

        /**
         * A read-loop failure, such as the device disappearing, tears everything down and fires
         * the status-0 event.
         */
        public void onRunError(Exception e) {
            closeConnection();
        }
    }

    /**
     * Appends "\r\n" after every line, including the last, so "a\nb" becomes "a\r\nb\r\n". A
     * missing file or an unknown charset gives an empty string, and a read error gives the text
     * read so far. Exactly one READ_LOCAL_FILE_CALLBACK fires per task.
     */
    class ReadFileTask implements Runnable {
        String filePath;
        String charset;

        public ReadFileTask(String filePath, String charset) {
            this.filePath = filePath;
            this.charset = charset;
        }

        @Override
        public void run() {
            // 读取出错时返回已读取的部分
            StringBuilder readText = new StringBuilder();
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    // 尝试 charset 编码
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
                        String readLine;
                        while ((readLine = br.readLine()) != null) {
                            readText.append(readLine).append("\r\n");
                        }
                    }
                }
            } catch (Exception ignore) {}

            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_DATA, readText.toString());
            mUniSDKInstance.fireGlobalEventCallback("READ_LOCAL_FILE_CALLBACK", data);
        }
    }
}
