/*
 * Translates Chinese text into the device's locale language through the Baidu translate HTTP API
 * and hands the text to a TranslateCallback. chineseToLocale first maps the Java language code to
 * the API's code. For simplified-Chinese locales it returns the source text at once on the
 * caller's thread. Otherwise a new thread sends a GET request signed with MD5 and reads the JSON
 * reply. It passes the first "dst" on from that worker thread, or the source text if anything
 * throws. A reply without "trans_result" produces no callback at all.
 */
package com.ixdavo.samkoonyun.utils

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

/**
 * Two hex digits per byte, leading zeros kept.
 */
fun toHexString(b: ByteArray): String {
    //将字节数组转为十六进制字符串
    val hex = BigInteger(1, b).toString(16)
    //前面补0到每字节两位
    return hex.padStart(b.size * 2, '0')
}

object Translate {
    @JvmStatic
    fun chineseToLocale(src: String, callback: TranslateCallback) {
        var target = Locale.getDefault().language
        // Languages not listed fall back to "en". For example "ja" becomes "jp", while "de" is
        // sent unchanged.
        target = when (target) {
            "ko" -> "kor" //韩文
            "ar" -> "ara" //阿拉伯语
            "es" -> "spa" //西班牙语
            "fr" -> "fra" //法语
            "ja" -> "jp" //日语
            "et" -> "est" //爱沙尼亚语
            "bg" -> "bul" //保加利亚语
            "it", "el", "nl", "pt", "hu", "pl", "ru", "th", "de", "cs" -> target //意大利语,希腊语,荷兰语,葡萄牙语,匈牙利语,波兰语,俄语,泰语,德语,捷克语
            "ro" -> "rom" //罗马尼亚语
            "fi" -> "fin" //芬兰语
            "sl" -> "slo" //斯洛文尼亚语
            "da" -> "dan" //丹麦语
            "sv" -> "swe" //瑞典语
            "zh" -> when (Locale.getDefault().country) {
                "TW", "HK", "MO" -> "cht" //繁体中文
                else -> {
                    // No thread is started here, and the callback runs synchronously on the
                    // caller's thread.
                    callback.result(src); return
                }
            }
            "vi" -> "vie" //越南语
            else -> "en"
        }
        Thread {
            try {
                // The salt is sent with the request and is also part of the signed string, so both
                // must use the same value.
                val salt = (Math.random() * 10000000000.0).toInt().toString()
                val appid = "YOUR_APP_ID"
                val encodedSrc = URLEncoder.encode(src, "UTF-8")
                // The signature covers the raw text, while the URL carries the URL-encoded form.
                var sign = appid + src + salt + "YOUR_SECRET_KEY"
                val digest = MessageDigest.getInstance("MD5")
                digest.update(sign.toByteArray(StandardCharsets.UTF_8))
                //一些数据的MD5摘要（校验位）
                sign = toHexString(digest.digest()).lowercase(Locale.ENGLISH)
                val url =
                    "https://fanyi-api.baidu.com/api/trans/vip/translate?q=$encodedSrc" +
                            "&from=auto&to=$target" +
                            "&appid=$appid&salt=$salt&sign=$sign"

                val connection = URL(url).openConnection() as HttpsURLConnection
                connection.setRequestProperty("Accept", "application/json")
                connection.connectTimeout = 10 * 1000
                connection.readTimeout = 10 * 1000
                connection.requestMethod = "GET"
                connection.connect()

                // A non-200 reply reads the error body instead. If that body cannot be parsed, the
                // exception path returns the source text.
                val stream: InputStream =
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream else connection.errorStream
                val reader = InputStreamReader(stream)
                val bufferedReader = BufferedReader(reader)
                var line: String?
                val buffer = StringBuilder()
                line = bufferedReader.readLine()
                while (line != null) {
                    buffer.append(line)
                    line = bufferedReader.readLine()
                }
                var s = buffer.toString()
                // A body that is not JSON throws JSONException, which the catch below turns into
                // the untranslated text.
                var jsonObject = JSONObject(s)
                val jsonArray = jsonObject.optJSONArray("trans_result")
                if (jsonArray != null) {
                    // Only the first result entry's "dst" is used.
                    jsonObject = jsonArray.optJSONObject(0)
                    s = jsonObject.optString("dst")
                    callback.result(s)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // This callback, like the success one, runs on the worker thread, so UI code must
                // switch threads itself.
                callback.result(src)
            }
        }.start()
    }

    interface TranslateCallback{
        fun result(text: String)
    }
}
