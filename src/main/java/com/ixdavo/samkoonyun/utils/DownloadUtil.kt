package com.ixdavo.samkoonyun.utils

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * HTTP of the device config: the info query, and the download of the config zip, saved as
 * [FILE_NAME] in the given folder. Download listeners are called on the main thread.
 */
class DownloadUtil {

    interface OnDownloadListener {
        fun onDownloadSuccess(file: File)
        fun onDownloadFailed()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Downloads [url] into [saveDir]/[FILE_NAME] on a new thread. */
    fun download(url: String, saveDir: String, listener: OnDownloadListener) {
        Thread {
            val file = File(saveDir, FILE_NAME)
            val saved = try {
                val connection = open(url)
                try {
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        file.parentFile?.mkdirs()
                        connection.inputStream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
                        true
                    } else false
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                false
            }
            mainHandler.post { if (saved) listener.onDownloadSuccess(file) else listener.onDownloadFailed() }
        }.apply { name = "downloadConfig" }.start()
    }

    fun downloadMergeConfig(url: String?, saveDir: String, listener: OnDownloadListener) {
        download(url ?: "", saveDir, listener)
    }

    object DownloadUtilHolder {
        @JvmField
        val DOWNLOAD_UTIL = DownloadUtil()
    }

    companion object {
        const val FILE_NAME = "IxdavoYunConfigFile.zip"
        private const val TIMEOUT_MS = 10000

        @JvmStatic
        fun getInstance(): DownloadUtil = DownloadUtilHolder.DOWNLOAD_UTIL

        /** The body of a GET of [url], or null when it fails. Blocks: call it off the main thread. */
        @JvmStatic
        fun sendHttpGet(url: String): String? {
            return try {
                val connection = open(url)
                try {
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                    } else null
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                null
            }
        }

        /** A malformed URL is an IOException too (MalformedURLException). */
        private fun open(url: String): HttpURLConnection {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            return connection
        }
    }
}
