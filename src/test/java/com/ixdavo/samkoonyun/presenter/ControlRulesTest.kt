/*
 * Builds a remote.dat fixture in a temporary folder, loads scene 1's presenters through
 * UserModel.getSceneInfo, wraps each in a CustomYunView under one RelativeLayout, then posts
 * values to every view's handler and checks the shown text, text colour, foreground pixels or
 * visibility. All fixture rows must be written before controls() runs, since that call reads the
 * database. controls() sets static state (UserPresenter.db, both scale factors, the language ID),
 * and close() clears the database reference. Each send idles the main looper, so the assertions
 * that follow see the handled messages.
 */
package com.ixdavo.samkoonyun.presenter

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import com.ixdavo.samkoonyun.RemoteDatFixture
import com.ixdavo.samkoonyun.model.ICallback
import com.ixdavo.samkoonyun.model.UserModel
import com.ixdavo.samkoonyun.view.customview.CustomYunView
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files

/** The display rules of the controls, built by the scene loader from remote.dat and fed values as YunFragment feeds them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ControlRulesTest {
    /**
     * Each test instance gets its own folder, so the rows of one test never reach another.
     */
    private val folder: File = Files.createTempDirectory("remote").toFile()
    private val config = RemoteDatFixture(File(folder, "remote.dat"))

    @After
    fun close() {
        config.close()
        // The database reference is static on UserPresenter, so it is cleared before the fixture's
        // folder goes away.
        UserPresenter.db = null
        folder.deleteRecursively()
    }

    /** The controls of scene 1, each in its view, after their first draw. */
    private fun controls(): List<CustomYunView> {
        UserPresenter.db = config.db
        // Scales of 1 keep the file's coordinates as view pixels, which the bar and curve pixel
        // checks rely on.
        BaseControlPresenter.scaleX = 1f
        BaseControlPresenter.scaleY = 1f
        // Language 0 selects the first text of each state.
        OperateDeviceYun.languageID = 0
        var presenters: List<BaseControlPresenter>? = null
        // The callback is polled for below rather than assumed to run before getSceneInfo returns.
        UserModel().getSceneInfo(1, object : ICallback<Iterable<BaseControlPresenter>> {
            override fun onSuccess(data: Iterable<BaseControlPresenter>) { presenters = data.toList() }
            override fun onFailure(e: String) {}
        })
        // Polls for up to 10 s, idling the main looper every 10 ms; on a timeout presenters stays
        // null and the !! below throws.
        val end = System.currentTimeMillis() + 10000
        while (presenters == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val root = RelativeLayout(RuntimeEnvironment.getApplication())
        // The last idle lets each view's first draw run before any value is sent.
        return presenters!!.map { CustomYunView(root.context, it).also(root::addView) }.also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun CustomYunView.send(address: Int, value: String) = listOf(this).send(address, value)

    private fun List<CustomYunView>.send(address: Int, value: String) {
        // Message what 2 carries the address as arg1 and the value as obj, and every view gets it,
        // whether or not it monitors that address.
        forEach { it.mHandler.obtainMessage(2, address, 0, value).sendToTarget() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val CustomYunView.text get() = binding.viewTextContent.text.toString()

    /**
     * Each number display gets a type 17 control row, an empty text, a style and an empty picture,
     * monitors address 11 and takes the columns under test.
     */
    private fun number(id: Int, vararg columns: Pair<String, Any?>) {
        config.control(id, 17).text(id, "").style(id).picture(id, "")
            .insert("ControlNumberDisplay", "ID" to id, "MonitorAddrID" to 11, *columns)
    }

    @Test
    fun numberDisplay_formatsPadsScalesAndColoursByRange() {
        config.scene(1)
        number(1, "DataDisplayTypeIndex" to 1, "Digits" to 4, "TextHeaderStyle" to 2)
        number(2, "DataDisplayTypeIndex" to 2, "TextHeaderStyle" to 1)
        number(3, "DataDisplayTypeIndex" to 3, "TextHeaderStyle" to 1)
        number(4, "Digits" to 4, "DecimalDigits" to 1, "TextHeaderStyle" to 3, "IsUseUnit" to 1, "UnitName" to "rpm")
        number(5, "ScaleTransformID" to 1, "TextHeaderStyle" to 1)
        number(6, "RangeDisplayID" to 1, "TextHeaderStyle" to 1)
        config.insert("ScaleTransform", "ID" to 1, "Gain" to 2.0, "Offset" to "10")
            .insert("RangeDisplay", "ID" to 1, "RangeValueID" to 1, "InadequateTextClor" to "0+0+255", "OverflowTextClor" to "255+0+0")
            .insert("RangeValue", "ID" to 1, "LowerBound" to "0", "UperBound" to "100")
        val views = controls()

        views.send(11, "255")
        // For 255: hex padded to four digits gives 00FF, octal 377, binary 11111111, one decimal
        // digit 25.5 with a leading space and the unit rpm, gain 2 and offset 10 give 255 * 2 + 10
        // = 520, and the range control shows 255 as it is.
        assertEquals(listOf("00FF", "377", "11111111", " 25.5rpm", "520", "255"), views.map { it.text })
        // 255 lies above the upper bound 100, so the overflow colour 255+0+0 shows; -5 below 0
        // takes the inadequate colour 0+0+255, and 50 inside the range falls back to black.
        assertEquals(Color.RED, views[5].binding.viewTextContent.currentTextColor)
        views.send(11, "-5")
        assertEquals(Color.BLUE, views[5].binding.viewTextContent.currentTextColor)
        views.send(11, "50")
        assertEquals(Color.BLACK, views[5].binding.viewTextContent.currentTextColor)
    }

    @Test
    fun asciiDisplay_swapsTheBytesOfEachPairOrMasksTheText() {
        // Little-endian display applies to string variables (data type 7).
        config.scene(1).variant(11, 7)
        for ((id, column) in listOf(1 to "IsLittleEndianDisplay", 2 to "IsPassword")) {
            config.control(id, 19).text(id, "").style(id).picture(id, "")
                .insert("ControlASCIIDisplay", "ID" to id, "MonitorAddrID" to 11, column to 1)
        }
        val views = controls()
        views.send(11, "ABCDE")
        // Swapping each pair of ABCDE gives BA and DC, and the lone E is paired with a space,
        // which gives " E"; the password control shows one * per character.
        assertEquals(listOf("BADC E", "*****"), views.map { it.text })
    }

    @Test
    fun lamps_decodeTheirStateFromABitOrAMappedValue() {
        config.scene(1)
            .control(1, 14).insert("ControlBitLamp", "ID" to 1, "MonitorAddrID" to 11, "BitIndex" to 1)
            .control(2, 15).insert("ControlMultiStateLamp", "ID" to 2, "MonitorAddrID" to 11, "StatusValueMapType" to 3, "StatusMapValue" to "5+7+9")
            .control(3, 15).insert("ControlMultiStateLamp", "ID" to 3, "MonitorAddrID" to 11, "StatusValueMapType" to 2)
            .control(4, 15).insert("ControlMultiStateLamp", "ID" to 4, "MonitorAddrID" to 11, "StatusValueMapType" to 1)
        // Every lamp gets three states texted S0..S2, so the text names the decoded state and an
        // empty text means the value matched no state.
        for (id in 1..4) for (state in 0..2) config.text(id, "S$state", state = state).style(id, state).picture(id, "", state)
        val views = controls()

        // 6 is binary 110: bit 1 is set, so the bit lamp shows S1; 6 is not in 5+7+9, has two bits
        // set for lamp 3 and names no state for lamp 4, so those three stay empty.
        views.send(11, "6")
        assertEquals(listOf("S1", "", "", ""), views.map { it.text })
        views.send(11, "2")
        // For 2 (binary 10), the single bit 1 gives S1 on lamp 3, and value 2 names S2 on lamp 4.
        assertEquals(listOf("S1", "", "S1", "S2"), views.map { it.text })
        views.send(11, "7")
        // 7 is the second entry of 5+7+9, so lamp 2 shows S1.
        assertEquals(listOf("S1", "S1", "", ""), views.map { it.text })
        views.send(11, "4")
        // 4 (binary 100) clears bit 1, so lamp 1 shows S0, and its single bit 2 gives S2 on lamp
        // 3.
        assertEquals(listOf("S0", "", "S2", ""), views.map { it.text })
    }

    @Test
    fun languageChange_onAStateWithoutText_keepsTheText() {
        config.scene(1).control(1, 14).insert("ControlBitLamp", "ID" to 1, "MonitorAddrID" to 11, "BitIndex" to -1)
            // Two rows of state 1 leave state 0 without a text.
            .text(1, "ON", state = 1).text(1, "ON", state = 1).style(1, 0).style(1, 1).picture(1, "", 0).picture(1, "", 1)
        val lamp = controls().single()
        lamp.send(11, "1")
        // The lamp now sits in state 0, which has no text row, before the language refresh.
        lamp.send(11, "0")
        (lamp.presenter as ILanguage).refreshLanguage()
        shadowOf(Looper.getMainLooper()).idle()
        // The refresh keeps the last text rather than clearing it.
        assertEquals("ON", lamp.text)
    }

    @Test
    fun bar_fillsFromItsSideUpToTheValue() {
        config.scene(1).insert("RangeValue", "ID" to 1, "LowerBound" to "0", "UperBound" to "50")
        for (direction in 1..4) {
            // All four bars are 200 x 100, fill red (BarBackgroundColor) over a blue background
            // and differ only in Direction 1..4.
            config.control(direction, 21, width = 200.0, height = 100.0)
                .insert("ControlBarGraphic", "ID" to direction, "Direction" to direction, "MonitorAddrID" to 11, "RangeValueID" to 1,
                    "Pattern" to 1, "BarBackgroundColor" to "255+0+0", "BackgroundColor" to "0+0+255")
        }
        val views = controls()
        views.send(11, "20")

        // Reads the foreground bitmap that the bar draws.
        fun pixel(view: CustomYunView, x: Int, y: Int) = (view.binding.viewForeground.drawable as BitmapDrawable).bitmap.getPixel(x, y)
        // 20 of 0..50 fills 40 %: from the bottom, the top, the right and the left.
        assertEquals(listOf(Color.BLUE, Color.RED), listOf(pixel(views[0], 100, 50), pixel(views[0], 100, 70)))
        // 40 % of the height 100 is 40 rows: from the bottom they are y 60..99 (y 70 red, y 50
        // blue), and from the top y 0..39 (y 30 red, y 50 blue).
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(pixel(views[1], 100, 30), pixel(views[1], 100, 50)))
        // 40 % of the width 200 is 80 columns: from the right x 120..199, so x 140 is red and x
        // 100 blue; from the left x 0..79, so x 60 is red.
        assertEquals(listOf(Color.BLUE, Color.RED), listOf(pixel(views[2], 100, 50), pixel(views[2], 140, 50)))
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(pixel(views[3], 60, 50), pixel(views[3], 100, 50)))
        // a value that is not a number leaves the bar as it was
        views.send(11, "")
        // After the empty value the first bar still shows the fill of 20.
        assertEquals(listOf(Color.BLUE, Color.RED), listOf(pixel(views[0], 100, 50), pixel(views[0], 100, 70)))
    }

    @Test
    fun curve_drawsASegmentToEachOfItsPoints() {
        config.scene(1).control(1, 65561).insert("ControlLineCircle", "Id" to 1, "LineId" to 1)
            .insert("Line", "Id" to 1, "Type" to 1, "Width" to 2, "Color" to "255+0+0")
        // Four points make three segments: two along y 10 and one down x 90.
        for ((x, y) in listOf(10 to 10, 50 to 10, 90 to 10, 90 to 30)) config.insert("Point", "ItemId" to 1, "PosX" to x, "PosY" to y)
        val bitmap = (controls().single().binding.viewForeground.drawable as BitmapDrawable).bitmap
        // Each checked pixel lies mid-segment: (30,10) between the first two points, (70,10)
        // between the next two, and (90,20) on the vertical one.
        assertEquals(listOf(Color.RED, Color.RED, Color.RED), listOf(bitmap.getPixel(30, 10), bitmap.getPixel(70, 10), bitmap.getPixel(90, 20)))
    }

    @Test
    fun multiStateControlsOfTheIndexType_showTheStateThatTheValueNames() {
        config.scene(1)
            .control(1, 15).insert("ControlMultiStateLamp", "ID" to 1, "MonitorAddrID" to 11, "StatusValueMapType" to 0)
            .control(2, 16).insert("ControlMultiStateButton", "ID" to 2, "WriteAddrID" to 11, "MonitorAddrID" to 11, "StatusValueMapType" to 0)
        for (id in 1..2) for (state in 0..2) config.text(id, "S$state", state = state).style(id, state).picture(id, "", state)
        val views = controls()
        views.send(11, "2")
        // With StatusValueMapType 0, value 2 shows S2 on both the lamp and the button.
        assertEquals(listOf("S2", "S2"), views.map { it.text })
    }

    @Test
    fun visibility_followsBitAndWordConditions() {
        config.scene(1)
        // Conditions 0 >=, 1 <=, 2 !=, 3 within 5..8, 4 >, 5 < 10: a met condition hides the control.
        for (condition in 0..5) {
            val id = condition + 1
            // Control i tests condition i - 1 on word address 20 against 10; only condition 3 uses
            // the range 5..8.
            config.control(id, 107).text(id, "C$condition").insert("ControlStaticText", "Id" to id, "Show" to id)
                .insert("Show", "Id" to id, "WordCtrlId" to id)
                .insert("VisibilityWordControl", "Id" to id, "Addr" to 20, "Condition" to condition, "ConditionValue" to "10",
                    "ValueRange" to if (condition == 3) 1 else 0, "ValueMinLimit" to "5", "ValueMaxLimit" to "8")
        }
        // Control 7 follows bit address 21 with ValidState 0.
        config.control(7, 107).text(7, "B").insert("ControlStaticText", "Id" to 7, "Show" to 7)
            .insert("Show", "Id" to 7, "BitCtrlId" to 1).insert("BitCtrl", "Id" to 1, "Addr" to 21, "ValidState" to 0)
        val views = controls()
        fun shown() = views.map { it.visibility == View.VISIBLE }

        views.send(20, "10")
        views.send(21, "0")
        // For 10, >= 10 and <= 10 are met and hide controls 1 and 2, while != 10, within 5..8, >
        // 10 and < 10 are not; bit 0 equals ValidState 0, so control 7 shows.
        assertEquals(listOf(false, false, true, true, true, true, true), shown())
        views.send(20, "7")
        views.send(21, "1")
        // For 7, <= 10, != 10, within 5..8 and < 10 are met and hide, while >= 10 and > 10 are
        // not; bit 1 differs from ValidState 0 and hides control 7.
        assertEquals(listOf(true, false, false, false, true, false, false), shown())
    }
}
