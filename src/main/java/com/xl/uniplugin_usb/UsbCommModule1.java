/*
 * Exposes bulk USB communication to uni-app JavaScript. usbInit fetches the UsbManager and
 * registers the permission receiver. openDevice picks a device by vendor and product id, gets
 * permission, and then tryToCreateConnection maps fixed endpoint addresses on interface 0, claims
 * the interface and starts a sender thread and a receiver thread. addSendQueue either queues
 * command packages, which the sender writes one at a time, or sets a report package that the
 * receiver polls. The threads, addSendQueue and closeDevice share the queue, the pending command,
 * the mode and the connection under the UsbCommModule1 class monitor, and report results as global
 * events.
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
import java.util.LinkedList;

public class UsbCommModule1 extends UniModule {
    private final String TAG="UsbCommModule";
    //OUT1,自定义接口类
    private static final int EP_OUT1_ADDR = 0x01;
    /**
     * Addresses are compared with UsbEndpoint.getAddress(), which includes the direction bit: by
     * the USB standard, bit 7 (0x80) set marks an IN endpoint, so 0x81 is IN endpoint 1 and 0x01
     * is OUT endpoint 1.
     */
    private static final int EP_OUT2_ADDR = 0x02;
    //IN1,自定义接口1，IN2,自定义接口2,IN3,自定义接口3(PerhapNotUse)
    private static final int EP_IN1_ADDR = 0x81;
    private static final int EP_IN2_ADDR = 0x82;
    private static final int EP_IN3_ADDR = 0x83;//设备数据通信
    /**
     * The same action string is used in the receiver's filter and in the permission intent, which
     * is also bound to this app's package, so the grant result comes back to usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";//广播Action
    /**
     * Every result object sent to JS carries these three keys; code 0 means success and each
     * method uses its own set of nonzero codes.
     */
    private static final String CALLBACK_FIELD_CODE = "code";
    private static final String CALLBACK_FIELD_MSG = "message";
    private static final String CALLBACK_FIELD_DATA = "data";
    //一般指令交互，循环上报，一次性上报
    private static final int MODE_GENERAL_READ_WRITE=1;
    private static final int MODE_CYCLE_REPORT_DATAS=2;
    private static final int MODE_ONCE_REPORT_DATAS=3;
    private UsbManager usbManager;
    private UsbDevice targetDevice;//目标设备
    private UsbInterface usbInterface;
    //各端点
    private UsbEndpoint epOUT1;
    private UsbEndpoint epOUT2;
    private UsbEndpoint epIN1;
    private UsbEndpoint epIN2;
    private UsbEndpoint epIN3;
    private UsbDeviceConnection connection;
    /**
     * Starts at 0, which matches no mode, so the receiver thread polls nothing until addSendQueue
     * sets a mode; it is read and written only under the class lock.
     */
    private int usbCommandMode;//当前处理模式
    /**
     * Commands with mode 1 wait here in FIFO order; it is only touched under the class lock.
     */
    private LinkedList<JSONObject> sendPackageList = new LinkedList<>();//执行队列
    /**
     * Non-null means a command was written and its reply has not yet been read; the sender takes
     * no new command until the receiver sets this back to null, so each command is paired with
     * exactly one read.
     */
    private JSONObject cmdPackage;//当前正在执行的获取包
    /**
     * Replaced by each mode 2 or mode 3 call to addSendQueue and read by the receiver thread only
     * while no command is pending.
     */
    private JSONObject reportCmdPackage;//设备定时上报包
    private volatile boolean isCreated = false; // volatile确保多线程可见性
    private Thread mSendCmdThread;//指令收发线程
    private Thread mReceiveDataThread;//数据接收线程
    /**
     * Set to true by closeDevice and back to false before threads are started; the sender thread
     * ends its run as soon as it sees true.
     */
    private boolean mPauseSendReceive = false;
    private boolean receiverRegistered = false;//广播是否已注册

    @UniJSMethod(uiThread =false)
    public void usbInit(UniJSCallback callback) {
        // Code 1 when there is no SDK instance or its context is not an Activity, since the
        // receiver registration below needs the Activity.
        int errorCode = 0;
        if(mUniSDKInstance==null || !(mUniSDKInstance.getContext()instanceof Activity)){
            errorCode = 1;
        }

        if(errorCode==0){
            //获取usb 服务
            Activity activity = (Activity)(mUniSDKInstance.getContext());
            usbManager = (UsbManager)activity.getSystemService(Context.USB_SERVICE);
            //注册广播接收者，广播是用来接收用户点击同意或者取消授予权限的弹框的，需要接收它返回的状态
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USB_PERMISSION);
            // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this
            // receiver.
            activity.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
        // The callback gets a result on both success and failure; nothing else in usbInit reports
        // the outcome.
        if(callback!=null){
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, errorCode);
            result.put(CALLBACK_FIELD_MSG, errorCode==0?"usb init success!":"usb init failed");
            result.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = false)
    public void getUsbDeviceList(UniJSCallback callback) {
        //获取connectedDevice
        JSONArray dataArray = new JSONArray();
        // usbManager is set only by usbInit, so that call must come first; each attached device
        // becomes one JSON object in the returned array.
        for(UsbDevice device:usbManager.getDeviceList().values()){
            JSONObject object = new JSONObject();
            object.put("name", device.getDeviceName());
            object.put("vendorId", device.getVendorId());
            object.put("productId",device.getProductId());
            object.put("productName",device.getProductName());
            object.put("manufacturerName",device.getManufacturerName());
            object.put("version",device.getVersion());
            dataArray.add(object);
        }
        //返回结果
        if(callback!=null){
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, 0);
            result.put(CALLBACK_FIELD_MSG, "success");
            result.put(CALLBACK_FIELD_DATA, dataArray);
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void openDevice(JSONObject param) {
        Log.i(TAG, "openDevice func param: "+param);
        // -1 marks an id that was not given. For example, {"vendorId":1155} matches the first
        // device with vendor 1155 and any product, and {} matches the first device listed.
        int vendorId = -1;
        int productId = -1;
        int errorCode = 0;
        if(param.containsKey("vendorId")){
            try {
                vendorId = param.getIntValue("vendorId");
            }catch (Exception ex){
                errorCode = 1;
            }
        }

        if(param.containsKey("productId")){
            try {
                productId = param.getIntValue("productId");
            }catch (Exception ex){
                errorCode = 2;
            }
        }

        // Skipped after a parse error (code 1 or 2).
        if(errorCode!= 1&& errorCode!=2){
            targetDevice = null;
            // "First" follows the iteration order of the map returned by getDeviceList.
            for(UsbDevice device:usbManager.getDeviceList().values()){
                if(vendorId==-1&&productId==-1){//都没有配置,默认选前面的设备
                    targetDevice = device;
                    break;
                }else if(vendorId>-1&&productId==-1&&device.getVendorId()==vendorId){
                    targetDevice = device;
                    break;
                }else if(vendorId==-1&&productId>-1&&device.getProductId()==productId){
                    targetDevice = device;
                    break;
                }else if(vendorId>-1&&productId>-1&&device.getVendorId()==vendorId&&device.getProductId()==productId){
                    targetDevice = device;
                    break;
                }
            }
            if(targetDevice == null){
                errorCode = 3;
            }
        }

        // openDevice has no callback parameter, so errors 1 to 3 go out as a global event; on
        // success the result arrives later on the same event from tryToCreateConnection or the
        // permission receiver.
        if(errorCode>0){
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, errorCode);
            result.put(CALLBACK_FIELD_MSG, errorCode==1?"vendorId error":(errorCode==2?"productId error":"No match device"));
            result.put(CALLBACK_FIELD_DATA, "");
            mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", result);
        }else{
            requestDevicePermission();//申请权限
        }
    }

    private void requestDevicePermission(){
        //获取权限
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;//兼容Android12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags=PendingIntent.FLAG_IMMUTABLE;
        }
        //当已有USB相关权限，直接创建连接
        if(usbManager.hasPermission(targetDevice)){
            tryToCreateConnection();
        }else{//没有权限，弹窗，回调创建链接
            Context context = mUniSDKInstance.getContext();
            Intent permissionIntent = new Intent(ACTION_USB_PERMISSION);
            permissionIntent.setPackage(context.getPackageName());
            // Request code 1 with FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE gives one reusable
            // PendingIntent for every permission request.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,1,permissionIntent,flags);
            usbManager.requestPermission(targetDevice,pendingIntent);
        }
    }

    private void tryToCreateConnection(){
        //获取寻找各端点：这个是我已知的，直接写死
        epIN1=epIN2=epIN3=null;
        epOUT1=epOUT2=null;
        //释放之前打开的连接
        synchronized (UsbCommModule1.class){
            if(null != connection){
                connection.releaseInterface(usbInterface);
                connection.close();
            }
        }
        // Only interface 0 is used; the endpoint scan looks at nothing else.
        usbInterface = targetDevice.getInterface(0);
        for(int i=0;i<usbInterface.getEndpointCount();i++){
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            // Example: an IN endpoint with address 0x82 becomes epIN2; an IN endpoint at 0x84 is
            // ignored.
            if(ep.getDirection()==UsbConstants.USB_DIR_IN){
                if(ep.getAddress()==EP_IN1_ADDR){
                    epIN1=ep;
                }else if(ep.getAddress()==EP_IN2_ADDR){
                    epIN2=ep;
                }else if(ep.getAddress()==EP_IN3_ADDR){
                    epIN3=ep;
                }
            }
            if(ep.getDirection()==UsbConstants.USB_DIR_OUT){
                if(ep.getAddress()==EP_OUT1_ADDR){
                    epOUT1=ep;
                }else if(ep.getAddress()==EP_OUT2_ADDR){
                    epOUT2=ep;
                }
            }
        }
        int errorCode =0;
        //打开连接
        connection = usbManager.openDevice(targetDevice);
        if(connection !=null){
            // force=true lets the claim detach a kernel driver bound to the interface.
            if(connection.claimInterface(usbInterface,true)) {
                //清空队列，覆盖该关联数据
                synchronized (UsbCommModule1.class){
                    // Commands queued for an earlier connection are discarded so they are not sent
                    // to the new device.
                    sendPackageList.clear();
                }
                //开启线程，循环读写
                mPauseSendReceive = false;
                // If the threads already exist, they keep running and use the new connection and
                // endpoint fields. closeDevice stops them, and then a new pair is started here.
                String result = startThreads();
                Log.e(TAG, "create Thread: "+result );
            }else{
                errorCode = 6;
                //释放
                connection.close();
            }
        }else{
            errorCode =5;
        }
        // Codes here are 0, 5 or 6 and share the event name used by openDevice (codes 1 to 3) and
        // the receiver (code 4), so JS reads the whole open flow from one event.
        JSONObject object = new JSONObject();
        object.put(CALLBACK_FIELD_CODE, errorCode);
        object.put(CALLBACK_FIELD_MSG, errorCode==5?"open usb device failed":(errorCode==6?"claim interface failed":"open connection success"));
        object.put(CALLBACK_FIELD_DATA, "");
        //返回结果
        mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", object);
    }

    //广播接收器
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver(){
        // Called on the main thread for the permission broadcast; both outcomes either connect or
        // fire code 4.
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)){
                synchronized (this){
                    if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)){
                        //同意权限 创建连接
                        tryToCreateConnection();
                    }else{
                        //拒绝或取消获取权限(不一定每款手机都能正常接收拒绝信号)
                        if(usbManager.hasPermission(targetDevice)){
                            //有权限,创建连接
                            tryToCreateConnection();
                        }else{
                            //无权限
                            JSONObject object = new JSONObject();
                            object.put(CALLBACK_FIELD_CODE, 4);
                            object.put(CALLBACK_FIELD_MSG, "permission denied for device");
                            object.put(CALLBACK_FIELD_DATA, "");
                            //返回结果
                            mUniSDKInstance.fireGlobalEventCallback("OPEN_PERMISSION_CONNECTION_EVENT", object);
                        }
                    }
                }
            }
        }
    };

    // 启动线程，确保唯一性
    public String startThreads() {
        // Checked once without the lock and again inside it, so only one pair of threads runs at a
        // time. stopThreads sets isCreated back to false.
        if (isCreated) {
            return "线程已创建，无需重复启动";
        }
        synchronized (this) { // 加锁确保原子操作
            if (isCreated) { // 双重判断检查
                return "线程已创建，无需重复启动";
            }
            // 初始化并启动线程
            mSendCmdThread = new SendCmdTask();
            mReceiveDataThread = new ReceiveDataTask();
            mSendCmdThread.start();
            mReceiveDataThread.start();

            isCreated = true;
            return "线程启动成功";
        }
    }

    /**
     * Only interrupts; each thread sees the flag at the top of its loop or as an
     * InterruptedException from its 50 ms sleep, so a transfer already in progress finishes first.
     */
    public String stopThreads() {
        if (null != mSendCmdThread && mSendCmdThread.isAlive()) {
            mSendCmdThread.interrupt();
        }
        if (null != mReceiveDataThread && mReceiveDataThread.isAlive()) {
            mReceiveDataThread.interrupt();
        }
        // Cleared at once, before the old threads have exited, so the next startThreads call can
        // create a new pair.
        isCreated = false;
        return "线程关闭成功";
    }

    //协议发送线程
    class SendCmdTask extends Thread {
        @Override
        public void run() {
            // Polls about every 50 ms, holding the class lock only while handling one package.
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (UsbCommModule1.class){
                    if (mPauseSendReceive) {
                        return;
                    }
                    if(!sendPackageList.isEmpty()&&cmdPackage == null){
                        Log.e(TAG, sendPackageList.size()+"");
                        //存在数据可发，执行一条
                        cmdPackage = sendPackageList.remove();//返回第一个元素，并在列队中删除
                        //发送解析操作:{"endpointOutAddr":1,"timeout":10,"cmdframe":[]}
                        int timeout = 10;
                        int errorCode = 0;
                        JSONArray cmdFrame = null;
                        try{
                            // A missing key keeps the default of 10.
                            if(cmdPackage.containsKey("timeout")) timeout=cmdPackage.getIntValue("timeout");
                            cmdFrame = cmdPackage.getJSONArray("cmdframe");
                        }catch (Exception ex){
                            errorCode = 1;
                        }
                        // Any value other than 2 selects epOUT1; a missing key reads as 0 and so
                        // also selects epOUT1.
                        int endpointOutAddr=EP_OUT1_ADDR;
                        try{
                            endpointOutAddr=cmdPackage.getIntValue("endpointOutAddr");
                        }catch (Exception ex){
                            errorCode = 1;
                        }

                        if(errorCode!=1){
                            UsbEndpoint endpointOut = epOUT1;
                            if(endpointOutAddr==EP_OUT2_ADDR){
                                endpointOut=epOUT2;
                            }
                            if(null==endpointOut){
                                errorCode = 2;
                            }else if(cmdFrame == null || cmdFrame.isEmpty()){
                                errorCode = 3;
                            }else{
                                int size=cmdFrame.size();
                                byte[] cmdBytes = new byte[size];
                                for(int i=0;i<cmdBytes.length;i++){
                                    try {
                                        // Each entry is a hex string: "AA" gives 170 and byte
                                        // 0xAA, "1FF" gives 511 and 511 & 0xFF = 0xFF. So
                                        // ["AA","01"] becomes the two bytes 0xAA 0x01.
                                        int v = Integer.valueOf(cmdFrame.getString(i),16);
                                        cmdBytes[i] = (byte)(v & 0xFF);
                                    }catch (Exception ex){
                                        errorCode = 4;
                                        break;
                                    }
                                }
                                if(errorCode!=4){
                                    //发指令
                                    if(null == connection || size!=connection.bulkTransfer(endpointOut,cmdBytes,size,timeout)){
                                        //发送失败(或设备已关闭)
                                        errorCode = 5;
                                    }
                                }
                            }
                        }
                        // On failure the pending command is cleared, so the receiver does not read
                        // a reply for it and the next queued command can go; on success it stays
                        // set for the receiver.
                        if(errorCode>0){//执行失败
                            cmdPackage = null;
                        }
                        //返回消息
                        JSONObject result = new JSONObject();
                        result.put(CALLBACK_FIELD_CODE, errorCode);
                        result.put(CALLBACK_FIELD_MSG, errorCode==1?"send param error":(errorCode==2?"endpoint not exist":(errorCode==3?"cmd frame empty":(errorCode==4?"cmd frame error":(errorCode==5?"send failed":"send success")))));
                        result.put(CALLBACK_FIELD_DATA, "");
                        // One event is fired for every dequeued package, whether it succeeded or
                        // not.
                        mUniSDKInstance.fireGlobalEventCallback("USB_SEND_PACKAGE_CALLBACK", result);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            Log.e(TAG, "send Thread finish");
        }
    }

    //数据接收线程
    class ReceiveDataTask extends Thread {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                // The whole read runs under the class lock, so the sender, addSendQueue and
                // closeDevice can wait up to recvTimeout ms for it.
                synchronized (UsbCommModule1.class){
                    int errorCode =0;
                    // Defaults used when the package omits the keys: a 64-byte buffer and a 100 ms
                    // timeout.
                    int recvBuffLength=64;
                    int recvTimeout=100;
                    int endpointInAddr=EP_IN2_ADDR;//EP1 EP2 默认是频繁数据传输
                    int length;
                    if(cmdPackage!=null){
                        JSONObject objectResult = new JSONObject();
                        // Reply endpoint: 0x81 (129) selects epIN1, 0x83 (131) selects epIN3, and
                        // any other value, including a missing key read as 0, keeps epIN2.
                        UsbEndpoint replyEndpointIn = epIN2;
                        //接收数据的服务中，根据是否有指令收发动作，数据的接收来处理：
                        // 更新指令发送：倒换指令收发和数据收发的工作模式，mUsbCommandMode 在主线程 同步更新

                        //发送模式：恢复一条指令的执行数据接收。数据读取操作:{"recvBuffLength":64,"recvtimeout":100,"endpointInAddr":"129"}
                        try {
                            if(cmdPackage.containsKey("recvBuffLength")) recvBuffLength=cmdPackage.getIntValue("recvBuffLength");
                            if(cmdPackage.containsKey("recvtimeout")) recvTimeout=cmdPackage.getIntValue("recvtimeout");
                            endpointInAddr=cmdPackage.getIntValue("endpointInAddr");
                        }catch (Exception ex){
                            errorCode = 1;
                        }
                        if(errorCode!=1){
                            if(endpointInAddr==EP_IN1_ADDR){
                                replyEndpointIn=epIN1;
                            }else if(endpointInAddr==EP_IN3_ADDR){//IN3更少使用，通常是设备上报
                                replyEndpointIn=epIN3;
                            }

                            if(null == replyEndpointIn){
                                errorCode = 2;
                            }else{
                                byte[] byteBuffer = new byte[recvBuffLength];
                                // Example: with recvBuffLength 64 and a device that sends 10
                                // bytes, length is 10 and data holds 10 characters, each with the
                                // code of one byte.
                                length = null == connection ? -1 : connection.bulkTransfer(replyEndpointIn, byteBuffer, recvBuffLength, recvTimeout);
                                if(length>0){
                                    // Only the received bytes, one char each (ISO-8859-1).
                                    objectResult.put(CALLBACK_FIELD_DATA, new String(byteBuffer, 0, length, StandardCharsets.ISO_8859_1));
                                }else{
                                    // 0 bytes, a negative result and a closed device are reported
                                    // as code 3.
                                    errorCode = 3;
                                }
                            }
                        }

                        objectResult.put(CALLBACK_FIELD_CODE, errorCode);
                        objectResult.put(CALLBACK_FIELD_MSG, errorCode==1?"receive para error":(errorCode==2?"endpoint not exist":(errorCode==3?"receive data timeout":"receive success")));
                        mUniSDKInstance.fireGlobalEventCallback("USB_RECEIVE_DATA_CALLBACK", objectResult);
                        // Cleared after every attempt, success or failure, which lets the sender
                        // take the next queued command.
                        cmdPackage = null;
                    }else{
                        // Reports are polled only while no command is pending, so a command reply
                        // always takes priority over report data.
                        if(usbCommandMode==MODE_CYCLE_REPORT_DATAS||usbCommandMode==MODE_ONCE_REPORT_DATAS){
                            JSONObject objectResult = new JSONObject();
                            // Report endpoint: 0x81 selects epIN1, 0x82 selects epIN2, and any
                            // other value keeps epIN3.
                            UsbEndpoint reportEndpointIn = epIN3;//EP3定义为设备上报
                            //上报模式：数据读取操作:{"recvBuffLength":8192,"recvtimeout":100,"endpointInAddr":"131"}
                            try {
                                if(reportCmdPackage.containsKey("recvBuffLength")) recvBuffLength=reportCmdPackage.getIntValue("recvBuffLength");
                                if(reportCmdPackage.containsKey("recvtimeout")) recvTimeout=reportCmdPackage.getIntValue("recvtimeout");
                                endpointInAddr=reportCmdPackage.getIntValue("endpointInAddr");
                            }catch (Exception ex){
                                errorCode = 1;
                            }
                            if(errorCode!=1){
                                if(endpointInAddr==EP_IN1_ADDR){
                                    reportEndpointIn=epIN1;
                                }else if(endpointInAddr==EP_IN2_ADDR){//IN2更少使用
                                    reportEndpointIn=epIN2;
                                }

                                if(null == reportEndpointIn){
                                    errorCode = 2;
                                }else{
                                    // A new buffer of recvBuffLength bytes is allocated on each
                                    // poll, so a cyclic report with 8192 costs 8 KB per pass.
                                    byte[] byteBuffer = new byte[recvBuffLength];
                                    length = null == connection ? -1 : connection.bulkTransfer(reportEndpointIn, byteBuffer, recvBuffLength, recvTimeout);
                                    if(length>0){
                                        objectResult.put(CALLBACK_FIELD_DATA, new String(byteBuffer, 0, length, StandardCharsets.ISO_8859_1));
                                    }else{
                                        errorCode = 3;
                                    }
                                }
                            }

                            objectResult.put(CALLBACK_FIELD_CODE, errorCode);
                            objectResult.put(CALLBACK_FIELD_MSG, errorCode==1?"receive para error":(errorCode==2?"endpoint not exist":(errorCode==3?"receive data timeout":"receive success")));
                            mUniSDKInstance.fireGlobalEventCallback("USB_RECEIVE_DATA_CALLBACK", objectResult);
                        }
                        //先返回后切换，//返回处理结果后还原转换状态
                        if(usbCommandMode==MODE_ONCE_REPORT_DATAS){
                            // Mode 3 falls back to mode 1 after one attempt whatever its result;
                            // mode 2 keeps polling every pass, about every 50 ms plus the read
                            // timeout.
                            usbCommandMode=MODE_GENERAL_READ_WRITE;
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            Log.e(TAG, "receive thread finish");
        }
    }

    @UniJSMethod(uiThread =false)
    public void addSendQueue(JSONObject object, UniJSCallback callback) {
        //异步模式字段判断：{"mode":1/2/3,"cmdframe":[]}
        int mode = 0;
        int errorCode = 0;
        try{
            mode = object.getIntValue("mode");
        }catch (Exception ex){
            errorCode = 1;
        }

        if(errorCode!=1){
            //与收发线程同一把锁
            synchronized (UsbCommModule1.class){
                // A mode 1 call also switches usbCommandMode back to 1, which stops any cyclic
                // reporting.
                if(mode==MODE_GENERAL_READ_WRITE){//入队操作
                    usbCommandMode = MODE_GENERAL_READ_WRITE;
                    //添加到待发送队列
                    sendPackageList.add(object);
                }else if(mode==MODE_CYCLE_REPORT_DATAS){//循环上报
                    usbCommandMode=MODE_CYCLE_REPORT_DATAS;
                    //根据模式保存为循环上报体或者一次性上报体
                    reportCmdPackage = object;
                }else if(mode==MODE_ONCE_REPORT_DATAS){//特定地址条件一次性
                    usbCommandMode=MODE_ONCE_REPORT_DATAS;
                    reportCmdPackage = object;
                }else{
                    //"模式类型错误"
                    errorCode = 2;
                }
            }
        }

        // The callback reports only whether the package was accepted; send and receive results
        // arrive later as global events.
        if(callback!=null){
            JSONObject result = new JSONObject();
            result.put(CALLBACK_FIELD_CODE, errorCode);
            result.put(CALLBACK_FIELD_MSG, errorCode==1?"mode must config":(errorCode==2?"mode value range 1,2,3":"add success"));
            result.put(CALLBACK_FIELD_DATA, "");
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = false)
    public void closeDevice() {
        // Stops both threads; the connection is closed under their lock, after the current
        // transfer. The next open starts them again.
        mPauseSendReceive = true;
        stopThreads();
        // Waits for any transfer still holding the lock; once connection is null, the threads'
        // null checks turn later attempts into send code 5 or receive code 3.
        synchronized (UsbCommModule1.class){
            if(null != connection){
                connection.releaseInterface(usbInterface);
                connection.close();
                connection = null;
            }
        }
        //取消广播
        if(receiverRegistered && mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity)(mUniSDKInstance.getContext());
            activity.unregisterReceiver(usbReceiver);//解绑广播
            receiverRegistered = false;
        }
    }
}
