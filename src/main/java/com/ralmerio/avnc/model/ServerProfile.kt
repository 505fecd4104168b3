package com.ralmerio.avnc.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A VNC server profile, stored in the table `profiles`. An [ID] of 0 marks a profile that is not
 * saved yet. The generated Room and binding code reads and writes these fields directly.
 */
@Entity(tableName = "profiles")
data class ServerProfile(
        @PrimaryKey(autoGenerate = true)
        @JvmField var ID: Long = 0,
        @JvmField var name: String = "",
        @JvmField var host: String = "",
        @JvmField var port: Int = 5900,
        @JvmField var username: String = "",
        @JvmField var password: String = "",
        @JvmField var securityType: Int = 0,
        @JvmField var channelType: Int = 0,
        @JvmField var colorLevel: Int = 0,
        @JvmField var imageQuality: Int = 5,
        @ColumnInfo(defaultValue = "0")
        @JvmField var useRawEncoding: Boolean = false,
        @ColumnInfo(defaultValue = "1.0")
        @JvmField var zoom1: Float = 1f,
        @ColumnInfo(defaultValue = "1.0")
        @JvmField var zoom2: Float = 1f,
        @JvmField var viewOnly: Boolean = false,
        @JvmField var useLocalCursor: Boolean = false,
        @JvmField var keyCompatMode: Boolean = false,
        @ColumnInfo(defaultValue = "auto")
        @JvmField var gestureStyle: String = "auto",
        @JvmField var useRepeater: Boolean = false,
        @JvmField var idOnRepeater: Int = 0,
        @JvmField var sshHost: String = "",
        @JvmField var sshPort: Int = 22,
        @JvmField var sshUsername: String = "",
        @JvmField var sshAuthType: Int = 0,
        @JvmField var sshPassword: String = "",
        @JvmField var sshPrivateKey: String = "",
        @JvmField var sshPrivateKeyPassword: String = "",
)
