/*
 * Runs OperateDeviceYun under Robolectric as it is started with an Intent, talking to a
 * ConfigServerStandIn that serves zips from a temp folder. A JVM-wide ProxySelector sends every
 * URI to that server, so the activity's real host names reach it. Each test builds a remote.dat
 * SQLite file and zips it. It serves the zip, copies it into the app's external downloads folder,
 * or both, then starts the activity with a DeviceSN extra. Tests then drive the main looper until
 * the password dialog, a toast or the update prompt appears. @Before and @After set up and undo
 * the server and proxy around every test.
 */
package com.ralmerio.avnc.ui.vnc

import android.app.Dialog
import android.app.DownloadManager
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ixdavo.samkoonyun.view.fragment.YunFragment
import com.ralmerio.avnc.R
import com.ralmerio.avnc.ui.vnc.ViewerSession.Companion.latestToast
import hosts.ConfigServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The viewer activity as the program starts it, with the config server stand-in behind the JVM's proxy. */
@RunWith(RobolectricTestRunner::class)
class OperateDeviceYunTest {
    private lateinit var serverFolder: File
    private lateinit var server: ConfigServerStandIn
    private var previousProxySelector: ProxySelector? = null
    private var controller: ActivityController<OperateDeviceYun>? = null

    @Before
    fun startServer() {
        // A temp file is created and replaced by a directory of the same name, giving a unique
        // empty folder for the served zips.
        serverFolder = File.createTempFile("config-server", "").apply { delete(); mkdirs() }
        server = ConfigServerStandIn(serverFolder, "webapi.hmicloud.example", "api.example")
        server.start()
        server.trustInThisJvm()
        previousProxySelector = ProxySelector.getDefault()
        // Every URI, whatever its host, is routed to the server's proxy. Failed connections are
        // ignored here and left to the activity's own handling.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(server.proxy())
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
    }

    @After
    fun stopAll() {
        // The activity is brought down first, while the proxy and server it may still use are
        // still in place.
        controller?.pause()?.stop()?.destroy()
        ProxySelector.setDefault(previousProxySelector)
        server.stop()
        serverFolder.deleteRecursively()
    }

    /**
     * The app's external Downloads folder, under which the activity keeps both the downloaded zip
     * and its unzipped copy.
     */
    private val externalDownloads: File
        get() = RuntimeEnvironment.getApplication()
            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!

    /**
     * The downloaded zip sits under xdata/<sn>/, while remote.dat unzips to <sn>/ (below). The two
     * paths must stay as the activity lays them out.
     */
    private fun downloadedZip(sn: String) = File(externalDownloads, "IxdavoYunConfigFile/xdata/$sn/IxdavoYunConfigFile.zip")
    private fun localDb(sn: String) = File(externalDownloads, "IxdavoYunConfigFile/$sn/remote.dat")

    /** A config zip holding remote.dat with the tables the viewer reads on its way to the first scene. */
    private fun configZip(connectPassword: String): ByteArray {
        // The temp file is deleted so openOrCreateDatabase creates a fresh database at that path.
        val db = File.createTempFile("remote", ".dat").apply { delete() }
        SQLiteDatabase.openOrCreateDatabase(db, null).use {
            // One RemoteOption row carries the connect password. One Scene row with Id 3 is what
            // firstSceneShown looks for. SceneControl and Variant are created empty, so the first
            // scene has no controls.
            it.execSQL("CREATE TABLE RemoteOption(ConnectPassword TEXT, CurLanguage INTEGER, WordSceneExAddr INTEGER," +
                " AutoClear INTEGER, BitSceneExAddr INTEGER, Condition INTEGER, AutoReset INTEGER, SceneIndex INTEGER, ClientPicture TEXT)")
            it.execSQL("INSERT INTO RemoteOption VALUES(?, 0, 0, 0, 0, 0, 0, 0, '')", arrayOf(connectPassword))
            it.execSQL("CREATE TABLE Scene(Id INTEGER, Code INTEGER, BcgMode INTEGER, BcgColor TEXT, PicPath TEXT, Width INTEGER, Height INTEGER)")
            it.execSQL("INSERT INTO Scene VALUES(3, 1, 0, '255+255+255', '', 800, 480)")
            it.execSQL("CREATE TABLE HmiUserPassword(\"Default\" INTEGER, Highest TEXT, Operation INTEGER)")
            it.execSQL("INSERT INTO HmiUserPassword VALUES(0, '', 0)")
            it.execSQL("CREATE TABLE SceneControl(Id INTEGER, Type INTEGER, ZValue REAL, PosX REAL, PosY REAL, RectW REAL," +
                " RectH REAL, Property INTEGER, ScreenId INTEGER)")
            it.execSQL("CREATE TABLE Variant(Id INTEGER, DataType INTEGER)")
        }
        val zip = java.io.ByteArrayOutputStream()
        // Entry names are written in GBK, the charset this test gives the zip stream.
        ZipOutputStream(zip, Charset.forName("GBK")).use {
            it.putNextEntry(ZipEntry("remote.dat"))
            it.write(db.readBytes())
            it.closeEntry()
        }
        // Only the zip bytes are kept; the temp database is removed.
        db.delete()
        return zip.toByteArray()
    }

    /**
     * The server looks in serverFolder for "<sn>.zip"; a serial with no file there has nothing on
     * the server.
     */
    private fun serve(sn: String, zip: ByteArray) = File(serverFolder, "$sn.zip").writeBytes(zip)

    /**
     * Puts the same zip where a download would have left it and unzips it into <sn>/, as after an
     * earlier sync.
     */
    private fun keepLocally(sn: String, zip: ByteArray) {
        downloadedZip(sn).apply { parentFile!!.mkdirs() }.writeBytes(zip)
        com.ixdavo.samkoonyun.utils.UnZipFile.unZipFiles(downloadedZip(sn), File(externalDownloads, "IxdavoYunConfigFile/$sn/").path)
    }

    /**
     * A null sn starts the activity with no DeviceSN extra. setup() takes it through create, start
     * and resume.
     */
    private fun start(sn: String?): OperateDeviceYun {
        val intent = Intent(RuntimeEnvironment.getApplication(), OperateDeviceYun::class.java)
        if (sn != null) intent.putExtra("DeviceSN", sn)
        controller = Robolectric.buildActivity(OperateDeviceYun::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Polls for up to 15 s. It idles the main looper on each pass and sleeps 20 ms, so background
     * downloads and unzips can finish. On time-out, check throws IllegalStateException naming what
     * was awaited.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Returns only a showing dialog that has the password field, so the update prompt or a message
     * dialog gives null.
     */
    private fun passwordDialog(): Dialog? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<EditText>(R.id.commPassDialog) != null }

    /**
     * Idling afterwards lets the click's toast and any dismissal happen before the caller asserts.
     */
    private fun enter(dialog: Dialog, password: String) {
        dialog.findViewById<EditText>(R.id.commPassDialog).setText(password)
        dialog.findViewById<android.view.View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The message of a shown dialog, e.g. an AlertDialog's. */
    private fun shownMessages() = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    /**
     * Lowercase hex with two digits per byte, so a leading zero byte is kept as "00" and the
     * result is always 32 characters.
     */
    private fun md5Hex(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun configSync_downloadsAndUnzipsAChangedConfig_thenAsksForThePassword() {
        val zip = configZip("secret12")
        serve("SK1001", zip)

        start("SK1001")
        waitUntil("the password dialog") { passwordDialog() != null }

        // The downloaded file must be byte for byte the served zip, and remote.dat must have been
        // unzipped beside it.
        assertTrue(downloadedZip("SK1001").readBytes().contentEquals(zip))
        assertTrue(localDb("SK1001").isFile)
        assertTrue(server.getRequests().contains("/xdata/SK1001.zip"))
    }

    @Test
    fun configSync_keepsTheLocalCopyWhenItsMd5Matches_andReplacesItWhenNot() {
        val zip = configZip("secret12")
        serve("SK1002", zip)
        keepLocally("SK1002", zip)
        start("SK1002")
        waitUntil("the password dialog") { passwordDialog() != null }
        // With an equal local copy, the only request is the device's getxdata query; the zip
        // itself is not fetched.
        assertEquals(listOf("/v1.0/si/screen/stateless/devices/getxdata?device_sn=SK1002"), server.getRequests())

        controller!!.pause().stop().destroy()
        // A different password changes the zip's bytes, so the server's copy no longer matches the
        // local one and must replace it.
        val newer = configZip("other123")
        serve("SK1002", newer)
        start("SK1002")
        waitUntil("the new config") { downloadedZip("SK1002").readBytes().contentEquals(newer) && passwordDialog() != null }
    }

    @Test
    fun configSync_whenTheServerHasNothing_goesOnWithTheLocalCopy_orCloses() {
        keepLocally("SK1003", configZip("secret12"))
        start("SK1003")
        waitUntil("the password dialog") { passwordDialog() != null }
        val activity1 = controller!!.get()
        // The message is passed to the assertion, so a failure shows every message that was
        // showing.
        assertTrue(shownMessages().toString(), shownMessages().any { it.startsWith(activity1.getString(R.string.no_xdata_exist)) })

        controller!!.pause().stop().destroy()
        // SK1004 has neither a served zip nor a local copy.
        val activity = start("SK1004")
        waitUntil("the toast") { latestToast() == activity.getString(R.string.no_xdata_exist) }
        // Moves the looper clock 7 s ahead, so the delayed finish after the toast runs.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
        assertFalse(localDb("SK1004").exists())
    }

    @Test
    fun startedWithoutDeviceSn_saysDevConnectFailAndCloses() {
        val activity = start(null)
        assertEquals(activity.getString(R.string.devConnectFail), latestToast())
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
        // Without a serial the activity never contacts the server.
        assertTrue(server.getRequests().isEmpty())
    }

    /** A started viewer whose server and local copy hold the same config, at its password dialog. */
    private fun startAtPasswordDialog(sn: String, connectPassword: String): Dialog {
        // The same zip is served and kept locally, so the start goes straight to the dialog
        // without downloading.
        val zip = configZip(connectPassword)
        serve(sn, zip)
        keepLocally(sn, zip)
        start(sn)
        waitUntil("the password dialog") { passwordDialog() != null }
        return passwordDialog()!!
    }

    /**
     * Scene Id 3 is the only Scene row in configZip, so this is true once that scene's fragment is
     * added.
     */
    private fun firstSceneShown() = controller!!.get().supportFragmentManager.fragments.any { it is YunFragment && it.sceneId == 3 }

    @Test
    fun password_theStoredOneOpensRemoteDatAndTheFirstScene() {
        val dialog = startAtPasswordDialog("SK2001", "secret12")
        enter(dialog, "secret12")

        assertFalse(dialog.isShowing)
        waitUntil("the first scene") { firstSceneShown() }
        // Opening remote.dat leaves its database in UserPresenter.db.
        assertNotNull(com.ixdavo.samkoonyun.presenter.UserPresenter.db)
    }

    @Test
    fun password_refusesEmptyOutOfRangeAndWrong_andMatchesTheMd5Form() {
        // the MD5 of secret672 starts with a zero byte: 00bf6a9d…
        val dialog = startAtPasswordDialog("SK2002", md5Hex("secret672"))
        // The stored password is the 32-character MD5 form. In the cases below, lengths 5, 17 and
        // 32 are refused as out of range, "wrong123" (8 characters) is checked and refused as
        // wrong, and the plain "secret672" is accepted.
        val activity = controller!!.get()
        for ((typed, message) in listOf("" to R.string.emptyPwd, "abc12" to R.string.pwdOver,
                "a".repeat(17) to R.string.pwdOver, "wrong123" to R.string.errorPwd, md5Hex("wrong123") to R.string.pwdOver)) {
            enter(dialog, typed)
            // The typed text is the assertion message, so a failure names the case.
            assertEquals(typed, activity.getString(message), latestToast())
            assertTrue(typed, dialog.isShowing)
        }
        enter(dialog, "secret672")
        assertFalse(dialog.isShowing)
        waitUntil("the first scene") { firstSceneShown() }
    }

    /** Whether the save box is ticked, and which of its two pictures it shows. */
    private fun CheckBox.shown() = isChecked to listOf(R.drawable.checkbox_unselect, R.drawable.checkbox_selected)
        .firstOrNull { compoundDrawables[0]?.constantState == context.getDrawable(it)!!.constantState }

    @Test
    fun password_savedWithTheBox_servesTheNextStart_untickedAsksAgain_andCancelCloses() {
        // First start: the password is entered with the box ticked, so it is saved.
        var dialog = startAtPasswordDialog("SK2003", "secret12")
        var box = dialog.findViewById<CheckBox>(R.id.cbx_password)
        assertEquals(false to R.drawable.checkbox_unselect, box.shown())
        box.performClick()
        enter(dialog, "secret12")
        assertFalse(dialog.isShowing)

        controller!!.pause().stop().destroy()
        start("SK2003")
        waitUntil("the password dialog") { passwordDialog() != null }
        dialog = passwordDialog()!!
        box = dialog.findViewById(R.id.cbx_password)
        // On the second start the saved password shows masked as six asterisks, with the box
        // ticked.
        assertEquals("******", dialog.findViewById<EditText>(R.id.commPassDialog).text.toString())
        assertEquals(true to R.drawable.checkbox_selected, box.shown())
        box.performClick()
        assertEquals(false to R.drawable.checkbox_unselect, box.shown())
        // OK is clicked with only the masked text in the field. The scene still opens, although
        // the box was just unticked.
        dialog.findViewById<android.view.View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        waitUntil("the first scene") { firstSceneShown() }

        controller!!.pause().stop().destroy()
        val activity = start("SK2003")
        waitUntil("the password dialog") { passwordDialog() != null }
        // On the third start the field is empty and unticked, so unticking on the second start did
        // drop the saved password.
        assertEquals("", passwordDialog()!!.findViewById<EditText>(R.id.commPassDialog).text.toString())
        assertFalse(passwordDialog()!!.findViewById<CheckBox>(R.id.cbx_password).isChecked)
        passwordDialog()!!.findViewById<android.view.View>(R.id.btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun password_enteredWithTheBoxUnticked_isNotUsedByTheNextStart() {
        enter(startAtPasswordDialog("SK2004", "secret12"), "secret12")
        waitUntil("the first scene") { firstSceneShown() }

        controller!!.pause().stop().destroy()
        start("SK2004")
        waitUntil("the password dialog") { passwordDialog() != null }
        val dialog = passwordDialog()!!
        dialog.findViewById<android.view.View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The earlier entry was not saved, so OK on an empty field gives the empty-password toast.
        assertEquals(controller!!.get().getString(R.string.emptyPwd), latestToast())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun updatePrompt_belowVersion12_queuesTheNewPackage_orCloses() {
        val app = RuntimeEnvironment.getApplication()
        start(null)
        // At the installed version code, no AlertDialog, the update prompt, is shown.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
        controller!!.pause().stop().destroy()

        // Sets both the deprecated int versionCode and longVersionCode to 11, so either one the
        // activity reads is below 12.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            @Suppress("DEPRECATION")
            versionCode = 11
            longVersionCode = 11
        }
        var activity = startAtUpdatePrompt("SK3001")
        updateDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Exactly one download request is queued, and its URI is checked against the expected
        // package address.
        assertEquals(1, downloads.requestCount)
        assertEquals("https://xdata.hmicloud.example/ota/admin/3.0/apk/Ixdavo3.0.apk",
            app.getSystemService(DownloadManager::class.java).query(DownloadManager.Query()).use {
                it.moveToFirst()
                it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_URI))
            })
        assertFalse(activity.isFinishing)

        controller!!.pause().stop().destroy()
        activity = startAtUpdatePrompt("SK3002")
        updateDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    /**
     * The last AlertDialog still showing, taken to be the update prompt.
     */
    private fun updateDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    /**
     * A zip is served so the start gets past config sync. A single idle is enough for the prompt
     * to show.
     */
    private fun startAtUpdatePrompt(sn: String): OperateDeviceYun {
        serve(sn, configZip("secret12"))
        val activity = start(sn)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(updateDialog())
        return activity
    }
}
