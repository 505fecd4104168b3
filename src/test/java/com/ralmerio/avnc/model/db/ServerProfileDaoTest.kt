/*
 * Runs ServerProfileDao against a fresh in-memory Room MainDb for each test instance and closes it
 * after each test. The suspend calls run inside runBlocking. The LiveData queries are read through
 * await, which observes the LiveData and polls the main looper until Room delivers a value. The
 * tests cover generated IDs, refusal of existing IDs, update, delete and the sorted and credential
 * views.
 */
package com.ralmerio.avnc.model.db

import android.database.sqlite.SQLiteConstraintException
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.ralmerio.avnc.model.LoginInfo
import com.ralmerio.avnc.model.ServerProfile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerProfileDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MainDb::class.java).build()
    private val dao = db.serverProfileDao

    @After
    fun close() = db.close()

    /**
     * Room LiveData queries only while observed, so an empty observer is added first. Polling then
     * idles the main looper up to 500 times, 10 ms apart.
     */
    private fun <T> LiveData<T>.await(): T {
        observeForever { }
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    @Test
    fun newProfilesTakeTheirOwnIdsAndAnIdThatExistsIsRefused() = runBlocking {
        val ids = listOf("a", "b", "c").map { dao.insert(ServerProfile(name = it)) }
        assertEquals(3, ids.toSet().size)
        // getList returns the profiles in insertion order, each paired with the ID its insert
        // returned.
        assertEquals(ids.zip(listOf("a", "b", "c")), dao.getList().map { it.ID to it.name })

        // An explicit ID that already exists throws rather than replacing the row.
        assertThrows(SQLiteConstraintException::class.java) { runBlocking { dao.insert(ServerProfile(ID = ids[0], name = "a2")) } }
        assertThrows(SQLiteConstraintException::class.java) {
            // The batch fails as a whole: d, inserted before the clash, is not kept, as the next
            // check shows.
            runBlocking { dao.insert(listOf(ServerProfile(name = "d"), ServerProfile(ID = ids[1], name = "b2"))) }
        }
        assertEquals(listOf("a", "b", "c"), dao.getList().map { it.name })
    }

    @Test
    fun updateDeleteAndDeleteAll() = runBlocking {
        dao.insert(listOf(ServerProfile(name = "a"), ServerProfile(name = "b"), ServerProfile(name = "c")))
        // The destructuring relies on getList returning a, b and c in that order.
        val (a, b, _) = dao.getList()
        dao.update(a.copy(host = "changed", zoom1 = 1.5f))
        dao.delete(b)
        // c was never given a host, so it reads back as the empty default.
        assertEquals(listOf("a" to "changed", "c" to ""), dao.getList().map { it.name to it.host })
        assertEquals(1.5f, dao.getList()[0].zoom1)
        dao.deleteAll()
        assertEquals(emptyList<ServerProfile>(), dao.getList())
    }

    @Test
    fun liveListsAndCredentials() {
        runBlocking {
            dao.insert(ServerProfile(name = "b", host = "hb", username = "ub", password = "pb"))
            dao.insert(ServerProfile(name = "A", host = "ha"))
            dao.insert(ServerProfile(name = "c", host = "hc"))
        }
        // The sorted list puts A before b and c.
        assertEquals(listOf("A", "b", "c"), dao.getSortedLiveList().await().map { it.name })
        assertEquals(setOf("A", "b", "c"), dao.getLiveList().await().map { it.name }.toSet())
        // The credentials view carries the name, host, username and password of each profile.
        assertEquals(LoginInfo("b", "hb", "ub", "pb"), dao.getCredentials().await().first { it.name == "b" })
    }
}
