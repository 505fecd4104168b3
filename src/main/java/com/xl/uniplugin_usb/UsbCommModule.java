/*
 * Bridges a uni-app JavaScript page to one USB device over bulk transfers, and adds helpers for
 * battery-optimisation and storage settings and for reading a text file. usbInit must run first to
 * obtain the UsbManager and register the receiver; openDevice then picks a device, asks for
 * permission and, through the broadcast receiver or directly, reaches tryToCreateConnection, which
 * maps endpoints, claims interface 0 and starts two 20 ms timers. The send timer turns queued hex
 * frames into bytes and writes them to an OUT endpoint; the receive timer reads a reply for that
 * frame or, in report mode, polls an IN endpoint. Both timers, addSendQueue and closeConnection
 * share the queue, the current package, the mode and the connection under the UsbCommModule.class
 * lock. Results reach JavaScript as global events or callbacks carrying code, message and data
 * fields.
 */
package com.xl.uniplugin_usb;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance holds at most one device connection at a time; every JS-facing method reads or
 * replaces the shared fields declared below.
 */
public class UsbCommModule extends UniModule {

    // ===== 日志标识 =====
    private final String TAG = "UsbCommModule";

    // ===== USB 广播 Action 常量 =====
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * The receiver closes the current connection when it gets this system broadcast.
     */
    private static final String ACTION_USB_DETACHED = UsbManager.ACTION_USB_DEVICE_DETACHED;

    // ===== Uni-App 全局事件回调字段名（JS 侧通过这些字段读取数据） =====
    private static final String CALLBACK_FIELD_CODE = "code";
    /**
     * Each event payload uses these keys, and code 0 means success in every method that sets a
     * code.
     */
    private static final String CALLBACK_FIELD_MSG = "message";
    /**
     * Holds a byte array, a device list, a status flag or file text, depending on the event.
     */
    private static final String CALLBACK_FIELD_DATA = "data";

    // ===== USB 传输模式 =====
    private static final int MODE_GENERAL_READ_WRITE = 1;   // 普通读写模式
    /**
     * While this mode is set and no reply is pending, the receive task reads the report endpoint
     * on every tick and raises an event even when the read times out.
     */
    private static final int MODE_CYCLE_REPORT_DATAS = 2;   // 循环回报模式
    /**
     * The receive task reads once in this mode, then switches back to general mode whatever the
     * read returned.
     */
    private static final int MODE_ONCE_REPORT_DATAS = 3;    // 单次回报模式

    // ===== USB 端点地址定义 =====
    // OUT 端点（host→device）
    private static final int EP_OUT1_ADDR = 1;
    /**
     * Only address 2 selects OUT2; any other endpointOutAddr value selects OUT1.
     */
    private static final int EP_OUT2_ADDR = 2;
    // IN 端点（device→host）
    private static final int EP_IN1_ADDR = 129;   // 0x81
    /**
     * Default reply endpoint in general mode, used when endpointInAddr matches neither IN1 nor
     * IN3.
     */
    private static final int EP_IN2_ADDR = 130;   // 0x82
    /**
     * Default endpoint in report mode, used when endpointInAddr matches neither IN1 nor IN2.
     */
    private static final int EP_IN3_ADDR = 131;   // 0x83

    // ===== USB 系统对象 =====
    private UsbManager usbManager;
    /**
     * Set by openDevice, then read by the permission request, the receiver and
     * tryToCreateConnection.
     */
    private UsbDevice targetDevice;      // 当前目标 USB 设备
    private UsbInterface usbInterface;   // 当前 USB 接口

    // ===== USB 端点（两个 OUT、三个 IN） =====
    private UsbEndpoint epOUT1;
    /**
     * Any of these stays null when interface 0 has no endpoint with the matching address, and the
     * timers then report "endpoint not exist".
     */
    private UsbEndpoint epOUT2;
    private UsbEndpoint epIN1;
    private UsbEndpoint epIN2;
    private UsbEndpoint epIN3;

    // ===== USB 连接 =====
    private UsbDeviceConnection connection;

    // ===== 定时器：发包 & 收包 =====
    private Timer mSendDataTimer;
    /**
     * Both timers are created together on a successful claim and cancelled together in
     * closeConnection.
     */
    private Timer mReceiveDataTimer;

    // ===== 发送指令包（同一时间只处理一个） =====
    private JSONObject cmdPackage;
    // 发包队列（普通读写模式下缓存多个待发包）
    private final LinkedList<JSONObject> sendPackageList = new LinkedList<>();
    // 回报模式下的指令包
    private JSONObject reportCmdPackage;
    // 当前 USB 传输模式
    private int usbCommandMode;
    // 广播接收器是否已注册（usbInit 注册，closeUsbDevice 注销）
    private boolean receiverRegistered;

    /** USB 权限广播接收器：处理 USB 插拔、权限授予 */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        // Permission results and detach events both come here, because usbInit registers one
        // receiver for the two actions.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // 如果权限被授予或已经拥有该设备的权限，建立 USB 连接
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                            || usbManager.hasPermission(targetDevice)) {
                        // Also connects when the extra is missing but permission is already held,
                        // which covers a repeated grant.
                        tryToCreateConnection();
                    } else {
                        // 权限被拒绝
                        JSONObject data = new JSONObject();
                        // Code 4 goes to the same event as openDevice's codes 1–3 and the
                        // connection codes 0, 5 and 6, so each value names one outcome.
                        data.put(CALLBACK_FIELD_CODE, 4);
                        data.put(CALLBACK_FIELD_MSG, "permission denied for device");
                        data.put(CALLBACK_FIELD_DATA, "");
                        mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", data);
                    }
                }
            }
            // USB 设备拔出，如果有连接则断开
            if (ACTION_USB_DETACHED.equals(intent.getAction())) {
                // The detached device is not compared with targetDevice, so removing any USB
                // device closes the open connection.
                if (connection != null) {
                    closeConnection();
                }
            }
        }
    };

    /**
     * USB 初始化：获取 UsbManager 并注册广播接收器监听 USB 状态
     */
    @UniJSMethod(uiThread = false)
    public void usbInit(UniJSCallback callback) {
        // Stays false when there is no Activity context, and the callback then reports code 1.
        boolean result = false;
        // Registering the receiver and calling startActivity both need an Activity, so every
        // context-dependent method below checks for one.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
            // 注册 USB 拔出和权限广播监听
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USB_DETACHED);
            filter.addAction(ACTION_USB_PERMISSION);
            // Android 13+ 需要指定导出标志，这里使用 RECEIVER_NOT_EXPORTED（系统广播与本应用广播仍可送达）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The permission broadcast is sent with setPackage to this app, so it still
                // reaches a receiver that is not exported.
                activity.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(usbReceiver, filter);
            }
            // Lets closeUsbDevice unregister only when usbInit actually registered.
            receiverRegistered = true;
            result = true;
        }
        if (callback != null) {
            JSONObject data = new JSONObject();
            // Code 0 on success and 1 when no Activity context was available.
            data.put(CALLBACK_FIELD_CODE, result ? 0 : 1);
            data.put(CALLBACK_FIELD_MSG, result ? "usb init success!" : "usb init failed");
            data.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(data);
        }
    }

    /**
     * 获取系统当前所有 USB 设备列表，返回厂商号、产品号等信息
     */
    @UniJSMethod(uiThread = false)
    public void getUsbDeviceList(UniJSCallback callback) {
        JSONArray deviceList = new JSONArray();
        // Depends on usbInit having set usbManager first.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            JSONObject dev = new JSONObject();
            dev.put("name", device.getDeviceName());
            dev.put("vendorId", device.getVendorId());
            dev.put("productId", device.getProductId());
            dev.put("productName", device.getProductName());
            dev.put("manufacturerName", device.getManufacturerName());
            dev.put("version", device.getVersion());
            deviceList.add(dev);
        }
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, 0);
            data.put(CALLBACK_FIELD_MSG, "success");
            data.put(CALLBACK_FIELD_DATA, deviceList);
            callback.invoke(data);
        }
    }

    /**
     * 打开 USB 设备：根据 vendorId/productId 匹配 USB 设备并申请权限，
     * 权限通过后自动调用 tryToCreateConnection() 建立通信
     */
    @UniJSMethod(uiThread = true)
    public void openDevice(JSONObject options) {
        Log.i(TAG, "openDevice func param: " + options);
        // -1 marks an id that was not given; a supplied negative value other than -1 matches no
        // branch below and ends in "No match device".
        int vendorId = -1, productId = -1, errorCode = 0;
        // 解析 vendorId
        if (options.containsKey("vendorId")) {
            // If both ids fail to parse, the productId error overwrites this, so the reported code
            // is 2.
            try { vendorId = options.getIntValue("vendorId"); } catch (Exception e) { errorCode = 1; }
        }
        // 解析 productId
        if (options.containsKey("productId")) {
            try { productId = options.getIntValue("productId"); } catch (Exception e) { errorCode = 2; }
        }
        // 参数无误时，遍历设备列表，根据 vendorId/productId 匹配目标设备
        if (errorCode != 1 && errorCode != 2) {
            // Cleared so that a failed search leaves no device from an earlier call.
            targetDevice = null;
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                // Takes the first device in map order that fits, e.g. vendorId 1155 alone selects
                // the first device whose vendor id is 1155; with neither id given, any first
                // device is taken.
                if (vendorId == -1 && productId == -1) {
                    targetDevice = device; break;
                } else if (vendorId > -1 && productId == -1 && device.getVendorId() == vendorId) {
                    targetDevice = device; break;
                } else if (vendorId == -1 && productId > -1 && device.getProductId() == productId) {
                    targetDevice = device; break;
                } else if (vendorId > -1 && productId > -1
                        && device.getVendorId() == vendorId && device.getProductId() == productId) {
                    targetDevice = device; break;
                }
            }
            if (targetDevice == null) {
                errorCode = 3;
            }
        }
        // Codes 1–3 stop here, and no permission request is made.
        if (errorCode > 0) {
            // 参数错误或设备不存在，触发连接错误事件
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, errorCode);
            String msg = errorCode == 1 ? "vendorId error" :
                         errorCode == 2 ? "productId error" : "No match device";
            data.put(CALLBACK_FIELD_MSG, msg);
            data.put(CALLBACK_FIELD_DATA, "");
            mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", data);
        } else {
            // The result arrives later as an OPEN_PERMISSION_CONNECTION_EVENT, either from
            // tryToCreateConnection or from the receiver.
            requestDevicePermission();
        }
    }

    /** 申请 USB 设备权限：通过 PendingIntent 广播权限请求结果 */
    private void requestDevicePermission() {
        // From Android 12 the PendingIntent must be mutable so the system can add the grant extra
        // that onReceive reads.
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        if (usbManager.hasPermission(targetDevice)) {
            // 已有权限，直接建立连接
            tryToCreateConnection();
        } else {
            // 向系统申请 USB 权限
            Intent permissionRequest = new Intent(ACTION_USB_PERMISSION);
            // Makes the broadcast explicit to this package, which matches the not-exported
            // receiver on Android 13+.
            permissionRequest.setPackage(mUniSDKInstance.getContext().getPackageName());
            PendingIntent permissionIntent = PendingIntent.getBroadcast(
                    mUniSDKInstance.getContext(), 1,
                    permissionRequest, pendingFlags);
            // The user's answer comes back asynchronously as an ACTION_USB_PERMISSION broadcast.
            usbManager.requestPermission(targetDevice, permissionIntent);
        }
    }

    /**
     * 尝试创建 USB 连接：
     *  1. 获取 UsbInterface 和各 USB 端点（OUT1/OUT2/IN1/IN2/IN3）
     *  2. 打开 USB 设备 → 占用接口 → 启动发包/收包定时器
     */
    private void tryToCreateConnection() {
        // 已有连接时先关闭它和它的定时器
        if (connection != null) {
            // Cancels the old timers and releases the old interface before the fields are reused.
            closeConnection();
        }
        // Reset endpoints
        epIN1 = null;
        epIN2 = null;
        epIN3 = null;
        epOUT1 = null;
        epOUT2 = null;
        // Only the first interface is used, and its endpoints are recognised solely by exact
        // address.
        usbInterface = targetDevice.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                // Compares the full address including the direction bit, so IN1 is 129 rather than
                // 1.
                if (endpoint.getAddress() == EP_IN1_ADDR) {
                    epIN1 = endpoint;
                } else if (endpoint.getAddress() == EP_IN2_ADDR) {
                    epIN2 = endpoint;
                } else if (endpoint.getAddress() == EP_IN3_ADDR) {
                    epIN3 = endpoint;
                }
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                if (endpoint.getAddress() == EP_OUT1_ADDR) {
                    epOUT1 = endpoint;
                } else if (endpoint.getAddress() == EP_OUT2_ADDR) {
                    epOUT2 = endpoint;
                }
            }
        }

        // Returns null when the device cannot be opened, which is reported as code 5.
        connection = usbManager.openDevice(targetDevice);
        int result = 0;
        if (connection == null) {
            result = 5;
        } else {
            // The force flag asks the system to detach any kernel driver bound to the interface.
            if (connection.claimInterface(usbInterface, true)) {
                // Connection established successfully
                cmdPackage = null;
                reportCmdPackage = null;
                sendPackageList.clear();
                usbCommandMode = MODE_GENERAL_READ_WRITE;
                mSendDataTimer = new Timer();
                // Starts after 10 ms and repeats every 20 ms; the receive task uses the same
                // timing and takes turns on the shared lock.
                mSendDataTimer.schedule(new SendCmdTask(), 10L, 20L);
                mReceiveDataTimer = new Timer();
                mReceiveDataTimer.schedule(new ReceiveDataTask(), 10L, 20L);
                JSONObject connectCbObj = new JSONObject();
                // 1 marks connected; closeConnection sends 0 on the same event.
                connectCbObj.put(CALLBACK_FIELD_DATA, 1);
                mUniSDKInstance.fireGlobalEventCallback("USB_CONNECT_STATUS_CALLBACK", connectCbObj);
            } else {
                connection.close();
                connection = null;
                result = 6;
            }
        }

        // Sent on every path, after the status event when the claim succeeds.
        JSONObject data = new JSONObject();
        data.put(CALLBACK_FIELD_CODE, result);
        String msg = result == 5 ? "open usb device failed" :
                     result == 6 ? "claim interface failed" : "open connection success";
        data.put(CALLBACK_FIELD_MSG, msg);
        data.put(CALLBACK_FIELD_DATA, "");
        mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", data);
    }

    /**
     * 向发包队列添加指令包，并设置传输模式
     */
    @UniJSMethod(uiThread = false)
    public void addSendQueue(JSONObject jsonObject, UniJSCallback callback) {
        int code = 0;
        int mode = -1;
        try {
            // A non-numeric mode throws and becomes code 1, while a missing mode gives a value
            // that reaches the code 2 branch.
            mode = jsonObject.getIntValue("mode");
        } catch (Exception e) {
            code = 1;
        }

        if (code != 1) {
            // 与发包/收包定时任务使用同一把锁
            synchronized (UsbCommModule.class) {
                if (mode == MODE_GENERAL_READ_WRITE) {
                    usbCommandMode = MODE_GENERAL_READ_WRITE;
                    // Packages are sent first-in, first-out, one per send tick, and only while no
                    // reply is pending.
                    sendPackageList.add(jsonObject);
                } else if (mode == MODE_CYCLE_REPORT_DATAS) {
                    usbCommandMode = MODE_CYCLE_REPORT_DATAS;
                    // Replaces any earlier report package rather than queueing it, and sets a mode
                    // that overrides general mode for the receive task.
                    reportCmdPackage = jsonObject;
                } else if (mode == MODE_ONCE_REPORT_DATAS) {
                    usbCommandMode = MODE_ONCE_REPORT_DATAS;
                    reportCmdPackage = jsonObject;
                } else {
                    // The mode field is left unchanged when the value is out of range.
                    code = 2;
                }
            }
        }

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, code);
            String msg = code == 1 ? "mode must config" :
                         code == 2 ? "mode value range 1,2,3" : "add success";
            data.put(CALLBACK_FIELD_MSG, msg);
            data.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(data);
        }

    }

    /**
     * 关闭 USB 连接：取消定时器、释放接口和连接，触发 USB_CONNECT_STATUS_CALLBACK(0) 通知
     */
    @UniJSMethod(uiThread = false)
    public void closeConnection() {
        // Cancelling stops future runs but does not interrupt a run already in progress.
        if (mSendDataTimer != null) {
            mSendDataTimer.cancel();
            mSendDataTimer = null;
        }

        if (mReceiveDataTimer != null) {
            mReceiveDataTimer.cancel();
            mReceiveDataTimer = null;
        }

        // 等待正在传输的定时任务结束后再关闭连接
        synchronized (UsbCommModule.class) {
            // Taking the lock waits for a running send or receive task, so the connection is not
            // closed during a bulk transfer.
            if (connection != null) {
                connection.releaseInterface(usbInterface);
                connection.close();
                connection = null;
            }
        }

        JSONObject data = new JSONObject();
        // Sent even when no connection was open.
        data.put(CALLBACK_FIELD_DATA, 0);
        mUniSDKInstance.fireGlobalEventCallback("USB_CONNECT_STATUS_CALLBACK", data);
    }

    /**
     * 关闭 USB 设备：同 closeConnection 并注销广播接收器
     */
    @UniJSMethod(uiThread = false)
    public void closeUsbDevice() {
        // Cancels the timers and releases the interface before the receiver is removed.
        closeConnection();
        // Guards against unregistering a receiver that was never registered, which would throw.
        if (receiverRegistered && mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            ((Activity) this.mUniSDKInstance.getContext()).unregisterReceiver(usbReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 检查应用是否被电池优化豁免白名单
     */
    @UniJSMethod(uiThread = false)
    public void checkIfIgnoringBatteryOptimizations(JSONObject options, UniJSCallback callback) {
        JSONObject data = new JSONObject();
        try {
            // A missing key gives null, and the isEmpty call on it throws into the ignored catch.
            String packageName = options.getString("packageName");
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                Activity activity = (Activity) this.mUniSDKInstance.getContext();
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                // When this is skipped or throws, the callback still reports code 0 but carries no
                // data field.
                if (powerManager != null && !packageName.isEmpty()) {
                    boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
                    data.put(CALLBACK_FIELD_DATA, isIgnoring);
                }
            }
        } catch (Exception ignored) {}

        if (callback != null) {
            data.put(CALLBACK_FIELD_CODE, 0);
            data.put(CALLBACK_FIELD_MSG, "success");
            callback.invoke(data);
        }
    }

    /**
     * 跳转到系统"电池优化白名单"设置页面，让用户手动将应用加入不优化列表
     */
    @UniJSMethod(uiThread = true)
    public void requestIgnoreBatteryOptimizations(JSONObject options) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) this.mUniSDKInstance.getContext();
            try {
                // Any failure, including a missing packageName or no activity to handle the
                // intent, is swallowed with no callback.
                String packageName = options.getString("packageName");
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                if (!packageName.isEmpty()) {
                    intent.setData(Uri.parse("package:" + packageName));
                }
                activity.startActivity(intent);
            } catch (Exception ignored) {}
        }
    }

    /**
     * 检查存储权限：Android 10 及以下检查 WRITE_EXTERNAL_STORAGE 授权，
     * Android 11 及以上检查外部存储管理权限
     */
    @UniJSMethod(uiThread = false)
    public void checkIfIsExternalStorageManager(UniJSCallback callback) {
        JSONObject data = new JSONObject();
        // Data values: 1 and 2 mean the legacy write permission is granted or not (below Android
        // 11), 3 and 4 mean all-files access is granted or not (Android 11 and up).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Android 10 及以下：检查传统 WRITE_EXTERNAL_STORAGE 权限
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                Activity activity = (Activity) this.mUniSDKInstance.getContext();
                // Without an Activity on this branch, the callback carries no data field.
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    data.put(CALLBACK_FIELD_DATA, 1);
                } else {
                    data.put(CALLBACK_FIELD_DATA, 2);
                }
            }
        } else if (Environment.isExternalStorageManager()) {
            // Android 11+ 已授予外部存储管理权限
            data.put(CALLBACK_FIELD_DATA, 3);
        } else {
            // 未授予外部存储管理权限
            data.put(CALLBACK_FIELD_DATA, 4);
        }

        // The code is always 0 here, so the outcome is read only from the data value.
        if (callback != null) {
            data.put(CALLBACK_FIELD_CODE, 0);
            data.put(CALLBACK_FIELD_MSG, "success");
            callback.invoke(data);
        }
    }

    /**
     * 跳转到系统"管理所有文件"权限页面（Android 11+ 使用）
     */
    @UniJSMethod(uiThread = true)
    public void requestManageAppAllFilesPermission(JSONObject options) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) this.mUniSDKInstance.getContext();
            try {
                String packageName = options.getString("packageName");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // With an empty name the intent carries no package data.
                if (!packageName.isEmpty()) {
                    intent.setData(Uri.parse("package:" + packageName));
                }
                activity.startActivity(intent);
            } catch (Exception ignored) {}
        }
    }

    /**
     * 在子线程中读取本地文件内容，回调 READ_LOCAL_FILE_CALLBACK 事件返回文件内容
     */
    @UniJSMethod(uiThread = false)
    public void readLocalFile(JSONObject options) {
        try {
            // Missing keys give null and throw into the ignored catch, so no event is raised.
            String filePath = options.getString("path");
            String charset = options.getString("charset");
            if (!filePath.isEmpty() && !charset.isEmpty()) {
                // Runs on a new thread, and the result arrives later as READ_LOCAL_FILE_CALLBACK.
                new Thread(new ReadFileTask(filePath, charset)).start();
            }
        } catch (Exception ignored) {}
    }

    /**
     * 发包定时任务（每 20ms 执行一次）：处理发送队列中的指令包
     * - parse param → find endpoint → parse hex cmd frame → bulkTransfer → fire callback
     */
    class SendCmdTask extends TimerTask {
        /**
         * Each tick handles at most one package and does nothing while a reply is still pending.
         */
        public void run() {
            synchronized (UsbCommModule.class) {
                // A non-null cmdPackage means a frame was sent and the receive task has not yet
                // read its reply.
                if (!sendPackageList.isEmpty() && cmdPackage == null) {
                    JSONObject data = new JSONObject();
                    int result = 0;
                    // Send timeout in milliseconds when the package has no timeout key.
                    int timeout = 10;
                    JSONArray cmdFrame = null;
                    int endpointNum = EP_OUT1_ADDR;
                    // The package is removed from the queue before validation, so a malformed
                    // package is dropped, not retried.
                    cmdPackage = sendPackageList.remove();
                    try {
                        if (cmdPackage.containsKey("timeout")) timeout = cmdPackage.getIntValue("timeout");
                        cmdFrame = cmdPackage.getJSONArray("cmdframe");
                        // A missing endpointOutAddr gives a value that is not 2, so OUT1 is used.
                        endpointNum = cmdPackage.getIntValue("endpointOutAddr");
                    } catch (Exception e) {
                        result = 1;
                    }

                    if (result != 1) {
                        // Any value other than 2, such as 1 or 5, selects OUT1.
                        UsbEndpoint sendEndpoint = endpointNum == EP_OUT2_ADDR ? epOUT2 : epOUT1;
                        if (sendEndpoint == null) {
                            // Endpoint not exists
                            result = 2;
                        } else if (cmdFrame == null || cmdFrame.isEmpty()) {
                            // Command frame is empty
                            result = 3;
                        } else {
                            // 将命令数据从16进制转换为字节数组
                            int length = cmdFrame.size();
                            byte[] sendBytes = new byte[length];

                            for (int i = 0; i < length; ++i) {
                                try {
                                    String value = cmdFrame.getString(i);
                                    // Each entry is one hex byte; "1a" becomes 26, and "ff"
                                    // becomes 255 and then the signed byte -1; bits above the low
                                    // 8 are dropped, so "1ff" also gives -1.
                                    sendBytes[i] = (byte) (Integer.parseInt(value, 16) & 255);
                                } catch (Exception e) {
                                    result = 4;
                                    break;
                                }
                            }

                            if (result != 4) {
                                if (connection == null) {
                                    // Connection is closed
                                    result = 5;
                                } else if (connection.bulkTransfer(sendEndpoint, sendBytes, length, timeout) != length) {
                                    // A short write, a timeout or an error returns a count that is
                                    // not the full length.
                                    result = 6;
                                } else {
                                    // The payload holds the bytes that were written, and only
                                    // after a full transfer.
                                    data.put(CALLBACK_FIELD_DATA, sendBytes);
                                }
                            }
                        }
                    }

                    // On failure the pending package is cleared, so the receive task does not wait
                    // for a reply; on success it stays set for that task.
                    if (result > 0) {
                        cmdPackage = null;
                    }

                    data.put(CALLBACK_FIELD_CODE, result);
                    String msg = result == 1 ? "send param error" :
                                 result == 2 ? "endpoint not exist" :
                                 result == 3 ? "cmd frame empty" :
                                 result == 4 ? "cmd frame error" :
                                 result == 5 ? "disconnected" :
                                 result == 6 ? "send failed" : "send success";
                    data.put(CALLBACK_FIELD_MSG, msg);
                    // Raised on every send tick that takes a package, whether it succeeded or
                    // failed.
                    mUniSDKInstance.fireGlobalEventCallback("USB_SEND_PACKAGE_CALLBACK", data);
                }
            }
        }
    }

    /**
     * 收包定时任务（每 20ms 执行一次）：处理回报模式或普通读写模式下的收包
     * - cycle/once report mode → find endpoint → bulkTransfer → fire USB_RECEIVE_DATA_CALLBACK
     * - general read-write mode → consume the cmdPackage directly
     */
    class ReceiveDataTask extends TimerTask {
        /**
         * Either reads the reply to the frame just sent or, with nothing pending, polls in report
         * mode; in general mode with nothing pending it does nothing.
         */
        public void run() {
            synchronized (UsbCommModule.class) {
                // A pending reply takes priority over report reads, so report polling pauses while
                // a general-mode exchange is in progress.
                if (cmdPackage == null) {
                    if (usbCommandMode == MODE_CYCLE_REPORT_DATAS || usbCommandMode == MODE_ONCE_REPORT_DATAS) {
                        // 回报模式：持续从指定 IN 端点收数据
                        JSONObject data = new JSONObject();
                        int result = 0;
                        // Report reads default to an 8192-byte buffer and a 100 ms timeout.
                        int bufferLength = 8192;
                        byte[] receiveBuffer = null;
                        int timeoutMs = 100;
                        int endpointNum = EP_IN3_ADDR;
                        try {
                            // A non-numeric buffer length or timeout throws and is reported as
                            // code 1.
                            if (reportCmdPackage.containsKey("recvBuffLength")) bufferLength = reportCmdPackage.getIntValue("recvBuffLength");
                            if (reportCmdPackage.containsKey("recvtimeout")) timeoutMs = reportCmdPackage.getIntValue("recvtimeout");
                            endpointNum = reportCmdPackage.getIntValue("endpointInAddr");
                        } catch (Exception e) {
                            result = 1;
                        }

                        if (result != 1) {
                            // 未指定 IN1/IN2 时默认使用 IN3
                            UsbEndpoint receiveEndpoint = endpointNum == EP_IN1_ADDR ? epIN1 :
                                                         (endpointNum == EP_IN2_ADDR ? epIN2 : epIN3);
                            // A missing IN endpoint is reported before the connection is checked.
                            if (receiveEndpoint == null) {
                                // Endpoint not exists
                                result = 2;
                            } else if (connection == null) {
                                // Connection is closed
                                result = 3;
                            } else {
                                receiveBuffer = new byte[bufferLength];
                                // The call waits up to timeoutMs and returns the byte count, or a
                                // negative value on timeout or error.
                                int receiveLen = connection.bulkTransfer(receiveEndpoint, receiveBuffer, bufferLength, timeoutMs);
                                if (receiveLen > 0) {
                                    // Only the bytes received are passed on, e.g. 12 bytes out of
                                    // an 8192-byte buffer.
                                    data.put(CALLBACK_FIELD_DATA, Arrays.copyOfRange(receiveBuffer, 0, receiveLen));
                                } else {
                                    result = 4;
                                }
                            }
                        }

                        data.put(CALLBACK_FIELD_CODE, result);
                        String msg = result == 1 ? "receive para error" :
                                     result == 2 ? "endpoint not exist" :
                                     result == 3 ? "disconnected" :
                                     result == 4 ? "receive data timeout" : "receive success";
                        data.put(CALLBACK_FIELD_MSG, msg);
                        mUniSDKInstance.fireGlobalEventCallback("USB_RECEIVE_DATA_CALLBACK", data);
                    }

                    // Runs after the read, so once mode gives exactly one read event before
                    // general mode resumes.
                    if (usbCommandMode == MODE_ONCE_REPORT_DATAS) {
                        // 单次回报模式下读取一次后切回普通读写模式
                        usbCommandMode = MODE_GENERAL_READ_WRITE;
                    }
                } else {
                    // 普通读写模式：发出后立即从指定 IN 端点读回复
                    JSONObject data = new JSONObject();
                    int result = 0;
                    // Replies default to a 64-byte buffer, much smaller than in report mode.
                    int bufferLength = 64;
                    byte[] receiveBuffer = null;
                    int timeoutMs = 100;
                    int endpointNum = EP_IN2_ADDR;
                    try {
                        if (cmdPackage.containsKey("recvBuffLength")) bufferLength = cmdPackage.getIntValue("recvBuffLength");
                        if (cmdPackage.containsKey("recvtimeout")) timeoutMs = cmdPackage.getIntValue("recvtimeout");
                        endpointNum = cmdPackage.getIntValue("endpointInAddr");
                    } catch (Exception e) {
                        result = 1;
                    }

                    if (result != 1) {
                        // 未指定 IN1/IN3 时默认使用 IN2
                        UsbEndpoint receiveEndpoint = endpointNum == EP_IN1_ADDR ? epIN1 :
                                                     (endpointNum == EP_IN3_ADDR ? epIN3 : epIN2);
                        if (receiveEndpoint == null) {
                            // Endpoint not exists
                            result = 2;
                        } else if (connection == null) {
                            // Connection is closed
                            result = 3;
                        } else {
                            receiveBuffer = new byte[bufferLength];
                            // Holds the shared lock for up to timeoutMs, which delays the next
                            // send tick and any closeConnection.
                            int receiveLen = connection.bulkTransfer(receiveEndpoint, receiveBuffer, bufferLength, timeoutMs);
                            if (receiveLen > 0) {
                                data.put(CALLBACK_FIELD_DATA, Arrays.copyOfRange(receiveBuffer, 0, receiveLen));
                            } else {
                                // Receive data failed or receive data timeout
                                result = 4;
                            }
                        }
                    }

                    data.put(CALLBACK_FIELD_CODE, result);
                    String msg = result == 1 ? "receive para error" :
                                 result == 2 ? "endpoint not exist" :
                                 result == 3 ? "disconnected" :
                                 result == 4 ? "receive data timeout" : "receive success";
                    data.put(CALLBACK_FIELD_MSG, msg);
                    mUniSDKInstance.fireGlobalEventCallback("USB_RECEIVE_DATA_CALLBACK", data);
                    // Cleared whatever the result, so the send task can take the next queued
                    // package on its next tick.
                    cmdPackage = null;
                }

            }
        }
    }

    /**
     * 读取本地文件的 Runnable 任务：根据文件路径和编码读取内容，通过 READ_LOCAL_FILE_CALLBACK 返回
     */
    class ReadFileTask implements Runnable {
        /**
         * Set once by the constructor and read on the worker thread.
         */
        String filePath;
        String charset;

        public ReadFileTask(String filePath, String charset) {
            this.filePath = filePath;
            this.charset = charset;
        }

        public void run() {
            // A missing file leaves this empty and the code at 0, so JS cannot tell it from an
            // empty file.
            String content = "";
            int code = 0;
            try {
                File file = new File(filePath);
                // An unsupported charset name makes the reader constructor throw, which is
                // reported as code 1.
                if (file.exists()) {
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(new FileInputStream(file), charset))) {
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // Every line ends in CRLF whatever the original line ending, so "a\nb"
                            // becomes "a\r\nb\r\n".
                            content += line + "\r\n";
                        }
                    }
                }
            } catch (Exception e) {
                // 编码不支持或读取出错
                code = 1;
            }

            // On error the event still carries whatever text was read before the failure.
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, code);
            data.put(CALLBACK_FIELD_DATA, content);
            mUniSDKInstance.fireGlobalEventCallback("READ_LOCAL_FILE_CALLBACK", data);
        }
    }
}
