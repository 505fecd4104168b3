/*
 * Turns a server error response into a localized message, which it delivers through a translate
 * callback.
 */
package com.ixdavo.samkoonyun.utils;

import com.ralmerio.avnc.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    /**
     * 判断错误码 返回友好提示
     *
     * @param response 返回的消息
     */
    public static void returnFailureCode(final String response, final Translate.TranslateCallback translateCallback) throws JSONException {
        // Throws JSONException when response is not a JSON object. optString returns an empty
        // string for a missing code, which falls to the default errUnknown message.
        JSONObject json = new JSONObject(response);
        String code = json.optString("code");
        String desc = json.optString("desc");
        switch (code) {
            // Code 20001 never calls the callback, so a caller waiting on it gets no result.
            case "20001":
                break;
            case "20000":
                //未定义错误
                translateCallback.result(ApplicationUtils.getContext().getString(R.string.errUndefined));
                break;
            case "20002":
                //参数错误，请求无法处理
                translateCallback.result(ApplicationUtils.getContext().getString(R.string.errParam));
                break;
            case "20004":
                //请求频率超限
                translateCallback.result(ApplicationUtils.getContext().getString(R.string.errLimit));
                break;
            // These three codes send the server's desc text to Translate.chineseToLocale, and that
            // method is left to call the callback.
            case "20003":
            case "21001":
            case "21002":
                //翻译服务器返回的描述
                Translate.chineseToLocale(desc, translateCallback);
                break;
            default:
                translateCallback.result(ApplicationUtils.getContext().getString(R.string.errUnknown));
                break;
        }
    }

}
