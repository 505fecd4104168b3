package com.ralmerio.avnc.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralmerio.avnc.model.ServerProfile

/**
 * The app's database (version 2) of saved server profiles. MainDb_Impl implements it.
 */
@Database(entities = [ServerProfile::class], version = 2, exportSchema = false)
abstract class MainDb : RoomDatabase() {
    abstract val serverProfileDao: ServerProfileDao

    companion object {
        @Volatile
        private var instance: MainDb? = null

        /** The one database of the app, opened on first use. */
        fun getInstance(context: Context): MainDb {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, MainDb::class.java, "main")
                        .build().also { instance = it }
            }
        }
    }
}
