/*
 * Checks how YunFragment grants levels and logs users in against a user table held in a fixture
 * database. The fixture builds two users, and init hands its database to UserPresenter.db and
 * clears the static YunFragment.user, so every test starts with no one logged in. A login looks up
 * the table through that shared database and stores the result in YunFragment.user, which
 * checkPermission then reads. close clears the static database before the fixture shuts.
 */
package com.ixdavo.samkoonyun.presenter

import android.content.ContentValues
import com.ixdavo.samkoonyun.RemoteDatFixture
import com.ixdavo.samkoonyun.info.User
import com.ixdavo.samkoonyun.view.fragment.YunFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The rules that the login paths and the level checks rest on. */
@RunWith(RobolectricTestRunner::class)
class UserRulesTest {
    /**
     * Each LevelN column sets bit N-1 of the user's permission byte. op has Level1 and Level3,
     * giving 1 + 4 = 5. chief has Level8, giving bit 7, which as a signed byte is Byte.MIN_VALUE
     * (-128).
     */
    private val config = RemoteDatFixture(File(RuntimeEnvironment.getApplication().filesDir, "remote.dat"))
        .insert("HmiUserPasswordSetting", "Id" to 1, "Name" to "op", "Level1" to 1, "Level3" to 1, "Password" to "111")
        .insert("HmiUserPasswordSetting", "Id" to 2, "Name" to "chief", "Level8" to 1, "Password" to "222")
    // loaded, so that the level refresh after each login does not wait for controls
    private val fragment = YunFragment().apply { isFinishLoad = true }

    /**
     * JUnit makes a new instance for each test, so this reset runs before every test even though
     * both fields are static.
     */
    init {
        UserPresenter.db = config.db
        YunFragment.user = null
    }

    @After
    fun close() {
        // The static field is cleared before the fixture closes, so it never points at a closed
        // database.
        UserPresenter.db = null
        config.close()
    }

    /**
     * The null where-clause updates every row of HmiUserPassword, so the Highest password and its
     * on/off flag apply whatever row is there.
     */
    private fun superuser(password: String, enabled: Boolean) = config.db.update("HmiUserPassword",
        ContentValues().apply { put("Highest", password); put("Operation", if (enabled) 1 else 0) }, null, null)

    @Test
    fun permission_levelZeroIsOpenOnlyToNobody_otherLevelsNeedACommonBit() {
        // Level 0 passes only while no user is logged in. Level 4 passes for permission 5 because
        // they share bit 2, and level 2 fails because bit 1 is clear.
        assertTrue(YunFragment.checkPermission(0))
        assertFalse(YunFragment.checkPermission(4))
        YunFragment.user = User("op", 5)
        assertFalse(YunFragment.checkPermission(0))
        assertTrue(YunFragment.checkPermission(4))
        assertFalse(YunFragment.checkPermission(2))
        YunFragment.user = User(null, -1)
        // Permission -1 has all eight bits set, so even the sign-bit level -128 finds a common
        // bit.
        assertTrue(YunFragment.checkPermission(Byte.MIN_VALUE))
    }

    @Test
    fun loginByName_needsTheNameAndItsOwnPassword_andTakesItsLevels() {
        // op exists but 222 is chief's password, so the login fails and YunFragment.user stays
        // null.
        assertFalse(fragment.login("op", "222"))
        assertNull(YunFragment.user)
        assertTrue(fragment.login("chief", "222"))
        assertEquals("chief", YunFragment.user!!.name)
        assertEquals(Byte.MIN_VALUE, YunFragment.user!!.permission)
        // The login by Id takes no password and loads row 1, replacing the user that was logged
        // in.
        fragment.login(1)
        assertEquals("op", YunFragment.user!!.name)
        assertEquals(5.toByte(), YunFragment.user!!.permission)
    }

    @Test
    fun superuser_logsInByTheHighestPasswordWithAnyName_onlyWhileEnabled() {
        superuser("999", enabled = false)
        // While Operation is 0, the Highest password is refused, even with a real user name.
        assertFalse(fragment.login("op", "999"))
        superuser("999", enabled = true)
        // Once enabled, the Highest password works with a name that is not in the table. The
        // result has a null name and permission -1, all levels.
        assertTrue(fragment.login("nobody", "999"))
        assertNull(YunFragment.user!!.name)
        assertEquals((-1).toByte(), YunFragment.user!!.permission)
    }
}
