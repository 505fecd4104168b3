/*
 * Inflates the generated basic and advanced profile-editor bindings in a Robolectric AppCompat
 * activity and binds a ServerProfile to each. The tests check two-way binding both ways. After
 * executePendingBindings the views show the profile, and edits to the views write into the same
 * profile object at once, with no further pending step. The advanced form also shows, hides and
 * enables fields from its own checkboxes and from the separate isPrivateKeyEncrypted variable.
 */
package com.ralmerio.avnc.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ralmerio.avnc.model.ServerProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileEditorBindingTest {
    /**
     * An activity's inflater carries the AppCompat theme that the form's widgets need when they
     * inflate.
     */
    private val inflater: LayoutInflater =
            Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().layoutInflater

    @Test
    fun basicEditorShowsProfileAndWritesEditsBack() {
        val profile = ServerProfile(host = "office", port = 5901, username = "me", password = "secret")
        val b = FragmentProfileEditorBinding.inflate(inflater)
        b.setProfile(profile)
        // Values reach the views only when pending bindings run, so without this call the fields
        // would still be empty at the check below.
        b.executePendingBindings()
        assertEquals(listOf("office", "5901", "me", "secret"), listOf(b.host, b.port, b.username, b.password).map { it.text.toString() })

        b.host.setText("lab")
        b.port.setText("5902")
        b.username.setText("you")
        b.password.setText("other")
        // No executePendingBindings is needed here: each setText writes into the profile
        // immediately.
        assertEquals(listOf("lab", "5902", "you", "other"), listOf(profile.host, "" + profile.port, profile.username, profile.password))
        // 59a is not a number, so the port keeps its last valid value, 5902, and does not reset.
        b.port.setText("59a")
        assertEquals(5902, profile.port)
    }

    @Test
    fun advancedEditorShowsProfileAndWritesEditsBack() {
        val profile = ServerProfile(name = "Office", host = "office", username = "me", password = "pw",
                viewOnly = true, imageQuality = 3, sshHost = "gate", sshPort = 2222, sshUsername = "tunnel",
                sshPassword = "sp", sshPrivateKeyPassword = "kp")
        val b = FragmentProfileEditorAdvancedBinding.inflate(inflater, null)
        b.setProfile(profile)
        b.executePendingBindings()
        // port was not passed to the constructor, so the 5900 shown is the ServerProfile default.
        assertEquals(listOf("Office", "office", "5900", "me", "pw", "gate", "2222", "tunnel", "sp", "kp"),
                listOf(b.name, b.host, b.port, b.username, b.password, b.sshHost, b.sshPort, b.sshUsername,
                        b.sshPassword, b.sshKeyPassword).map { it.text.toString() })
        assertTrue(b.viewOnly.isChecked)
        assertFalse(b.keyCompatMode.isChecked || b.rawEncoding.isChecked)
        assertEquals(3, b.imageQuality.progress)
        assertEquals("Import", b.keyImportBtn.text.toString())

        b.name.setText("Home")
        b.host.setText("home")
        b.port.setText("5901")
        b.username.setText("you")
        b.password.setText("pw2")
        b.sshHost.setText("gate2")
        b.sshPort.setText("22")
        b.sshUsername.setText("t2")
        b.sshPassword.setText("sp2")
        b.sshKeyPassword.setText("kp2")
        b.viewOnly.isChecked = false
        b.keyCompatMode.isChecked = true
        b.imageQuality.progress = 7
        b.rawEncoding.isChecked = true
        // The data class compares every field, so any field the form failed to write back, or
        // wrote wrongly, breaks this equality. viewOnly false, for example, comes only from the
        // unchecked box.
        assertEquals(ServerProfile(name = "Home", host = "home", port = 5901, username = "you", password = "pw2",
                imageQuality = 7, useRawEncoding = true, keyCompatMode = true, sshHost = "gate2", sshPort = 22,
                sshUsername = "t2", sshPassword = "sp2", sshPrivateKeyPassword = "kp2"), profile)
        // Raw encoding leaves image quality without effect.
        assertFalse(b.imageQuality.isEnabled)
        // Unchecking raw encoding enables the slider again straight away, without
        // executePendingBindings.
        b.rawEncoding.isChecked = false
        assertTrue(b.imageQuality.isEnabled)
    }

    @Test
    fun choicesShowAndHideTheirFields() {
        val b = FragmentProfileEditorAdvancedBinding.inflate(inflater, null)
        b.setProfile(ServerProfile(useRawEncoding = true, sshPrivateKey = "KEY"))
        b.executePendingBindings()
        // sshTunnelBox is reachable only on the Impl class, hence the cast.
        val sshBox = (b as FragmentProfileEditorAdvancedBindingImpl).sshTunnelBox
        assertFalse(b.imageQuality.isEnabled)
        // A profile that already holds a private key labels the button Change, where the one
        // without a key showed Import.
        assertEquals("Change", b.keyImportBtn.text.toString())
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE),
                listOf(b.idOnRepeater, sshBox, b.sshPassword, b.keyImportBtn, b.sshKeyPassword).map { it.visibility })
        assertEquals("Host", b.host.hint.toString())
        assertEquals("SSH Host", b.sshHost.hint.toString())

        // These checkboxes write into the bound profile, and the executePendingBindings that
        // follows redraws the views that depend on them.
        b.useRepeater.isChecked = true
        b.useSshTunnel.isChecked = true
        b.sshAuthTypePassword.isChecked = true
        b.executePendingBindings()
        assertEquals("Repeater host", b.host.hint.toString())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE),
                listOf(b.idOnRepeater, sshBox, b.sshPassword, b.keyImportBtn).map { it.visibility })

        b.sshAuthTypeKey.isChecked = true
        b.executePendingBindings()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
                listOf(b.sshPassword, b.keyImportBtn, b.sshKeyPassword).map { it.visibility })
        // isPrivateKeyEncrypted is a binding variable of its own, not a profile field. The key
        // password field shows only when key auth is chosen and this flag is true.
        b.setIsPrivateKeyEncrypted(true)
        b.executePendingBindings()
        assertEquals(View.VISIBLE, b.sshKeyPassword.visibility)

        b.useRepeater.isChecked = false
        b.useSshTunnel.isChecked = false
        b.executePendingBindings()
        assertEquals(listOf(View.GONE, View.GONE), listOf(b.idOnRepeater, sshBox).map { it.visibility })
    }
}
