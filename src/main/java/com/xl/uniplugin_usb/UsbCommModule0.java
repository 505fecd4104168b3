/*
 * Exposes USB host communication to uni-app JavaScript: usbInit gets the UsbManager and registers
 * the permission receiver, openDevice selects a device by vendor and product id and runs the
 * Android permission flow, and tryToCreateConnection claims interface 0, maps fixed endpoint
 * addresses and starts two polling threads. addSendQueue feeds packages to SendCmdTask, which
 * writes each frame and leaves the package in cmdPackage so ReceiveDataTask reads its reply; with
 * nothing pending, ReceiveDataTask can read reports instead. Results go out as code, message and
 * data JSON through callbacks or global events. The JS methods and both threads share state under
 * the UsbCommModule0.class lock.
 */
package com.xl.uniplugin_usb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Both worker loops do their bulk transfers inside synchronized blocks on UsbCommModule0.class, so
 * a transfer waiting up to its timeout also holds off addSendQueue, closeDevice and the other
 * thread until it returns.
 */
public class UsbCommModule0 extends UniModule {
    private final String TAG = "UsbCommModule";
    /**
     * Action of the app-private broadcast that carries the permission answer;
     * requestDevicePermission puts it in the PendingIntent and usbInit filters on it.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * Keys of the result objects sent to JavaScript; code is 0 on success and a method-specific
     * error number otherwise.
     */
    private static final String CALLBACK_FIELD_CODE = "code";
    private static final String CALLBACK_FIELD_MSG = "message";
    private static final String CALLBACK_FIELD_DATA = "data";

    /**
     * Opened in tryToCreateConnection and set to null in closeDevice; the worker threads check for
     * null before each transfer and report a failure instead.
     */
    private UsbDeviceConnection connection;
    /**
     * Filled from interface 0 by address; any address the device lacks stays null, which the tasks
     * report as code 2, endpoint not exist.
     */
    private UsbEndpoint epOUT1,epOUT2, epIN1,epIN2,epIN3;
    /**
     * Addresses as returned by UsbEndpoint.getAddress, where bit 7 marks an IN endpoint: 0x81 is
     * 129 and 0x82 is 130, the endpointInAddr in the addSendQueue sample, which selects epIN2.
     */
    private final int EP_OUT1_ADDR = 0x01;
    private final int EP_OUT2_ADDR = 0x02;
    private final int EP_IN1_ADDR = 0x81;
    private final int EP_IN2_ADDR = 0x82;
    private final int EP_IN3_ADDR = 0x83;

    /**
     * cmdPackage is the mode 1 package that SendCmdTask has sent and whose reply ReceiveDataTask
     * has not yet read; while it is set nothing more is dequeued, so one command is in flight at a
     * time. reportCmdPackage holds the settings for mode 2 and 3 reads and is replaced, not
     * queued.
     */
    private JSONObject cmdPackage, reportCmdPackage;
    private final  int MODE_GENERAL_READ_WRITE = 1;//普通
    private final  int MODE_CYCLE_REPORT_DATAS = 2;//循环
    private final  int MODE_ONCE_REPORT_DATAS = 3;//单次
    /**
     * Decides whether ReceiveDataTask polls for reports when no reply is pending; addSendQueue
     * sets it to the mode of the last package added, so adding a mode 1 package ends cyclic
     * reporting.
     */
    private int usbCommandMode;

    private UsbManager usbManager;
    private UsbDevice targetDevice;
    private UsbInterface usbInterface;
    /**
     * Set by closeDevice to stop both loops and cleared again before new threads start.
     */
    private boolean mbThreadEnd = false;
    private boolean receiverRegistered = false;
    /**
     * FIFO of mode 1 packages, appended by addSendQueue and taken one at a time by SendCmdTask;
     * emptied when a connection is created, so packages added before the open succeeds are
     * dropped.
     */
    private final LinkedList<JSONObject> sendPackageList = new LinkedList<>();

    //"code": 0成功， 1失败
    @UniJSMethod(uiThread = false)
    public void usbInit(UniJSCallback callback){
        // Must succeed before getUsbDeviceList or openDevice, which use the usbManager set here.
        // Fails with code 1 when the module has no Activity context, and then registers nothing.
        // The expected order is usbInit, openDevice, waiting for OPEN_PERMISSION_CONNECTION_EVENT
        // with code 0, addSendQueue, then closeDevice.
        boolean isInit = false;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
            IntentFilter usbFilter = new IntentFilter();
            usbFilter.addAction(ACTION_USB_PERMISSION);
            // The receiver registered here is unregistered in closeDevice. The two calls are
            // paired on the same Activity. It is not exported: the permission result comes
            // through this app's own PendingIntent.
            activity.registerReceiver(usbReceiver, usbFilter,Context.RECEIVER_NOT_EXPORTED);
            // Lets closeDevice unregister only while a registration is outstanding, since
            // unregistering a receiver that is not registered throws IllegalArgumentException.
            receiverRegistered = true;
            isInit = true;
        }

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, isInit ? 0 : 1);
            data.put(CALLBACK_FIELD_MSG, isInit?"usb init success!" : "usb init failed");
            data.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(data);
        }

    }
    //"code": 0成功
    //"message":"success"
/*
    "data":[
        {
        "name": "/dev/bus/usb/005/001"
        "productName":
        "vendorId":
        "productId":
        "version":
        "manufacturerName":
        }
    ]
*/
    @UniJSMethod(uiThread = false)
    public void getUsbDeviceList(UniJSCallback callback) {

        // Lists every attached device with no filter; with none attached the result is still code
        // 0 with an empty array. The order follows HashMap iteration, which is unspecified.
        JSONArray deviceArray = new JSONArray();
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            JSONObject deviceData = new JSONObject();
            deviceData.put("name", device.getDeviceName());
            deviceData.put("vendorId", device.getVendorId());
            deviceData.put("productId", device.getProductId());
            deviceData.put("productName", device.getProductName());
            deviceData.put("manufacturerName", device.getManufacturerName());
            deviceData.put("version", device.getVersion());
            deviceArray.add(deviceData);
        }

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, 0);
            data.put(CALLBACK_FIELD_MSG, "success");
            data.put(CALLBACK_FIELD_DATA, deviceArray);
            callback.invoke(data);
        }

    }
    //入参：
    //{"vendorId"：12345,"productId":54321}
    //都不填默认第一个

    //结果通过 OPEN_PERMISSION_CONNECTION_EVENT 返回
    // "code": 0 连接成功，1 vendorId错误，2 productId错误，3 没有匹配设备，4 权限拒绝，5 打开设备失败，6 接口占用失败
    //"message":
    //"data": ""
    @UniJSMethod(uiThread = true)
    public void openDevice(JSONObject options){
        Log.i(TAG, "openDevice func param: " + options);
        int errorFlag = 0;
        // -1 stands for an id the caller did not give. A value that cannot be read as an int gives
        // code 1 or 2, and when both fail, code 2 is the one reported.
        int targetVendorId = -1;
        int targetProductId = -1;
        try{
            if(options.containsKey("vendorId")){
                targetVendorId = options.getIntValue("vendorId");
            }

        }catch (Exception e){
            errorFlag = 1;
        }
        try{
            if(options.containsKey("productId")){
                targetProductId = options.getIntValue("productId");
            }
        }catch (Exception e){
            errorFlag = 2;
        }
        if(errorFlag != 1 && errorFlag != 2){
            targetDevice = null;
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                // The four branches cover neither id, vendor only, product only, and both. With
                // neither, the first device the HashMap yields is taken. A negative id other than
                // -1 fits no branch, so vendorId -5, for example, ends in code 3.
                if(targetVendorId == -1 && targetProductId == -1){
                    targetDevice = device;
                    break;
                }
                else if(targetVendorId > -1 && targetProductId == -1 && device.getVendorId() == targetVendorId ){
                    targetDevice = device;
                    break;
                }
                else if(targetVendorId == -1 && targetProductId > -1 && device.getProductId() == targetProductId){
                    targetDevice = device;
                    break;
                }
                else if(targetVendorId > -1 && targetProductId > -1
                        && device.getVendorId() == targetVendorId
                        && device.getProductId() == targetProductId){
                    targetDevice = device;
                    break;
                }
            }
            if(targetDevice == null){
                errorFlag = 3;
            }
        }
        // Only failures are reported here; on the success path the event comes later from
        // tryToCreateConnection, after the permission dialog if one is shown.
        if(errorFlag > 0){
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, errorFlag);
            data.put(CALLBACK_FIELD_MSG, errorFlag==1?"vendorId error" : (errorFlag==2?"productId error" : "No match device"));
            data.put(CALLBACK_FIELD_DATA, "");
            mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", data);
        }else{
            requestDevicePermission();
        }
    }
    
    /**
     * Connects at once when permission is already held; otherwise asks the system, whose answer
     * arrives as the ACTION_USB_PERMISSION broadcast handled by usbReceiver.
     */
    private void requestDevicePermission() {
        int flags = 0;
        // From API level S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there; earlier levels use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags |= PendingIntent.FLAG_UPDATE_CURRENT;
        }
        
        if (usbManager.hasPermission(targetDevice)) {
            tryToCreateConnection();
        } else {
            // 未授予权限，请求权限
            PendingIntent permissionIntent = PendingIntent.getBroadcast(mUniSDKInstance.getContext(),1,new Intent(ACTION_USB_PERMISSION),flags);
            usbManager.requestPermission(targetDevice, permissionIntent);
        }
    }
    /**
     * Handles only the permission answer and connects to targetDevice, the device chosen by the
     * last openDevice.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // A false or missing extra is checked again with hasPermission, and only when
                    // that also fails is code 4 sent.
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if(granted){
                        tryToCreateConnection();
                    }else{
                        if(usbManager.hasPermission(targetDevice)){
                            tryToCreateConnection();
                        }else{
                            JSONObject data = new JSONObject();
                            data.put(CALLBACK_FIELD_CODE, 4);
                            data.put(CALLBACK_FIELD_MSG, "permission denied for device");
                            data.put(CALLBACK_FIELD_DATA, "");
                            mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", data);
                        }
                    }
                }
            }
        }
    };
    /**
     * Runs on the main thread, from openDevice or from usbReceiver, and ends with one
     * OPEN_PERMISSION_CONNECTION_EVENT: code 0 after the threads start, 5 when openDevice returns
     * null, 6 when the interface cannot be claimed.
     */
    private void tryToCreateConnection(){
        int errorFlag = 0;
        // A connection still open from an earlier openDevice is released first.
        synchronized (UsbCommModule0.class){
            if(connection != null){
                connection.releaseInterface(usbInterface);
                connection.close();
            }
        }
        //获取端点
        epIN1 = null;
        epIN2 = null;
        epIN3 = null;
        epOUT1 = null;
        epOUT2 = null;
        // Only interface 0 is searched, after all endpoint fields were reset so none from an
        // earlier device remain. getAddress includes the direction bit, so an IN endpoint numbered
        // 1 matches 0x81; endpoints at other addresses are ignored.
        usbInterface =  targetDevice.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if(endpoint.getDirection() == UsbConstants.USB_DIR_IN){
                if(endpoint.getAddress() == EP_IN1_ADDR){
                    epIN1 = endpoint;
                }else if(endpoint.getAddress() == EP_IN2_ADDR){
                    epIN2 = endpoint;
                }else if(endpoint.getAddress() == EP_IN3_ADDR){
                    epIN3 = endpoint;
                }
            }
            if(endpoint.getDirection() == UsbConstants.USB_DIR_OUT){
                if(endpoint.getAddress() == EP_OUT1_ADDR){
                    epOUT1 = endpoint;
                }else if(endpoint.getAddress() == EP_OUT2_ADDR){
                    epOUT2 = endpoint;
                }
            }
        }
        connection = usbManager.openDevice(targetDevice);
        if(connection != null){
            // Passing true asks Android to detach any kernel driver bound to the interface before
            // claiming it.
            if (connection.claimInterface(usbInterface, true)) {
                //启动收发线程
                mbThreadEnd = false;
                // mbThreadEnd is cleared just above so the new loops run even after an earlier
                // closeDevice; the queue is emptied so packages from a previous session are not
                // sent to this device.
                synchronized (UsbCommModule0.class){
                    sendPackageList.clear();
                }
                new Thread(new SendCmdTask()).start();
                new Thread(new ReceiveDataTask()).start();
            }else{
                errorFlag = 6;
                connection.close();
            }
        }else{
            errorFlag = 5;
        }
        JSONObject data = new JSONObject();
        data.put(CALLBACK_FIELD_CODE, errorFlag);
        data.put(CALLBACK_FIELD_MSG, errorFlag==5?"open usb device failed" :( errorFlag==6 ? "claim interface failed" : "open connection success"));
        data.put(CALLBACK_FIELD_DATA, "");
        mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", data);

    }

    //{"mode":1,"cmdframe":[01,20,40],"timeout":100,"endpointOutAddr":1,"recvBuffLength":1024,"endpointInAddr":130,"recvtimeout":100}
    @UniJSMethod(uiThread=false)
    public void addSendQueue(JSONObject options, UniJSCallback callback){
        // Only places the package; the callback reports acceptance, while transfer results arrive
        // later as USB_SEND_PACKAGE_CALLBACK and USB_RECEIVE_DATA_CALLBACK events. A mode that
        // cannot be read as an int gives code 1, and a value outside 1 to 3, such as 4, gives code
        // 2.
        int errorFlag = 0;//0成功
        int mode = -1;
        try{
            mode = options.getIntValue("mode");
        }catch (Exception e){
            errorFlag = 1;//mode 错误
        }
        if(errorFlag != 1){
            // The same class lock as the worker threads, which read the queue, mode and package.
            synchronized (UsbCommModule0.class){
                // Mode 1 appends to the queue and switches reporting off; modes 2 and 3 replace
                // reportCmdPackage, so only the most recent report settings are used.
                if(mode == MODE_GENERAL_READ_WRITE){
                    usbCommandMode = MODE_GENERAL_READ_WRITE;
                    sendPackageList.add(options);
                }else if(mode == MODE_CYCLE_REPORT_DATAS){
                    usbCommandMode = MODE_CYCLE_REPORT_DATAS;
                    reportCmdPackage = options;
                }else if(mode == MODE_ONCE_REPORT_DATAS){
                    usbCommandMode = MODE_ONCE_REPORT_DATAS;
                    reportCmdPackage = options;
                }else{
                    errorFlag = 2;//mode 超出范围
                }
            }
        }

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put(CALLBACK_FIELD_CODE, errorFlag);
            data.put(CALLBACK_FIELD_MSG, errorFlag==1?"mode must config" :( errorFlag==2?"mode value range 1,2,3":"add success") );
            data.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(data);
        }

    }

    @UniJSMethod(uiThread = false)
    public void closeDevice(){
        // Both loops check this flag once per iteration, so they stop only after the current
        // transfer and up to one 50 ms sleep. The connection is closed under their lock, after
        // the current transfer; a thread already past its check then finds no connection.
        synchronized (UsbCommModule0.class){
            mbThreadEnd = true;
            if(connection != null){
                connection.releaseInterface(usbInterface);
                connection.close();
                // Clearing the field also lets a later tryToCreateConnection skip its release
                // step.
                connection = null;
            }
        }
        if (receiverRegistered && mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            // This pairs with registerReceiver in usbInit. It runs even if no device was opened,
            // once per usbInit.
            activity.unregisterReceiver(usbReceiver);
            receiverRegistered = false;
        }

    }

    //{"code":0-5,"message":"xxx;","data":""}
    class SendCmdTask implements Runnable{
        /**
         * Every 50 ms, and only while no reply is pending, takes the oldest queued package, builds
         * its frame, writes it with one bulk transfer and fires USB_SEND_PACKAGE_CALLBACK with
         * code 0 to 5.
         */
        @Override
        public void run() {
            while (!mbThreadEnd) {
                synchronized (UsbCommModule0.class){
                    if(!sendPackageList.isEmpty() && cmdPackage == null){
                        Log.e(TAG, sendPackageList.size() + "");
                        cmdPackage = sendPackageList.remove();
                        int errorFlag = 0;
                        //{"cmdframe":[01,20,40],"timeout":100,"endpointOutAddr":1,"recvBuffLength":1024,"endpointInAddr":130,"recvtimeout":100}
                        int timeout = 10;
                        // The write timeout defaults to 10 ms when the package has no timeout key;
                        // cmdframe and endpointOutAddr are read without a presence check.
                        JSONArray cmdframe = null;
                        int endpointOutAddr = EP_OUT1_ADDR;
                        try{
                            if(cmdPackage.containsKey("timeout")) timeout = cmdPackage.getIntValue("timeout");
                            cmdframe = cmdPackage.getJSONArray("cmdframe");
                            endpointOutAddr = cmdPackage.getIntValue("endpointOutAddr");
                        }catch (Exception e){
                            errorFlag = 1;//参数错误
                        }
                        // Any endpointOutAddr other than 2 selects epOUT1, so 1, 0 and 5 all write
                        // to address 0x01.
                        UsbEndpoint usbEndpoint = epOUT1;
                        if(endpointOutAddr == EP_OUT2_ADDR){
                            usbEndpoint = epOUT2;
                        }
                        if(errorFlag != 1 ){
                            if(usbEndpoint == null){
                                errorFlag = 2;//输出端点不存在
                            }else{
                                if(cmdframe == null || cmdframe.isEmpty()){
                                    errorFlag = 3;//指令为空
                                }else{
                                    // Each element is read as text and parsed as hexadecimal,
                                    // keeping the low 8 bits: "20" or the number 20 gives 0x20,
                                    // "1ff" gives 0xff, and "zz" stops the loop with code 4.
                                    byte[] cmdByteArray = new byte[cmdframe.size()];
                                    for(int i = 0;i<cmdByteArray.length;i++){
                                        try{
                                            int value = Integer.parseInt(cmdframe.getString(i),16);
                                            cmdByteArray[i] = (byte)(value & 0xFF);
                                        }catch (Exception e){
                                            errorFlag =  4;//cmdframe中指令错误
                                            break;
                                        }
                                    }
                                    if(errorFlag != 4){
                                        int sentLength = connection == null ? -1 : connection.bulkTransfer(usbEndpoint,cmdByteArray, cmdByteArray.length, timeout);
                                        // A partial write counts as a failure, the same as a
                                        // negative result or a closed device.
                                        if(sentLength != cmdByteArray.length){
                                            errorFlag = 5;//失败
                                        }

                                    }

                                }
                            }

                        }
                        // On any failure the package is dropped so no reply is awaited; on success
                        // cmdPackage stays set, which makes ReceiveDataTask read the reply next
                        // and keeps this loop from sending again until it does.
                        if(errorFlag > 0){
                            cmdPackage = null;
                        }
                        JSONObject data = new JSONObject();
                        data.put(CALLBACK_FIELD_CODE, errorFlag);
                        data.put(CALLBACK_FIELD_MSG, errorFlag==1?"send param error" :( errorFlag==2?"endpoint not exist":( errorFlag==3?"cmd frame empty":( errorFlag==4?"cmd frame error":( errorFlag==5?"send failed":"send success" )))));
                        data.put(CALLBACK_FIELD_DATA, "");
                        mUniSDKInstance.fireGlobalEventCallback("USB_SEND_PACKAGE_CALLBACK", data);
                    }
                }


                // The sleep is outside the lock, giving ReceiveDataTask and addSendQueue a turn;
                // an interrupt ends the loop.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Every 50 ms reads either the reply to the package in cmdPackage or, with none pending and
     * mode 2 or 3 set, a report, then fires USB_RECEIVE_DATA_CALLBACK with the bytes as data or
     * with code 1 to 3.
     */
    class ReceiveDataTask implements Runnable{
        @Override
        public void run() {
            while (!mbThreadEnd) {
                synchronized (UsbCommModule0.class){
                    if(cmdPackage != null){
                        JSONObject data = new JSONObject();
                        int errorFlag = 0;
                        // Reply defaults are a 64-byte buffer and a 100 ms timeout when the keys
                        // are absent. recvBuffLength is both the buffer size and the most bytes
                        // one transfer can return.
                        int recvBuffLength = 64;
                        int timeOut = 100;
                        int endpointInAddr = EP_IN2_ADDR;
                        try{
                            if(cmdPackage.containsKey("recvBuffLength")) recvBuffLength = cmdPackage.getIntValue("recvBuffLength");
                            if(cmdPackage.containsKey("recvtimeout")) timeOut = cmdPackage.getIntValue("recvtimeout");
                            endpointInAddr = cmdPackage.getIntValue("endpointInAddr");

                        }catch (Exception e){
                            errorFlag = 1;//参数错误
                        }
                        if(errorFlag != 1){
                            // 0x81 selects epIN1, 0x83 selects epIN3, and any other value,
                            // including 0x82 (130), selects epIN2.
                            UsbEndpoint usbEndpoint = epIN2;
                            if(endpointInAddr == EP_IN1_ADDR){
                                usbEndpoint = epIN1;
                            }else if(endpointInAddr == EP_IN3_ADDR){
                                usbEndpoint = epIN3;
                            }

                            if(usbEndpoint == null){
                                errorFlag = 2;//输入端点错误
                            }else{
                                byte[] recvData = new byte[recvBuffLength];
                                int retLength = connection == null ? -1 : connection.bulkTransfer(usbEndpoint,recvData, recvBuffLength, timeOut);
                                // Only a positive length counts as data. A result of 0 or -1, or a
                                // closed device, is reported as code 3, a timeout. Each received
                                // byte becomes one char (ISO-8859-1).
                                if(retLength > 0){
                                    data.put(CALLBACK_FIELD_DATA, new String(recvData, 0, retLength, StandardCharsets.ISO_8859_1));
                                }else{
                                    errorFlag = 3;//接收超时
                                }
                            }
                        }
                        // On failure the data key is left out of the event rather than set to an
                        // empty string.
                        data.put(CALLBACK_FIELD_CODE, errorFlag);
                        data.put(CALLBACK_FIELD_MSG, errorFlag==1?"receive para error" :(errorFlag==2?"endpoint not exist":(errorFlag==3?"receive data timeout":"receive success" )));
                        mUniSDKInstance.fireGlobalEventCallback("USB_RECEIVE_DATA_CALLBACK", data);
                        // Cleared on every outcome, so a failed or timed-out reply still frees
                        // SendCmdTask to send the next queued package.
                        cmdPackage = null;
                    }else{
                        // Reports are read only when no reply is pending, so replies come first.
                        // In mode 2 this runs on every pass, and a pass with no data still fires
                        // an event with code 3.
                        if(usbCommandMode == MODE_CYCLE_REPORT_DATAS || usbCommandMode == MODE_ONCE_REPORT_DATAS){

                            JSONObject data = new JSONObject();
                            int errorFlag = 0;
                            // Report defaults are an 8 × 1024 = 8192-byte buffer, a 100 ms timeout
                            // and endpoint 0x83.
                            int recvBuffLength = 8 * 1024;
                            int timeOut = 100;
                            int endpointInAddr = EP_IN3_ADDR;
                            try{
                                if(reportCmdPackage.containsKey("recvBuffLength")) recvBuffLength = reportCmdPackage.getIntValue("recvBuffLength");
                                if(reportCmdPackage.containsKey("recvtimeout")) timeOut = reportCmdPackage.getIntValue("recvtimeout");
                                endpointInAddr = reportCmdPackage.getIntValue("endpointInAddr");

                            }catch (Exception e){
                                errorFlag = 1;//参数错误
                            }
                            if(errorFlag != 1){
                                // 0x81 selects epIN1, 0x82 selects epIN2, and any other value
                                // selects epIN3, the opposite default to the reply branch.
                                UsbEndpoint usbEndpoint = epIN3;
                                if(endpointInAddr == EP_IN1_ADDR){
                                    usbEndpoint = epIN1;
                                }else if(endpointInAddr == EP_IN2_ADDR){
                                    usbEndpoint = epIN2;
                                }

                                if(usbEndpoint == null){
                                    errorFlag = 2;//输入端点错误
                                }else{
                                    byte[] recvData = new byte[recvBuffLength];
                                    int retLength = connection == null ? -1 : connection.bulkTransfer(usbEndpoint,recvData, recvBuffLength, timeOut);
                                    if(retLength > 0){
                                        data.put(CALLBACK_FIELD_DATA, new String(recvData, 0, retLength, StandardCharsets.ISO_8859_1));
                                    }else{
                                        errorFlag = 3;//接收超时
                                    }
                                }
                            }
                            data.put(CALLBACK_FIELD_CODE, errorFlag);
                            data.put(CALLBACK_FIELD_MSG, errorFlag==1?"receive para error" :(errorFlag==2?"endpoint not exist":(errorFlag==3?"receive data timeout":"receive success" )));
                            mUniSDKInstance.fireGlobalEventCallback("USB_RECEIVE_DATA_CALLBACK", data);
                        }
                        // Mode 3 falls back to 1 after one report pass, whether or not data
                        // arrived, so a one-shot request yields one event.
                        if(usbCommandMode == MODE_ONCE_REPORT_DATAS){
                            usbCommandMode = MODE_GENERAL_READ_WRITE;
                        }
                    }
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
