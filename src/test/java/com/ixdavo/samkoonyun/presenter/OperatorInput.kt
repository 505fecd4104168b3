package com.ixdavo.samkoonyun.presenter

import android.app.Dialog
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ixdavo.samkoonyun.RemoteDatFixture
import com.ixdavo.samkoonyun.view.customview.CustomYunView
import com.ralmerio.avnc.R
import com.ralmerio.avnc.ui.vnc.ViewerSession
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/*
 * Test helpers for the operator's input: control rows of remote.dat, touches on a control's view,
 * the panel's received writes, the latest dialog and toast.
 */

/** Style, picture and text rows of each state; a state's text holds its languages split by '|'. */
fun RemoteDatFixture.looks(controlId: Int, vararg states: String): RemoteDatFixture {
    states.forEachIndexed { state, texts ->
        style(controlId, state).picture(controlId, "", state)
            .text(controlId, *texts.split('|').toTypedArray(), state = state)
    }
    return this
}

/** An Advance row; with [informAddr] it writes [informState] there after each operator write. */
fun RemoteDatFixture.advance(id: Int, informAddr: Int = 0, informState: Int = 0, levelId: Int = 0,
                             password: Boolean = false, pressTime: Int = 0) =
    insert("Advance", "Id" to id, "InformAddr" to informAddr, "InformState" to informState,
        "ValidLvCtrlId" to levelId, "ReqPassword" to password, "PressTime" to pressTime)

/** A ValidLevelCtrl row that asks for the given levels (1..8). */
fun RemoteDatFixture.levels(id: Int, vararg levels: Int) =
    insert("ValidLevelCtrl", "Id" to id, *levels.map { "Level$it" to 1 }.toTypedArray())

/** A bit button (SceneControl type 10) of scene 1 that writes [write]. */
fun RemoteDatFixture.bitButton(id: Int, function: Int, write: Int, style: Int = 0, monitor: Int = 0,
                               advance: Int = 0, show: Int = 0, scene: Int = 1) =
    control(id, 10, scene, x = 110.0 * (id % 7)).insert("ControlBitButton", "ID" to id, "Function" to function,
        "FunctionStyle" to style, "WriteAddrID" to write, "IsMonitor" to (monitor > 0), "MonitorAddrID" to monitor,
        "AdvancedID" to advance, "ShowID" to show).looks(id, "Off", "On")

/** The writes ("setvalue" lines) that the panel received, in order: varId to value. */
val ViewerSession.writes: List<Pair<Int, String>>
    get() = panel.getReceived().mapNotNull { line -> JSON.parseObject(line) }
        .filter { it.getString("action") == "setvalue" }.map { it.getIntValue("id") to it.getString("value") }

fun ViewerSession.awaitWrite(varId: Int, value: String) =
    waitUntil("the write $varId=$value") { writes.contains(varId to value) }

/** Waits until the viewer talks to the panel through the tunnel. */
fun ViewerSession.awaitTunnel() = waitUntil("the tunnel") { activity.isUsingP2P }

/** Lets the panel send a value and waits until the scene holds it. */
fun ViewerSession.panelSets(varId: Int, value: String) {
    panel.setValue(varId, value)
    waitUntil("the value $varId=$value") { scene.getValues(varId) == value }
}

inline fun <reified P : BaseControlPresenter> ViewerSession.view(crossinline which: (P) -> Boolean = { true }): CustomYunView =
    views.first { it.presenter is P && which(it.presenter as P) }

fun CustomYunView.touch(action: Int) {
    dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
}

fun CustomYunView.press() {
    touch(MotionEvent.ACTION_DOWN)
    touch(MotionEvent.ACTION_UP)
}

/** The dialog that shows now. */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog().also { check(it.isShowing) { "no dialog shows" } }

/** Types [text] into the input dialog that shows and presses its OK button. */
fun ViewerSession.enter(text: String) {
    val dialog = latestDialog()
    dialog.findViewById<EditText>(R.id.choosePage_editText).setText(text)
    dialog.findViewById<android.view.View>(R.id.choosePage_sure).performClick()
    run(50)
}

/** The text of the latest toast (ToastUtils shows it in a view of its own). */
fun latestToast(): String? {
    val toast = ShadowToast.getLatestToast() ?: return null
    return ShadowToast.getTextOfLatestToast() ?: toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
