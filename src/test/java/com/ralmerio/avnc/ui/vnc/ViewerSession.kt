package com.ralmerio.avnc.ui.vnc

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.ixdavo.samkoonyun.RemoteDatFixture
import com.ixdavo.samkoonyun.utils.ApplicationUtils
import com.ixdavo.samkoonyun.utils.SharePreferencesHelper
import com.ixdavo.samkoonyun.view.customview.CustomYunView
import com.ixdavo.samkoonyun.view.fragment.YunFragment
import com.ralmerio.avnc.R
import hosts.PanelStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.Closeable
import java.io.IOException
import java.net.BindException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/**
 * Test helper: the viewer (OperateDeviceYun) as the program starts it, with the panel stand-in on
 * 127.0.0.1:7600. Fill [config] (remote.dat, already at the place where the viewer opens it), then
 * [start]: it launches the activity with DeviceSN, types the connection password into the dialog,
 * presses OK and waits until the first scene's controls are built. Every HTTP call of the JVM goes
 * to [proxy]: by default a closed local port, so the config query finds no server and the viewer
 * keeps the local copy, as after a download (language from RemoteOption.CurLanguage).
 */
class ViewerSession(val sn: String = "SK0001", values: Map<Int, String> = emptyMap()) : Closeable {
    val context: Application = RuntimeEnvironment.getApplication()
    val panel = PanelStandIn(sn, PanelStandIn.PORT, values)
    private val configFile = lazy { RemoteDatFixture.forDevice(context, sn) }
    val config by configFile
    var controller: ActivityController<OperateDeviceYun>? = null
    private val previousProxy: ProxySelector? = ProxySelector.getDefault()

    val activity: OperateDeviceYun get() = controller!!.get()

    /** The scene that shows now (the last shown YunFragment). */
    val scene: YunFragment
        get() = activity.supportFragmentManager.fragments.filterIsInstance<YunFragment>().last { !it.isHidden }

    /** The control views of the scene that shows now. */
    val views: List<CustomYunView>
        get() = scene.view!!.findViewById<android.view.ViewGroup>(R.id.yun_root).let { root ->
            (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<CustomYunView>()
        }

    /** With [startPanel] false, the test itself listens on 127.0.0.1:7600 in the panel's place. */
    fun start(password: String = RemoteDatFixture.PASSWORD, startPanel: Boolean = true,
              proxy: Proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", ServerSocket(0).use { it.localPort }))): OperateDeviceYun {
        if (configFile.isInitialized()) config.close()
        ApplicationUtils.context = context
        SharePreferencesHelper.getInstance().clearDevLanguage(sn)
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(proxy)
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
        if (startPanel) whenPortFree { panel.start() }
        val intent = Intent(context, OperateDeviceYun::class.java).putExtra("DeviceSN", sn)
        controller = Robolectric.buildActivity(OperateDeviceYun::class.java, intent).setup()
        // Robolectric adds windows as hidden from the app (unless graphics are native); the viewer's shows, as on a device.
        activity.window.decorView.viewRootImpl.dispatchAppVisibility(true)
        waitUntil("the password dialog") { passwordDialog() != null }
        val dialog = passwordDialog()!!
        dialog.findViewById<EditText>(R.id.commPassDialog).setText(password)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // A dialog still open after OK refused the password: the start ends with what the viewer said.
        check(passwordDialog() == null) { "Connection password refused: ${latestToast()}" }
        waitUntil("the first scene") { activity.supportFragmentManager.fragments.any { it is YunFragment && it.isFinishLoad } }
        run(100)
        return activity
    }

    /** Runs the main looper and its clock along with real time until [condition] holds. */
    fun waitUntil(what: String, timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            run(20)
        }
    }

    /** Lets [millis] of real time pass, running the main looper and its clock along. */
    fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the control views show what [condition] asks. */
    fun awaitViews(what: String, condition: (List<CustomYunView>) -> Boolean) = waitUntil(what) { condition(views) }

    /** Runs [bind] again while port 7600 is taken (by another run on this machine), up to a minute. */
    fun <T> whenPortFree(bind: () -> T): T {
        val end = System.currentTimeMillis() + 60000
        while (true) {
            try {
                return bind()
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    private fun passwordDialog(): Dialog? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<EditText>(R.id.commPassDialog) != null }

    companion object {
        /** The text of the latest toast (ToastUtils shows it in a view of its own). */
        fun latestToast(): String? {
            shadowOf(Looper.getMainLooper()).idle()
            val toast = ShadowToast.getLatestToast() ?: return null
            return ShadowToast.getTextOfLatestToast() ?: toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        }
    }

    override fun close() {
        try {
            if (configFile.isInitialized()) config.close()
            controller?.pause()?.stop()?.destroy()
        } finally {
            panel.stop()
            ProxySelector.setDefault(previousProxy)
        }
    }
}
