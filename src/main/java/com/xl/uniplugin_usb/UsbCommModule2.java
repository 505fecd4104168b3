/*
 * Connects a uni-app JavaScript layer to one USB device through Android's USB host API. usbInit
 * gets the UsbManager, registers the permission receiver and starts two polling worker threads.
 * openDevice picks a device, and requestDevicePermission or usbReceiver then lead to
 * tryToCreateConnection, which maps endpoints on interface 0 and opens and claims it. addSendQueue
 * hands packages to the workers: the send thread writes one queued frame and leaves it in
 * sendCmdPackage, the receive thread reads the reply and clears it, and report modes read with no
 * command. Shared state is guarded by the lock on UsbCommModule2.class, and results return as
 * callbacks or global events carrying code, message and data.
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
 * The module instance owns the connection and endpoints, and its two inner Runnable classes read
 * and write these fields directly under the class lock.
 */
public class UsbCommModule2 extends UniModule {
    private final static String TAG = "UsbCommModule";

    /**
     * Keys of every result object: code 0 means success, and each method or thread defines its own
     * non-zero codes.
     */
    private static final String CALLBACK_FIELD_CODE = "code";
    private static final String CALLBACK_FIELD_MSG = "message";
    private static final String CALLBACK_FIELD_DATA = "data";

    /**
     * The same action string goes into the PendingIntent and into the receiver's IntentFilter, and
     * the permission result reaches usbReceiver only because the two match.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Values for usbCommandMode: mode 1 sends a queued frame and then reads one reply, mode 2
     * reads on every loop pass, and mode 3 reads once and then falls back to mode 1.
     */
    private static final int MODE_GENERAL_READ_WRITE = 1; //普通读写模式
    private static final int MODE_CYCLE_REPORT_DATAS = 2; //持续上报数据模式
    private static final int MODE_ONCE_REPORT_DATAS = 3; //一次上报数据模式

    /**
     * Endpoint addresses follow the USB descriptor layout, where bit 7 (0x80) marks the IN
     * direction and the low bits give the number, so 0x81 is IN endpoint 1; packages select
     * endpoints with these values.
     */
    private static final int EP_OUT1_ADDR = 0x01;
    private static final int EP_OUT2_ADDR = 0x02;
    private static final int EP_IN1_ADDR = 0x81;
    private static final int EP_IN2_ADDR = 0x82;
    private static final int EP_IN3_ADDR = 0x83;
    /**
     * Stays null until usbInit runs with an Activity context, and its being null is what lets
     * usbInit register the receiver and start the threads only once.
     */
    private UsbManager usbManager;
    private UsbInterface usbInterface;
    /**
     * tryToCreateConnection fills these endpoint fields; each one stays null when interface 0 has
     * no endpoint at that address, and the workers report that as "endpoint not exist".
     */
    private UsbEndpoint epIN3; //默认IN端点
    private UsbEndpoint epIN2; //IN端点2
    private UsbEndpoint epIN1; //IN端点1
    private UsbEndpoint epOUT2; //OUT端点2
    private UsbEndpoint epOUT1; //OUT端点1
    /**
     * Non-null from a successful open until closeDevice, and each transfer in the worker threads
     * checks it for null first.
     */
    private UsbDeviceConnection connection;
    /**
     * Chosen by openDevice and read later by the permission request and by usbReceiver, which runs
     * asynchronously.
     */
    private UsbDevice targetDevice;

    /**
     * Stop flag set by onActivityDestroy; both worker loops test it once per 50 ms pass.
     */
    private boolean mbThreadEnd = false;
    /**
     * FIFO of mode-1 packages: addSendQueue appends, SendCmdTask removes one at a time, and
     * tryToCreateConnection clears it.
     */
    private LinkedList<JSONObject> sendPackageList = new LinkedList<JSONObject>();
    /**
     * sendCmdPackage is the command in flight, and while it is non-null the send thread takes
     * nothing new, so writes and reply reads alternate one to one. reportCmdPackage keeps only the
     * latest mode 2 or 3 settings.
     */
    private JSONObject sendCmdPackage,reportCmdPackage;
    /**
     * Starts at 0, which matches no mode, so nothing is read without a command until a mode 2 or 3
     * package is added.
     */
    private int usbCommandMode; //USB读写数据的模式

    /**
     * These lifecycle hooks only log and delegate to the base class.
     */
    @Override
    public void onActivityCreate() {
        Log.e(TAG, "aaa....");
        super.onActivityCreate();
    }

    @Override
    public void onActivityStart() {
        Log.e(TAG, "onActivityStart....");
        super.onActivityStart();
    }

    @Override
    public void onActivityResume() {
        Log.e(TAG, "onActivityResume....");
        super.onActivityResume();
    }

    /**
     * Runs off the UI thread. The callback gets code 0 on every call, including later calls and
     * calls where the context is not an Activity, since setup happens only in the guarded block.
     */
    @UniJSMethod(uiThread = false)
    public void usbInit(UniJSCallback callback) {
        Log.e(TAG, "bbb....");
        if(usbManager == null){
            Log.e(TAG, "eee....");
            // registerReceiver and getSystemService are called on the Activity that hosts the SDK
            // instance.
            if(mUniSDKInstance!=null && mUniSDKInstance.getContext() instanceof Activity) {
                Activity activity = (Activity) mUniSDKInstance.getContext();
                usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);

                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_USB_PERMISSION);

                // RECEIVER_NOT_EXPORTED is passed because newer Android requires runtime-registered
                // receivers to declare whether they are exported; the permission result arrives
                // through this app's own PendingIntent, so no other app needs to reach it.
                activity.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                //启动执行命令和接收数据的两个线程
                new Thread(new SendCmdTask()).start();
                // Both threads loop until mbThreadEnd is set, and they share state only through
                // the class lock.
                new Thread(new ReceiveDataTask()).start();
            }
        }
        JSONObject res = new JSONObject();
        if(callback != null){
            res.put(CALLBACK_FIELD_CODE, 0);
            res.put(CALLBACK_FIELD_MSG, "usb init success!");
            res.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(res);
        }
    }

    /**
     * Needs usbInit to have set usbManager. It builds one object per attached device, so with no
     * devices it returns an empty array with code 0.
     */
    @UniJSMethod(uiThread = false)
    public void getUsbDeviceList(UniJSCallback callback) {
        JSONArray data = new JSONArray();
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        for(UsbDevice device : devices.values()){
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("name", device.getDeviceName());
            deviceInfo.put("vendorId", device.getVendorId());
            deviceInfo.put("productId", device.getProductId());
            deviceInfo.put("productName", device.getProductName());
            deviceInfo.put("manufacturerName", device.getManufacturerName());
            deviceInfo.put("version", device.getVersion());
            data.add(deviceInfo);
        }
        JSONObject res = new JSONObject();
        if(callback != null){
            res.put(CALLBACK_FIELD_CODE, 0);
            res.put(CALLBACK_FIELD_MSG, "success");
            res.put(CALLBACK_FIELD_DATA, data);
            callback.invoke(res);
        }
    }

    /**
     * The outcome comes back as the global event OPEN_PERMISSION_CONNECTION_EVENT rather than a
     * callback: codes 1 to 3 are sent here at once, and later codes come after the permission
     * step.
     */
    @UniJSMethod(uiThread = true)
    public void openDevice(JSONObject params) {
        Log.i(TAG, "openDevice func param: " +params);
        int errorType = 0; //0-success 1-vendorId error 2-productId error 3-no target device
        // -1 means "not given" and matches any device. Given only vendorId, the first device with
        // that vendor id is chosen; any other negative value matches no branch, so the search ends
        // with code 3.
        int vendorId = -1;
        int productId = -1;

        if(params.containsKey("vendorId")) {
            try{
                // Code 1 is set only when the conversion throws; an absent key skips this block
                // and keeps the wildcard.
                vendorId = params.getIntValue("vendorId");
            }catch (Exception ex){
                errorType = 1;
            }
        }

        if(params.containsKey("productId")) {
            try{
                productId = params.getIntValue("productId");
            }catch (Exception ex){
                errorType = 2;
            }
        }

        // If both ids fail to convert, productId is checked second, so its code 2 is the one
        // reported.
        if(errorType!=1 && errorType!=2){ //如果参数都正常
            // Reset so that a failed search leaves null and not the device from an earlier call.
            targetDevice = null;
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            for(UsbDevice device : devices.values()){
                // With no filter, the first device in HashMap iteration order is taken, and that
                // order is unspecified when several devices are attached.
                if(vendorId == -1 && productId == -1){ //默认取第一个
                    targetDevice = device;
                    break;
                }
                if(vendorId > -1 && productId == -1){ //按照vendorId来取
                    if(device.getVendorId()==vendorId){
                        targetDevice = device;
                        break;
                    }
                }else if(vendorId == -1 && productId > -1){ //按照productId来取
                    if(device.getProductId()==productId){
                        targetDevice = device;
                        break;
                    }
                }else if(vendorId > -1 && productId > -1){ //按照vendorId和productId同时设置来取
                    if(device.getVendorId()==vendorId && device.getProductId()==productId){
                        targetDevice = device;
                        break;
                    }
                }
            }

            if(targetDevice == null){
                errorType = 3;
            }
        }

        if(errorType > 0){ //如果有错误
            JSONObject res = new JSONObject();
            res.put(CALLBACK_FIELD_CODE, errorType);
            if(errorType == 1){
                res.put(CALLBACK_FIELD_MSG, "vendorId error");
            }else if(errorType == 2){
                res.put(CALLBACK_FIELD_MSG, "productId error");
            }else{
                res.put(CALLBACK_FIELD_MSG, "No match device");
            }
            res.put(CALLBACK_FIELD_DATA, "");
            mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", res);
        }else{
            // With valid parameters and a match, the event is sent later by tryToCreateConnection
            // or usbReceiver.
            requestDevicePermission();
        }
    }

    /**
     * If permission is already held, the connection is made at once on the calling thread.
     * Otherwise the system asks the user, and the answer arrives as a broadcast handled by
     * usbReceiver.
     */
    private void requestDevicePermission(){
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there; older versions get FLAG_UPDATE_CURRENT.
        int flags = (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        if(usbManager.hasPermission(targetDevice)){
            tryToCreateConnection();
        }else{
            PendingIntent permissionIntent = PendingIntent.getBroadcast(mUniSDKInstance.getContext(), 1, new Intent(ACTION_USB_PERMISSION), flags);
            usbManager.requestPermission(targetDevice, permissionIntent);
        }
    }

    /**
     * Rebuilds the endpoint map and connection for targetDevice and always ends by firing
     * OPEN_PERMISSION_CONNECTION_EVENT with code 0, 5 or 6.
     */
    private void tryToCreateConnection(){
        int errorType = 0;
        // Closing first releases the old interface and handle before the connection field is
        // overwritten.
        closeDevice(); //先释放之前打开的连接
        // Endpoints are cleared so that a device without some address does not inherit the
        // previous device's endpoint.
        epIN3 = null;
        epIN2 = null;
        epIN1 = null;
        epOUT2 = null;
        epOUT1 = null;
        // Only interface 0 is searched and claimed; other interfaces on the device are not used.
        usbInterface = targetDevice.getInterface(0);

        //取出端点
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            // Addresses outside the five constants are ignored, and because bit 7 encodes
            // direction, each IN address can only match an IN endpoint.
            if(endpoint.getDirection() == UsbConstants.USB_DIR_IN){
                if(endpoint.getAddress() == EP_IN1_ADDR){
                    epIN1 = endpoint;
                }else if(endpoint.getAddress() == EP_IN2_ADDR){
                    epIN2 = endpoint;
                }else if(endpoint.getAddress() == EP_IN3_ADDR){
                    epIN3 = endpoint;
                }
            }
            if(endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                if(endpoint.getAddress() == EP_OUT1_ADDR){
                    epOUT1 = endpoint;
                }else if(endpoint.getAddress() == EP_OUT2_ADDR){
                    epOUT2 = endpoint;
                }
            }
        }

        //创建连接并声明接口
        connection = usbManager.openDevice(targetDevice);
        if(connection != null) { //如果连接创建成功
            // Passing true asks Android to detach a kernel driver that may already hold the
            // interface.
            if(connection.claimInterface(usbInterface, true)){ //如果接口声明成功
                //初始化/清空buffer里的命令数据
                synchronized (UsbCommModule2.class) {
                    sendPackageList.clear();
                    sendCmdPackage = null;
                }
            }else{ //如果接口声明失败
                connection.close(); //关闭连接
                errorType = 6;
            }
        }else{ //如果无法创建连接
            errorType = 5;
        }
        //发送事件通知
        JSONObject res = new JSONObject();
        res.put(CALLBACK_FIELD_CODE, errorType);
        if(errorType == 5){
            res.put(CALLBACK_FIELD_MSG, "open usb device failed");
        }else if(errorType == 6){
            res.put(CALLBACK_FIELD_MSG, "claim interface failed");
        }else{ //errorType == 0
            res.put(CALLBACK_FIELD_MSG, "open connection success");
        }
        res.put(CALLBACK_FIELD_DATA, "");
        mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", res);
    }

    /**
     * Handles only the permission action. The lock on this receiver object orders receiver
     * callbacks only; tryToCreateConnection takes the class lock itself.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) { //请求USB权限的通知
                synchronized (this) {
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) { //如果授权了
                        tryToCreateConnection();
                    } else { //如果没有授权
                        // When the extra reports no grant, permission is checked again, and code 4
                        // is sent only if the device still lacks it.
                        if(usbManager.hasPermission(targetDevice)){
                            tryToCreateConnection();
                        }else{
                            JSONObject res = new JSONObject();
                            res.put(CALLBACK_FIELD_CODE, 4);
                            res.put(CALLBACK_FIELD_MSG, "permission denied for device");
                            res.put(CALLBACK_FIELD_DATA, "");
                            mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", res);
                        }
                    }
                }
            }
        }
    };

    /**
     * The callback reports only whether the package was accepted. Transfer results come later as
     * USB_SEND_PACKAGE_CALLBACK and USB_RECEIVE_DATA_CALLBACK events.
     */
    @UniJSMethod(uiThread = false)
    public void addSendQueue(JSONObject cmdPackage, UniJSCallback callback) {
        /**参数说明
         * 普通读写模式(mode=1)参数=cmdPackage
         * 1.mode                 模式
         * 2.timeout              发送命令的超时时间，单位ms
         * 3.recvBuffLength       接收返回数据的缓冲区大小
         * 4.recvtimeout          接收返回数据的超时时间，单位ms
         * 5.cmdframe             命令数据帧数组16进制格式[00,ff,1f,ab]
         * 6.endpointInAddr       指定IN端点
         * 7.endpointOutAddr      指定OUT端点
         *
         * 持续上报数据模式(mode=2)或一次上报数据模式(mode=3)参数=cmdPackage
         * 1.mode                 模式
         * 2.recvBuffLength       接收数据的缓冲区大小
         * 3.recvtimeout          接收数据的超时时间，单位ms
         * 4.endpointInAddr       指定IN端点
         */
        Log.e(TAG, "ADD SEND.....");
        int errorType = 0; //0-success 1-mode param error 2-mode out of range

        //取mode的值
        int mode = -1;
        try{
            // fastjson's getIntValue returns 0 for a missing key, so a package without mode gets
            // code 2; code 1 comes only when the value cannot be converted.
            mode = cmdPackage.getIntValue("mode");
        }catch (Exception ex){
            errorType = 1;
        }
        if(errorType!=1) {
            if (mode == MODE_GENERAL_READ_WRITE) { //如果是普通读写模式
                synchronized(UsbCommModule2.class){ //同步锁
                    // Setting mode 1 also stops report reading: a mode 1 package added during mode
                    // 2 ends the continuous reads, because the receive thread reads report data
                    // only in modes 2 and 3.
                    usbCommandMode = MODE_GENERAL_READ_WRITE; //普通读写模式
                    sendPackageList.add(cmdPackage); //将发送命令数据的包添加到队列
                }
            }else if(mode == MODE_CYCLE_REPORT_DATAS){ //如果是持续上报数据模式
                synchronized(UsbCommModule2.class){
                    usbCommandMode = MODE_CYCLE_REPORT_DATAS; //持续上报数据模式
                    // Replaces any earlier report package, so only the newest recvBuffLength,
                    // recvtimeout and endpointInAddr apply.
                    reportCmdPackage = cmdPackage;
                }
            }else if(mode == MODE_ONCE_REPORT_DATAS){ //如果是一次上报数据模式
                synchronized(UsbCommModule2.class){
                    usbCommandMode = MODE_ONCE_REPORT_DATAS; //一次上报数据模式
                    reportCmdPackage = cmdPackage;
                }
            }else{
                errorType = 2;
            }
        }
        //发送回调通知
        if(callback != null){
            JSONObject res = new JSONObject();
            res.put(CALLBACK_FIELD_CODE, errorType);
            if(errorType == 1){
                res.put(CALLBACK_FIELD_MSG, "mode must config");
            }else if(errorType == 2){
                res.put(CALLBACK_FIELD_MSG, "mode value range 1,2,3");
            }else{ //0
                res.put(CALLBACK_FIELD_MSG, "add success");
            }
            res.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(res);
        }
    }

    /**
     * Also called by tryToCreateConnection and onActivityDestroy. A later call finds connection
     * null and does nothing.
     */
    @UniJSMethod(uiThread = false)
    public void closeDevice(){
        // Under the worker threads' lock, after the current transfer. The connection field is
        // then set to null, while the worker threads keep polling and find no connection.
        synchronized (UsbCommModule2.class) {
            if(connection != null) {
                connection.releaseInterface(usbInterface);
                connection.close();
                connection = null;
            }
        }
    }

    //插件/组件销毁时触发
    @Override
    public void onActivityDestroy() {
        Log.e(TAG, "ccc....");
        super.onActivityDestroy();
        //中止两个线程
        mbThreadEnd = true;
        //释放打开的连接
        closeDevice();
        //解复广播接收器(usbInit 注册过时)
        if(usbManager!=null && mUniSDKInstance!=null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.unregisterReceiver(usbReceiver);
        }
    }

    /*******************************************************
     * 功  能：执行命令的线程
     * 参  数：无
     * 返回值：无
     *******************************************************/
    class SendCmdTask implements Runnable {
        /**
         * Every 50 ms, and only while no command is in flight, takes the oldest queued package,
         * writes its frame to an OUT endpoint and reports the result as USB_SEND_PACKAGE_CALLBACK.
         */
        @Override
        public void run() {
            int errorType = 0; //0-success 1-param error 2-endpoint not exist 3-cmdFrame Empty 4-cmdFrame error 5-send failed
            int timeout = 10;
            JSONArray cmdFrameJSONArray = null;
            int endpointOutAddr = EP_OUT1_ADDR;

            while(!mbThreadEnd){
                synchronized (UsbCommModule2.class) {
                    if (!sendPackageList.isEmpty() && sendCmdPackage==null) {
                        Log.e(TAG, ""+sendPackageList.size());
                        sendCmdPackage = sendPackageList.remove(); //取出包
                        // The per-package values are reset here so that one package's settings
                        // never carry over to the next.
                        errorType = 0;timeout = 10;cmdFrameJSONArray = null;endpointOutAddr = EP_OUT1_ADDR;
                        //依次取出包中的参数
                        try {
                            // timeout is optional with 10 ms as the default. A missing
                            // endpointOutAddr reads as 0, which selects OUT1, because only 0x02
                            // selects OUT2.
                            if (sendCmdPackage.containsKey("timeout")) timeout = sendCmdPackage.getIntValue("timeout");
                            cmdFrameJSONArray = sendCmdPackage.getJSONArray("cmdframe");
                            endpointOutAddr = sendCmdPackage.getIntValue("endpointOutAddr");
                        } catch (Exception ex) {
                            errorType = 1;
                        }
                        if(errorType!=1){ //如果参数都正常
                            UsbEndpoint epOUT = epOUT1;
                            if (endpointOutAddr == EP_OUT2_ADDR) epOUT = epOUT2;
                            if (epOUT == null) { //如果OUT端点不存在
                                errorType = 2;
                            } else {
                                if (cmdFrameJSONArray != null && !cmdFrameJSONArray.isEmpty()) {
                                    int realSendLength = cmdFrameJSONArray.size();
                                    byte[] cmdData = new byte[realSendLength];
                                    for(int i=0; i<realSendLength; i++){
                                        try{
                                            // Each element is parsed as hex text: "1f" gives 31,
                                            // "ff" gives 255, stored as byte -1, and a number 16
                                            // becomes the string "16", which gives 22. Text that
                                            // is not hex, such as "zz", gives code 4.
                                            cmdData[i] = (byte) (Integer.parseInt(cmdFrameJSONArray.getString(i),16) & 0xff);
                                        }catch (Exception ex){
                                            errorType = 4; break;
                                        }
                                    }
                                    //如果命令内容没错
                                    if(errorType != 4){
                                        // The transfer runs while holding the class lock, so
                                        // addSendQueue, closeDevice and the receive thread wait up to
                                        // timeout ms. Success needs every byte written; a short or
                                        // negative count, or a closed device, gives code 5.
                                        int sentLength = connection == null ? -1 : connection.bulkTransfer(epOUT, cmdData, realSendLength, timeout);
                                        if(sentLength != realSendLength){
                                            errorType = 5;
                                        }
                                    }
                                } else { //如果命令数组为空量
                                    errorType = 3;
                                }
                            }
                        }
                        // After a successful write the package stays in sendCmdPackage so that the
                        // receive thread reads its reply, and the send thread takes no new package
                        // until that is cleared.
                        if(errorType > 0) sendCmdPackage = null; //出错时直接丢弃命令包，成功时留给接收线程处理
                        //发送回调通知
                        JSONObject res = new JSONObject();
                        res.put(CALLBACK_FIELD_CODE, errorType);
                        if(errorType == 1){
                            res.put(CALLBACK_FIELD_MSG, "send param error");
                        }else if(errorType == 2){
                            res.put(CALLBACK_FIELD_MSG, "endpoint not exist");
                        }else if(errorType == 3){
                            res.put(CALLBACK_FIELD_MSG, "cmd frame empty");
                        }else if(errorType == 4){
                            res.put(CALLBACK_FIELD_MSG, "cmd frame error");
                        }else if(errorType == 5){
                            res.put(CALLBACK_FIELD_MSG, "send failed");
                        }else{ //errorType == 0
                            res.put(CALLBACK_FIELD_MSG, "send success");
                        }
                        res.put(CALLBACK_FIELD_DATA, "");
                        mUniSDKInstance.fireGlobalEventCallback("USB_SEND_PACKAGE_CALLBACK", res);
                    }
                }
                try {
                    // The sleep is outside the lock, so addSendQueue and the other thread can take
                    // it between passes.
                    Thread.sleep(50);
                }catch (InterruptedException e) {
                    // An interrupt ends this thread for good, and it is not restarted.
                    break;
                }
            }
        }
    }

    /*******************************************************
     * 功  能：接收数据的线程
     * 参  数：无
     * 返回值：无
     *******************************************************/
    class ReceiveDataTask implements Runnable {
        /**
         * Each pass either reads the reply to the command in sendCmdPackage or, with no command
         * and mode 2 or 3, reads report data. Results go out as USB_RECEIVE_DATA_CALLBACK.
         */
        @Override
        public void run() {
            int errorType = 0; //0-success 1-param error 2-endpoint not exist 3-read data timeout
            int recvBuffLength = 64;
            int recvTimeout = 100;
            // Replies default to IN2 with a 64-byte buffer, and report reads default to IN3 with
            // 8192 bytes.
            int endpointInAddr = EP_IN2_ADDR;

            while(!mbThreadEnd){
                synchronized (UsbCommModule2.class) {
                    if(sendCmdPackage!=null) { //如果命令数据包有数据
                        JSONObject res = new JSONObject();
                        errorType = 0;recvBuffLength = 64;recvTimeout = 100;endpointInAddr = EP_IN2_ADDR;
                        //依次取出包中的参数
                        try {
                            if (sendCmdPackage.containsKey("recvBuffLength")) recvBuffLength = sendCmdPackage.getIntValue("recvBuffLength");
                            if (sendCmdPackage.containsKey("recvtimeout")) recvTimeout = sendCmdPackage.getIntValue("recvtimeout");
                            // A missing endpointInAddr reads as 0, which matches neither branch
                            // below, so the reply comes from IN2.
                            endpointInAddr = sendCmdPackage.getIntValue("endpointInAddr");
                        } catch (Exception ex) {
                            errorType = 1;
                        }
                        if (errorType != 1) { //如果参数都正常
                            UsbEndpoint epIN = epIN2;
                            if (endpointInAddr == EP_IN1_ADDR) {
                                epIN = epIN1;
                            } else if (endpointInAddr == EP_IN3_ADDR) {
                                epIN = epIN3;
                            }
                            if (epIN == null) { //如果IN端点不存在
                                errorType = 2;
                            } else {
                                byte[] recvData = new byte[recvBuffLength];
                                int realRecvLength = connection == null ? -1 : connection.bulkTransfer(epIN, recvData, recvBuffLength, recvTimeout);
                                // A zero-length read is reported as code 3, the same as a timeout,
                                // and on any error the result carries no data key.
                                if (realRecvLength > 0) {
                                    // Only the received bytes are decoded, one char per byte
                                    // (ISO-8859-1). A closed device reads as a timeout.
                                    res.put(CALLBACK_FIELD_DATA, new String(recvData, 0, realRecvLength, StandardCharsets.ISO_8859_1));
                                } else {
                                    errorType = 3;
                                }
                            }
                        }
                        res.put(CALLBACK_FIELD_CODE, errorType);
                        if (errorType == 1) {
                            res.put(CALLBACK_FIELD_MSG, "receive para error");
                        } else if (errorType == 2) {
                            res.put(CALLBACK_FIELD_MSG, "endpoint not exist");
                        } else if (errorType == 3) {
                            res.put(CALLBACK_FIELD_MSG, "receive data timeout");
                        } else { //errorType == 0
                            res.put(CALLBACK_FIELD_MSG, "receive success");
                        }
                        mUniSDKInstance.fireGlobalEventCallback("USB_RECEIVE_DATA_CALLBACK", res);
                        //说明：接收数据不论成功失败，都要立刻转为置空
                        sendCmdPackage = null;
                    }else{ //没有命令数据包直接接收输入流(接收设备回传数据)
                        // Report reads also run under the class lock, so each read holds off
                        // addSendQueue and the send thread for up to reportTimeout ms.
                        if(usbCommandMode==MODE_CYCLE_REPORT_DATAS || usbCommandMode==MODE_ONCE_REPORT_DATAS){ //持续上报模式||一次上报模式
                            JSONObject res = new JSONObject();
                            int reportBuffLength = 8192;
                            int reportTimeout = 100;
                            int reportEndpointInAddr = EP_IN3_ADDR;
                            errorType = 0;
                            //依次取出包中的参数
                            try {
                                // reportCmdPackage is non-null here, since addSendQueue sets it
                                // together with mode 2 or 3.
                                if (reportCmdPackage.containsKey("recvBuffLength")) reportBuffLength = reportCmdPackage.getIntValue("recvBuffLength");
                                if (reportCmdPackage.containsKey("recvtimeout")) reportTimeout = reportCmdPackage.getIntValue("recvtimeout");
                                reportEndpointInAddr = reportCmdPackage.getIntValue("endpointInAddr");
                            } catch (Exception ex) {
                                errorType = 1;
                            }
                            if (errorType != 1) { //如果参数都正常
                                UsbEndpoint epIN = epIN3;
                                if (reportEndpointInAddr == EP_IN1_ADDR) {
                                    epIN = epIN1;
                                } else if (reportEndpointInAddr == EP_IN2_ADDR) {
                                    epIN = epIN2;
                                }
                                if (epIN == null) { //如果IN端点不存在
                                    errorType = 2;
                                } else {
                                    byte[] recvData = new byte[reportBuffLength];
                                    int realRecvLength = connection == null ? -1 : connection.bulkTransfer(epIN, recvData, reportBuffLength, reportTimeout);
                                    if (realRecvLength > 0) {
                                        res.put(CALLBACK_FIELD_DATA, new String(recvData, 0, realRecvLength, StandardCharsets.ISO_8859_1));
                                    } else {
                                        errorType = 3;
                                    }
                                }
                            }
                            res.put(CALLBACK_FIELD_CODE, errorType);
                            if (errorType == 1) {
                                res.put(CALLBACK_FIELD_MSG, "receive para error");
                            } else if (errorType == 2) {
                                res.put(CALLBACK_FIELD_MSG, "endpoint not exist");
                            } else if (errorType == 3) {
                                res.put(CALLBACK_FIELD_MSG, "receive data timeout");
                            } else { //errorType == 0
                                res.put(CALLBACK_FIELD_MSG, "receive success");
                            }
                            mUniSDKInstance.fireGlobalEventCallback("USB_RECEIVE_DATA_CALLBACK", res);
                        }
                        // Mode 3 gets exactly one read attempt, successful or not: if nothing
                        // arrives within 100 ms, one code 3 event is sent and reading stops.
                        if(usbCommandMode == MODE_ONCE_REPORT_DATAS){
                            usbCommandMode = MODE_GENERAL_READ_WRITE;
                        }
                    }
                }
                try {
                    // The sleep is outside the lock, so a 0 ms timeout still leaves 50 ms between
                    // report reads.
                    Thread.sleep(50);
                }catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
