package com.ralmerio.avnc.model.db

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.ralmerio.avnc.model.LoginInfo
import com.ralmerio.avnc.model.ServerProfile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
    fun insertKeepsTheGivenIdAndReplacesBySavedId() = runBlocking {
        assertEquals(1L, dao.insert(ServerProfile(ID = 1, name = "a")))
        assertEquals(2L, dao.insert(ServerProfile(ID = 2, name = "b")))
        assertEquals(listOf(1L to "a", 2L to "b"), dao.getList().map { it.ID to it.name })

        dao.insert(ServerProfile(ID = 1, name = "a2"))
        assertEquals(listOf(1L to "a2", 2L to "b"), dao.getList().map { it.ID to it.name })
    }

    @Test
    fun updateDeleteAndDeleteAll() = runBlocking {
        dao.insert(listOf(ServerProfile(ID = 1, name = "a"), ServerProfile(ID = 2, name = "b"), ServerProfile(ID = 3, name = "c")))
        val (a, b, _) = dao.getList()
        dao.update(a.copy(host = "changed", zoom1 = 1.5f))
        dao.delete(b)
        assertEquals(listOf("a" to "changed", "c" to ""), dao.getList().map { it.name to it.host })
        assertEquals(1.5f, dao.getList()[0].zoom1)
        dao.deleteAll()
        assertEquals(emptyList<ServerProfile>(), dao.getList())
    }

    @Test
    fun liveListsAndCredentials() {
        runBlocking {
            dao.insert(ServerProfile(ID = 1, name = "b", host = "hb", username = "ub", password = "pb"))
            dao.insert(ServerProfile(ID = 2, name = "A", host = "ha"))
            dao.insert(ServerProfile(ID = 3, name = "c", host = "hc"))
        }
        assertEquals(listOf("A", "b", "c"), dao.getSortedLiveList().await().map { it.name })
        assertEquals(setOf("A", "b", "c"), dao.getLiveList().await().map { it.name }.toSet())
        assertEquals(LoginInfo("b", "hb", "ub", "pb"), dao.getCredentials().await().first { it.name == "b" })
    }
}
