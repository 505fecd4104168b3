package com.ixdavo.samkoonyun.presenter

import android.content.ContentValues
import android.view.View
import android.widget.EditText
import com.ixdavo.samkoonyun.utils.SharePreferencesHelper
import com.ixdavo.samkoonyun.view.customview.CustomYunView
import com.ixdavo.samkoonyun.view.fragment.YunFragment
import com.ralmerio.avnc.R
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun
import com.ralmerio.avnc.ui.vnc.ViewerSession
import com.reginald.editspinner.EditSpinner
import hosts.CloudWriteStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/** Jobs 5-8 of the operator's input: scene changes, users, language and the cloud write. */
@RunWith(RobolectricTestRunner::class)
class OperatorSessionTest {
    private val session = ViewerSession()
    private val config = session.config.scene(1)
    /**
     * Set only by the cloud test, and stopped in close() when set.
     */
    private var cloud: CloudWriteStandIn? = null

    @After
    fun close() {
        session.close()
        cloud?.stop()
    }

    /**
     * A type 12 control on the given scene that leads to target; a user above 0 also switches to
     * that user index.
     */
    private fun sceneButton(id: Int, scene: Int, target: Int, user: Int = 0) =
        config.control(id, 12, scene, x = 110.0 * id).insert("ControlScreenButton", "ID" to id,
            "ScreenIndexInProject" to target, "IsSwitchUserLevel" to (user > 0), "NewUserIndex" to user).looks(id, "Go")

    /**
     * A type 13 control; the Language column is read by function 23, and each text holds its
     * languages split by '|'.
     */
    private fun functionButton(id: Int, function: Int, language: Int = 0, vararg texts: String = arrayOf("F")) =
        config.control(id, 13, x = 110.0 * id).insert("ControlFunctionButton", "ID" to id, "Function" to function,
            "Language" to language).looks(id, *texts)

    @Test
    fun sceneButtonsAndPanel_changeScenes_reusingOpenScenes_withResetWrites() {
        config.scene(2).scene(3).option("BitSceneExAddr" to 60, "Condition" to 1, "AutoReset" to 1, "SceneIndex" to 2,
            "WordSceneExAddr" to 61, "AutoClear" to 1)
        sceneButton(1, scene = 1, target = 2)
        sceneButton(2, scene = 2, target = 1)
        session.start()
        session.awaitTunnel()
        // Kept so the return to scene 1 can be checked for the same scene object.
        val first = session.scene

        session.view<SceneButtonPresenter>().press()
        // The views are awaited too, so the next press finds scene 2's button.
        session.waitUntil("scene 2") { session.scene.sceneId == 2 && session.views.isNotEmpty() }
        session.view<SceneButtonPresenter>().press()
        session.waitUntil("scene 1") { session.scene.sceneId == 1 }
        assertSame(first, session.scene)

        session.panel.setValue(60, "1")
        session.waitUntil("scene 2 by the bit") { session.scene.sceneId == 2 }
        // After the bit on 60 switches to scene 2, the viewer writes 0 back to 60.
        session.awaitWrite(60, "0")
        session.panel.setValue(61, "3")
        session.waitUntil("scene 3 by the word") { session.scene.sceneId == 3 }
        // Word value 3 names scene 3, and 65535 is then written back to 61.
        session.awaitWrite(61, "65535")
    }

    @Test
    fun aBitSceneAddressAlone_changesTheScene() {
        config.scene(2).scene(3).option("BitSceneExAddr" to 60, "Condition" to 1, "SceneIndex" to 3)
        session.start()
        session.awaitTunnel()
        session.panel.setValue(60, "1")
        // No word address is set here; the bit alone leads to SceneIndex 3.
        session.waitUntil("the last scene, 3, by the bit") { session.scene.sceneId == 3 }
    }

    @Test
    fun users_logInFromTheDialog_levelsEnableHideAndGuardControls() {
        // op holds level 1, chief levels 1 and 2; ValidLevelCtrl 1 asks for level 2, Advance 1
        // guards by that level, Advance 2 also asks for a password, and Show 1 hides button 73
        // without the level.
        config.insert("HmiUserPasswordSetting", "Id" to 1, "Name" to "op", "Level1" to 1)
            .insert("HmiUserPasswordSetting", "Id" to 2, "Name" to "chief", "Level1" to 1, "Level2" to 1)
            .levels(1, 2).advance(1, levelId = 1).advance(2, levelId = 1, password = true)
            .insert("Show", "Id" to 1, "ValidLvCtrlId" to 1)
            .bitButton(1, function = 4, write = 71, advance = 1)
            .bitButton(2, function = 4, write = 72, advance = 2)
            .bitButton(3, function = 4, write = 73, show = 1)
        functionButton(4, 13)
        functionButton(5, 14)
        sceneButton(6, scene = 1, target = 1, user = 2)
        // A Highest password of 999 with Operation 1 logs in a nameless user that holds level 2,
        // as the login of anyone / 999 shows below.
        config.db.update("HmiUserPassword", ContentValues().apply { put("Highest", "999"); put("Operation", 1) }, null, null)
        // The panel holds the passwords 111 and 222, which the viewer fetches with a getupwd
        // request.
        session.panel.setUserPassword("1", "111")
        session.panel.setUserPassword("2", "222")
        session.start()
        session.awaitTunnel()
        fun button(address: Int) = session.view<BitButtonPresenter> { it.bean.writeAddress == address }
        // Waits until all three guards agree with granted: 71 enabled, 72's advanceState, 73
        // visible.
        fun levelTwoGranted(granted: Boolean) = session.waitUntil("level 2 granted: $granted") {
            button(71).isEnabled == granted && (button(72).presenter as BitButtonPresenter).advanceState == granted &&
                (button(73).visibility == View.VISIBLE) == granted
        }
        fun logIn(name: String, password: String) {
            val dialog = latestDialog()
            dialog.findViewById<EditSpinner>(R.id.username).setText(name)
            dialog.findViewById<EditText>(R.id.password).setText(password)
            dialog.findViewById<View>(R.id.btn_ok).performClick()
            session.run(50)
        }
        levelTwoGranted(false)

        // the guarded control opens the login dialog instead of writing
        button(72).press()
        // The guarded press opened the login dialog with the first user's name filled in.
        assertEquals("op", latestDialog().findViewById<EditSpinner>(R.id.username).text.toString())
        session.panel.awaitReceived("getupwd", 5000)!!
        // The viewer takes the userpwd reply only when it comes alone in a read (not with a
        // heartbeat's answer), so the test asks again as the dialogs do, until it is stored.
        var polls = 0
        session.waitUntil("the stored passwords") {
            // false.also keeps the condition false while counting the checks, and every 50th check
            // asks the panel again.
            storedPassword(2) == "222" || false.also { if (++polls % 50 == 0) session.activity.updateHmiUserSettingsRpl() }
        }
        logIn("op", "111")
        assertEquals("op", YunFragment.user!!.name)
        levelTwoGranted(false)
        // op lacks level 2, so the guarded button still wrote nothing to 72.
        assertTrue(session.writes.none { it.first == 72 })

        session.view<FunctionButtonPresenter> { it.bean.function.toInt() == 13 }.press()
        session.run(50)
        // Function 13 opened the login dialog, whose user list holds both names in Id order.
        assertEquals(listOf("op", "chief"), session.activity.hmiUserNameList())
        logIn("anyone", "999")
        // The Highest password logs in a user without a name.
        assertEquals(null, YunFragment.user!!.name)
        levelTwoGranted(true)

        session.view<FunctionButtonPresenter> { it.bean.function.toInt() == 14 }.press()
        // Function 14 logs the user out.
        assertEquals(null, YunFragment.user)
        levelTwoGranted(false)

        session.view<SceneButtonPresenter>().press()
        // The scene button with NewUserIndex 2 logs chief in without a dialog.
        assertEquals("chief", YunFragment.user!!.name)
        levelTwoGranted(true)
    }

    /**
     * Reads the password the viewer stored for a user id, or null when no row matches.
     */
    private fun storedPassword(id: Int) = UserPresenter.db!!.query("HmiUserPasswordSetting", arrayOf("Password"), "Id = ?",
        arrayOf("$id"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    @Test
    fun languageButton_switchesEveryTextAndKeepsTheLanguageForTheDevice() {
        functionButton(1, 23, 1, "English|Deutsch")
        config.control(2, 11, x = 200.0).insert("ControlWordButton", "ID" to 2, "Function" to 1, "WriteAddrID" to 21)
            .looks(2, "Start|Los")
        session.start()
        fun text(view: CustomYunView) = view.binding.viewTextContent.text.toString()
        val word = session.view<WordButtonPresenter>()
        assertEquals("Start", text(word))

        session.view<FunctionButtonPresenter>().press()
        session.run(50)
        assertEquals(1, OperateDeviceYun.languageID)
        // The chosen language is stored per device serial.
        assertEquals(1, SharePreferencesHelper.getInstance().getDevLanguage(session.sn))
        assertEquals("Los", text(word))
        // Every text switched to its second language: the word button and the function button
        // itself.
        assertEquals("Deutsch", text(session.view<FunctionButtonPresenter>()))
    }

    @Test
    fun cloudFallback_whileTheTunnelIsDown_writesToTheCloud_andShowsItsFailure() {
        // the written address is not monitored, so the cloud write looks its data type up
        config.variant(11, 3).bitButton(1, function = 4, write = 11)
        // Without the panel the tunnel does not come up.
        session.start(startPanel = false)
        // The cloud write sends this token.
        SharePreferencesHelper.getInstance().sharedPreferences.edit().putString("token", "t0k").commit()
        // The viewer counts the tunnel as down once its reconnect (after 120 s without data) has
        // cleared p2p; the test clears it as that reconnect does.
        OperateDeviceYun::class.java.getDeclaredField("p2p").apply { isAccessible = true }.setBoolean(session.activity, false)
        val cloud = CloudWriteStandIn("cloud.vendor.example", 0).also { cloud = it }
        cloud.start()
        cloud.trustInThisJvm()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", cloud.port)))
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: java.io.IOException) {}
        })
        session.run(300)

        session.view<BitButtonPresenter>().press()
        session.waitUntil("the cloud write") { cloud.received.isNotEmpty() }
        // dataType 3 comes from the variant row of address 11, and value 1 is the bit button's ON
        // write.
        assertEquals(mapOf("token" to "t0k", "sn" to session.sn, "varId" to "11", "dataType" to "3", "value" to "1"),
            cloud.received[0])

        // The failure code 20002 is shown as the errParam toast.
        cloud.failWith("20002", "bad parameter")
        session.view<BitButtonPresenter>().press()
        session.waitUntil("the failure toast") { latestToast() == session.context.getString(R.string.errParam) }

        // a connection that ends without an answer is reported too
        java.net.ServerSocket(0).use { closing ->
            Thread { while (true) closing.accept().close() }.apply { isDaemon = true }.start()
            // This proxy accepts each connection and closes it at once.
            ProxySelector.setDefault(object : ProxySelector() {
                override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", closing.localPort)))
                override fun connectFailed(uri: URI, sa: SocketAddress, ioe: java.io.IOException) {}
            })
            session.view<BitButtonPresenter>().press()
            session.waitUntil("the connection failure toast") { latestToast() == session.context.getString(R.string.connectException) }
        }
    }
}
