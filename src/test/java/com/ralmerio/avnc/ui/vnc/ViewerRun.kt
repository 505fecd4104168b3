package com.ralmerio.avnc.ui.vnc

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.RelativeLayout
import com.ixdavo.samkoonyun.RemoteDatFixture
import hosts.ConfigServerStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.charset.Charset
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The viewer's start (not part of the test suite; README: `mvn test -Dtest=ViewerRun …`): runs
 * OperateDeviceYun under Robolectric as its host, with the config server stand-in serving the config
 * folder -Dviewer.config (made with a small sample scene when it holds no remote.dat) as the zip of
 * device -Dviewer.sn, and the panel stand-in holding -Dviewer.values (varId=value,…). It types
 * -Dviewer.password into the connection dialog, runs -Dviewer.seconds, then prints each view of the
 * current scene and the lines that the panel received.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewerRun {

    @Test
    fun run() {
        val sn = System.getProperty("viewer.sn", "SK0001")
        val folder = File(System.getProperty("viewer.config", "target/viewer-config"))
        val values = System.getProperty("viewer.values", "10=1,11=1234").split(',').filter { '=' in it }
            .associate { it.substringBefore('=').trim().toInt() to it.substringAfter('=') }
        if (!File(folder, "remote.dat").exists()) sampleConfig(folder)
        val serverFolder = Files.createTempDirectory("config-server").toFile()
        zip(folder, File(serverFolder, "$sn.zip"))
        val server = ConfigServerStandIn(serverFolder, "webapi.hmicloud.example", "api.example")
        server.start()
        server.trustInThisJvm()
        try {
            ViewerSession(sn, values).use { session ->
                session.start(System.getProperty("viewer.password", RemoteDatFixture.PASSWORD), proxy = server.proxy())
                session.run(System.getProperty("viewer.seconds", "10").toLong() * 1000)
                println("Views of scene ${session.scene.sceneId}:")
                session.views.forEach { view ->
                    val place = view.layoutParams as RelativeLayout.LayoutParams
                    val size = view.binding.viewBackground.layoutParams
                    val picture = (view.binding.viewForeground.drawable as? BitmapDrawable)?.bitmap
                    println(
                        "  ${view.presenter.javaClass.simpleName.removeSuffix("Presenter")} at (${place.leftMargin},${place.topMargin})" +
                            " size ${size.width}x${size.height} text \"${view.binding.viewTextContent.text}\"" +
                            " text colour #%08X background #%08X".format(view.binding.viewTextContent.currentTextColor, picture?.getPixel(0, 0) ?: 0) +
                            if (view.visibility == View.VISIBLE) " visible" else " hidden"
                    )
                }
                println("Lines the panel received:")
                session.panel.received.forEach { println("  $it") }
            }
        } finally {
            server.stop()
            serverFolder.deleteRecursively()
        }
    }

    private fun zip(folder: File, target: File) = ZipOutputStream(target.outputStream(), Charset.forName("GBK")).use { out ->
        folder.walkTopDown().filter { it.isFile }.forEach { file ->
            out.putNextEntry(ZipEntry(file.relativeTo(folder).invariantSeparatorsPath))
            file.inputStream().use { it.copyTo(out) }
            out.closeEntry()
        }
    }

    /** One scene: a title, a bit lamp on variable 10, a number display (2 decimals) on 11 and a frame. */
    private fun sampleConfig(folder: File) = RemoteDatFixture(File(folder, "remote.dat")).use { config ->
        config.scene(1, width = 800, height = 480, color = "230+230+230")
            .control(1, 107, x = 20.0, y = 20.0, width = 300.0, height = 40.0).text(1, "Pump station")
            .insert("ControlStaticText", "Id" to 1)
            .control(2, 14, x = 20.0, y = 100.0, width = 120.0, height = 60.0)
            .insert("ControlBitLamp", "ID" to 2, "MonitorAddrID" to 10, "BitIndex" to -1)
            .text(2, "STOP", state = 0).text(2, "RUN", state = 1)
            .style(2, state = 0, background = "200+0+0").style(2, state = 1, background = "0+200+0")
            .picture(2, "", state = 0).picture(2, "", state = 1)
            .control(3, 17, x = 200.0, y = 100.0, width = 160.0, height = 60.0)
            .insert("ControlNumberDisplay", "ID" to 3, "MonitorAddrID" to 11, "Digits" to 5, "DecimalDigits" to 2)
            .text(3, "").style(3).picture(3, "")
            .control(4, 65551, x = 10.0, y = 90.0, width = 380.0, height = 80.0)
            .insert("ControlRect", "Id" to 4, "ShapeId" to 4).insert("Shape", "Id" to 4, "LineType" to 1, "LineWidth" to 2)
    }
}
