/*
 * Checks that panel values reach the controls watching them and change what they show. Each test
 * fills the ViewerSession's config with scenes and controls, writes any picture or GIF files into
 * the config folder, and starts the session. It then sets variables through session.panel.setValue
 * and polls with awaitViews or waitUntil until the views show the expected result. Each test
 * instance has its own session, and close() runs after every test. gifOn13 must run before
 * start(), because it adds config rows and the GIF file.
 */
package com.ralmerio.avnc.ui.vnc

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.ixdavo.samkoonyun.RemoteDatFixture
import com.ixdavo.samkoonyun.control.GifBean
import com.ixdavo.samkoonyun.presenter.GifPresenter
import com.ixdavo.samkoonyun.view.customview.CustomYunView
import com.ralmerio.avnc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Job 2: the values that the panel sends reach the controls that watch them and change what they show. */
@RunWith(RobolectricTestRunner::class)
class LiveValuesTest {
    /**
     * These starting values set the expected first state: variable 10 = 0 shows the lamp's "OFF"
     * text, 11 = 1234 with two decimal digits reads "12.34", 12 = 1 matches the alarm's ValidState
     * so it is visible, and 13 = 0 keeps the GIF stopped.
     */
    private val session = ViewerSession(values = mapOf(10 to "0", 11 to "1234", 12 to "1", 13 to "0"))

    @After
    fun close() = session.close()

    /**
     * Reads the text a control currently shows in its content view.
     */
    private fun text(view: CustomYunView) = view.binding.viewTextContent.text.toString()

    @Test
    fun panelValues_changeTheLampTheNumberTheVisibilityAndTheGif_andSetPageNamesTheScene() {
        // Adds a lamp on variable 10 with one text, style and picture row for each of states 0 and
        // 1. It adds a number display on variable 11 and a static text whose Show row points to
        // BitCtrl 1 on address 12. The views come back in this control order, followed by the GIF.
        session.config.scene(1)
            .control(1, 14).insert("ControlBitLamp", "ID" to 1, "MonitorAddrID" to 10, "BitIndex" to -1)
            .text(1, "OFF", state = 0, color = "0+0+0").text(1, "ON", state = 1, color = "255+0+0")
            .style(1, state = 0, background = "128+128+128").style(1, state = 1, background = "0+255+0")
            .picture(1, "", state = 0).picture(1, "", state = 1)
            .control(2, 17).insert("ControlNumberDisplay", "ID" to 2, "MonitorAddrID" to 11, "Digits" to 5, "DecimalDigits" to 2)
            .text(2, "").style(2).picture(2, "")
            .control(3, 107).text(3, "Alarm").insert("ControlStaticText", "Id" to 3, "Show" to 1)
            .insert("Show", "Id" to 1, "BitCtrlId" to 1).insert("BitCtrl", "Id" to 1, "Addr" to 12, "ValidState" to 1)
        gifOn13()
        session.start()
        // Waits up to 10 s for the panel to receive a message containing "page":0.
        assertNotNull(session.panel.awaitReceived("\"page\":0", 10000))
        val (lamp, number, alarm, gif) = session.views
        // The GIF loads asynchronously, so the cast below waits until the foreground drawable has
        // become a GifDrawable.
        session.awaitViews("the GIF") { gif.binding.viewForeground.drawable is GifDrawable }
        val animation = gif.binding.viewForeground.drawable as GifDrawable
        session.awaitViews("the starting values") { text(lamp) == "OFF" && text(number) == "12.34" && !animation.isRunning }
        assertEquals(View.VISIBLE, alarm.visibility)

        // Each value drives one control: lamp to state 1 ("ON"), 5 with two decimals to "0.05",
        // bit 12 off the ValidState, and bit 13 on it.
        session.panel.setValue(10, "1")
        session.panel.setValue(11, "5")
        session.panel.setValue(12, "0")
        session.panel.setValue(13, "1")
        session.awaitViews("the new values") { text(lamp) == "ON" && text(number) == "0.05" && alarm.visibility == View.INVISIBLE && animation.isRunning }
        // The state 1 text colour "255+0+0" is expected to show as Color.RED.
        assertEquals(Color.RED, lamp.binding.viewTextContent.currentTextColor)
    }

    /**
     * Native graphics mode lets the PNG decode to real pixels, so getPixel returns the colours
     * written.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLampPictureThatTwinkles_withNoTextForItsState_hidesAndShowsOnEachTick() {
        // Writes a 4x4 all-red PNG under the name the lamp's picture row uses.
        File(RemoteDatFixture.configFolder(session.context, session.sn).apply { mkdirs() }, "lamp.png").outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Both Text rows are of state 1, so state 0 (variable 10 is 0) has no text; its picture twinkles (2: on, off).
        session.config.scene(1).control(1, 14).insert("ControlBitLamp", "ID" to 1, "MonitorAddrID" to 10, "BitIndex" to -1)
            .text(1, "ON", state = 1).text(1, "ON", state = 1).style(1, background = "0+0+255").picture(1, "lamp.png", twinkle = 2)
        session.start()
        // Samples the top-left pixel. It is red while the picture shows and blue, the style's
        // "0+0+255" background, on the off tick.
        fun pixel() = (session.views[0].binding.viewForeground.drawable as BitmapDrawable).bitmap.getPixel(0, 0)
        session.waitUntil("the picture", 3000) { pixel() == Color.RED }
        session.waitUntil("the picture's off tick", 3000) { pixel() == Color.BLUE }
        session.waitUntil("the picture's on tick", 3000) { pixel() == Color.RED }
        // Its ticks would go on posting to the main looper after the session, into the next test's.
        session.views[0].shutdownTwinkle()
    }

    /** Control 4 of [scene]: a GIF of two one-pixel frames that runs while variable 13 is 1. */
    private fun gifOn13(scene: Int = 1) {
        session.config.control(4, 101, scene).insert("ControlGIFDisplay", "ID" to 4, "FileName" to "anim.gif", "BitCtrlID" to 2)
            .insert("BitCtrl", "Id" to 2, "Addr" to 13, "ValidState" to 1)
        // The file is written from a hex string, two characters per byte, with the frame block
        // repeated twice.
        val frame = "21F904000A0000002C0000000001000100000202440100"
        File(RemoteDatFixture.configFolder(session.context, session.sn), "anim.gif").writeBytes(
            ("47494638396101000100800000FF00000000FF21FF0B4E45545343415045322E300301000000" + frame + frame + "3B")
                .chunked(2).map { it.toInt(16).toByte() }.toByteArray())
    }

    @Test
    fun aGifWhoseBitIsHeldFromTheStart_runsOnceLoaded_andStopsWithTheBit() {
        // Setting the value before start() means the GIF's bit is already 1 when the scene first
        // reads its values.
        session.panel.setValue(13, "1")
        session.config.scene(1)
        gifOn13()
        session.start()
        // Returns null until the GIF has loaded, so the waits below compare with true and false
        // and do not treat "not loaded" as stopped.
        fun running() = (session.views[0].binding.viewForeground.drawable as? GifDrawable)?.isRunning
        session.waitUntil("the running GIF") { running() == true }
        session.panel.setValue(13, "0")
        session.waitUntil("the stopped GIF") { running() == false }
    }

    @Test
    fun aGifStateThatComesBeforeTheGifHasLoaded_appliesOnceItHas() {
        // Scene 1 gets no GIF of its own; the GIF rows go to scene 2. The only GIF on screen is
        // therefore the one built by hand below.
        session.config.scene(1)
        gifOn13(scene = 2)
        session.start()
        // Built as the scene builds it; the value comes before the view's init has even started the load.
        val gif = CustomYunView(session.activity, GifPresenter(GifBean(0.0, 0.0, 0f, 100.0, 40.0, 4)))
        // The view is attached to the shown scene's root before any value reaches it.
        session.scene.view!!.findViewById<ViewGroup>(R.id.yun_root).addView(gif)
        gif.presenter.refresh(13, "0")
        session.waitUntil("the GIF") { gif.binding.viewForeground.drawable is GifDrawable }
        // Lets the main looper run a further 100 ms, so a late, wrong start of the animation would
        // show before the assertion.
        session.run(100)
        val animation = gif.binding.viewForeground.drawable as GifDrawable
        assertFalse(animation.isRunning)
        gif.presenter.refresh(13, "1")
        session.waitUntil("the running GIF") { animation.isRunning }
    }
}
