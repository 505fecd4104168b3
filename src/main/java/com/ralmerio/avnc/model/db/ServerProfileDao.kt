package com.ralmerio.avnc.model.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ralmerio.avnc.model.LoginInfo
import com.ralmerio.avnc.model.ServerProfile

/**
 * Access to the saved server profiles. ServerProfileDao_Impl implements it.
 */
@Dao
interface ServerProfileDao {

    /**
     * Saves [profile] and returns its row's ID: an ID of 0 takes the next free key, any other ID is
     * stored as given, and one that exists already is refused.
     */
    @Insert
    suspend fun insert(profile: ServerProfile): Long

    @Insert
    suspend fun insert(profiles: List<ServerProfile>)

    @Update
    suspend fun update(profile: ServerProfile)

    @Delete
    suspend fun delete(profile: ServerProfile)

    @Query("DELETE FROM profiles")
    suspend fun deleteAll()

    @Query("SELECT * FROM profiles")
    suspend fun getList(): List<ServerProfile>

    @Query("SELECT * FROM profiles")
    fun getLiveList(): LiveData<List<ServerProfile>>

    @Query("SELECT * FROM profiles ORDER BY name COLLATE NOCASE")
    fun getSortedLiveList(): LiveData<List<ServerProfile>>

    @Query("SELECT name, host, username, password FROM profiles")
    fun getCredentials(): LiveData<List<LoginInfo>>
}
