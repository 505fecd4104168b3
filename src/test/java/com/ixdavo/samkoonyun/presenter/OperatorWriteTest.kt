package com.ixdavo.samkoonyun.presenter

import android.text.InputType
import android.view.MotionEvent
import android.widget.EditText
import com.ralmerio.avnc.R
import com.ralmerio.avnc.ui.vnc.ViewerSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 1-4 of the operator's input: touches and dialogs on a scene's controls write to the panel stand-in. */
@RunWith(RobolectricTestRunner::class)
class OperatorWriteTest {
    private val session = ViewerSession()
    private val config = session.config.scene(1)

    @After
    fun close() = session.close()

    /**
     * The values written to one variable, in the order the panel received them.
     */
    private fun writesTo(varId: Int) = session.writes.filter { it.first == varId }.map { it.second }

    private fun errorShown(action: () -> Unit) {
        // Clearing toasts first keeps an earlier errorInput toast from passing the check.
        ShadowToast.reset()
        action()
        session.run(100)
        assertEquals(session.context.getString(R.string.errorInput), latestToast())
    }

    @Test
    fun bitButtons_writeAsTheirFunctionSays_thenInform() {
        // Function 4 writes 1 and then informs 90 with 1, function 3 writes 0, function 1 inverts
        // the panel's value, and function 2 with style 0 writes 0 on press and 1 on release.
        config.bitButton(1, function = 4, write = 11, advance = 1).advance(1, informAddr = 90, informState = 1)
            .bitButton(2, function = 3, write = 12)
            .bitButton(3, function = 1, write = 13)
            .bitButton(4, function = 2, style = 0, write = 14)
        session.start()
        session.awaitTunnel()

        session.view<BitButtonPresenter> { it.bean.writeAddress == 11 }.press()
        session.awaitWrite(90, "1")
        // set ON writes 1 on the press, and nothing on the release
        assertEquals(listOf("1"), writesTo(11))

        session.view<BitButtonPresenter> { it.bean.writeAddress == 12 }.press()
        session.awaitWrite(12, "0")

        session.panelSets(13, "0")
        session.view<BitButtonPresenter> { it.bean.writeAddress == 13 }.press()
        // The panel holds 0 on 13, so function 1 writes 1.
        session.awaitWrite(13, "1")

        val momentary = session.view<BitButtonPresenter> { it.bean.writeAddress == 14 }
        momentary.touch(MotionEvent.ACTION_DOWN)
        session.awaitWrite(14, "0")
        momentary.touch(MotionEvent.ACTION_UP)
        session.waitUntil("the release write") { writesTo(14) == listOf("0", "1") }
        // a parent that takes the gesture sends a cancel, which ends the press as a release does
        momentary.touch(MotionEvent.ACTION_DOWN)
        // each write goes out on its own pool thread, so the press's write lands before the cancel comes
        session.waitUntil("the press write") { writesTo(14) == listOf("0", "1", "0") }
        momentary.touch(MotionEvent.ACTION_CANCEL)
        session.waitUntil("the write on cancel") { writesTo(14) == listOf("0", "1", "0", "1") }
    }

    @Test
    fun delayedPresses_cancelledBeforeTheirTime_writeNothing() {
        // Advance rows with pressTime 1 delay both buttons' writes.
        config.bitButton(1, function = 4, write = 11, advance = 1).advance(1, pressTime = 1)
            .control(2, 16).insert("ControlMultiStateButton", "ID" to 2, "WriteAddrID" to 12, "MonitorAddrID" to 12,
                "Function" to 1, "InitValue" to "3", "AdvancedID" to 2).looks(2, "S0", "S1", "S2", "S3").advance(2, pressTime = 1)
        session.start()
        session.awaitTunnel()
        for (view in listOf(session.view<BitButtonPresenter>(), session.view<MultiStateButtonPresenter>())) {
            view.touch(MotionEvent.ACTION_DOWN)
            view.touch(MotionEvent.ACTION_CANCEL)
        }
        session.run(1500)
        // Both presses were cancelled, so after the wait neither 11 nor 12 was written.
        assertEquals(emptyList<Pair<Int, String>>(), session.writes.filter { it.first in 11..12 })
    }

    @Test
    fun wordButtons_writeConstant_stepWithinLimits_holdAndInput() {
        // Function 1 writes InitValue, 4 adds it up to Maximum, 6 steps by it while held, and 2
        // asks for input within Minimum..Maximum with one decimal.
        config.control(1, 11).insert("ControlWordButton", "ID" to 1, "Function" to 1, "WriteAddrID" to 21, "InitValue" to "7").looks(1, "Set")
            .control(2, 11).insert("ControlWordButton", "ID" to 2, "Function" to 4, "WriteAddrID" to 22, "InitValue" to "5", "Maximum" to "10").looks(2, "Add")
            .control(3, 11).insert("ControlWordButton", "ID" to 3, "Function" to 6, "WriteAddrID" to 23, "InitValue" to "2", "Maximum" to "10", "DelayTime" to 1,
                "AdvancedID" to 3).looks(3, "Hold").advance(3, informAddr = 93, informState = 1)
            .control(4, 11).insert("ControlWordButton", "ID" to 4, "Function" to 2, "WriteAddrID" to 24, "Minimum" to "0", "Maximum" to "100", "DecimalDigits" to 1).looks(4, "Input")
        session.start()
        session.awaitTunnel()
        fun button(address: Int) = session.view<WordButtonPresenter> { it.bean.address == address }

        button(21).press()
        session.awaitWrite(21, "7")

        session.panelSets(22, "3")
        button(22).press()
        // 3 + 5 = 8, below the Maximum 10.
        session.awaitWrite(22, "8")
        session.panelSets(22, "8")
        // 8 + 5 = 13 exceeds 10, so the press is refused and nothing new is written.
        errorShown { button(22).press() }
        assertEquals(listOf("8"), writesTo(22))

        session.panelSets(23, "4")
        button(23).touch(MotionEvent.ACTION_DOWN)
        // Held for 800 ms, 4 steps by 2 and stops at the Maximum 10, written on release.
        session.run(800)
        button(23).touch(MotionEvent.ACTION_UP)
        session.awaitWrite(23, "10")
        // the notification follows the write
        session.awaitWrite(93, "1")
        // The write to 23 comes before the notification on 93.
        assertEquals(listOf(23, 93), session.writes.map { it.first }.filter { it == 23 || it == 93 })
        // a cancel ends the hold as a release does: the value is written
        session.panelSets(23, "4")
        button(23).touch(MotionEvent.ACTION_DOWN)
        session.run(800)
        button(23).touch(MotionEvent.ACTION_CANCEL)
        session.waitUntil("the write on cancel") { writesTo(23) == listOf("10", "10") }

        button(24).press()
        session.run(50)
        // 100.5 exceeds the Maximum 100; 12.5 with one decimal digit is written as 125.
        errorShown { session.enter("100.5") }
        session.enter("12.5")
        session.awaitWrite(24, "125")
        assertEquals(listOf("125"), writesTo(24))
    }

    @Test
    fun numberAndAsciiInputs_writeScaledValuesInRange_refuseTheRest() {
        // With two decimal digits, the range 0..10000 bounds the written value, that is
        // 0.00..100.00 as typed.
        config.control(1, 18).insert("ControlNumberInput", "ID" to 1, "WriteAddrID" to 31, "MonitorAddrID" to 31,
            "DecimalDigits" to 2, "CheckRangeValueID" to 1).looks(1, "")
            .insert("RangeValue", "ID" to 1, "LowerBound" to "0", "UperBound" to "10000")
            .control(2, 18).insert("ControlNumberInput", "ID" to 2, "WriteAddrID" to 32, "MonitorAddrID" to 32,
                "CheckRangeValueID" to 2).looks(2, "")
            .insert("RangeValue", "ID" to 2, "IsVariableBound" to 1, "LowerBoundAddrID" to "35", "UperBoundAddrID" to "36")
            .control(3, 20).insert("ControlASCIIInput", "ID" to 3, "WriteAddrID" to 41, "Digits" to 4).looks(3, "")
        session.start()
        session.awaitTunnel()

        session.view<NumberInputPresenter> { it.bean.writeAddress == 31 }.performClick()
        // a decimal keyboard; the filter takes one point and two decimals
        val field = latestDialog().findViewById<EditText>(R.id.choosePage_editText)
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, field.inputType)
        field.setText("1.2")
        listOf(".", "3", "4", "x").forEach { field.append(it) }
        // The second point, the third decimal 4 and the letter x are refused, leaving 1.23.
        assertEquals("1.23", field.text.toString())
        // 100.01 becomes 10001, above 10000.
        errorShown { session.enter("100.01") }
        session.enter("12.34")
        session.awaitWrite(31, "1234")

        // Addresses 35 and 36 set the variable bounds to 10..20.
        session.panelSets(35, "10")
        session.panelSets(36, "20")
        session.view<NumberInputPresenter> { it.bean.writeAddress == 32 }.performClick()
        // 25 lies above the bound 20.
        errorShown { session.enter("25") }
        session.enter("15")
        session.awaitWrite(32, "15")
        assertEquals(listOf("1234", "15"), session.writes.filter { it.first in 31..32 }.map { it.second })

        session.view<AsciiInputPresenter>().press()
        session.run(50)
        ShadowToast.reset()
        session.enter("PUMP1")
        // PUMP1 has five characters, one more than Digits 4, and the toast appends that limit to
        // the lengthLimit text.
        assertEquals(session.context.getString(R.string.lengthLimit) + 4, latestToast())
        session.enter("PUMP")
        session.awaitWrite(41, "PUMP")
        assertEquals(listOf("PUMP"), writesTo(41))
    }

    @Test
    fun multiStateButtons_writeTheValueThatTheStateTypeEncodes() {
        fun button(id: Int, type: Int, function: Int, address: Int, defined: String = "", states: Int = 4) =
            config.control(id, 16).insert("ControlMultiStateButton", "ID" to id, "WriteAddrID" to address,
                "MonitorAddrID" to address, "StatusValueMapType" to type, "StatusMapValue" to defined,
                "Function" to function, "InitValue" to "3").looks(id, *Array(states) { "S$it" })
        button(1, type = 2, function = 0, address = 51)
        button(2, type = 2, function = 2, address = 52)
        button(3, type = 3, function = 4, address = 53, defined = "5+7+9", states = 3)
        button(4, type = 1, function = 1, address = 54)
        session.start()
        session.awaitTunnel()
        fun view(address: Int) = session.view<MultiStateButtonPresenter> { it.bean.writeAddress == address }

        view(51).press()
        session.run(50)
        // The input names a state: 4 is past the four states 0..3, and state 3 of the bit type is
        // written as 1 shl 3 = 8.
        errorShown { session.enter("4") }
        session.enter("3")
        session.awaitWrite(51, "8")

        // BIT: value 2 is state 1, the next state 2 is value 4
        session.panelSets(52, "2")
        view(52).press()
        session.awaitWrite(52, "4")

        // DEFINE: value 9 is the last state, the next one wraps to the first, value 5
        session.panelSets(53, "9")
        view(53).press()
        session.awaitWrite(53, "5")

        view(54).press()
        // With type 1 and function 1, the press writes InitValue 3.
        session.awaitWrite(54, "3")
    }
}
