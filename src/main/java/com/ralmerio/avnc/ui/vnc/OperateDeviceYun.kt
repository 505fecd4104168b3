/*
 * Connects an activity to one remote HMI device, named by the serial number passed in the intent.
 * It first fetches the device's configuration metadata over HTTP and downloads and unzips a new
 * configuration archive when the MD5 of the local copy differs. It then asks for a connection
 * password, which is checked against the RemoteOption table of the unzipped SQLite database. After
 * a correct password, initConfig builds scene fragments from that database and starts exchanging
 * line-delimited JSON over a TCP socket to a local port that the tunnel started by startTunnel
 * forwards to the device. The socket and its PrintWriter are shared by several executors and
 * guarded by the activity's monitor through the @Synchronized members and synchronized(this)
 * blocks; onDestroy stops the executors before it closes the socket and the database.
 */
package com.ralmerio.avnc.ui.vnc

import android.app.Dialog
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.SparseIntArray
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralmerio.avnc.R
import com.ralmerio.avnc.databinding.AkAlertDialogBinding
import com.ralmerio.avnc.util.VNCInstance
import com.ralmerio.avnc.util.VncCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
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
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportHelper

/**
 * Screen that drives a remote device: it holds the connection state, the scene fragments and the
 * password dialog.
 */
class OperateDeviceYun : EBaseActivity(){
    //For add tunnel
    private var finalResult = 0

    /**
     * deviceStatus value under which the reader parses a reply that contains "userpwd" into the
     * local password table.
     */
    private val DEVICE_ADD_HMI_USER_SETTINGS_VERIFY = 0x02

    private var addFlag = false

    /**
     * Two threads: the 8 s SetPage heartbeat and the 100 ms socket reader; beginTimer replaces it
     * on every successful connect.
     */
    private var skExecutor: ScheduledThreadPoolExecutor? = null
    /**
     * Runs one reconnect job plus a 120 s check that calls beginTimer while no PrintWriter exists.
     */
    private var restartP2PExecutor: ScheduledThreadPoolExecutor? = null
    /**
     * Sends SetPage six times at 5 s intervals after configuration loads, then shuts itself down.
     */
    private var firstHeartBeatExecutor: ScheduledThreadPoolExecutor? = null
    /**
     * Local TCP connection to the tunnel port; beginTimer, restartNetworkConnect and
     * stopNetworkConnect replace or clear it.
     */
    private var socket: Socket? = null
    /**
     * General pool for blocking socket work; beginTimer does nothing while it is null, so onCreate
     * creates it first.
     */
    private var printExecutor: ExecutorService? = null
    @JvmField
    var tunnelExecutor: ScheduledThreadPoolExecutor? = ScheduledThreadPoolExecutor(1,Executors.defaultThreadFactory(),)
    @Volatile
    private var timeout = -1200
    @Volatile
    private var printWriter: PrintWriter? = null
    /**
     * Together with p2p it forms isUsingP2P; onCreate sets it to true.
     */
    private var newSkOrRg = true
    /**
     * Cleared when a reconnect starts and set again when a status reply with "sn" and "status"
     * arrives.
     */
    private var p2p = true

    /**
     * One entry per row of the Scene table, holding the scene id and its background (colour or
     * picture path); fragments are looked up here by scene id.
     */
    private var sceneInfoList: MutableList<SceneInfoBean>? = null

    private var vncInstance: VNCInstance? = null

    //Dialog
    private var alertDialog: AkAlertDialog? = null
    private var commPassView: EditText? = null
    private var mSavePassWdView: CheckBox? = null
    /**
     * True once the password field has been edited; tells the OK handler to use the typed text
     * instead of the stored password.
     */
    private var bChange = false
    /**
     * Last "status" value parsed from a device reply; compared with
     * DEVICE_ADD_HMI_USER_SETTINGS_VERIFY.
     */
    private var deviceStatus = 0

    /**
     * Fragment that receives parsed variable values and whose sceneId gives the page index sent in
     * SetPage.
     */
    private var currentFragment: YunFragment? = null
    private var homeFrag: YunFragment? = null

    private var akExecutor: ScheduledThreadPoolExecutor? = null

    //This value is the remote configuration file downloads the loaded path
    private var downLoadRootPath = ""
    /**
     * Null when external files storage is unavailable; initConfig then exits the activity instead
     * of opening the database.
     */
    private var downLoadRootFile: File? = null

    /**
     * Unparsed tail of the previous read, prepended to the next chunk so that an item split across
     * reads is still parsed.
     */
    private var leftBytes: String? = null
    private var bitSceneInfo: BitSceneInfo? = null
    private var wordSceneInfo: WordSceneInfo? = null
    /**
     * Maps the Code column of the Scene table to its Id column; filled by loadRemoteOption.
     */
    private var sceneMap: SparseIntArray? = null
    /**
     * Time of the last non-empty socket read in epoch milliseconds; stays 0 until data first
     * arrives.
     */
    private var lastTimeGotMessage: AtomicLong? = null

    //The delay default 400ms
    private var delayMSOneStep = 400L
    /**
     * Counts startP2P retries in startTunnel; 4 or more switches to 2 s steps, and 12 ends the
     * retries.
     */
    private var tryPgTunnelTimes = 0

    private var userPresenter: UserPresenter? = null
    /**
     * Copied into the bind field of every fragment created in this class.
     */
    private var bindStatus = 0

    private var deviceScreenWidth = 0
    private var deviceScreenHeight = 0

    /**
     * Bound to the main looper, so delayed reconnects and finish run on the UI thread; onDestroy
     * removes all of its callbacks.
     */
    private var handler: Handler = Handler()

    /**
     * Check the remote configuration file of the device and download it when it changed.
     */
    private fun initXData() {
        // sn is non-null here because onCreate returns before calling this when the DeviceSN extra
        // is missing.
        AkHmiStateInfo.SNCode = sn!!
        lastTimeGotMessage = AtomicLong()
        lastTimeGotMessage!!.set(0)
        // The indicator appears after 1 s and is hidden after 10 s, unless the reader hides it
        // earlier on the first data.
        Handler().postDelayed({ startLoadingIndicator() }, 1000)
        Handler().postDelayed({ stopLoadingIndicator() }, 10000)

        //The files directory under the external storage path
        downLoadRootFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if (downLoadRootFile != null) {
            downLoadRootPath = downLoadRootFile!!.path
        }

        //MD5 value and decompression configuration file path
        val xdataFileGetTask: AsyncTask<Void, Void, String?> = object : AsyncTask<Void, Void, String?>() {
            // Runs on a background thread; returns the raw response body or null.
            override fun doInBackground(vararg voids: Void): String? {
                return DownloadUtil.sendHttpGet("https://webapi.hmicloud.example/v1.0/si/screen/stateless/devices/getxdata?device_sn=$sn")
            }

            // Runs on the main thread, so it may show dialogs and create the password dialog.
            override fun onPostExecute(xDataFileGetResult: String?) {
                var fileMd5: String? = ""
                var fileUrl: String? = ""
                // A non-empty response is expected to hold {"result": {"device_xdata_file_md5",
                // "device_xdata_url"}}; both stay empty when the response is empty.
                if (!StringUtils.isEmpty(xDataFileGetResult)) {
                    val jsonObject = JSONObject.parseObject(xDataFileGetResult)
                    val resultObject = jsonObject.getJSONObject("result")
                    fileMd5 = resultObject.getString("device_xdata_file_md5")
                    fileUrl = resultObject.getString("device_xdata_url")
                }
                else {
                    val srcStr = getString(R.string.no_xdata_exist) + "\n" + getString(R.string.no_xdata_exist_2)
                    val spanStr = SpannableString(srcStr)
                    // The first 6 characters keep normal size and everything from index 7 on is
                    // drawn at 80 %; index 6 is left unstyled.
                    spanStr.setSpan(RelativeSizeSpan(1.0f), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanStr.setSpan(RelativeSizeSpan(0.8f), 7, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    MaterialAlertDialogBuilder(this@OperateDeviceYun)
                        .setTitle(R.string.app_name)
                        .setMessage(spanStr)
                        .setPositiveButton(android.R.string.ok) { di, _ ->
                            di.dismiss()
                        }.show()
                }
                // Local archive path under the download root; its parent directory is created so
                // the download can write into it.
                val localZip = File(downLoadRootPath + Tools.getXDataConfigParentPath(sn) + "IxdavoYunConfigFile.zip")
                if (!localZip.parentFile!!.exists()) {
                    localZip.parentFile!!.mkdirs()
                }
                val dbPath = File(downLoadRootPath + Tools.getConfigDBPath(sn))
                // && binds tighter than ||, so this reads (archive exists and its MD5 matches and
                // the database exists) or the URL is empty. For example, an empty response gives
                // an empty URL and skips the download: an existing database leads to the password
                // dialog, a missing one closes the activity.
                if (localZip.exists() && Tools.md5sum(localZip) == fileMd5 &&
                    dbPath.exists() || StringUtils.isEmpty(fileUrl))
                {
                    if (dbPath.exists()) {
                        testPassword()
                    }
                    else {
                        exitActivity(getString(R.string.no_xdata_exist))
                    }
                }
                else {
                    // Reached only with a non-empty URL, when the archive is missing or stale or
                    // the database is absent.
                    handleConfiguration(fileUrl)
                }
            }

        }
        xdataFileGetTask.execute()
    }

    private fun initConfig() {
        if (downLoadRootFile != null) {
            // Opened read-write and stored in UserPresenter.db, where every presenter and fragment
            // reads it; onDestroy closes it.
            UserPresenter.db = SQLiteDatabase.openDatabase(downLoadRootPath + Tools.getConfigDBPath(sn),null,SQLiteDatabase.OPEN_READWRITE)
            userPresenter = UserPresenter()
            userPresenter!!.weakView = WeakReference(this)

            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // Screen size in pixels; loadUi divides it by the scene's design size to get the scale
            // factors.
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            deviceScreenWidth = displayMetrics.widthPixels
            deviceScreenHeight = displayMetrics.heightPixels
            // Order matters: options and the scene map first, then loadUi creates currentFragment,
            // which initUser dereferences, then the socket loop and the first SetPage bursts.
            loadRemoteOption()
            loadUi()
            initUser()
            beginTimer()
            //Start to refresh data after connecting
            startRefreshData()
        }
        else {
            exitActivity(getString(R.string.no_file_accessed))
        }
    }

    /**
     * Show the tips and close the activity after a delay
     * @param tips The tips to display
     */
    private fun exitActivity(tips: String) {
        // finish is delayed 7 s so the toast stays readable; it is posted on handler, so
        // onDestroy's removeCallbacksAndMessages cancels it.
        stopLoadingIndicator()
        ToastUtils.showShort(tips)
        handler.postDelayed({ finish() }, 7000)
    }

    /**
     * Login to specified user
     */
    private fun initUser() {
        // Clears any logged-in user first, so no user stays logged in when the table has no usable
        // default.
        YunFragment.user = null
        // Reads only the quoted "Default" column of the first row of HmiUserPassword; nothing
        // happens when the table is empty.
        UserPresenter.db ?.query("HmiUserPassword", arrayOf("\"Default\""), null, null, null, null, null) ?.use { cursor ->
            if (cursor.moveToFirst()) {
                val defaultIndex = cursor.getColumnIndex("Default")
                val userId = cursor.getInt(defaultIndex)
                // Only ids 0 to 8 inclusive are logged in; for example, -1 or 9 leaves no user
                // logged in.
                if (userId >= 0 && userId <= 8) {
                    currentFragment!!.login(userId)
                }
            }
        }
    }

    /**
     * Download the remote configuration file and unzip it.
     *
     * @param fileUrl The address of the configuration file
     */
    fun handleConfiguration(fileUrl: String?) {
        // The progress dialog stays up until the download finishes or fails.
        this.showProgress(getString(R.string.waitRemoteConfiguration))

        //Load the new configuration file
        if (null != downLoadRootFile && ObjectUtils.isNotEmpty(fileUrl)) {
            try {
                DownloadUtil.getInstance()
                    .downloadMergeConfig(
                        fileUrl,
                        downLoadRootPath + Tools.getXDataConfigParentPath(sn),
                        object : DownloadUtil.OnDownloadListener {
                            override fun onDownloadSuccess(file: File) {
                                try {
                                    // Unzips into <root>/IxdavoYunConfigFile/<sn>/, the directory
                                    // that Tools.getConfigDBPath is then expected to point into.
                                    val configDir = "/IxdavoYunConfigFile/" + sn + "/"
                                    UnZipFile.unZipFiles(file, downLoadRootPath + configDir)
                                    // Clears the stored language for this device; loadRemoteOption
                                    // falls back to the database's CurLanguage when the stored
                                    // value is negative.
                                    SharePreferencesHelper.getInstance().clearDevLanguage(sn!!)
                                    testPassword()
                                } catch (e: IOException) {
                                    // On an unzip failure the password dialog is not shown; only
                                    // the progress is hidden below.
                                    e.printStackTrace()
                                }
                                hideProgress()
                            }

                            // A failed download only logs and hides progress; the activity stays
                            // open without a configuration.
                            override fun onDownloadFailed() {
                                Log.d("HmiCloud", getString(R.string.errUnknown))
                                hideProgress()
                            }
                        })
            } catch (e: JSONException) {
                e.printStackTrace()
                hideProgress()
            }
        }
    }

    private fun loadRemoteOption() {
        val db = UserPresenter.db
        if (db != null) {
            // Only the first row of RemoteOption is read; it carries the language and the
            // scene-switch addresses.
            val cols = arrayOf("CurLanguage", "WordSceneExAddr", "AutoClear", "BitSceneExAddr", "Condition", "AutoReset", "SceneIndex")
            db.query("RemoteOption", cols, null, null, null, null, null).use { cursor ->
                if (cursor.moveToFirst()) {
                    // A language already stored for this device wins; a negative value means none
                    // is stored, so the database value is used and then stored.
                    languageID = SharePreferencesHelper.getInstance().getDevLanguage(sn!!)
                    if (languageID < 0) {
                        languageID = cursor.getInt(cursor.getColumnIndex("CurLanguage"))
                        SharePreferencesHelper.getInstance().setDevLanguage(sn!!, languageID)
                    }
                    val wordAddress = cursor.getInt(cursor.getColumnIndex("WordSceneExAddr"))
                    // A positive address turns on word-driven scene switching; AutoClear equal to
                    // 1 becomes true.
                    if (wordAddress > 0) {
                        wordSceneInfo = WordSceneInfo(
                            wordAddress,
                            cursor.getInt(cursor.getColumnIndex("AutoClear")) == 1
                        )
                    }

                    // Rebuilt on every load; append suits keys that arrive in increasing order but
                    // also accepts keys in any order.
                    sceneMap = SparseIntArray()
                    UserPresenter.db!!.query(
                        "Scene",
                        arrayOf("Id", "Code"),
                        null,
                        null,
                        null,
                        null,
                        null
                    ).use { sceneCursor ->
                        while (sceneCursor.moveToNext()) {
                            this.sceneMap!!.append(
                                sceneCursor.getInt(sceneCursor.getColumnIndex("Code")),
                                sceneCursor.getInt(sceneCursor.getColumnIndex("Id"))
                            )
                        }
                    }
                    val bitAddress = cursor.getInt(cursor.getColumnIndex("BitSceneExAddr"))
                    // A positive address turns on bit-driven scene switching; Condition and
                    // AutoReset equal to 1 become true, and SceneIndex is passed through.
                    if (bitAddress > 0) {
                        bitSceneInfo = BitSceneInfo(
                            bitAddress,
                            cursor.getInt(cursor.getColumnIndex("Condition")) == 1,
                            cursor.getInt(cursor.getColumnIndex("AutoReset")) == 1,
                            cursor.getInt(cursor.getColumnIndex("SceneIndex"))
                        )
                    }
                }
            }
        }
    }

    private fun loadUi() {
        // Local list that replaces the field only after every Scene row has been read.
        val sceneInfoList: MutableList<SceneInfoBean> = ArrayList()
        val db = UserPresenter.db
        if (db != null) {
            val cols = arrayOf("Id", "BcgMode", "BcgColor", "PicPath", "Width", "Height")
            db.query("Scene", cols, null, null, null, null, null).use { cursor ->
                if (cursor.moveToFirst()) {
                    val widthIndex = cursor.getColumnIndex("Width")
                    // Scale factors come from the first scene row only; for example, a 1920 px
                    // wide screen and a Width of 800 give scaleX 2.4.
                    BaseControlPresenter.scaleX =
                        deviceScreenWidth * 1.0f / (if (widthIndex != -1) cursor.getInt(widthIndex) else -1)
                    val heightIndex = cursor.getColumnIndex("Height")
                    BaseControlPresenter.scaleY =
                        deviceScreenHeight * 1.0f / (if (heightIndex != -1) cursor.getInt(heightIndex) else -1)
                    // Smaller of the two factors, e.g. 2.4 and 2.0 give 2.0; available through
                    // getMinScale.
                    minScale = Math.min(BaseControlPresenter.scaleX, BaseControlPresenter.scaleY)
                }
                do {
                    val idIndex = cursor.getColumnIndex("Id")
                    val id = if (idIndex != -1) cursor.getInt(idIndex) else -1
                    val bcgModeIndex = cursor.getColumnIndex("BcgMode")
                    val bcgMode = if (bcgModeIndex != -1) cursor.getInt(bcgModeIndex) else -1
                    var bcg = ""
                    // BcgMode 0 stores a colour as three decimal components joined by '+'. For
                    // example, "255+128+0" becomes Color.rgb(255, 128, 0), kept as the decimal
                    // text of the packed int, "-32768".
                    if (bcgMode == 0) {
                        val bgIndex = cursor.getColumnIndex("BcgColor")
                        val bg = if (bgIndex != -1) cursor.getString(bgIndex) else ""
                        val rgb = bg.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        try {
                            bcg =
                                Color.rgb(rgb[0].toInt(), rgb[1].toInt(), rgb[2].toInt()).toString()
                            sceneInfoList.add(SceneInfoBean(id, bcg))
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Every other mode uses PicPath as the background; it stays empty when the
                        // column is absent.
                        val picPathIndex = cursor.getColumnIndex("PicPath")
                        if (picPathIndex != -1) {
                            bcg = cursor.getString(picPathIndex)
                        }
                        sceneInfoList.add(SceneInfoBean(id, bcg))
                    }
                } while (cursor.moveToNext())
            }
        }
        this.sceneInfoList = sceneInfoList
        // The first scene in table order becomes the root fragment; no fragment is created when
        // the table has no rows.
        if (sceneInfoList.size - 1 >= 0) {
            loadRootFrag(
                sceneInfoList[0].sceneId,
                sceneInfoList[0].sceneId,
                sceneInfoList[0].background
            )
        }
    }


    /**
     * Synchronously retrieve a PrintWriter object if the PrintWrite object is empty
     *
     * @return PrintWriter
     */
    @Synchronized
    private fun getPrintWriter(): PrintWriter? {
        // Shares the activity monitor with every other @Synchronized member, so the writer is
        // never built twice for one socket.
        Log.e(TAG, "call getPrintWriter")
        if (socket != null) {
            // The cached writer is returned as long as it exists, even after the socket it wraps
            // was replaced; only restartNetworkConnect and stopNetworkConnect clear it.
            if (printWriter != null) return printWriter
            try {
                printWriter = PrintWriter(socket!!.getOutputStream())
            } catch (e: IOException) {
                e.printStackTrace()
                Log.e(TAG, " in getPrintWriter $e")
                // A failed stream lookup leaves the writer null, which the 120 s restart check
                // reads as "call beginTimer".
                printWriter = null
            }
        }
        return printWriter
    }

    /**
     * Synchronous call to the PrintWriter print data
     *
     * @param data Data print
     */
    @Synchronized
    private fun printWriterPrint(data: String) {
        Log.e(TAG, "call printWriterPrint")
        // Messages are silently dropped while no writer exists.
        printWriter ?: return
        printWriter ?.apply {
            // One JSON object per line, flushed right away so the device gets each command without
            // waiting for more output.
            println(data)
            flush()
            Log.e("P2PDebug", "printWriterPrint data =>$data")
        }
    }

    /**
     * Send the Page command a few times after connecting
     */
    private fun startRefreshData() {
        // A second call cancels the previous burst, so only one runs at a time.
        if (firstHeartBeatExecutor != null) {
            firstHeartBeatExecutor!!.shutdownNow()
            firstHeartBeatExecutor = null
        }
        val timer = AtomicInteger()
        firstHeartBeatExecutor = ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory())
        var page = 0
        // First run after 1 s, then every 5 s. The sixth run sees the counter at 6, shuts the pool
        // down and still sends its page. So SetPage goes out at 1, 6, 11, 16, 21 and 26 s.
        firstHeartBeatExecutor!!.scheduleAtFixedRate({
            Thread.currentThread().name = "FirstHeartBeat"
            if (timer.incrementAndGet() > 5) {
                firstHeartBeatExecutor!!.shutdownNow()
                firstHeartBeatExecutor = null
            }
            // Page index is sceneId - 1, e.g. scene 3 gives page 2; no fragment or scene 0 gives
            // page 0.
            page = if (currentFragment != null && currentFragment!!.sceneId != 0) {
                currentFragment!!.sceneId - 1
            } else {
                0
            }
            sendPageSetData(page)
        }, 1, 5, TimeUnit.SECONDS)
    }

    /**
     * Start a thread to keep sending messages to devices and return any data
     */
    @Synchronized
    private fun beginTimer() {
        Log.e(TAG, "call beginTimer")
        // Null after stopThreadPools, so calls made after onDestroy do nothing.
        if (printExecutor == null) return
        // The old socket is closed and cleared under the lock before a new one is made on the pool
        // thread.
        if (socket != null) {
            try {
                socket!!.close()
            } catch (e: Exception) {
            }
        }
        socket = null
        // The connect blocks for up to 10 s, so it runs on the pool and not on the caller's
        // thread, which may be the main thread.
        printExecutor!!.execute {
            Thread.currentThread().name = "p2p"
            try {
                Log.e("P2PDebug", "call beginTimer")
                // A socket that the restart thread kept meanwhile is closed: one connection stays.
                synchronized(this) { socket?.close(); socket = Socket() }
                Log.e("P2PDebug", "socket = new Socket();")
                socket!!.connect(P2P_ADDRESS, 10000)
                while (!socket!!.isConnected) {
                    SystemClock.sleep(100)
                }
                // The old heartbeat and reader are cancelled so that only one pair works on the
                // new socket.
                if (skExecutor != null) {
                    skExecutor!!.shutdownNow()
                    Log.e(OperateDeviceYun::class.java.name, "skExecutor shutdownNow2")
                    skExecutor = null
                }
                skExecutor = ScheduledThreadPoolExecutor(2, Executors.defaultThreadFactory())
                //The thread that maintains the heartbeat
                skExecutor!!.scheduleAtFixedRate({
                    Thread.currentThread().name = "HeartBeat"
                    val page = if (currentFragment != null && currentFragment!!.sceneId != 0) currentFragment!!.sceneId - 1 else 0
                    sendPageSetData(page)
                }, 0, 8, TimeUnit.SECONDS)
                // Counts reader ticks since the last data; reset to 0 on each non-empty read.
                val countTimes = AtomicInteger()
                //The thread that reads the data
                val fixTask = Runnable {
                    Thread.currentThread().name = "Read from SK"
                    timeout++
                    if (countTimes.incrementAndGet() >= MAX_TIME_OUT) {
                        countTimes.set(0)
                        //Using vncInstance to restart p2p tunnel when there is timeout on socket
                        handler.postDelayed({ startTunnel(Companion.sn) }, 500)
                        //Restart connect second
                        handler.postDelayed({ restartNetworkConnect() }, 2500)
                        Log.e(OperateDeviceYun::class.java.name,
                            " timeout -> " + timeout + " countTimes -> " + countTimes + " timeout to restartNetworkConnect")
                    } else {
                        try {
                            // Reading waits until the current fragment has finished loading; a
                            // null currentFragment throws here and is caught below, while the tick
                            // still counts toward the timeout.
                            if (socket != null && currentFragment!!.isFinishLoad) {
                                val bytes = receiveSocketData()
                                if (bytes != null) {
                                    //Reset the counter whenever data arrives
                                    countTimes.set(0)
                                    lastTimeGotMessage!!.set(System.currentTimeMillis())
                                    stopLoadingIndicator()
                                    Log.e("P2PDebug", "=====receive tempStr =>" + String(bytes))
                                    var rspData: String? = ""
                                    // Leftover text from the previous read goes first, so an item
                                    // split across two reads is joined again.
                                    if (leftBytes == null) rspData = String(bytes, StandardCharsets.UTF_8) else rspData = leftBytes + String(bytes, StandardCharsets.UTF_8)

                                    // Splitting on the five characters " : " gives pieces like `{
                                    // "value`, `12", "varId`, `7" }`, from which value 12 and
                                    // varId 7 are taken.
                                    val dataSplitArray = rspData.split("\" : \"").dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val dataSplitLen = dataSplitArray.size
                                    var m = 0
                                    while (m < dataSplitLen - 2) {
                                        // A value item needs the pattern `"value" : "X", "varId" :
                                        // "N" }`; pieces m+1 and m+2 hold X and N.
                                        if (dataSplitArray[m].endsWith("\"value") && (dataSplitArray[m + 1]).endsWith("\"varId")) {
                                            try {
                                                val varId = dataSplitArray[m + 2].split("\"[ ]\\}".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
                                                val value = dataSplitArray[m + 1].split("\",[ ]\"".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                                currentFragment!!.setValues(varId, value)
                                            } catch (e: NumberFormatException) {
                                                e.printStackTrace()
                                            }
                                            //Skip the pieces of the parsed value; the last one starts the next item
                                            m += 2
                                            continue
                                        }
                                        // Status reply `{ "sn" : "S", "status" : "2" }`: the
                                        // status number is cut from the piece before `" }`, and
                                        // the connection counts as P2P again.
                                        if (dataSplitArray[m].endsWith("{ \"sn") && (dataSplitArray[m + 1]).endsWith("\", \"status")){
                                            p2p = true
                                            m += 2
                                            try {
                                                deviceStatus = dataSplitArray[m].split("\"[ ]\\}".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
                                            }catch (e: Exception) { }
                                        } else if (dataSplitArray[m].endsWith("{ \"sn") && (dataSplitArray[m + 1]).contains("userpwd")){
                                            // The raw chunk, without any leftover, is parsed as
                                            // one JSON object, and only while deviceStatus is 2.
                                            val rspDataTmp = String(bytes)
                                            if (deviceStatus == DEVICE_ADD_HMI_USER_SETTINGS_VERIFY){
                                                //when return getupwd
                                                parseHmiUserSettingsRspData(rspDataTmp)
                                            }
                                        }
                                        m++
                                    }
                                    //Keep the unparsed tail when the data is incomplete
                                    if (!dataSplitArray[dataSplitLen - 1].endsWith("\" } ] }") && !dataSplitArray[dataSplitLen - 1].endsWith("\" }")) {
                                            leftBytes = rspData.substring(dataSplitArray.take(minOf(m, dataSplitLen - 1)).sumOf { it.length + 5 })
                                        } else {
                                        leftBytes = null
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e("P2PDebug", " In skExecutor.scheduleAtFixedRate Read from SK $e")
                        }
                    }
                }

                //Delay first time for 1500 millisecond
                skExecutor!!.scheduleAtFixedRate(fixTask, 1500, 100, TimeUnit.MILLISECONDS)
            } catch (e: IOException) {
                // Any I/O failure while connecting closes and clears the socket and schedules a
                // new beginTimer 5 s later on the main handler.
                Log.e("P2PDebug", " In skExecutor.scheduleAtFixedRate printExecutor.execute$e")
                e.printStackTrace()
                if (socket != null) {
                    try {
                        socket!!.close()
                    } catch (ignored: Exception) {
                    } finally {
                        socket = null
                    }
                }
                handler.postDelayed({ beginTimer() }, 5000)
            }
        }
    }

    /**
     * Synchronized retrieval of data to the socket
     *
     * @return Byte array data
     */
    @Synchronized
    fun receiveSocketData(): ByteArray? {
        Log.e(TAG, "call receiveSocketData")
        // Never blocks: only the bytes already reported by available() are read, and null means
        // nothing is waiting.
        if (socket == null) return null
        var bytes: ByteArray? = null
        try {
            val inputStreamLen = socket!!.getInputStream().available()
            if (inputStreamLen > 0) {
                val input =
                        DataInputStream(socket!!.getInputStream())
                bytes = ByteArray(inputStreamLen)
                input.read(bytes)
            }
        } catch (ignored: Exception) {
        }
        return bytes
    }

    /**
     * Synchronous send to the socket data
     *
     * @param data Data send
     */
    @Synchronized
    fun sendSocketData(data: String) {
        // Builds the writer first if needed; printWriterPrint drops the data when none can be
        // built.
        getPrintWriter()
        printWriterPrint(data)
    }

    @Synchronized
    fun getSocket(): Socket? {
        return socket
    }

    @Synchronized
    fun setSocket(socket: Socket?) {
        this.socket = socket
    }



    /**
     * Change the page receive variable
     * @param pageIndex Index Page
     */
    @Synchronized
    private fun sendPageSetData(pageIndex: Int) {
        Log.e(TAG, "call sendPageSetData")
        // Nothing is sent while there is no socket.
        if (socket == null) return
        try {
            // Sends {"action":"SetPage","app":"Android","page":N,"sn":S}; page is zero-based,
            // scene id minus 1.
            val obj = JSONObject()
            obj.put("action", "SetPage")
            obj.put("app", "Android")
            obj.put("page", pageIndex)
            obj.put("sn", sn)
            Log.e("P2PDebug", "sendDataWithP2P data =>" + obj.toJSONString())
            getPrintWriter()
            printWriterPrint(obj.toJSONString())
        } catch (e: Exception) {
            Log.e(TAG, " in sendPageSetData $e")
        }
    }

    /**
     * Sending variable data
     * @param varId The variable ID
     * @param value The value to set
     */
    @Synchronized
    private fun sendVarSetData(varId: Int, value: String) {
        Log.e(TAG, "call sendVarSetData")
        if (socket == null) return
        try {
            // Sends {"id":varId,"value":value,"action":"setvalue"}; errors are ignored.
            val obj = JSONObject()
            obj.put("id", varId)
            obj.put("value", value)
            obj.put("action", "setvalue")
            Log.e("P2PDebug", "sendDataWithP2P data =>" + obj.toJSONString())
            getPrintWriter()
            printWriterPrint(obj.toJSONString())
        } catch (e: Exception) {
        }
    }

    /**
     * Switch the current fragment and refresh its level and language
     */
    private fun changeFragment(fragment: YunFragment) {
        // Set before the level and language refresh, so values arriving from the reader go to the
        // new fragment.
        currentFragment = fragment
        fragment.changeLevel()
        currentFragment!!.changeLanguage()
    }

    /**
     * Restart the network connection
     */
    @Synchronized
    private fun restartNetworkConnect() {
        Log.e(TAG, "call restartNetworkConnect")
        // A newer restart cancels the previous job and its 120 s check.
        if (restartP2PExecutor != null) {
            restartP2PExecutor!!.shutdownNow()
            restartP2PExecutor = null
        }
        restartP2PExecutor = ScheduledThreadPoolExecutor(
            2,
            Executors.defaultThreadFactory()
        )
        restartP2PExecutor!!.execute {
            // The connection is not counted as P2P until a status reply sets p2p again.
            p2p = false
            Thread.currentThread().name = "RestartThread"
            Log.e(TAG, "restartNetworkConnect")
            timeout = 0
            if (socket != null) {
                try {
                    socket!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            socket = null
            // The writer wraps the socket closed above, so it is closed and cleared to make
            // getPrintWriter build a new one.
            if(printWriter != null){
                printWriter!!.close()
            }
            if(printWriter != null){
                printWriter = null
            }
            // Waits 1 s, the step after the tunnel restart that is posted 2 s earlier on the main
            // handler.
            SystemClock.sleep(1000)
            Log.i(TAG, "addTunnel finished!")
            val sock = Socket()
            try {
                // Keep-alive and no Nagle delay; reads on this socket time out after 2 s.
                sock.keepAlive = true
                sock.connect(
                    P2P_ADDRESS
                    , 10000
                )
                sock.soTimeout = 2000
                sock.tcpNoDelay = true
            } catch (e: IOException) {
                e.printStackTrace()
                // The scheduled check below connects through beginTimer instead.
                sock.close()
                // A failed connect ends the job; the scheduled check below then reconnects through
                // beginTimer.
                return@execute
            }
            SystemClock.sleep(1000)
            while (!sock.isConnected) {
                SystemClock.sleep(100)
            }
            // beginTimer may have connected its own socket meanwhile; that one is kept.
            synchronized(this) { if (socket == null) socket = sock else sock.close() }
            timeout = 0
        }

        // First check after 1 s and then every 120 s; the pool has two threads, so it can run
        // while the job above is still connecting.
        restartP2PExecutor!!.scheduleAtFixedRate({
            if (printWriter == null) {
                Log.e("P2PDebug", " restartP2PExecutor scheduleAtFixedRate call beginTimer")
                beginTimer()
            }
        }, 1, 120, TimeUnit.SECONDS)
    }

    /**
     * Start the thread pool.
     */
    private fun initPrinterExecutor() {
        // Fixed 15 threads with an unbounded queue, so extra tasks wait instead of being rejected.
        printExecutor = ThreadPoolExecutor(15, 15, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), Executors.defaultThreadFactory())
    }

    /**
     * End the thread pool.
     */
    private fun stopThreadPools() {
        Log.e(TAG, "call stopThreadPools")
        // Each pool is stopped in its own try block, so one failure does not skip the others.
        try {
            if (skExecutor != null) {
                skExecutor!!.shutdownNow()
                skExecutor = null
            }
        } catch (ignored: Exception) {
        }
        try {
            if (printExecutor != null) {
                printExecutor!!.shutdownNow()
                printExecutor = null
            }
        } catch (ignored: Exception) {
        }
        try {
            if (firstHeartBeatExecutor != null) {
                firstHeartBeatExecutor!!.shutdownNow()
                firstHeartBeatExecutor = null
            }
        } catch (ignored: Exception) {
        }
        try {
            if (restartP2PExecutor != null) {
                restartP2PExecutor!!.shutdownNow()
                restartP2PExecutor = null
            }
        } catch (ignored: Exception) {
        }
        try {
            // After this the field is null, and startTunnel dereferences it with !!.
            if(tunnelExecutor!=null) {
                tunnelExecutor!!.shutdownNow()
                tunnelExecutor = null
            }
        }catch (ignored: Exception) {
        }
    }

    @Synchronized
    private fun stopNetworkConnect() {
        Log.e(TAG, "call stopNetworkConnect")
        try {
            if(skExecutor!=null) {
                Log.e(OperateDeviceYun::class.java.name, "skExecutor shutdownNow")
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
        } catch (ignored: Exception) {
        }
        // Removes the tunnel mapping for the local address that startTunnel added.
        vncInstance?.ConnectDelete(P2P_ADDR)
    }

    /**
     * Start the P2P tunnel function.
     */
    fun startTunnel(deviceSN: String?): Int {
        // Status 0 leads to a port mapping; any other status restarts the P2P layer and tries
        // again.
        vncInstance = VNCInstance.getInstance(this, VncCallback())
        val vncStatus = vncInstance!!.getVNCStatus()
        Log.e("P2PDebug", " 11vncInstance.vncStatus -> $vncStatus deviceSn-> $deviceSN")
        if (vncStatus == 0) {
            // ConnectAdd maps the device to the local address after 200 ms; success resets the
            // retry count, failure stops the tunnel and calls this method again after two steps
            // (800 ms by default).
            tunnelExecutor!!.schedule(Runnable {
                val connResult = vncInstance!!.ConnectAdd(deviceSN, P2P_ADDR, P2P_ADDR)
                Log.e("P2PDebug", " vncInstance.connectP2P deviceSn->$deviceSN connResult -> $connResult")
                if (connResult == 0) {
                    tryPgTunnelTimes = 0
                    finalResult = 0
                } else {
                    finalResult = 1
                    pgJniTunnel.Stop()
                    tunnelExecutor!!.schedule(Runnable { startTunnel(deviceSN) }, delayMSOneStep *2, TimeUnit.MILLISECONDS)
                }
            }, 200, TimeUnit.MILLISECONDS)
        } else {
            Log.e("P2PDebug", " tryPgTunnelTimes -> $tryPgTunnelTimes")
            // From the fourth retry on, each step lasts 2000 ms and a failure toast is shown on
            // the UI thread.
            if (tryPgTunnelTimes >= 4) {
                //Use longer time to get connected
                delayMSOneStep = 2000
                runOnUiThread(Runnable { ToastUtils.showShort(getString(R.string.devConnectFail)) })
            }
            // At 12 retries the count is reset and retrying stops until something calls
            // startTunnel again.
            if (tryPgTunnelTimes >= 12) {
                tryPgTunnelTimes = 0
                return finalResult
            }
            // Stop after 50 ms, startP2P after one step, then a new status check after two steps;
            // with 400 ms steps that is 50, 400 and 800 ms.
            tunnelExecutor!!.schedule(Runnable { pgJniTunnel.Stop() }, 50, TimeUnit.MILLISECONDS)
            tunnelExecutor!!.schedule(Runnable { vncInstance!!.startP2P() }, delayMSOneStep, TimeUnit.MILLISECONDS)
            tunnelExecutor!!.schedule(Runnable {
                tryPgTunnelTimes++
                Log.e("P2PDebug", " re-startP2P tryPgTunnelTimes -> $tryPgTunnelTimes")
                startTunnel(deviceSN)
            }, delayMSOneStep *2, TimeUnit.MILLISECONDS)
        }
        // The result reflects only attempts that finished before this call, since the new ones run
        // later on tunnelExecutor.
        return finalResult
    }

    /**
     * Change the format of the data and send it over to P2P
     * @param id Variable ID
     * @param data Value to set
     */
    fun sendDataWithP2P(id: Int, data: String) {
        // Runs on printExecutor because sending can block on the socket.
        printExecutor!!.execute {
            Thread.currentThread().name = "VarSetWithP2P"
            sendVarSetData(id, data)
        }
    }

    private fun sendDataToDeviceThroughP2P(data:String){
        Log.e("P2PDebug","sendDataToDeviceThroughP2P data =>$data")
        printExecutor!!.execute {
            Thread.currentThread().name = "sendDataToDevice"
            sendSocketData(data)
        }
    }

    /**
     * Parse the variable values returned and pass them to the current fragment
     * @param data The data returned
     */
    fun handleVarValueReturnData(data: String) {
        try {
            // Expects {"data":{"list":[{"varId":"7","value":"12"}]}}; each item goes to the
            // current fragment.
            val jsonObject = JSONObject.parseObject(data).getJSONObject("data")
            if (jsonObject != null) {
                val jsonArray = jsonObject.getJSONArray("list")
                if (jsonArray != null) {
                    val size = jsonArray.size
                    for (i in 0 until size) {
                        val item = jsonArray.getJSONObject(i)
                        currentFragment!!.setValues(Integer.parseInt(item.getString("varId")), item.getString("value"))
                    }
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Parse the data returned
     * @param rspData The data returned
     */
    fun parseHmiUserSettingsRspData(rspData: String){
        Log.e("P2PDebug","parseHmiUserSettingsRspData data length =>${rspData.length}")
        try {
            val rspJson = JSONObject.parseObject(rspData)
            // The "userpwd" value is read as a JSON object whose keys are user ids and whose
            // values are passwords; any parse failure is ignored.
            if (rspJson ?.containsKey("userpwd") == true) {
                val rspUserPwdJson = JSONObject.parseObject(rspJson.getString("userpwd"))
                if (rspUserPwdJson != null) {
                    val keys: MutableList<String> = ArrayList(rspUserPwdJson.keys)
                    for (i in keys.indices) {
                        updateHmiUserPswSetting(keys[i],rspUserPwdJson.getString(keys[i]))
                    }
                }
            }
        }catch (ignored: Exception){

        }
    }

    /**
     * Change the password of a user
     */
    private fun updateHmiUserPswSetting(userName: String, userPsw: String): Int {
        val values = ContentValues()
        values.put("password", userPsw)
        var result: Int = 0
        UserPresenter.db ?.apply {
            // Updates the row whose Id equals the key and returns the number of changed rows; it
            // stays 0 when no database is open.
            result = update("HmiUserPasswordSetting", values, "Id = ? ", arrayOf(userName))
        }
        Log.e("P2PDebug","updateHmiUserPswSetting userName =>$userName result=> $result")
        return result
    }

    /**
     * Get the user name List
     */
    fun hmiUserNameList(): List<String?> {
        val userNameList: MutableList<String?> = ArrayList()
        // Names come back in query order; a missing Name column adds an empty string.
        UserPresenter.db!!.query("HmiUserPasswordSetting", arrayOf("Id", "Name"), null, null, null, null, null).use { cursor ->
            cursor.moveToFirst()
            do {
                val nameIndex = cursor.getColumnIndex("Name")
                userNameList.add(if (nameIndex != -1) cursor.getString(nameIndex) else "")
            } while (cursor.moveToNext())
        }
        return userNameList
    }

    /**
     * Send a command to get the password
     */
    fun updateHmiUserSettingsRpl(){
        // Asks the device for user passwords; the reader applies the reply only while deviceStatus
        // is 2.
        val data = JSONObject()
        data.put("action", "getupwd")
        sendDataToDeviceThroughP2P(data.toJSONString())
    }

    /**
     * Data returned by the SDK is not used here
     * @param strResponse String response
     */
    override fun handleReturnData(strResponse: String?) {}

    /**
     * Whether the data is exchanged through the P2P tunnel
     */
    val isUsingP2P
        get() = newSkOrRg && p2p

    /**
     * On API 28 and later the long version code is cut to Int; 0 is returned when the package
     * cannot be found.
     */
    private fun getAppVersionCode() : Int {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.longVersionCode.toInt()
            }else {
                return  packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Cannot be cancelled: the user either downloads the new APK or the activity finishes.
     */
    private fun showUpdateDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.version_title))
        builder.setMessage(getString(R.string.version_msg_tip1))
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.version_msg_tip2)) { dialog, which ->
            downloadAndInstallApk()
        }
        builder.setNegativeButton(getString(R.string.version_op_btn_1)) { dialog, which ->
            finish()
        }
        builder.show()
    }

    private fun downloadAndInstallApk() {
        // DownloadManager saves APK_NAME in the public Downloads directory and shows a
        // notification when done; this method does not start the install.
        val request = DownloadManager.Request(Uri.parse(APK_URL))
        request.setTitle(getString(R.string.version_downloading))
        request.setDescription(getString(R.string.version_downloading_msg))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_NAME)
        val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager?
        if (manager != null) {
            manager.enqueue(request)
            Toast.makeText(this, R.string.version_downloading_msg, Toast.LENGTH_SHORT).show()
        }
    }



    private fun installApk() {
        // Installs from the same public Downloads path that downloadAndInstallApk writes to,
        // through a FileProvider URI with read permission granted.
        val path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), APK_NAME)
        if (!path.exists()) {
            Toast.makeText(this, R.string.version_download_failed, Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        val apkFileUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", path)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Add Fragment
     *
     * @param sceneId The launched scene ID
     * @param srcSceneId The original scene ID
     * @param background The background
     */
    private fun addFragment(sceneId: Int, srcSceneId: Int, background: String?) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Nothing happens for a scene id that is not in sceneInfoList.
        for (bean in sceneInfoList!!) {
            if (bean.sceneId == sceneId) {
                val fragment = YunFragment()
                // A fragment added here opens further scenes through addFragment again.
                fragment.setOnGetData { i -> addFragment(i, 0, "") }
                fragment.sceneId = bean.sceneId
                fragment.setBackground(bean.background)
                fragment.bind = bindStatus
                fragment.isUiVisible = true
                // Tagged with the scene id as text, the tag that findFragmentByTag looks up.
                ft.add(R.id.fragment_container, fragment, sceneId.toString())
                    .commitAllowingStateLoss()
                if (currentFragment != null) {
                    ft.remove(currentFragment!!)
                }
                fm.beginTransaction().commitAllowingStateLoss()
                changeFragment(fragment)
                fragment.changeLanguage()

                // Tells the device which page to report, zero-based, so scene 1 is page 0.
                printExecutor!!.execute(Runnable {
                    Thread.currentThread().name = "changePage"
                    sendPageSetData(fragment.sceneId - 1)
                })
                break
            }
        }
    }

    /**
     * Load home window Fragment
     *
     * @param sceneId The launched scene ID
     * @param srcSceneId The original scene ID
     * @param background The background
     */
    private fun loadRootFrag(sceneId: Int, srcSceneId: Int, background: String?) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        for (bean in sceneInfoList!!) {
            if (bean.sceneId == sceneId) {
                val fragment = YunFragment()
                // Scenes opened from the root go through loadSubFrag, which reuses fragments that
                // are already added.
                fragment.setOnGetData { i -> loadSubFrag(i, 0, "") }
                fragment.sceneId = bean.sceneId
                fragment.setBackground(bean.background)
                fragment.bind = bindStatus
                fragment.isUiVisible = true
                // loadRootFragment adds the fragment as the root of the container; it also becomes
                // homeFrag and the current fragment.
                homeFrag = fragment
                loadRootFragment(R.id.fragment_container, fragment)
                changeFragment(fragment)

                printExecutor!!.execute(Runnable {
                    Thread.currentThread().name = "changePage"
                    sendPageSetData(fragment.sceneId - 1)
                })
                break
            }
        }
    }


    /**
     * Load subwindow Fragment
     *
     * @param sceneId The launched scene ID
     * @param srcSceneId The original scene ID
     * @param background The background
     */
    private fun loadSubFrag(sceneId: Int, srcSceneId: Int, background: String?) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        for (bean in sceneInfoList!!) {
            if (bean.sceneId == sceneId) {
                var frag: YunFragment? = null
                //Check if screen exists.
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment is YunFragment && fragment.isAdded && !fragment.isDetached) {
                        if (fragment.sceneId == sceneId) {
                            frag = fragment
                            break
                        }
                    }
                }
                val topFrag = topFragment
                if (frag == null) {
                    frag = YunFragment()
                    frag.setOnGetData { i ->
                        loadSubFrag(
                            i, 0, ""
                        )
                    }
                    frag.sceneId = bean.sceneId
                    frag.setBackground(bean.background)
                    frag.bind = bindStatus
                    frag.isUiVisible = true
                    homeFrag = frag
                    (topFrag as YunFragment).startWithPopTo(frag, YunFragment::class.java, false)
                } else {
                    homeFrag = frag
                    // An existing fragment is only shown, and it keeps its state.
                    showHideFragment(frag)
                }
                changeFragment(frag)
                val shownFrag: YunFragment = frag

                // shownFrag is a non-null copy that the pool thread can capture.
                printExecutor!!.execute(Runnable {
                    Thread.currentThread().name = "changePage"
                    sendPageSetData(shownFrag.sceneId - 1)
                })
                break
            }
        }
    }

    /**
     * Destroy all fragments
     */
    private fun destroyFragments(){
        val fm = supportFragmentManager
        if (null != sceneInfoList && null != fm) {
            val ft = fm.beginTransaction()
            // Every fragment in the manager is removed in one transaction, then the scene list is
            // cleared and set to null.
            for (sceneInfoBean in sceneInfoList!!) {
                val lst = fm.fragments
                for (i in lst.indices) {
                    try {
                        ft.remove(lst[i])
                    } catch (ex: Exception) {
                        Log.e(OperateDeviceYun::class.java.name, ex.toString())
                    }
                }
            }
            try {
                ft.commitAllowingStateLoss()
            } catch (ex: Exception) {
                Log.e(OperateDeviceYun::class.java.name, ex.toString())
            }
            sceneInfoList!!.clear()
            sceneInfoList = null
        }
    }

    /**
     * Start the main loading anim
     */
    private fun startLoadingIndicator() {
        // The visibility check runs on the calling thread, often a pool thread; only show is
        // posted to the UI thread.
        if (findViewById<View>(R.id.loadingIndicator).visibility == View.VISIBLE) return
        runOnUiThread {
            findViewById<CircularProgressIndicator>(R.id.loadingIndicator).show()
        }
    }

    /**
     * Stop the main loading anim
     */
    private fun stopLoadingIndicator() {
        // Called from the reader on every data read; returns at once when the indicator is already
        // hidden.
        if (findViewById<View>(R.id.loadingIndicator).visibility != View.VISIBLE) return
        runOnUiThread {
            findViewById<CircularProgressIndicator>(R.id.loadingIndicator).hide()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the posted indicator calls look up R.id.loadingIndicator.
        setContentView(R.layout.device_operate_yun)
        // Created before anything else runs, since beginTimer and every send use printExecutor.
        initPrinterExecutor()

        //If connect the device again, we need to reset the QuickKeys path.
        CustomYunView.advancePath = ""
        ApplicationUtils.context = applicationContext.applicationContext

        //connect the device
        val bundle = intent.extras
        // A missing DeviceSN extra closes the activity after the toast and skips everything below.
        if (bundle?.getString("DeviceSN") != null) {
            sn = bundle.getString("DeviceSN")
            newSkOrRg = true
        } else {
            exitActivity(getString(R.string.devConnectFail))
            return
        }

        initXData()

        //Using vncInstance to add tunnel
        handler.postDelayed({ startTunnel(Companion.sn) }, 500)
        val versionCode = getAppVersionCode()
        // Builds below REQUIRED_VERSION_CODE (12) get the blocking update dialog.
        if (versionCode < REQUIRED_VERSION_CODE) {
            showUpdateDialog()
        }
    }

    public override fun onDestroy() {
        if (addFlag) {
            addFlag = false
        }
        // Removed first so that no delayed beginTimer, tunnel restart or finish runs during
        // teardown.
        handler.removeCallbacksAndMessages(null)
        // Pools stop before the socket closes, so the heartbeat and reader are already cancelled
        // when the socket goes away.
        stopThreadPools()
        stopNetworkConnect()

        //Close the SQLiteDatabase
        if (UserPresenter.db != null) {
            // The shared database is closed after the network stops; nothing in this class reopens
            // it.
            UserPresenter.db!!.close()
        }
        destroyFragments()
        if (userPresenter != null) {
            userPresenter!!.detachView()
            userPresenter = null
        }
        bitSceneInfo = null
        wordSceneInfo = null
        if (sceneMap != null) {
            sceneMap!!.clear()
        }
        hideProgress()
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        super.onDestroy()
    }

    override fun onBackPressedSupport() {
        // Any back press finishes the activity instead of going back through the scenes.
        supportFragmentManager.popBackStackImmediate()
        finish()
    }

    public override fun onPause() {
        // The screen stays on only while the activity is in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Tags set by addFragment are scene ids as text.
     */
    fun <T : ISupportFragment> findFragmentByTag(tag: String?): T? {
        return SupportHelper.findFragment(supportFragmentManager, tag)
    }

    fun getBitSceneInfo(): BitSceneInfo? {
        return bitSceneInfo
    }

    fun getWordSceneInfo(): WordSceneInfo? {
        return wordSceneInfo
    }

    fun getSceneIndex(sceneId: Int): Int {
        // Looks up by scene Code and returns its Id. For example, Code 5 stored with Id 12 gives
        // 12; an unknown code gives 0, SparseIntArray's default.
        return if (this.sceneMap == null) 0 else this.sceneMap!![sceneId]
    }

    fun getSceneNum(): Int {
        return if (this.sceneMap == null) 0 else this.sceneMap!!.size()
    }




    /**
     * Show the connection password dialog
     */
    private fun testPassword() {
        // Dismisses any earlier dialog, so only one password dialog is on screen.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        alertDialog = AkAlertDialog(this)
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.binding.commPassLayout?.visibility = View.VISIBLE
        commPassView = alertDialog!!.binding.commPassDialog
        mSavePassWdView = alertDialog!!.binding.cbxPassword
        mSavePassWdView?.setOnCheckedChangeListener(CheckBoxChangeListener())
        if (SharePreferencesHelper.getInstance().isSavedPassword) {
            // A saved password is shown only as a mask; the OK handler then reads the stored
            // value, because bChange stays false.
            commPassView?.setText("******")
            // Ticked through CheckBoxChangeListener, which shows checkbox_selected.
            mSavePassWdView?.isChecked = true
        } else {
            commPassView?.setText("")
            val unSelectDrawable = getDrawable(R.drawable.checkbox_unselect)
            if (unSelectDrawable != null) {
                unSelectDrawable.setBounds(
                    0,
                    0,
                    unSelectDrawable.minimumWidth,
                    unSelectDrawable.minimumHeight
                )
                mSavePassWdView?.setCompoundDrawables(unSelectDrawable, null, null, null)
            }
        }
        // Added after the initial text is set, so that text does not set bChange.
        commPassView?.addTextChangedListener(ChangeTextWatcher())
        alertDialog!!.binding.btnOk.setOnClickListener(View.OnClickListener {
            // Edited text is trimmed of leading and trailing whitespace and control characters.
            val passWd: String = if (bChange) commPassView!!.text.toString().trim { it <= ' ' } else SharePreferencesHelper.getInstance().getDevPassWd(sn)!!
            var md5Password = ""
            try {
                val digest = MessageDigest.getInstance("MD5")
                // Hex MD5 of the UTF-8 password; the database may hold either the plain password
                // or this hash.
                md5Password = HttpTools.toHexString(digest.digest(passWd.toByteArray(StandardCharsets.UTF_8)))!!
            } catch (e: NoSuchAlgorithmException) {
            }
            var connectPassword: String? = ""
            val dbPath = File(downLoadRootPath + Tools.getConfigDBPath(sn))
            var conn: SQLiteDatabase? = null
            try {
                // A separate read-only connection is opened on each press and closed in finally.
                conn = SQLiteDatabase.openDatabase(
                    dbPath.path,
                    null,
                    SQLiteDatabase.OPEN_READONLY
                )
                val cursor = conn.query("RemoteOption", null, null, null, null, null, null)
                if (cursor.moveToFirst()) {
                    val pwdIndex = cursor.getColumnIndex("ConnectPassword")
                    if (pwdIndex != -1) connectPassword = cursor.getString(pwdIndex)
                }
                cursor.close()
            } finally {
                conn?.close()
            }
            // Rules: not empty and 6 to 16 characters, so 5 characters fail and 16 pass; each
            // failure clears the field and the stored password.
            if (passWd.isEmpty()) {
                ToastUtils.showShort(R.string.emptyPwd)
                commPassView?.setText("")
                SharePreferencesHelper.getInstance().setDevPassWd(sn, "")
            } else if (passWd.length < 6 || passWd.length > 16) {
                ToastUtils.showShort(R.string.pwdOver)
                commPassView?.setText("")
                SharePreferencesHelper.getInstance().setDevPassWd(sn, "")
            } else if (passWd != connectPassword && !md5Password.equals(connectPassword, ignoreCase = true)) {
                ToastUtils.showShort(R.string.errorPwd)
                commPassView?.setText("")
                SharePreferencesHelper.getInstance().setDevPassWd(sn, "")
            } else {
                // Kept for the next start only while the save box is ticked.
                SharePreferencesHelper.getInstance().setDevPassWd(sn, if (mSavePassWdView?.isChecked == true) passWd else "")
                alertDialog!!.dismiss()
                // Configuration and the socket loop start only after a correct password.
                initConfig()
            }
            // Reset after every press, also after the error branches' setText has set it again. So
            // a later press without edits reads the stored password, which those branches have
            // just blanked.
            bChange = false
        })
        alertDialog!!.binding.btnCancel.setOnClickListener(View.OnClickListener {
            if (null != alertDialog) {
                alertDialog!!.dismiss()
                // Cancelling closes the activity after the usual 7 s toast delay.
                exitActivity(getString(R.string.emptyPwd))
            }
        })
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val min = Math.min(width, height)
        // Width is 80 % of the shorter screen side and height is 2 × width / 5. For example, 1080
        // × 1920 gives 864 × 345.
        val dialogWidth = (min * 0.80).toInt()
        if (null != alertDialog) {
            val doubleWidth = dialogWidth shl 1
            val dialogWindow = alertDialog!!.window
            if (null != dialogWindow) {
                dialogWindow.setGravity(Gravity.START or Gravity.TOP)
                val lp = dialogWindow.attributes
                // Of the two setGravity calls, this later one, CENTER, is the one in effect.
                dialogWindow.setGravity(Gravity.CENTER)
                lp.width = dialogWidth
                lp.height = doubleWidth / 5
                dialogWindow.setAttributes(lp)
                alertDialog!!.show()
            }
        }
    }

    /**
     * Inner class, so layoutInflater is the activity's and the layout is inflated when the dialog
     * is built.
     */
    inner class AkAlertDialog(context: Context?) :
        Dialog(context!!, R.style.ak_dialog_style2) {
        lateinit var binding: AkAlertDialogBinding

        init {
            initDialog()
        }

        fun initDialog() {
            binding = AkAlertDialogBinding.inflate(layoutInflater)
            setContentView(binding.root)
        }
    }

    inner class CheckBoxChangeListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Stores the save-password choice and swaps the left drawable; bounds are set because
         * setCompoundDrawables draws with the drawable's own bounds.
         */
        override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
            val drawable: Drawable?
            if (isChecked) {
                SharePreferencesHelper.getInstance().isSavedPassword = true
                drawable = getDrawable(R.drawable.checkbox_selected)
                if (null != drawable) {
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                }
                if (mSavePassWdView != null) {
                    mSavePassWdView!!.setCompoundDrawables(drawable, null, null, null)
                }
            } else {
                SharePreferencesHelper.getInstance().isSavedPassword = false
                drawable = getDrawable(R.drawable.checkbox_unselect)
                if (null != drawable) {
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                }
                if (mSavePassWdView != null) {
                    mSavePassWdView!!.setCompoundDrawables(drawable, null, null, null)
                }
            }
        }

    }

    inner class ChangeTextWatcher : TextWatcher {

        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Any edit, including setText from code after this watcher is added, marks the field
            // as changed.
            bChange = true
        }

        override fun afterTextChanged(editable: Editable) {
        }

    }

    companion object {

        /**
         * Local endpoint of the tunnel on port 7600; the socket connects here.
         */
        private val P2P_ADDRESS: InetSocketAddress
        /**
         * Address text without its first character, used as both addresses in ConnectAdd and in
         * ConnectDelete.
         */
        private val P2P_ADDR: String
        private const val REQUIRED_VERSION_CODE = 12
        /**
         * Number of 100 ms reader ticks without data, 120 s, before a reconnect.
         */
        private const val MAX_TIME_OUT = 1200
        private const val TAG = "OperateDeviceYun"
        private const val APK_NAME = "Ixdavo3.0.apk"
        private const val APK_URL = "https://xdata.hmicloud.example/ota/admin/3.0/apk/Ixdavo3.0.apk"
        const val AK = "AK"
        const val SK = "SK"
        const val RG = "RG"
        /**
         * Set by onCreate from the DeviceSN extra and shared through getSn and the tunnel
         * restarts.
         */
        private var sn: String? = null
        private var minScale = 1.0f
        @JvmField
        var languageID = 0

        /**
         * Type comes from the first two characters, case-insensitive: "AK" gives 1, "SK" 2, "RG"
         * 3, anything else 0, and so does a null sn.
         */
        @JvmStatic
        fun getDeviceType(sn: String?): Int {
            var deviceType = 0
            if (sn != null) {
                val pre = sn.substring(0, 2)
                if (AK.equals(pre, ignoreCase = true)) {
                    deviceType = 1
                } else if (SK.equals(pre, ignoreCase = true)) {
                    deviceType = 2
                } else if (RG.equals(pre, ignoreCase = true)) {
                    deviceType = 3
                }
            }
            return deviceType
        }

        /**
         * First six characters of the stored token.
         */
        @JvmStatic
        val token: String
            get() = SharePreferencesHelper.getInstance().token!!.substring(0, 6)

        @JvmStatic
        fun getMinScale(): Float {
            return minScale
        }

        @JvmStatic
        fun getSn(): String? {
            return sn
        }

        init {
            P2P_ADDRESS = InetSocketAddress("127.0.0.1", 7600)
            P2P_ADDR = P2P_ADDRESS.toString().substring(1)
        }
    }
}
