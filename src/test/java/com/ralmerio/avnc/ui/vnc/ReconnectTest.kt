/*
 * Checks reconnection: the panel is stopped and started again, and the viewer must wait out its
 * silence timers before the number display shows a new value. The 150 s wait is the upper limit.
 * The lower limit of over 110 s shows the reconnection did not come early.
 */
package com.ralmerio.avnc.ui.vnc

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 3: when the panel stops answering, the viewer restarts the tunnel and the socket as its timers say (120 s). */
@RunWith(RobolectricTestRunner::class)
class ReconnectTest {
    private val session = ViewerSession(values = mapOf(11 to "100"))

    @After
    fun close() = session.close()

    @Test
    fun afterTwoSilentMinutes_theViewerConnectsAgain_andValuesFlow() {
        session.config.scene(1)
            .control(1, 17).insert("ControlNumberDisplay", "ID" to 1, "MonitorAddrID" to 11, "Digits" to 3)
            .text(1, "").style(1).picture(1, "")
        session.start()
        val number = session.views.single()
        session.awaitViews("the first value") { number.binding.viewTextContent.text.toString() == "100" }

        session.panel.stop()
        // The panel restarts on the same port as soon as the old socket has released it.
        session.whenPortFree { session.panel.start() }
        session.panel.setValue(11, "200")
        val silentFrom = System.currentTimeMillis()
        session.waitUntil("the value after reconnecting", 150000) { number.binding.viewTextContent.text.toString() == "200" }
        // A margin of 10 s under the 120 s timer allows for the time between stopping the panel
        // and taking this timestamp.
        assertTrue(System.currentTimeMillis() - silentFrom > 110000)
    }
}
