/*
 * Exposes a USB serial port to uni-app JavaScript, plus helpers for battery optimization, storage
 * access and reading a local text file. usbInit must run first, because it sets usbManager and
 * registers the receiver that handles permission replies and detach. connect stores settings, and
 * connectDevice then matches a device by vendor and product id, asks for permission if needed,
 * opens its first port and, in readDataMode 0, starts a reader thread that feeds onNewData. The
 * connected flag, usbSerialPort and usbIoManager are shared state: connectDevice sets them and
 * closeConnection clears them. Connection results go out as global events rather than callbacks.
 */
package com.xl.uniplugin_usb_serial;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.util.List;

/**
 * Implements the library listener so that the reader thread started in connectDevice can hand
 * received chunks to onNewData and report failures to onRunError.
 */
public class UsbSerialCommModule1 extends UniModule implements SerialInputOutputManager.Listener {
    private final String TAG = "UsbSerialCommModule";

    private static final String ACTION_USB_DETACHED = UsbManager.ACTION_USB_DEVICE_DETACHED;

    /**
     * Only Unknown lets connectDevice request permission; Requested, Granted and Denied all stop a
     * second request within the same connect.
     */
    private enum UsbPermission {Unknown, Requested, Granted, Denied}
    /**
     * The grant PendingIntent is built with this action and the receiver filters on it, so both
     * must use the same string.
     */
    private static final String INTENT_ACTION_GRANT_USB = "com.xl.usb.serial.GRANT_USB";
    private UsbManager usbManager;
    private UsbSerialPort usbSerialPort;
    private SerialInputOutputManager usbIoManager;
    private UsbPermission usbPermission = UsbPermission.Unknown;
    /**
     * Becomes true only after the port is opened and its parameters are set; sendData, readData,
     * setRTS and setDTR check it before touching usbSerialPort.
     */
    private boolean connected = false;

    /**
     * Defaults used until connect overrides them; connect only overwrites keys that are present,
     * so values persist across calls.
     */
    private int baudRate = 19200;
    private int dataBits = 8;
    private int stopBits = UsbSerialPort.STOPBITS_1;
    private int parity = UsbSerialPort.PARITY_NONE;
    /**
     * Any value other than 0 starts no reader thread, so data can only be fetched with readData.
     */
    private int readDataMode = 0; // 0:回调读取  1:主动调用读取
    /**
     * Milliseconds passed to usbSerialPort.write and usbSerialPort.read.
     */
    private int writeTimeOutMillis = 200;
    private int readTimeOutMillis = 200;

    /**
     * Keys of every result object; a code of 0 means success, and each method defines its own
     * nonzero codes.
     */
    private static final String CALLBACK_FIELD_CODE = "code";
    private static final String CALLBACK_FIELD_MSG = "message";
    private static final String CALLBACK_FIELD_DATA = "data";

    /**
     * USB ids are never negative, so -1 matches no device, and connectDevice reports code 2 until
     * connect supplies real ids.
     */
    private int vendorId = -1;
    private int productId = -1;

    /**
     * 监听USB权限授予结果及USB状态变化广播
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The permission result is stored before connectDevice runs again, so the second pass
            // takes the code 4 branch instead of requesting again.
            if (INTENT_ACTION_GRANT_USB.equals(intent.getAction())) {
                usbPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) ? UsbPermission.Granted : UsbPermission.Denied;
                connectDevice();
            }
            // Any USB device detached broadcast drops an open connection; the caller must call
            // connect again afterwards.
            if (ACTION_USB_DETACHED.equals(intent.getAction())) {
                if (connected) {
                    closeConnection();
                }
            }
        }
    };

    /**
     * Must be called before getUsbDeviceList or connect, which use usbManager without a null
     * check.
     */
    @UniJSMethod(uiThread = false)
    public void usbInit(UniJSCallback callback) {
        boolean initialized = false;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USB_DETACHED);
            filter.addAction(INTENT_ACTION_GRANT_USB);
            // From API 33 the registration can carry an export flag; RECEIVER_NOT_EXPORTED limits
            // delivery to the system and this app, which covers both the detach broadcast and the
            // package-scoped grant intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(broadcastReceiver, filter);
            }
            // Only reached when the context is an Activity; otherwise the callback gets code 1 and
            // no receiver is registered.
            initialized = true;
        }
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, initialized ? 0 : 1);
            result.put(CALLBACK_FIELD_MSG, initialized ? "usb init success!" : "usb init failed");
            result.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(result);
        }
    }

    /**
     * Lists every attached USB device, whether or not a serial driver exists for it; the vendorId
     * and productId reported here are what connect needs to match.
     */
    @UniJSMethod(uiThread = false)
    public void getUsbDeviceList(UniJSCallback callback) {
        JSONArray data = new JSONArray();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("name", device.getDeviceName());
            deviceObject.put("vendorId", device.getVendorId());
            deviceObject.put("productId", device.getProductId());
            // productName and manufacturerName can be null for devices that do not report them.
            deviceObject.put("productName", device.getProductName());
            deviceObject.put("manufacturerName", device.getManufacturerName());
            deviceObject.put("version", device.getVersion());
            deviceObject.put("deviceId", device.getDeviceId());
            data.add(deviceObject);
        }
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, 0);
            result.put(CALLBACK_FIELD_MSG, "success");
            result.put(CALLBACK_FIELD_DATA, data);
            callback.invoke(result);
        }
    }

    /**
     * Reports the current settings as one text string, not a JSON object; stopBits and parity
     * appear as the library's numeric constants.
     */
    @UniJSMethod(uiThread = false)
    public void getConfigVals(UniJSCallback callback) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, 0);
            result.put(CALLBACK_FIELD_MSG, "success");
            String data =
                    "vendorId: " + vendorId +
                            ", productId: " + productId +
                            ", baudRate: " + baudRate +
                            ", dataBits: " + dataBits +
                            ", stopBits: " + stopBits +
                            ", parity: " + parity +
                            ", readDataMode: " + readDataMode +
                            ", writeTimeOutMillis: " + writeTimeOutMillis +
                            ", readTimeOutMillis: " + readTimeOutMillis;
            result.put(CALLBACK_FIELD_DATA, data);
            callback.invoke(result);
        }
    }

    /**
     * Has no callback: failures arrive as USB_SERIAL_CONNECT_EVENT, and success as
     * USB_SERIAL_CONNECT_STATUS_CHANGE with data 1. For example, connect({baudRate: 9600}) after
     * an earlier full call keeps the previous vendor and product ids.
     */
    @UniJSMethod(uiThread = true)
    public void connect(JSONObject param) {
        try {
            if (param.containsKey("vendorId")) {
                vendorId = param.getIntValue("vendorId");
            }
            if (param.containsKey("productId")) {
                productId = param.getIntValue("productId");
            }
            if (param.containsKey("baudRate")) {
                baudRate = param.getIntValue("baudRate");
            }
            if (param.containsKey("dataBits")) {
                dataBits = param.getIntValue("dataBits");
            }
            if (param.containsKey("stopBits")) {
                stopBits = param.getIntValue("stopBits");
            }
            if (param.containsKey("parity")) {
                parity = param.getIntValue("parity");
            }
            if (param.containsKey("readDataMode")) {
                readDataMode = param.getIntValue("readDataMode");
            }
            if (param.containsKey("writeTimeOutMillis")) {
                writeTimeOutMillis = param.getIntValue("writeTimeOutMillis");
            }
            if (param.containsKey("readTimeOutMillis")) {
                readTimeOutMillis = param.getIntValue("readTimeOutMillis");
            }
        } catch (Exception e) {
            // Reached when getIntValue rejects a value or param is null; keys read before the
            // failing one already hold their new values, which the data string shows.
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, 1);
            result.put(CALLBACK_FIELD_MSG, "param error");
            String data =
                    "vendorId: " + vendorId +
                            ", productId: " + productId +
                            ", baudRate: " + baudRate +
                            ", dataBits: " + dataBits +
                            ", stopBits: " + stopBits +
                            ", parity: " + parity +
                            ", readDataMode: " + readDataMode +
                            ", writeTimeOutMillis: " + writeTimeOutMillis +
                            ", readTimeOutMillis: " + readTimeOutMillis;
            result.put(CALLBACK_FIELD_DATA, data);
            mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_CONNECT_EVENT", result);
            return;
        }
        // Resetting to Unknown lets each connect call ask for permission once.
        usbPermission = UsbPermission.Unknown;
        connectDevice();
    }

    private void connectDevice() {
        UsbDevice device = null;
        // If several devices share the ids, the last one in the map wins.
        for (UsbDevice candidate : usbManager.getDeviceList().values()) {
            if (candidate.getVendorId() == vendorId && candidate.getProductId() == productId) {
                device = candidate;
            }
        }
        int code = 0;
        if (device == null) {
            // 2-no match device
            code = 2;
        } else {
            // The driver is the one the prober has for the matched device. The port used is its
            // first port.
            List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
            UsbSerialDriver driver = null;
            for (UsbSerialDriver d : drivers) {
                if (d.getDevice().equals(device)) {
                    driver = d;
                }
            }
            if (driver == null) {
                // 3-no available driver
                code = 3;
            } else {
                // A port that is still open is closed first, with its reader and USB connection.
                if (connected) {
                    closeConnection();
                }
                // openDevice returns null both when permission is missing and when opening fails;
                // the next two branches tell these cases apart.
                UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
                // Permission is asked for once per connect call, which resets the state to
                // Unknown. The grant or deny broadcast sets Granted or Denied and calls
                // connectDevice again, so a refusal cannot loop; the second pass reports code 4
                // instead.
                if (usbConnection == null && usbPermission == UsbPermission.Unknown && !usbManager.hasPermission(driver.getDevice())) {
                    // 请求USB权限
                    usbPermission = UsbPermission.Requested;
                    Intent grantIntent = new Intent(INTENT_ACTION_GRANT_USB);
                    grantIntent.setPackage(mUniSDKInstance.getContext().getPackageName());
                    // Request code 1 and the package restriction make the broadcast reach only
                    // this app's receiver; from API 31 an explicit mutability flag is required.
                    PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(mUniSDKInstance.getContext(), 1, grantIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    usbManager.requestPermission(driver.getDevice(), usbPermissionIntent);
                    // Nothing is reported yet; the receiver later calls connectDevice, which fires
                    // the success or error event.
                    return;
                }
                if (usbConnection == null) {
                    // 4-no permission
                    // 5-open usb failed
                    code = !usbManager.hasPermission(driver.getDevice()) ? 4 : 5;
                } else {
                    try {
                        // Only the first port of a multi-port adapter is used.
                        usbSerialPort = driver.getPorts().get(0);
                        usbSerialPort.open(usbConnection);
                        try {
                            usbSerialPort.setParameters(baudRate, dataBits, stopBits, parity);
                        } catch (UnsupportedOperationException e) {
                            // 7-unsupport para
                            closeConnection();
                            code = 7;
                        }
                        // After code 7, closeConnection has already fired status 0, so no reader
                        // is started and the code 7 event follows below.
                        if (code != 7) {
                            if (readDataMode == 0) {
                                // The reader thread calls onNewData for each received chunk and
                                // onRunError when it fails; this instance is the listener.
                                usbIoManager = new SerialInputOutputManager(usbSerialPort, this);
                                usbIoManager.start();
                            }
                            connected = true;
                            JSONObject result = new JSONObject();
                            result.put(CALLBACK_FIELD_DATA, 1);
                            mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_CONNECT_STATUS_CHANGE", result);
                        }
                    } catch (Exception e) {
                        // 6-open serial failed
                        closeConnection();
                        code = 6;
                    }
                }
            }
        }
        // Code 0 means success, or that a permission request is pending; each failure fires
        // exactly one event. For example, code 5 gives "open usb failed", and only code 7 reaches
        // the final "unsupport para" message.
        if (code > 0) {
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, code);
            result.put(CALLBACK_FIELD_MSG, code == 2 ? "No match device" : (code == 3 ? "no available driver" : (code == 4 ? "no permission" : (code == 5 ? "open usb failed" : (code == 6 ? "open serial failed" : "unsupport para")))));
            result.put(CALLBACK_FIELD_DATA, "");
            mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_CONNECT_EVENT", result);
        }
    }

    /**
     * Each array element is a hex string parsed in base 16 and masked to one byte. For example,
     * ["0A","ff","1FF"] becomes 0x0A, 0xFF, 0xFF, because 0x1FF & 0xFF = 0xFF. Codes are 1 empty,
     * 2 unparsable, 3 disconnected and 4 write threw.
     */
    @UniJSMethod(uiThread = false)
    public void sendData(JSONArray arr, UniJSCallback callback) {
        JSONObject result = new JSONObject();
        int code = 0;
        if (arr == null || arr.isEmpty()) {
            code = 1;
        } else {
            int size = arr.size();
            byte[] bytes = new byte[size];
            try {
                // One unparsable entry fails the whole call, so nothing is written.
                for (int i = 0; i < size; i++) {
                    bytes[i] = (byte) (Integer.parseInt(arr.getString(i), 16) & 0xFF);
                }
            } catch (Exception e) {
                code = 2;
            }
            if (code != 2) {
                try {
                    if (connected) {
                        usbSerialPort.write(bytes, writeTimeOutMillis);
                        // On success the written bytes are echoed back in data.
                        result.put(CALLBACK_FIELD_DATA, bytes);
                    } else {
                        code = 3;
                    }
                } catch (Exception e) {
                    code = 4;
                }
            }
        }
        if (callback != null) {
            result.put(CALLBACK_FIELD_CODE, code);
            result.put(CALLBACK_FIELD_MSG, code == 1 ? "data empty" : (code == 2 ? "data error" : (code == 3 ? "disconnected" : (code == 4 ? "write failed" : "success"))));
            callback.invoke(result);
        }
    }

    /**
     * Polls the port once, waiting up to readTimeOutMillis and reading at most 8192 bytes; a read
     * that returns 0 yields an empty array with code 0.
     */
    @UniJSMethod(uiThread = false)
    public void readData(UniJSCallback callback) {
        JSONObject result = new JSONObject();
        int code = 0;
        if (connected) {
            // The code starts at 2 so that an exception from read (also from a port that another
            // thread has just closed) leaves it as "read failed".
            // The 8192-byte buffer is trimmed to the length actually read.
            code = 2;
            try {
                byte[] buffer = new byte[8192];
                int len = usbSerialPort.read(buffer, readTimeOutMillis);
                result.put(CALLBACK_FIELD_DATA, Arrays.copyOf(buffer, len));
                code = 0;
            } catch (Exception e) {
            }
        } else {
            code = 1;
        }
        if (callback != null) {
            result.put(CALLBACK_FIELD_CODE, code);
            result.put(CALLBACK_FIELD_MSG, code == 1 ? "disconnected" : (code == 2 ? "read failed" : "success"));
            callback.invoke(result);
        }
    }

    /**
     * Runs on the reader thread; every chunk becomes one USB_SERIAL_RECEIVE_DATA_CALLBACK event,
     * so one device message may arrive split across several events.
     */
    @Override
    public void onNewData(byte[] data) {
        JSONObject result = new JSONObject();
        result.put(CALLBACK_FIELD_DATA, data);
        mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_RECEIVE_DATA_CALLBACK", result);
    }

    /**
     * The reader thread has stopped, for example after an I/O error, so the port is released and
     * status 0 is fired.
     */
    @Override
    public void onRunError(Exception e) {
        closeConnection();
    }

    /**
     * Also callable from JavaScript. The listener is cleared before stop so that no more onNewData
     * or onRunError calls arrive during shutdown. Nulling the fields makes a repeated call do
     * nothing but fire the event again.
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
            if (usbSerialPort != null) usbSerialPort.close();
        } catch (IOException e) {
        }
        usbSerialPort = null;
        JSONObject result = new JSONObject();
        result.put(CALLBACK_FIELD_DATA, 0);
        // The status 0 event is fired even when nothing was open, and also from onRunError and the
        // device-detached receiver.
        mUniSDKInstance.fireGlobalEventCallback("USB_SERIAL_CONNECT_STATUS_CHANGE", result);
    }

    /**
     * Full teardown: after this call, usbInit is needed again before permission replies and detach
     * events are handled.
     */
    @UniJSMethod(uiThread = false)
    public void closeUsbDevice() {
        closeConnection();
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            // This pairs with the registration in usbInit. A receiver that is not registered (closed
            // before, or usbInit not called) is left as it is.
            try {
                activity.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * getBooleanValue gives false when "enable" is absent, so a missing key turns RTS off; a null
     * param or a port error leaves code 2.
     */
    @UniJSMethod(uiThread = false)
    public void setRTS(JSONObject param, UniJSCallback callback) {
        JSONObject result = new JSONObject();
        int code;
        if (connected) {
            code = 2;
            try {
                usbSerialPort.setRTS(param.getBooleanValue("enable"));
                code = 0;
            } catch (Exception ignored) {
            }
        } else {
            code = 1;
        }
        if (callback != null) {
            result.put(CALLBACK_FIELD_CODE, code);
            result.put(CALLBACK_FIELD_MSG, code == 1 ? "disconnected" : (code == 2 ? "set rts failed" : "success"));
            callback.invoke(result);
        }
    }

    /**
     * Same logic as setRTS, applied to the DTR line.
     */
    @UniJSMethod(uiThread = false)
    public void setDTR(JSONObject param, UniJSCallback callback) {
        JSONObject result = new JSONObject();
        int code;
        if (connected) {
            code = 2;
            try {
                usbSerialPort.setDTR(param.getBooleanValue("enable"));
                code = 0;
            } catch (Exception ignored) {
            }
        } else {
            code = 1;
        }
        if (callback != null) {
            result.put(CALLBACK_FIELD_CODE, code);
            result.put(CALLBACK_FIELD_MSG, code == 1 ? "disconnected" : (code == 2 ? "set dtr failed" : "success"));
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = false)
    public void checkIfIgnoringBatteryOptimizations(JSONObject param, UniJSCallback callback) {
        JSONObject result = new JSONObject();
        int code = 0;
        try {
            String packageName = param.getString("packageName");
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                Activity activity = (Activity) mUniSDKInstance.getContext();
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                // An empty package name still returns code 0 but with no data key, as does a
                // context that is not an Activity.
                if (powerManager != null && !packageName.isEmpty()) {
                    result.put(CALLBACK_FIELD_DATA, powerManager.isIgnoringBatteryOptimizations(packageName));
                }
            }
        } catch (Exception e) {
            // 1-no packageName, or the check failed
            code = 1;
        }
        if (callback != null) {
            result.put(CALLBACK_FIELD_CODE, code);
            result.put(CALLBACK_FIELD_MSG, code == 1 ? "check failed" : "success");
            callback.invoke(result);
        }
    }

    /**
     * Opens the system dialog without reporting any result; errors, including a missing
     * packageName, are swallowed, and an empty name starts the intent with no package data.
     */
    @SuppressLint("BatteryLife")
    @UniJSMethod(uiThread = true)
    public void requestIgnoreBatteryOptimizations(JSONObject param) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            try {
                String packageName = param.getString("packageName");
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                if (!packageName.isEmpty()) {
                    intent.setData(Uri.parse("package:" + packageName));
                }
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Below API 30, WRITE_EXTERNAL_STORAGE gives 1 or 2; from API 30, all-files access gives 3 or
     * 4. Data is absent if the API is below 30 and the context is not an Activity, and code is
     * always 0.
     */
    @UniJSMethod(uiThread = false)
    public void checkIfIsExternalStorageManager(UniJSCallback callback) {
        JSONObject result = new JSONObject();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                Activity activity = (Activity) mUniSDKInstance.getContext();
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    result.put(CALLBACK_FIELD_DATA, 1); // 已授权
                } else {
                    result.put(CALLBACK_FIELD_DATA, 2); // 未授权
                }
            }
        } else {
            if (Environment.isExternalStorageManager()) {
                result.put(CALLBACK_FIELD_DATA, 3); // 已授权
            } else {
                result.put(CALLBACK_FIELD_DATA, 4); // 未授权
            }
        }
        if (callback != null) {
            result.put(CALLBACK_FIELD_CODE, 0);
            result.put(CALLBACK_FIELD_MSG, "success");
            callback.invoke(result);
        }
    }

    /**
     * Opens the all-files access settings page; the result is not reported back, and the caller
     * checks it again with checkIfIsExternalStorageManager.
     */
    @UniJSMethod(uiThread = true)
    public void requestManageAppAllFilesPermission(JSONObject param) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            try {
                String packageName = param.getString("packageName");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                if (!packageName.isEmpty()) {
                    intent.setData(Uri.parse("package:" + packageName));
                }
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns at once; the content arrives later as READ_LOCAL_FILE_CALLBACK from a new thread. A
     * missing or empty path or charset starts no thread and fires no event.
     */
    @UniJSMethod(uiThread = false)
    public void readLocalFile(JSONObject param) {
        try {
            String filePath = param.getString("path");
            String charset = param.getString("charset");
            if (!filePath.isEmpty() && !charset.isEmpty()) {
                new Thread(new ReadFileTask(filePath, charset)).start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A missing file, an unknown charset name or a read error all produce an empty string, except
     * that lines read before a mid-file error are kept.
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
            String content = "";
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Every line, including the last, ends with CRLF, whatever the file
                            // used. For example, "a\nb" becomes "a\r\nb\r\n".
                            content += line + "\r\n";
                        }
                    }
                }
            } catch (Exception e) {
            }
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_DATA, content);
            mUniSDKInstance.fireGlobalEventCallback("READ_LOCAL_FILE_CALLBACK", result);
        }
    }

    /**
     * Logs the options at error level and returns the string "success" as code, unlike the numeric
     * codes elsewhere.
     */
    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc--"+options);
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, "success");
            callback.invoke(result);
        }
    }

    /**
     * Returns its value to JavaScript directly rather than through a callback.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put(CALLBACK_FIELD_CODE, "success");
        return data;
    }
}
