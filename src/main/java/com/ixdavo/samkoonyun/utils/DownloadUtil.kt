package com.ixdavo.samkoonyun.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * HTTP of the device config: the info query, and the download of the config zip, saved as
 * [FILE_NAME] in the given folder. Listeners are called on the main thread.
 */
class DownloadUtil {

    interface OnDownloadListener {
        fun onDownloadSuccess(file: File)
        fun onDownloadFailed()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Downloads [url] into [saveDir]/[FILE_NAME] in the background. */
    fun download(url: String, saveDir: String, listener: OnDownloadListener) {
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            mainHandler.post { listener.onDownloadFailed() }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { listener.onDownloadFailed() }
            }

            override fun onResponse(call: Call, response: Response) {
                val file = File(saveDir, FILE_NAME)
                val saved = try {
                    response.use {
                        val body = it.body()
                        if (it.isSuccessful && body != null) {
                            file.parentFile?.mkdirs()
                            body.byteStream().use { input -> FileOutputStream(file).use { output -> input.copyTo(output) } }
                            true
                        } else false
                    }
                } catch (e: IOException) {
                    false
                }
                mainHandler.post { if (saved) listener.onDownloadSuccess(file) else listener.onDownloadFailed() }
            }
        })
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

        private val client: OkHttpClient by lazy { OkHttpClient() }

        @JvmStatic
        fun getInstance(): DownloadUtil = DownloadUtilHolder.DOWNLOAD_UTIL

        /** The body of a GET of [url], or null when it fails. Blocks: call it off the main thread. */
        @JvmStatic
        fun sendHttpGet(url: String): String? {
            return try {
                client.newCall(Request.Builder().url(url).build()).execute().use {
                    if (it.isSuccessful) it.body()?.string() else null
                }
            } catch (e: IOException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
