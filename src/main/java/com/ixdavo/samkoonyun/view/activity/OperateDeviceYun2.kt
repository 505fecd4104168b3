package com.ixdavo.samkoonyun.view.activity

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.util.SparseIntArray
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralmerio.avnc.R
import com.ralmerio.avnc.databinding.AkAlertDialogBinding
import com.ralmerio.avnc.util.VNCInstance
import com.ralmerio.avnc.util.VncCallback
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.peergine.tunnel.android.pgJniTunnel
import com.ixdavo.samkoonyun.adapter.bean.SceneInfoBean
import com.ixdavo.samkoonyun.info.AkHmiStateInfo
import com.ixdavo.samkoonyun.info.BitSceneInfo
import com.ixdavo.samkoonyun.info.WordSceneInfo
import com.ixdavo.samkoonyun.presenter.BaseControlPresenter
import com.ixdavo.samkoonyun.presenter.UserPresenter
import com.ixdavo.samkoonyun.utils.ApplicationUtils
import com.ixdavo.samkoonyun.utils.DownloadUtil
import com.ixdavo.samkoonyun.utils.HttpTools
import com.ixdavo.samkoonyun.utils.SharePreferencesHelper
import com.ixdavo.samkoonyun.utils.Tools
import com.ixdavo.samkoonyun.utils.UnZipFile
import com.ixdavo.samkoonyun.view.EBaseActivity
import com.ixdavo.samkoonyun.view.customview.CustomYunView
import com.ixdavo.samkoonyun.view.fragment.YunFragment
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.min
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportHelper

class OperateDeviceYun2 : EBaseActivity() {

    /**
     * mySocket
     */
    private var socket: Socket? = null
    /**
     * Single thread that runs startTunnel's delayed connect and retry steps. stopThreadPools shuts
     * it down.
     */
    var tunnelExecutor = ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory())


    /**
     * Made lazily by getPrintWriter from the current socket and cleared by restartNetworkConnect
     * and stopNetworkConnect. restartP2PExecutor's periodic check treats null here as the cue to
     * call beginTimer.
     */
    @Volatile
    private var printWriter: PrintWriter? = null

    /**
     * Fixed pool created in onCreate. Connects, page changes and variable writes are queued here,
     * off the UI thread. beginTimer returns at once while it is null.
     */
    private var printExecutor: ExecutorService? = null
    /**
     * Holds the heartbeat and reader tasks of the latest beginTimer connect. The old pool is shut
     * down first so only one reader polls the socket.
     */
    private var skExecutor: ScheduledThreadPoolExecutor? = null
    /**
     * Short-lived SetPage sender started by startRefreshData; it shuts itself down after six runs.
     */
    private var firstHeartBeatExecutor: ScheduledThreadPoolExecutor? = null
    /**
     * Holds restartNetworkConnect's reconnect job and its 120 s check; each restart replaces it.
     */
    private var restartP2PExecutor: ScheduledThreadPoolExecutor? = null


    private var addFlag = false
    private var userPresenter: UserPresenter? = null
    private lateinit var vncInstance: VNCInstance
    private var currentFragment: YunFragment? = null
    private var homeFrag: YunFragment? = null
    /**
     * Incremented on each reader tick and set to 0 by restartNetworkConnect. The restart decision
     * uses countTimes instead; this value only appears in the log.
     */
    @Volatile
    private var timeout: Int = -1200

    /**
     * Copied into the bind of every new YunFragment; nothing in this class changes it from 0.
     */
    private var bindStatus = 0

    /**
     * Pixel size of the display, measured in initConfig before loadUi derives the scene scale from
     * it.
     */
    private var deviceScreenWidth = 0
    private var deviceScreenHeight = 0


    /**
     * Built by loadRemoteOption only when WordSceneExAddr is above 0; otherwise it stays null for
     * getWordSceneInfo callers.
     */
    private var wordSceneInfo: WordSceneInfo? = null
    /**
     * Built only when BitSceneExAddr is above 0, else null.
     */
    private var bitSceneInfo: BitSceneInfo? = null

    /**
     * One SceneInfoBean per parsed Scene row, filled by loadUi. addFragment, loadRootFrag and
     * loadSubFrag look scenes up here with !!, so they need loadUi to have run and
     * destroyFragments not yet.
     */
    private var sceneInfoList: MutableList<SceneInfoBean>? = null
    /**
     * Maps Scene.Code to Scene.Id. It exists only when word scene switching is enabled.
     */
    private var sceneMap: SparseIntArray? = null
    private var akExecutor: ScheduledThreadPoolExecutor? = null
    /**
     * deviceStatus value at which a reply containing userpwd is written into
     * HmiUserPasswordSetting.
     */
    private val DEVICE_ADD_HMI_USER_SETTINGS_VERIFY = 2
    /**
     * Unparsed tail of the previous read, prepended to the next one because a reply can arrive
     * split across 100 ms ticks. It is null when the last read ended a message.
     */
    private var leftBytes: String? = null


    /**
     * Combined with p2p in isUsingP2P; onCreate sets it to true.
     */
    private var newSkOrRg = true

    /**
     * Time of the latest non-empty read; initXData resets it to 0.
     */
    private var lastTimeGotMessage: AtomicLong= AtomicLong()

    /**
     * Set to false while restartNetworkConnect runs, and true again when the reader sees an
     * sn/status reply.
     */
    private var p2p = true
    /**
     * Finds the SceneInfoBean whose sceneId equals pageIndex and adds a YunFragment for it to
     * fragment_container. The new fragment becomes currentFragment and its page number goes to the
     * device. Nothing happens when no scene has that id; positionInServiceData and background are
     * not read.
     */
    private fun addFragment(pageIndex: Int, positionInServiceData: Int, background: String) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        var sceneData: SceneInfoBean? = null
        // The first matching scene wins if two share a sceneId.
        for (scene in sceneInfoList!!) {

            if (scene.sceneId == pageIndex) {
                sceneData = scene
                break
            }
        }

        if (sceneData == null) {
            return
        }
        val targetFragment = YunFragment()
        // Page links inside this fragment come back here, so navigation keeps adding fragments by
        // scene id.
        targetFragment.onGetData = YunFragment.OnGetData { otherPageIndex ->
            addFragment(
                otherPageIndex, 0, ""
            )
        }
        targetFragment.sceneId = sceneData.sceneId
        targetFragment.setBackground(sceneData.background)
        targetFragment.bind = bindStatus
        targetFragment.isUiVisible = true

        transaction.add(R.id.fragment_container, targetFragment, pageIndex.toString())
                .commitAllowingStateLoss()

        if (currentFragment != null) {
            transaction.remove(currentFragment!!)
        }
        fragmentManager.beginTransaction().commitAllowingStateLoss()
        changeFragment(targetFragment)
        targetFragment.changeLanguage()
        // The device is sent sceneId - 1; for example, scene 3 is reported as page 2.
        printExecutor!!.execute {
            Thread.currentThread().name = "changePage"
            sendPageSetData(targetFragment.sceneId - 1)
        }
    }


    /**
     * Adds the page through addFragment with zeroed extra arguments.
     */
    private fun addFragmentAt(
        hierarchyIndex: Int
    ) {
        addFragment(hierarchyIndex, 0, "")
    }

    /**
     * Writes SetPage on the calling thread, unlike the other page sends, which go through
     * printExecutor.
     */
    private fun changePage(fragment: YunFragment) {
        Thread.currentThread().name = "changePage"
        sendPageSetData(fragment.sceneId - 1)
    }

    /**
     * 连接本地通道端口，并定时发送心跳和读取数据
     */
    @Synchronized
    private fun beginTimer() {
        Log.e(TAG, "call beginTimer")
        // Without printExecutor (before onCreate or after stopThreadPools) no connection is
        // attempted.
        if (printExecutor == null) {
            return
        }
        // The old socket is closed here, but the field is replaced only inside the queued task
        // below.
        if (socket != null) {
            try {
                socket!!.close()
            } catch (e: Exception) {
            }

        }
        socket = null
        // The connect blocks for up to 10 s, so it runs on the pool rather than the caller's
        // thread.
        printExecutor!!.execute {
            Thread.currentThread().name = "p2p"
            try {
                Log.e("devlog", "call beginTimer")
                // A socket that the restart thread kept meanwhile is closed: one connection stays.
                synchronized(this) { socket?.close(); socket = Socket() }
                Log.e("devlog", "socket = new Socket();")
                // Times out after 10000 ms. The IOException lands in the catch below, which
                // schedules another beginTimer 5 s later.
                socket!!.connect(P2P_ADDRESS, 10000)
                while (!socket!!.isConnected) {
                    SystemClock.sleep(100)
                }

                // Discards the heartbeat and reader of an earlier connect before scheduling new
                // ones.
                if (skExecutor != null) {
                    skExecutor!!.shutdownNow()
                    Log.e(
                        OperateDeviceYun2::class.java.name,
                        "skExecutor shutdownNow2"
                    )
                    skExecutor = null
                }
                skExecutor = ScheduledThreadPoolExecutor(
                    2, Executors.defaultThreadFactory()
                )
                // Heartbeat every 8 s, starting at once. It resends the current page as sceneId -
                // 1 (scene 5 gives 4; scene 0 and no fragment give 0), so the device stays on the
                // shown page.
                skExecutor!!.scheduleAtFixedRate({
                    Thread.currentThread().name = "HeartBeat"
                    var pageNum = 0
                    if (currentFragment != null) {
                        currentFragment?.let {
                            pageNum = it.sceneId
                        }
                        if (0 == pageNum) {
                            pageNum = 0
                        } else {
                            pageNum -= 1
                        }
                    }
                    sendPageSetData(pageNum)
                }, 0, 8, TimeUnit.SECONDS)
                // Counts consecutive reader ticks without data. It is local to this connect and
                // reset whenever bytes arrive.
                val countTimes = AtomicInteger()
                skExecutor!!.scheduleAtFixedRate({
                    Thread.currentThread().name = "Read from SK"
                    timeout++
                    countTimes.getAndIncrement()
                    // 1200 ticks at 100 ms is about 120 s. Ticks count even while the socket is
                    // null or the fragment is still loading. The tunnel restart is posted at 500
                    // ms and the socket reconnect at 2500 ms on the main handler.
                    if (MAX_TIME_OUT <= countTimes.get() ) {
                        countTimes.set(0)
                        handler.postDelayed({ startTunnel(sn) }, 500) //尽快重启通道
                        handler.postDelayed({ restartNetworkConnect() }, 2500) //尽快重启通道
                        Log.e(
                            OperateDeviceYun2::class.java.name,
                            " timeout -> $timeout countTimes -> $countTimes timeout to restartNetworkConnect"
                        )


                    } else {
                        if (socket != null) {
                            try {
                                // Incoming bytes stay in the socket buffer until the current
                                // fragment reports isFinishLoad.
                                if (currentFragment?.isFinishLoad == true) {
                                    // Returns only what is available right now, or null, so one
                                    // reply can span several ticks.
                                    val bytes = receiveSocketData()
                                    if (bytes != null) {
                                        countTimes.set(0)
                                        lastTimeGotMessage.set(System.currentTimeMillis())
                                        stopLoadingIndicator()
                                        Log.e("devlog", "=====receive tempStr =>" + String(bytes))

                                        val rspData = if (leftBytes == null) String(
                                            bytes, StandardCharsets.UTF_8
                                        ) else leftBytes + String(
                                            bytes, StandardCharsets.UTF_8
                                        )
                                        // Splits on `" : "`, the gap between a key and its quoted
                                        // value. For example, `{ "value" : "34", "varId" : "12" }`
                                        // gives `{ "value`, `34", "varId` and `12" }`.
                                        val dataSplitArray =
                                            rspData.split("\" : \"".toRegex())
                                                .dropLastWhile { it.isEmpty() }
                                                .toTypedArray()

                                        var i = 0
                                        // Each test looks two pieces ahead, hence the bound size -
                                        // 2; with three pieces only i = 0 is checked.
                                        while (i < dataSplitArray.size - 2) {
                                            if (dataSplitArray[i].endsWith("\"value")) {
                                                // From the example, setValues gets varId 12 (piece
                                                // i+2 cut at `" }`) and value "34" (piece i+1 cut at
                                                // `", "`). A varId that is not a number is logged
                                                // and skipped.
                                                if (dataSplitArray[i + 1].endsWith("\"varId")) {

                                                    try {
                                                        currentFragment?.setValues(
                                                            dataSplitArray[i + 2].split("\"[ ]\\}".toRegex())
                                                                .dropLastWhile { it.isEmpty() }
                                                                .toTypedArray()[0].toInt(),
                                                            dataSplitArray[i + 1].split("\",[ ]\"".toRegex())
                                                                .dropLastWhile { it.isEmpty() }
                                                                .toTypedArray()[0]
                                                        )
                                                    } catch (e: NumberFormatException) {
                                                        e.printStackTrace()
                                                    }
                                                    // Advances by two, not three, because the piece
                                                    // holding this varId can also end with the next
                                                    // "value" key of a list.
                                                    i += 2
                                                    continue
                                                }
                                            }


                                            // A reply such as `{ "sn" : "X", "status" : "2" }`
                                            // sets deviceStatus to 2 and marks the link as P2P
                                            // again.
                                            if (dataSplitArray[i].endsWith("{ \"sn") && dataSplitArray[i + 1].endsWith("\", \"status")) {
                                                p2p = true
                                                i += 2
                                                try {
                                                    deviceStatus = dataSplitArray[i].split("\"[ ]\\}".toRegex())
                                                        .dropLastWhile { it.isEmpty() }
                                                        .toTypedArray()[0].toInt()
                                                } catch (e: Exception) {
                                                }


                                            } else if (dataSplitArray[i].endsWith("{ \"sn") && dataSplitArray[i + 1].contains("userpwd")) {
                                                // The user password reply is parsed only after a
                                                // status equal to
                                                // DEVICE_ADD_HMI_USER_SETTINGS_VERIFY has been seen.
                                                // It reads this tick's bytes alone, without
                                                // leftBytes.
                                                if (deviceStatus == DEVICE_ADD_HMI_USER_SETTINGS_VERIFY) {
                                                    parseHmiUserSettingsRspData(String(bytes))
                                                }
                                            }

                                            i++
                                        }

                                        // A final piece ending in `" }` or `" } ] }` means the
                                        // reply is complete, so nothing is carried over.
                                        if (dataSplitArray[dataSplitArray.size - 1].endsWith("\" } ] }") || dataSplitArray[dataSplitArray.size - 1].endsWith(
                                                "\" }"
                                            )
                                        ) {
                                            leftBytes = null
                                        } else {
                                            // Offset of the unparsed tail: each consumed piece
                                            // plus the 5 characters of its removed separator.
                                            // Pieces of length 8 and 14 with i = 2 give
                                            // (8+5)+(14+5) = 32. With i = 0 the whole text is
                                            // kept.
                                            leftBytes = rspData.substring(dataSplitArray.take(minOf(i, dataSplitArray.size - 1)).sumOf { it.length + 5 })
                                        }

                                    }
                                }
                            } catch (e: Exception) {
                                // Caught so the periodic task keeps running; an exception escaping
                                // scheduleAtFixedRate would cancel all later ticks.
                                e.printStackTrace()
                                Log.e("devlog", " In skExecutor.scheduleAtFixedRate Read from SK " + e.toString())
                            }
                        }
                    }
                }, 1500, (SOCKET_READ_RATE_DELAY).toLong(), TimeUnit.MILLISECONDS)
            } catch (e: IOException) {
                // Connect failure: drop the socket and retry the whole beginTimer after 5 s.
                Log.e("devlog", " In skExecutor.scheduleAtFixedRate printExecutor.execute" + e.toString())
                e.printStackTrace()
                if (socket != null) {

                    try {
                        socket!!.close()
                    } catch (exp: Exception) {
                    } finally {
                        socket = null
                    }
                }
                handler.postDelayed({ beginTimer() }, 5000)
            }

        }
    }

    /**
     * currentFragment is what the heartbeat, the reader, initUser and value updates address.
     */
    private fun changeFragment(fragment: YunFragment) {
        currentFragment = fragment
        currentFragment!!.changeLevel()
        currentFragment!!.changeLanguage()
    }

    /**
     * Removes every attached fragment in one commit and then drops sceneInfoList; it does nothing
     * when the list is already null.
     */
    private fun destroyFragments() {

        val fragmentManager = supportFragmentManager
        if (this.sceneInfoList != null && fragmentManager != null) {
            val transaction = fragmentManager.beginTransaction()
            for (sceneDatum in this.sceneInfoList!!) {
                val fragments: List<Fragment> = fragmentManager.fragments
                for (i in fragments.indices) {
                    try {
                        transaction.remove(fragments[i])
                    } catch (e: Exception) {
                        Log.e(OperateDeviceYun2::class.java.name, e.toString())
                    }
                }
            }
            try {
                transaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                Log.e(OperateDeviceYun2::class.java.name, e.toString())
            }

            this.sceneInfoList!!.clear()
            this.sceneInfoList = null
        }
    }

    /**
     * Hides the indicator, shows the reason and finishes 2500 ms later, after the toast is up.
     */
    private fun exitActivity(tips: String) {
        stopLoadingIndicator()
        ToastUtils.showShort(tips)
        handler.postDelayed({ finish() }, 2500)
    }

    /**
     * 只获得一个printWriter对象
     * @return printWriter
     */
    @Synchronized
    private fun getPrintWriter(): PrintWriter? {
        // Returns the cached writer whenever one exists; a new one is made only after
        // restartNetworkConnect or stopNetworkConnect clears it. With no socket the cached value
        // is returned unchanged, and a failed getOutputStream leaves null.
        Log.e(TAG, "call getPrintWriter")
        if (null != socket) {
            if (null != printWriter) {
                return printWriter
            }
            try {
                printWriter = PrintWriter(socket!!.getOutputStream())
            } catch (e: IOException) {
                e.printStackTrace()
                Log.e(TAG, " in getPrintWriter " + e.toString())
                printWriter = null
            }
        }

        return printWriter
    }

    /**
     * 初始化配置
     */
    private fun initConfig() {
        // Order matters. The database opens before loadRemoteOption, loadUi and initUser read
        // UserPresenter.db. The screen is measured before loadUi scales. loadUi sets
        // currentFragment before initUser logs in and before the heartbeats report its page.
        if (downLoadRootFile != null) {
            // Opened read-write because parseHmiUserSettingsRspData updates it; onDestroy closes
            // it.
            UserPresenter.db = SQLiteDatabase.openDatabase(
                downLoadRootPath + Tools.getConfigDBPath(sn),
                null,
                SQLiteDatabase.OPEN_READWRITE
            )
            userPresenter = UserPresenter()
            userPresenter?.weakView = WeakReference(this)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            deviceScreenWidth = dm.widthPixels
            deviceScreenHeight = dm.heightPixels


            loadRemoteOption()

            loadUi()

            initUser()

            beginTimer()
            startRefreshData()
        } else {
            // Reached when there is no external files directory, so no configuration can be
            // stored.
            exitActivity(getString(R.string.no_file_accessed))
        }
    }

    /**
     * 15 threads on an unbounded queue, so queued sends wait rather than being refused while the
     * pool runs.
     */
    private fun initPrinterExecutor() {
        printExecutor = ThreadPoolExecutor(15, 15, 0L, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory())

    }

    /**
     * 设置登录状态
     */

    private fun initUser() {
        // Clears the logged-in user, then logs in the Default user of HmiUserPassword. The column
        // is quoted because DEFAULT is an SQL keyword.
        YunFragment.user = null
        if (UserPresenter.db != null) {

            UserPresenter.db?.query("HmiUserPassword", arrayOf("\"Default\""), null, null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    val column = it.getColumnIndex("Default")
                    val userId = it.getInt(column)

                    // Only ids 0 to 8 log in; any other value leaves no user.
                    if (userId in 0..8) {
                        currentFragment?.login(userId)
                    }
                }
            }
        }
    }

    /**
     * 文件传输处理
     */
    private fun initXData() {
        // The indicator appears at 1 s and is hidden at 10 s whatever happens, or earlier when
        // data arrives. downLoadRootPath stays empty when there is no external directory.
        AkHmiStateInfo.SNCode = sn
        lastTimeGotMessage= AtomicLong()
        lastTimeGotMessage.set(0L)
        Handler().postDelayed({ startLoadingIndicator() }, 1000)
        Handler().postDelayed({ stopLoadingIndicator() }, 10000)

        //获取SD卡目录
        downLoadRootFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if (downLoadRootFile != null) {
            downLoadRootPath = downLoadRootFile!!.path
        }

        // The HTTP GET runs in doInBackground, and onPostExecute decides on the UI thread between
        // using the local copy and downloading.
        object : AsyncTask<Any?, Any?, Any?>() {
            override fun doInBackground(vararg p0: Any?): Any? {
                return DownloadUtil.sendHttpGet(
                    "https://api.example/v1.0/si/screen/stateless/devices/getxdata?device_sn=$sn"
                )
            }

            override fun onPostExecute(xDataFileGetResult: Any?) {
                val result = xDataFileGetResult as String?
                var fileMd5: String
                var fileUrl: String

                // An empty response leaves the MD5 and URL empty, so the local files decide.
                if (!StringUtils.isEmpty(result)) {
                    val responseObj = JSONObject.parseObject(result)
                    val jsonObj: JSONObject? = responseObj.getJSONObject("result")

                    fileMd5 = jsonObj!!.getString("device_xdata_file_md5")
                    fileUrl = jsonObj.getString("device_xdata_url")
                } else {
                    fileMd5 = ""
                    fileUrl = ""
                    ToastUtils.showShort(R.string.no_xdata_exist)
                }

                //判断配置文件是否存在，若存在，则校验md5，若不一致则重新下载
                val localFile =
                    File(downLoadRootPath + Tools.getXDataConfigParentPath(sn) + "IxdavoYunConfigFile.zip")
                if (!localFile.parentFile.exists()) {
                    localFile.parentFile.mkdirs()
                }
                val xDataFile = File(downLoadRootPath + Tools.getConfigDBPath(sn))
                // The local copy is used when zip, matching MD5 and database all exist, or when no
                // URL came back. If the MD5 matches but the database is missing and a URL exists,
                // it downloads again.
                if (localFile.exists() && Tools.md5sum(localFile) == fileMd5 && xDataFile.exists() || StringUtils.isEmpty(
                        fileUrl
                    )
                ) {
                    if (xDataFile.exists()) { //已下载或无需更新的情况，自动进行连接和进入智控界面流程
                        testPassword()
                    } else {
                        // No URL and no local database leaves nothing to show.
                        exitActivity(getString(R.string.no_xdata_exist))
                    }
                } else { //url 不为空，且配置或md5码发生了变化 ，发送http请求
                    handleConfiguration(fileUrl)
                }
            }
        }.execute()


    }

    /**
     * @Description:获取远程选项
     */
    private fun loadRemoteOption() {
        // Reads the first RemoteOption row: the language, plus the addresses that enable word and
        // bit scene switching.
        if (UserPresenter.db != null) {
            val cols = arrayOf(
                "CurLanguage",
                "WordSceneExAddr",
                "AutoClear",
                "BitSceneExAddr",
                "Condition",
                "AutoReset",
                "SceneIndex"
            )

            UserPresenter.db?.query("RemoteOption", cols, null, null, null, null, null).use {
                if (it!!.moveToFirst()) {

                    val helper: SharePreferencesHelper = SharePreferencesHelper.getInstance()
                    // A language saved for this device wins. A negative value means none is saved,
                    // so the device's CurLanguage is taken and stored; handleConfiguration clears
                    // the saved one after a new download.
                    languageID = helper.getDevLanguage(sn)
                    if (languageID < 0) {
                        languageID = it.getInt(it.getColumnIndex("CurLanguage"))
                        helper.setDevLanguage(sn, languageID)

                    }

                    val wordSceneExAddr = it.getInt(it.getColumnIndex("WordSceneExAddr"))
                    // Only a positive address enables word scene switching, and the Code to Id map
                    // is built just then.
                    if (wordSceneExAddr > 0) {
                        wordSceneInfo = WordSceneInfo(
                            wordSceneExAddr,
                            it.getInt(it.getColumnIndex("AutoClear")) == 1
                        )

                        sceneMap = SparseIntArray()
                        UserPresenter.db?.query("Scene", arrayOf("Id", "Code"), null, null, null, null, null).use { cursor->
                            while (cursor!!.moveToNext()) {
                                sceneMap!!.append(
                                    cursor.getInt(cursor.getColumnIndex("Code")),
                                    cursor.getInt(cursor.getColumnIndex("Id")),
                                )
                            }
                        }

                    }
                    val bitSceneExAddr = it.getInt(it.getColumnIndex("BitSceneExAddr"))
                    // AutoClear, Condition and AutoReset count as true only when equal to 1.
                    if (bitSceneExAddr > 0) {
                        bitSceneInfo = BitSceneInfo(
                            bitSceneExAddr,
                            it.getInt(it.getColumnIndex("Condition")) == 1,
                            it.getInt(it.getColumnIndex("AutoReset")) == 1,
                            it.getInt(it.getColumnIndex("SceneIndex"))
                        )

                    }
                }
            }
        }
    }

    /**
     * @Description:加载根fragment
     * @param pageIndex 页面id
     */
    private fun loadRootFrag(pageIndex: Int, positionInServiceData: Int, background: String) {
        supportFragmentManager.beginTransaction()

        // Same scene lookup as addFragment; returns silently when pageIndex has no scene.
        var sceneData: SceneInfoBean? = null
        for (scene in sceneInfoList!!) {
            if (scene.sceneId == pageIndex) {
                sceneData = scene
                break
            }
        }

        if (sceneData == null) {
            return
        }
        val targetFragment = YunFragment()
        // Links inside the root page go through loadSubFrag, which reuses pages already added.
        targetFragment.onGetData = YunFragment.OnGetData { otherPageIndex ->
            loadSubFrag(
                otherPageIndex, 0, ""
            )
        }
        targetFragment.sceneId = sceneData.sceneId
        targetFragment.setBackground(sceneData.background)
        targetFragment.bind = bindStatus
        targetFragment.isUiVisible = true

        homeFrag = targetFragment
        // The root page is loaded through Fragmentation's loadRootFragment as the base of the
        // stack.
        loadRootFragment(R.id.fragment_container, targetFragment)
        changeFragment(targetFragment)
        printExecutor!!.execute {
            Thread.currentThread().name = "changePage"
            sendPageSetData(targetFragment.sceneId - 1)
        }
    }

    /**
     * @Description:实现fragment跳转
     * @param pageIndex 页面id
     */
    private fun loadSubFrag(pageIndex: Int, positionInServiceData: Int, background: String) {
        supportFragmentManager.beginTransaction()

        var sceneData: SceneInfoBean? = null
        for (scene in sceneInfoList!!) {
            if (scene.sceneId == pageIndex) {
                sceneData = scene
                break
            }
        }

        if (sceneData == null) {
            return
        }
        // An added, attached YunFragment for the same scene is shown again instead of building a
        // second one.
        var targetFragment: YunFragment? = null

        val fm = supportFragmentManager
        for (value in fm.fragments) {
            if (value is YunFragment && value.isAdded && !value.isDetached) {
                if (value.sceneId == pageIndex) {
                    targetFragment = value
                    break
                }
            }
        }

        // The top fragment must be a YunFragment, because the new page is started from it with
        // startWithPopTo and includeTargetFragment false.
        val topFragment = topFragment
        targetFragment = if (targetFragment == null) {
            val newFragment = YunFragment()
            newFragment.onGetData = YunFragment.OnGetData { otherPageIndex ->
                loadSubFrag(
                    otherPageIndex, 0, ""
                )
            }
            newFragment.sceneId = sceneData.sceneId
            newFragment.setBackground(sceneData.background)
            newFragment.bind = bindStatus
            newFragment.isUiVisible = true

            homeFrag = newFragment
            (topFragment as YunFragment?)!!.startWithPopTo(newFragment, YunFragment::class.java, false)

            newFragment
        } else {

            homeFrag = targetFragment
            // An existing page is brought forward with showHideFragment, keeping its state.
            showHideFragment(targetFragment)

            targetFragment
        }
        changeFragment(targetFragment)

        val fragment= targetFragment
        printExecutor!!.execute {
            Thread.currentThread().name = "changePage"
            sendPageSetData(fragment.sceneId - 1)
        }
    }


    /**
     * @Description:一些设备和控件界面的显示数据
     */
    private fun loadUi() {
        // Builds sceneInfoList from the Scene table and opens the first scene as the root page.
        val datum: MutableList<SceneInfoBean> = ArrayList()
        if (UserPresenter.db != null) {

            val cols = arrayOf("Id", "BcgMode", "BcgColor", "PicPath", "Width", "Height")
            UserPresenter.db?.query("Scene", cols, null, null, null, null, null).use {
                if (it!!.moveToFirst()) {
                    val iWidth = it.getColumnIndex("Width")
                    // Scale is taken from the first row only. A 1920x1080 display with an 800x480
                    // scene gives scaleX 2.4, scaleY 2.25 and minScale 2.25.
                    val fScaleX = deviceScreenWidth.toFloat() / (if (iWidth != -1) it.getInt(iWidth) else -1)
                    val iHeight = it.getColumnIndex("Height")
                    val fScaleY = deviceScreenHeight.toFloat() / (if (iHeight != -1) it.getInt(iHeight) else -1)
                    BaseControlPresenter.scaleX = fScaleX
                    BaseControlPresenter.scaleY = fScaleY
                    minScale = min(fScaleX, fScaleY)
                }

                do {
                    val indexSceneId = it.getColumnIndex("Id")
                    val sceneId = if (indexSceneId == -1) {
                        -1
                    } else {
                        it.getInt(indexSceneId)
                    }
                    val iBcgMode = it.getColumnIndex("BcgMode")
                    val bcgMode = if (iBcgMode == -1) {
                        -1
                    } else {
                        it.getInt(iBcgMode)
                    }


                    var background = ""
                    // BcgMode 0 means a colour written as "R+G+B". "255+0+0" becomes
                    // Color.rgb(255,0,0) = -65536, stored as the string "-65536".
                    if (bcgMode == 0) {
                        val iBcgColor = it.getColumnIndex("BcgColor")

                        val rgb = (if (iBcgColor == -1) {
                            ""
                        } else {
                            it.getString(iBcgColor)
                        }).split("\\+".toRegex()).toTypedArray()

                        try {
                            background = Color.rgb(
                                rgb[0].toInt(),
                                rgb[1].toInt(),
                                rgb[2].toInt()
                            ).toString()
                            datum.add(SceneInfoBean(sceneId, background))
                        } catch (e: NumberFormatException) {
                            // A row whose colour does not parse is left out of sceneInfoList, so
                            // its scene cannot be opened.
                            e.printStackTrace()
                        }


                    } else {
                        // Any other mode uses PicPath as the background, or "" when that column is
                        // absent.
                        val iPicPath = it.getColumnIndex("PicPath")
                        background = if (iPicPath == -1) {
                            ""
                        } else {
                            it.getString(iPicPath)
                        }

                        datum.add(
                            SceneInfoBean(sceneId, background)
                        )
                    }

                } while (it.moveToNext())
            }
        }

        this.sceneInfoList = datum
        // The first listed scene becomes the root page; an empty list opens nothing.
        if (datum.size - 1 >= 0) {
            loadRootFrag(datum[0].sceneId, datum[0].sceneId, datum[0].background)
        }
    }

    /**
     * 使用printWriter 一定要刷新
     * @param data
     */

    @Synchronized
    private fun printWriterPrint(data: String) {
        // Does nothing without a writer. PrintWriter does not throw IOException, so a failed write
        // is not reported here.
        Log.e(TAG, "call printWriterPrint")
        if (printWriter == null) {
            return
        }
        printWriter?.println(data)
        printWriter?.flush()
        Log.e("devlog", "printWriterPrint data =>$data")
    }


    /**
     * Tears down the socket and writer on a fresh executor, reconnects with keepAlive, a 2000 ms
     * read timeout and no-delay, and keeps whichever socket is installed first. A check 1 s after
     * start and then every 120 s calls beginTimer while printWriter is null.
     */
    @Synchronized
    private fun restartNetworkConnect() {
        Log.e(TAG, "call restartNetworkConnect")
        if (restartP2PExecutor != null) {
            restartP2PExecutor!!.shutdownNow()
            restartP2PExecutor = null
        }
        restartP2PExecutor = ScheduledThreadPoolExecutor(2, Executors.defaultThreadFactory())
        restartP2PExecutor!!.execute {
            p2p = false
            Thread.currentThread().name = "RestartThread"
            Log.e(TAG, "restartNetworkConnect")
            // Resets the tick counter that the log reports.
            timeout = 0
            if (socket != null) {
                try {
                    socket!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            socket = null
            if (printWriter != null) {
                printWriter?.close()
                printWriter = null
            }
            // Waits 1 s before connecting, after the tunnel restart posted 500 ms before this
            // call.
            SystemClock.sleep(1000)
            Log.i(TAG, "addTunnel finished!")
            val socket = Socket()
            try {
                socket.keepAlive = true
                socket.connect(P2P_ADDRESS, 10000)
                socket.soTimeout = 2000
                socket.tcpNoDelay = true
            } catch (e: IOException) {
                e.printStackTrace()
                // The scheduled check below connects through beginTimer instead.
                socket.close()
                return@execute
            }

            SystemClock.sleep(1000)
            while (!socket.isConnected) {
                SystemClock.sleep(100)
            }
            // beginTimer may have connected its own socket meanwhile; that one is kept.
            synchronized(this) { if (this.socket == null) this.socket = socket else socket.close() }
            timeout = 0

        }
        restartP2PExecutor!!.scheduleAtFixedRate({
            if (printWriter == null) {
                Log.e("devlog", " restartP2PExecutor scheduleAtFixedRate call beginTimer")
                beginTimer()
            }
        }, 1L, 120L, TimeUnit.SECONDS)

    }

    /**
     * Nothing arrives here; variable values come through the socket reader or
     * handleVarValueReturnData.
     */
    override fun handleReturnData(data: String?) {

    }

    /**
     * Queued on printExecutor so the caller never blocks on the socket.
     */
    private fun sendDataToDeviceThroughP2P(dataStr: String) {
        Log.e("devlog", "sendDataToDeviceThroughP2P data =>$dataStr")
        printExecutor!!.execute {
            Thread.currentThread().name = "sendDataToDevice"
            sendSocketData(dataStr)
        }
    }

    @Synchronized
    private fun sendPageSetData(pageIndex: Int) {
        // Sends {"action":"SetPage","app":"Android","page":n,"sn":sn}; without a socket nothing is
        // sent. It shares the activity lock with the reader and other writers.
        Log.e(TAG, "call sendPageSetData")
        if (socket == null) {
            return
        }
        try {
            val data = JSONObject()
            data["action"] = "SetPage"
            data["app"] = "Android"
            data["page"] = pageIndex
            data["sn"] = sn
            Log.e("devlog", "sendDataWithP2P data =>" + data.toJSONString())
            getPrintWriter()
            printWriterPrint(data.toJSONString())
        } catch (e: Exception) {
            Log.e(TAG, " in sendPageSetData " + e.toString())
        }

    }


    @Synchronized
    private fun sendVarSetData(varID: Int, value: String) {
        // Sends {"id":varID,"value":value,"action":"setvalue"}. Errors are dropped and nothing is
        // sent without a socket.
        Log.e(TAG, "call sendVarSetData")
        if (socket == null) {
            return
        }
        try {
            val data = JSONObject()
            data["id"] = varID
            data["value"] = value
            data["action"] = "setvalue"
            Log.e("devlog", "sendDataWithP2P data =>" + data.toJSONString())
            getPrintWriter()
            printWriterPrint(data.toJSONString())
        } catch (e: Exception) {
        }

    }

    private fun startLoadingIndicator() {
        // Visibility is read on the caller's thread, and the show itself runs on the UI thread.
        if (findViewById<View>(R.id.loadingIndicator).visibility == View.VISIBLE) {
            return
        }
        runOnUiThread { findViewById<CircularProgressIndicator>(R.id.loadingIndicator).show() }
    }

    /**
     * Sends SetPage at 1 s and every 5 s after. The count is raised before the test, so the sixth
     * run shuts the pool down but still sends, giving six sends from 1 s to 26 s.
     */
    private fun startRefreshData() {
        if (firstHeartBeatExecutor != null) {
            firstHeartBeatExecutor!!.shutdownNow()
            firstHeartBeatExecutor = null
        }

        val atomicInteger = AtomicInteger()
        firstHeartBeatExecutor =
            ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory())
        firstHeartBeatExecutor!!.scheduleAtFixedRate({
            Thread.currentThread().name = "FirstHeartBeat"
            atomicInteger.getAndIncrement()
            if (atomicInteger.get() > 5) {
                firstHeartBeatExecutor?.shutdownNow()
                firstHeartBeatExecutor = null
            }
            var pageIndex = 0
            if (currentFragment != null) {
                currentFragment?.let {
                    pageIndex = it.sceneId
                }
                if (0 == pageIndex) {
                    pageIndex = 0
                } else {
                    pageIndex -= 1
                }
            }
            sendPageSetData(pageIndex)
        }, 1, 5, TimeUnit.SECONDS)
    }

    private fun stopLoadingIndicator() {
        // Skips the hide when the indicator is not visible.
        if (findViewById<View>(R.id.loadingIndicator).visibility != View.VISIBLE) {
            return
        }
        runOnUiThread { findViewById<CircularProgressIndicator>(R.id.loadingIndicator).hide() }
    }

    /**
     * 这里把了智控的socket关闭
     */
    @Synchronized
    private fun stopNetworkConnect() {
        // Stops reader and heartbeat first, then closes socket and writer, then removes the tunnel
        // mapping. vncInstance is assigned by startTunnel, which onCreate posts 500 ms after
        // start.
        Log.e(TAG, "call stopNetworkConnect")
        try {
            if (skExecutor != null) {
                Log.e(OperateDeviceYun2::class.java.name, "skExecutor shutdownNow")

                skExecutor!!.shutdownNow()
                skExecutor = null
            }

            if (socket != null) {

                try {
                    socket!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                socket = null
            }
            if (printWriter != null) {
                printWriter!!.close()
                printWriter = null
            }
        } catch (e: Exception) {
        }
        // Takes the same host:port string that startTunnel passed to ConnectAdd.
        vncInstance.ConnectDelete(P2P_ADDR)

    }

    /**
     * 把线程池都关闭了
     */
    private fun stopThreadPools() {
        // Each pool is stopped in its own try so one failure does not leave the others running.
        // Nulling printExecutor makes later beginTimer calls return early.
        Log.e(TAG, "call stopThreadPools")
        try {
            if (skExecutor != null) {
                skExecutor!!.shutdownNow()
                skExecutor = null
            }
        } catch (e: Exception) {
        }
        try {
            if (printExecutor != null) {
                printExecutor!!.shutdownNow()
                printExecutor = null
            }
        } catch (e: Exception) {
        }
        try {
            if (firstHeartBeatExecutor != null) {
                firstHeartBeatExecutor!!.shutdownNow()
                firstHeartBeatExecutor = null
            }
        } catch (e: Exception) {
        }
        try {
            if (restartP2PExecutor != null) {
                restartP2PExecutor!!.shutdownNow()
                restartP2PExecutor = null
            }
        } catch (e: Exception) {
        }
        try {
            tunnelExecutor.shutdownNow()
        } catch (e: Exception) {
        }
    }

    /**
     * 连接密码校验对话框
     */
    private fun testPassword() {
        // Any earlier password dialog is dismissed before a new one is built.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        alertDialog = AkAlertDialog(this)
        alertDialog!!.setCanceledOnTouchOutside(false)

        alertDialog!!.binding.commPassLayout.visibility = View.VISIBLE
        commPassView = alertDialog!!.binding.commPassDialog
        mSavePassWdView = alertDialog!!.binding.cbxPassword
        mSavePassWdView!!.setOnCheckedChangeListener(CheckBoxChangeListener())


        val bSaved = SharePreferencesHelper.getInstance().isSavedPassword
        // A saved password shows as "******". The text watcher is added only afterwards, so the
        // placeholder does not set bChange.
        if (bSaved) {
            commPassView!!.setText("******")
            // Ticked through CheckBoxChangeListener, which shows checkbox_selected.
            mSavePassWdView!!.isChecked = true
        } else {
            commPassView!!.setText("")
            val drawable =
                getDrawable(R.drawable.checkbox_unselect)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                mSavePassWdView!!.setCompoundDrawables(drawable, null, null, null)
            }
        }
        // Any edit after this point makes OK use the typed text instead of the stored password.
        commPassView!!.addTextChangedListener(ChangeTextWatcher())

        alertDialog!!.binding.btnOk.setOnClickListener {
            // Typed text is trimmed of spaces and control characters. Untouched, the password
            // stored for this sn is used, which is "" when none was kept.
            var commPasswordNor = if (bChange) {
                commPassView!!.text.toString().trim { it <= ' ' }
            } else {
                SharePreferencesHelper.getInstance().getDevPassWd(sn)
            }


            var commPasswordMd5 = ""
            // Hex MD5 of the entered text; for example "123456" gives
            // e10adc3949ba59abbe56e057f20f883e. If MD5 is unavailable it stays empty.
            try {
                commPasswordMd5 = HttpTools.toHexString(
                    MessageDigest.getInstance("MD5").digest(commPasswordNor.toByteArray(StandardCharsets.UTF_8))
                )
            } catch (e: NoSuchAlgorithmException) {
                //Swallow exception
            }

            // Opened read-only here and closed in finally, because UserPresenter.db is not opened
            // until initConfig.
            val configDatabase = SQLiteDatabase.openDatabase(downLoadRootPath + Tools.getConfigDBPath(sn), null, SQLiteDatabase.OPEN_READONLY)
            var conPassword = ""
            try {
                val cursor = configDatabase!!.query("RemoteOption", null, null, null, null, null, null)
                if (cursor.moveToFirst()) {
                    val passwordIndex = cursor.getColumnIndex("ConnectPassword")
                    if (passwordIndex != -1) {
                        conPassword = cursor.getString(passwordIndex)
                    }
                }

                cursor.close()
            } finally {
                configDatabase.close()
            }

            if (commPasswordNor.isEmpty()) {
                ToastUtils.showShort(R.string.emptyPwd)
                commPassView!!.setText("")
                SharePreferencesHelper.getInstance().setDevPassWd(sn, "")
            } else if (!(commPasswordNor.length < 6 || commPasswordNor.length > 16)) {
                // ConnectPassword may hold the plain text or its MD5 hex; the hex is compared
                // ignoring case.
                if (commPasswordNor == conPassword || commPasswordMd5.equals(conPassword,ignoreCase = true)) {
                    // Kept for the next start only while the save box is ticked.
                    SharePreferencesHelper.getInstance().setDevPassWd(sn, if (mSavePassWdView!!.isChecked) commPasswordNor else "")
                    alertDialog!!.dismiss()
                    initConfig()
                } else {
                    // Each failed attempt clears both the field and the stored password.
                    ToastUtils.showShort(R.string.errorPwd)
                    commPassView!!.setText("")
                    SharePreferencesHelper.getInstance().setDevPassWd(sn, "")
                }
            } else {
                ToastUtils.showShort(R.string.pwdOver)
                commPassView!!.setText("")
                SharePreferencesHelper.getInstance().setDevPassWd(sn, "")
            }
            // Reset so that the next press needs a fresh edit before typed text is used again.
            bChange = false
        }
        alertDialog!!.binding.btnCancel.setOnClickListener {
            if (alertDialog != null) {
                alertDialog!!.dismiss()
                // Cancelling leaves the activity.
                exitActivity(getString(R.string.emptyPwd))
            }
        }

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val w_screen = dm.widthPixels
        val h_screen = dm.heightPixels

        // 80% of the shorter side wide and 2/5 of that high. 1080x1920 gives 864 by (864*2)/5 =
        // 345.
        val w_dialog = (w_screen.coerceAtMost(h_screen) * 0.8).toInt()
        val h_dialog = (w_dialog shl 1) / 5

        if (alertDialog != null) {
            // Without a window the dialog is not shown. The later setGravity(CENTER) replaces
            // TOP|START.
            val dialogWindow = if (alertDialog!!.window != null) alertDialog!!.window!! else return
            dialogWindow.setGravity(Gravity.TOP or Gravity.START)
            val lp = dialogWindow.attributes
            dialogWindow.setGravity(Gravity.CENTER)
            lp.width = w_dialog
            lp.height = h_dialog
            dialogWindow.attributes = lp

            alertDialog!!.show()
        }

    }

    /**
     * Sets the password of the HmiUserPasswordSetting row whose Id equals userName and returns the
     * number of changed rows, 0 when no database is open.
     */
    private fun updateHmiUserPswSetting(userName: String, userPsw: String): Int {
        val values = ContentValues()
        values.put("password", userPsw)
        var iResult = 0
        if (UserPresenter.db != null) {
            iResult = UserPresenter.db!!.update("HmiUserPasswordSetting", values, "Id = ? ", arrayOf(userName))
        }
        Log.e("devlog", "updateHmiUserPswSetting userName =>$userName result=> $iResult")
        return iResult
    }

    /**
     * Unchecked cast; the caller picks T and gets a ClassCastException if the tagged fragment is
     * another type.
     */
    fun <T : ISupportFragment?> findFragmentByTag(tag: String?): T? {
        return SupportHelper.findFragment(supportFragmentManager, tag) as T?
    }

    fun getBitSceneInfo(): BitSceneInfo? {
        return bitSceneInfo
    }

    companion object {
        const val AK = "AK"
        const val SK = "SK"
        const val RG = "RG"
        private val TAG = "OperateDeviceYun"
        /**
         * Empty reader ticks allowed before the tunnel and socket are restarted.
         */
        private const val MAX_TIME_OUT = 1200
        /**
         * Local end of the tunnel; beginTimer and restartNetworkConnect connect here.
         */
        private val  P2P_ADDRESS = InetSocketAddress("127.0.0.1", 7600)
        private val  P2P_ADDR = P2P_ADDRESS.toString().substring(1)

        @JvmStatic
        fun getSn(): String {
            // Reading sn before onCreate sets it throws UninitializedPropertyAccessException,
            // since it is lateinit.
            return sn
        }

        @JvmStatic
        fun getToken(): String {
            // First six characters of the stored token; a shorter token makes substring throw.
            return SharePreferencesHelper.getInstance().token.substring(0, 6)
        }

        /**
         * 根据序列号前两位判断设备类型：AK=1，SK=2，RG=3，其他=0
         */
        @JvmStatic
        fun getDeviceType(sn: String?): Int {
            if (sn != null) {
                // Compared ignoring case, so "sk1234" gives 2. A non-null sn shorter than two
                // characters makes substring throw.
                val prefix = sn.substring(0, 2)
                if (AK.equals(prefix, ignoreCase = true)) {
                    return 1
                }
                if (SK.equals(prefix, ignoreCase = true)) {
                    return 2
                }
                if (RG.equals(prefix, ignoreCase = true)) {
                    return 3
                }
            }
            return 0
        }

        /**
         * Serial number from the DeviceSN extra, shared through the companion by every instance.
         */
        private lateinit var sn: String


        /**
         * Language id chosen in loadRemoteOption, read elsewhere through the companion.
         */
        @JvmField
        var languageID = 0
        /**
         * Smaller of the two scene scale factors set in loadUi; it is 1.0 until then.
         */
        @JvmStatic
        var minScale = 1.0f
            private set
    }


    @Synchronized
    fun receiveSocketData(): ByteArray? {
        Log.e(TAG, "call receiveSocketData")

        // Non-blocking: it reads only the bytes already available. Null means no socket, nothing
        // waiting or any exception, and the reader treats all three as an empty tick.
        if (socket == null) {
            return null
        }
        try {

            val length = socket!!.getInputStream().available()
            if (length > 0) {
                val input = DataInputStream(socket!!.getInputStream())
                val bytes = ByteArray(length)
                input.read(bytes)
                return bytes
            } else {
                return null
            }
        } catch (e: Exception) {
            return null
        }

    }

    fun isUsingP2P(): Boolean {
        // True only while the activity was opened for a device and no restart is in progress.
        return newSkOrRg&&p2p
    }

    fun sendDataWithP2P(varID: Int, value: String) {
        // Queued on printExecutor; throws if called after stopThreadPools has nulled it.
        printExecutor!!.execute {
            Thread.currentThread().name = "VarSetWithP2P"
            sendVarSetData(varID, value)
        }
    }

    override fun onBackPressedSupport() {
        // Back pops one fragment and then leaves the activity anyway.
        supportFragmentManager.popBackStackImmediate()
        finish()
    }

    fun getSceneIndex(id: Int): Int {
        // Maps a scene Code to its Id. SparseIntArray.get returns 0 for an unknown code, as does a
        // missing map.
        return sceneMap?.get(id) ?: 0
    }

    fun getSceneNum(): Int {
        // Number of Code to Id entries, 0 when word scene switching is off.
        return sceneMap?.size() ?: 0
    }

    /**
     * Last status reported by the device, updated by the socket reader.
     */
    private var deviceStatus = 0

    fun getWordSceneInfo(): WordSceneInfo? {
        return wordSceneInfo
    }
    /**
     * printExecutor is made before anything can queue on it, and sn is read before initXData uses
     * it. The tunnel starts 500 ms later on the main handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_operate_yun)
        initPrinterExecutor()
        CustomYunView.advancePath = ""
        ApplicationUtils.context = applicationContext

        val deviceInfo = intent.extras
        if (deviceInfo != null) {
            sn = deviceInfo.getString("DeviceSN")!!
            newSkOrRg = true
        } else {
            exitActivity(getString(R.string.devConnectFail))
        }

        initXData()

        handler.postDelayed({ startTunnel(getSn()) }, 500)
    }

    override fun onDestroy() {
        // Clears addFlag.
        if (addFlag) {
            addFlag = false
        }

        // Pools stop first so the reader and heartbeat are not running while the socket closes.
        stopThreadPools()
        stopNetworkConnect()

        // The config database closes before the fragments that use it are removed.
        UserPresenter.db?.close()
        destroyFragments()


        if (userPresenter != null) {
            userPresenter?.detachView()
            userPresenter = null
        }

        bitSceneInfo = null
        wordSceneInfo = null
        sceneMap?.clear()

        hideProgress()
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        super.onDestroy()
    }


    /**
     * Expects {"data":{"list":[{"varId":"12","value":"34"}]}} and returns quietly without data or
     * list. A varId that is not a number ends the loop for the rest of the list.
     */
    fun handleVarValueReturnData(data: String) {
        try {
            val entries = JSONObject.parseObject(data).getJSONObject("data") ?: return

            val list = entries.getJSONArray("list") ?: return

            for (i in 0 until list.size) {
                val item = list.getJSONObject(i)
                val varId = item.getString("varId").toInt()
                val value = item.getString("value")
                currentFragment?.setValues(varId, value)
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }



    @Synchronized
    fun getSocket(): Socket? {
        return socket
    }

    fun handleConfiguration(fileUrl: String) {
        // The progress dialog is hidden by the download callbacks, or by the catch below.
        showProgress(getString(R.string.waitRemoteConfiguration))

        if (downLoadRootFile!=null&&!ObjectUtils.isEmpty(fileUrl)) {
            try {
                val util = DownloadUtil.DownloadUtilHolder.DOWNLOAD_UTIL
                val savePath = downLoadRootPath + Tools.getXDataConfigParentPath(sn)
                val downLoadListener: DownloadUtil.OnDownloadListener = object : DownloadUtil.OnDownloadListener {
                    override fun onDownloadSuccess(file: File) {
                        try {
                            // Unzips into IxdavoYunConfigFile/<sn>/ under the download root, then
                            // drops the saved language so the new CurLanguage is used, then asks
                            // for the password.
                            UnZipFile.unZipFiles(file, "$downLoadRootPath/IxdavoYunConfigFile/$sn/")
                            val helper: SharePreferencesHelper = SharePreferencesHelper.getInstance()
                            helper.clearDevLanguage(sn)
                            testPassword()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        hideProgress()
                    }

                    override fun onDownloadFailed() {
                        Log.d("Ixdavo", getString(R.string.errUnknown))
                        hideProgress()
                    }
                }
                util.download(fileUrl, savePath, downLoadListener)
            } catch (e: JSONException) {
                e.printStackTrace()
                hideProgress()
            }
        }
    }


    /**
     * 当前能用的用户
     */
    fun hmiUserNameList(): MutableList<String> {
        // Names from HmiUserPasswordSetting in row order; a missing Name column gives "".
        // UserPresenter.db must already be open.
        val datum: MutableList<String> = ArrayList()

        var cols = arrayOf("Id", "Name")


        UserPresenter.db!!.query("HmiUserPasswordSetting", cols, null, null, null, null, null).use {
            it!!.moveToFirst()
            do {
                val nameIndex = it.getColumnIndex("Name")
                val name = if (nameIndex == -1) {
                    ""
                } else {
                    it.getString(nameIndex)
                }

                datum.add(name)

            } while (it.moveToNext())
        }

        return datum
    }

    /**
     * Reads "userpwd", whether given as an object or as JSON text, and stores each key's value as
     * the password of the row with that Id. Any parse or database error is ignored.
     */
    fun parseHmiUserSettingsRspData(rspData: String) {
        Log.e("devlog", "parseHmiUserSettingsRspData")
        try {
            val hmiUserSettingsRspObj = JSONObject.parseObject(rspData)
            if (hmiUserSettingsRspObj == null || !hmiUserSettingsRspObj.containsKey("userpwd")) {
                return
            }
            val userPwdObject =
                JSONObject.parseObject(hmiUserSettingsRspObj.getString("userpwd"))
            if (null != userPwdObject) {
                val keys = ArrayList(userPwdObject.keys)
                val iSize = keys.size
                for (i in 0 until iSize) {
                    updateHmiUserPswSetting(keys[i], userPwdObject.getString(keys[i]))
                }
            }
        } catch (e: Exception) {
        }

    }

    override fun onPause() {
        // The screen is kept on only while the activity is in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Synchronous write on the caller's thread; sendDataToDeviceThroughP2P queues it instead.
     */
    @Synchronized
    fun sendSocketData(data: String) {
        getPrintWriter()
        printWriterPrint(data)
    }


    @Synchronized
    fun setSocket(socket: Socket?) {
        this.socket = socket
    }

    /**
     * With VNC status 0 it calls ConnectAdd 200 ms later; success resets the retry count, and
     * failure stops the tunnel and calls again after 2 × delayMSOneStep. Otherwise it stops at 50
     * ms, calls startP2P at delayMSOneStep and retries at twice that with the count raised. The
     * returned finalResult comes from an earlier attempt, since attempts finish asynchronously.
     */
    fun startTunnel(deviceSn: String?): Int {
        vncInstance= VNCInstance.getInstance(this@OperateDeviceYun2, VncCallback())
        val vncStatus = vncInstance.getVNCStatus()
        Log.e("devlog", " 11vncInstance.vncStatus -> $vncStatus deviceSn-> $deviceSn")
        if (vncStatus == 0) {
            tunnelExecutor.schedule({
                val connRet = vncInstance.ConnectAdd(deviceSn, P2P_ADDR, P2P_ADDR)
                Log.e("devlog", " vncInstance.connectP2P deviceSn->$deviceSn connResult -> $connRet")
                if (0 == connRet) {
                    tryPgTunnelTimes = 0
                    finalResult = 0
                } else {
                    finalResult = 1
                    pgJniTunnel.Stop()
                    tunnelExecutor.schedule({startTunnel(deviceSn)}, delayMSOneStep * 2, TimeUnit.MILLISECONDS)
                }
            },200, TimeUnit.MILLISECONDS)

        } else {
            Log.e("devlog", " tryPgTunnelTimes -> $tryPgTunnelTimes")
            // From the fourth retry on, steps slow to 2000 ms and a failure toast shows on each
            // attempt. This class never sets the delay back to 400.
            if (tryPgTunnelTimes >= 4) {
                delayMSOneStep = 2000L
                runOnUiThread { ToastUtils.showShort(getString(R.string.devConnectFail)) }
            }
            // After 12 retries the count resets and no further attempt is scheduled by this call.
            if (tryPgTunnelTimes >= 12) {
                tryPgTunnelTimes = 0
                return finalResult
            }
            tunnelExecutor.schedule({
                pgJniTunnel.Stop()
            },50, TimeUnit.MILLISECONDS)
            tunnelExecutor.schedule({
                vncInstance.startP2P()
            },delayMSOneStep, TimeUnit.MILLISECONDS)
            tunnelExecutor.schedule({
                tryPgTunnelTimes += 1
                Log.e("devlog", " re-startP2P tryPgTunnelTimes -> $tryPgTunnelTimes")
                startTunnel(deviceSn)
            }, delayMSOneStep*2, TimeUnit.MILLISECONDS)
        }
        return finalResult
    }

    fun updateHmiUserSettingsRpl() {
        // Asks the device for its user passwords with {"action":"getupwd"}. The reader stores the
        // reply only while deviceStatus is 2.
        val dataObj = JSONObject()
        dataObj["action"] = "getupwd"
        sendDataToDeviceThroughP2P(dataObj.toJSONString())
    }

    /**
     * Consecutive startTunnel retries on the non-zero status path.
     */
    private var tryPgTunnelTimes = 0
    /**
     * 0 after a successful ConnectAdd, 1 after a failed one.
     */
    private var finalResult = 0
    /**
     * Base step in ms for startTunnel: stop, startP2P at this delay, retry at twice it (400/800 ms
     * by default).
     */
    private var delayMSOneStep = 400L

    /**
     * 密码相关类
     */
    private var alertDialog: AkAlertDialog? = null
    private var commPassView: EditText? = null
    private var mSavePassWdView: CheckBox? = null
    /**
     * True once the password field has been edited since the last OK press.
     */
    private var bChange = false

    /**
     * Reader period in ms; with MAX_TIME_OUT it sets the 120 s no-data restart.
     */
    private val SOCKET_READ_RATE_DELAY = 100

    /**
     * downLoadRoot
     */
    private var downLoadRootPath = ""
    /**
     * Null when the app has no external files directory; initConfig then exits and
     * handleConfiguration downloads nothing.
     */
    private var downLoadRootFile: File? = null
    /**
     * Created with the activity on the main thread, so posted restarts and finish run on the main
     * looper.
     */
    private var handler = Handler()

    inner class ChangeTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Any change, including clearing the field, makes OK use the typed text.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            bChange = true
        }

    }

    inner class CheckBoxChangeListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Stores the save-password choice globally in preferences and swaps the checkbox drawable
         * to match.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                val helper: SharePreferencesHelper = SharePreferencesHelper.getInstance()
                helper.isSavedPassword = true
                val drawable: Drawable? = getDrawable(R.drawable.checkbox_selected)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }
                if (null != mSavePassWdView) {
                    mSavePassWdView!!.setCompoundDrawables(drawable, null, null, null)
                }
            } else {
                val helper: SharePreferencesHelper = SharePreferencesHelper.getInstance()
                helper.isSavedPassword = false
                val drawable: Drawable? = getDrawable(R.drawable.checkbox_unselect)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }
                if (null != mSavePassWdView) {
                    mSavePassWdView!!.setCompoundDrawables(drawable, null, null, null)
                }
            }
        }
    }

    /**
     * Password dialog with the ak_dialog_style2 theme. The binding is inflated in init, so
     * testPassword can use it right after construction.
     */
    inner class AkAlertDialog(context: Context) :
        Dialog(context, R.style.ak_dialog_style2) {
        lateinit var binding: AkAlertDialogBinding

        init {
            initDialog()
        }

        fun initDialog() {
            binding = AkAlertDialogBinding.inflate(layoutInflater)
            setContentView(binding.rootView)
        }
    }

}
