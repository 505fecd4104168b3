/*
 * Posts 100,000 bytes through ProgressRequestBody to a local JDK HttpServer. It checks the bytes
 * the server read and the progress reports the UploadProgressListener got while OkHttp wrote the
 * body.
 */
package uts.sdk.modules.DCloudUniNetwork

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressRequestBodyTest {
    @Test
    fun postedBodyArrivesWhole_andProgressIsReportedAsItIsWritten() {
        var received = ByteArray(0)
        // Port 0 lets the system pick a free port, which is read back from server.address to build
        // the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/upload") { exchange ->
            received = exchange.requestBody.readBytes()
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            val data = ByteArray(100_000) { (it % 251).toByte() }
            val reports = mutableListOf<Pair<Long, Long>>()
            val body = ProgressRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), data),
                object : UploadProgressListener {
                    override fun onProgress(bytesWritten: Long, contentLength: Long) {
                        reports.add(bytesWritten to contentLength)
                    }
                })
            val request = Request.Builder().url("http://127.0.0.1:${server.address.port}/upload").post(body).build()
            // NO_PROXY keeps any configured proxy from taking the loopback request.
            OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(request).execute().use { response ->
                assertEquals(200, response.code())
            }

            assertArrayEquals(data, received)
            // Progress must come in several reports. Each has a larger byte count than the one
            // before and the full length as total, and the last ends at exactly 100,000.
            assertTrue("progress reported in several steps: $reports", reports.size > 1)
            assertTrue(reports.zipWithNext().all { (a, b) -> b.first > a.first })
            assertTrue(reports.all { it.second == data.size.toLong() })
            assertEquals(data.size.toLong(), reports.last().first)
        } finally {
            server.stop(0)
        }
    }
}
