/*
 * Checks how the viewer reads the text stream from the panel socket. The test binds its own
 * ServerSocket on the loopback address at PanelStandIn.PORT and starts the session without its
 * panel. One thread accepts the viewer's connection and another drains what the viewer writes.
 * send() writes raw JSON objects into that socket, then runs the session 400 ms so the viewer
 * reads them. This covers several objects in one write, a status message, a password update and a
 * list split over three writes.
 */
package com.ralmerio.avnc.ui.vnc

import com.ixdavo.samkoonyun.presenter.UserPresenter
import hosts.PanelStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

/** The viewer's reading of the panel's text messages: value lists, the status, and messages split across reads. */
@RunWith(RobolectricTestRunner::class)
class PanelMessageParserTest {
    private val session = ViewerSession(sn = "SK1")
    private val server = ServerSocket().apply {
        reuseAddress = true
        // Binding goes through whenPortFree, and reuseAddress is set, so the fixed port can be
        // taken again right after an earlier test released it.
        session.whenPortFree { bind(InetSocketAddress(InetAddress.getLoopbackAddress(), PanelStandIn.PORT)) }
    }
    /**
     * Written by the accept thread and read by the test thread, so it is volatile to make the
     * socket visible across them.
     */
    @Volatile
    private var client: Socket? = null

    @After
    fun close() {
        session.close()
        client?.close()
        server.close()
    }

    private fun send(text: String) {
        // Waits until the viewer has connected before writing anything.
        session.waitUntil("the viewer's connection") { client != null }
        val out: OutputStream = client!!.getOutputStream()
        out.write(text.toByteArray())
        out.flush()
        session.run(400)
    }

    /**
     * Null until the viewer has stored a value for that variable.
     */
    private fun value(varId: Int) = session.scene.getValues(varId)

    @Test
    fun everyItemOfAList_theStatusAfterIt_andAnItemSplitAcrossReads_areRead() {
        session.config.scene(1).insert("HmiUserPasswordSetting", "Id" to 1, "Name" to "op", "Password" to "old")
        Thread {
            // The viewer's output is read to the end on a separate thread, so it never fills the
            // socket buffer.
            client = server.accept().also { socket -> Thread { socket.getInputStream().readBytes() }.start() }
        }.start()
        session.start(startPanel = false)

        // Two objects arrive back to back in one write: a list of three values, then a status of
        // 2.
        send("{ \"sn\" : \"SK1\", \"list\" : [ { \"value\" : \"12\", \"varId\" : \"5\" }, { \"value\" : \"13\", \"varId\" : \"6\" }, " +
            "{ \"value\" : \"14\", \"varId\" : \"7\" } ] }{ \"sn\" : \"SK1\", \"status\" : \"2\" }")
        session.waitUntil("the values", 5000) { value(7) != null }
        assertEquals(listOf("12", "13", "14"), listOf(value(5), value(6), value(7)))
        // The passwords are taken only once the status said 2.
        send("{ \"sn\" : \"SK1\", \"userpwd\" : \"{\\\"1\\\":\\\"new\\\"}\" }")
        // The password row Id 1 changes from "old" to "new", taken from the JSON string nested in
        // "userpwd".
        UserPresenter.db!!.rawQuery("SELECT Password FROM HmiUserPasswordSetting WHERE Id = 1", null).use {
            it.moveToFirst()
            assertEquals("new", it.getString(0))
        }

        // The list is cut inside a value and inside a key's string. Each part is sent and run
        // separately, so the values can only come out right if the pieces are joined before
        // parsing.
        send("{ \"sn\" : \"SK1\", \"list\" : [ { \"value\" : \"22\", \"varId\" : \"5\" }, { \"value\" : \"2")
        send("3\", \"varId\" : \"6\" }, { \"value\" : \"24\", \"varId\" : \"")
        send("7\" } ] }")
        assertEquals(listOf("22", "23", "24"), listOf(value(5), value(6), value(7)))
    }
}
