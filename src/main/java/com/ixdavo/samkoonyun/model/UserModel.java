/*
 * Reads control styling, pictures, multilingual texts and variable data types from the SQLite
 * database held in UserPresenter.db, posts variable-set requests to a cloud HTTP endpoint, and
 * turns a scene's stored controls into presenter objects. The static lookups query by control id,
 * fill arrays indexed by each row's CurState, and return null when no database is open. The
 * request method and the scene loader each run on a new one-thread executor and post their results
 * through mHandler, so callbacks run on the main thread. buildRequestBody sets nullFlag, and
 * modelCommonInterface reads it afterwards to decide whether a failed response is reported.
 */
package com.ixdavo.samkoonyun.model;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.ralmerio.avnc.R;
import com.ixdavo.samkoonyun.control.ASCIIDisplayBean;
import com.ixdavo.samkoonyun.control.AsciiInputBean;
import com.ixdavo.samkoonyun.control.BarBean;
import com.ixdavo.samkoonyun.control.BitButtonBean;
import com.ixdavo.samkoonyun.control.BitLampBean;
import com.ixdavo.samkoonyun.control.CurveBean;
import com.ixdavo.samkoonyun.control.DateBean;
import com.ixdavo.samkoonyun.control.EllipseBean;
import com.ixdavo.samkoonyun.control.FanBean;
import com.ixdavo.samkoonyun.control.FoldLineBean;
import com.ixdavo.samkoonyun.control.FreeLineBean;
import com.ixdavo.samkoonyun.control.FunctionButtonBean;
import com.ixdavo.samkoonyun.control.GifBean;
import com.ixdavo.samkoonyun.control.LineBean;
import com.ixdavo.samkoonyun.control.MultiStateButtonBean;
import com.ixdavo.samkoonyun.control.MultiStateLampBean;
import com.ixdavo.samkoonyun.control.NumberDisplayBean;
import com.ixdavo.samkoonyun.control.NumberInputBean;
import com.ixdavo.samkoonyun.control.PictureDisplayBean;
import com.ixdavo.samkoonyun.control.PolygonBean;
import com.ixdavo.samkoonyun.control.RectangleBean;
import com.ixdavo.samkoonyun.control.RegularPolygonBean;
import com.ixdavo.samkoonyun.control.RoundRectangleBean;
import com.ixdavo.samkoonyun.control.SceneButtonBean;
import com.ixdavo.samkoonyun.control.StaticPictureBean;
import com.ixdavo.samkoonyun.control.StaticTextBean;
import com.ixdavo.samkoonyun.control.TimeBean;
import com.ixdavo.samkoonyun.control.WeekBean;
import com.ixdavo.samkoonyun.control.WordButtonBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.presenter.ASCIIDisplayPresenter;
import com.ixdavo.samkoonyun.presenter.AsciiInputPresenter;
import com.ixdavo.samkoonyun.presenter.BarPresenter;
import com.ixdavo.samkoonyun.presenter.BaseControlPresenter;
import com.ixdavo.samkoonyun.presenter.BitButtonPresenter;
import com.ixdavo.samkoonyun.presenter.BitLampPresenter;
import com.ixdavo.samkoonyun.presenter.CurvePresenter;
import com.ixdavo.samkoonyun.presenter.DatePresenter;
import com.ixdavo.samkoonyun.presenter.EllipsePresenter;
import com.ixdavo.samkoonyun.presenter.FanPresenter;
import com.ixdavo.samkoonyun.presenter.FunctionButtonPresenter;
import com.ixdavo.samkoonyun.presenter.GifPresenter;
import com.ixdavo.samkoonyun.presenter.LinePresenter;
import com.ixdavo.samkoonyun.presenter.MultiStateButtonPresenter;
import com.ixdavo.samkoonyun.presenter.MultiStateLampPresenter;
import com.ixdavo.samkoonyun.presenter.NumberDisplayPresenter;
import com.ixdavo.samkoonyun.presenter.NumberInputPresenter;
import com.ixdavo.samkoonyun.presenter.PictureDisplayPresenter;
import com.ixdavo.samkoonyun.presenter.PolygonPresenter;
import com.ixdavo.samkoonyun.presenter.RectanglePresenter;
import com.ixdavo.samkoonyun.presenter.RegularPolygonPresenter;
import com.ixdavo.samkoonyun.presenter.RoundRectanglePresenter;
import com.ixdavo.samkoonyun.presenter.SceneButtonPresenter;
import com.ixdavo.samkoonyun.presenter.StaticPicturePresenter;
import com.ixdavo.samkoonyun.presenter.StaticTextPresenter;
import com.ixdavo.samkoonyun.presenter.TimePresenter;
import com.ixdavo.samkoonyun.presenter.UserPresenter;
import com.ixdavo.samkoonyun.presenter.WeekPresenter;
import com.ixdavo.samkoonyun.presenter.WordButtonPresenter;
import com.ixdavo.samkoonyun.utils.ApplicationUtils;
import com.ixdavo.samkoonyun.utils.JsonUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserModel {

    private static final String TAG = "UserModel";

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread even
     * though the work runs on a worker thread.
     */
    public final Handler mHandler=new Handler(Looper.getMainLooper());

    /**
     * get background color and font color
     *
     * @return 2-element array(
     * [0] background color,
     * [1] font color)
     */
    public static int[] getBackgroundAndFontColors(int controlId) {
        // A missing database gives null rather than an empty array, so callers must check for null
        // before indexing.
        if (UserPresenter.db == null) {
            return null;
        }
        // The control id is bound as a query argument, and try-with-resources closes the cursor on
        // every return path.
        try (Cursor cursor = UserPresenter.db.query("ControlStyle", new String[]{"BcgColor", "Pattern", "TextColor"}, "ControlId = ?", new String[]{String.valueOf(controlId)}, null, null, null)) {
            // Both slots stay 0, a fully transparent colour int, when there is no row or a number
            // fails to parse.
            int[] result = new int[2];
            // Only the first matching row is read, even if the control has style rows for several
            // states.
            if (cursor.moveToFirst()) {
                // When Pattern is 0 the background is left at 0, so the control is drawn with no
                // fill.
                if (cursor.getInt(cursor.getColumnIndex("Pattern")) != 0) {
                    // Colours are stored as three '+'-separated integers; the plus is escaped
                    // because split takes a regex. For example "255+128+0" becomes
                    // Color.rgb(255,128,0), which is 0xFFFF8000.
                    String[] bcgColor = cursor.getString(cursor.getColumnIndex("BcgColor")).split("\\+");
                    try {
                        result[0] = Color.rgb(Integer.parseInt(bcgColor[0]), Integer.parseInt(bcgColor[1]), Integer.parseInt(bcgColor[2]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // The text colour is read whatever the Pattern value and uses the same "r+g+b"
                // format, giving an opaque colour.
                String[] textColor = cursor.getString(cursor.getColumnIndex("TextColor")).split("\\+");
                try {
                    result[1] = Color.rgb(Integer.parseInt(textColor[0]), Integer.parseInt(textColor[1]), Integer.parseInt(textColor[2]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    public static int[] getColors(int controlId) {
        if (UserPresenter.db == null) {
            return null;
        }
        try (Cursor cursor = UserPresenter.db.query("ControlStyle", new String[]{"CurState", "BcgColor", "Pattern"}, "ControlId = ?", new String[]{String.valueOf(controlId)}, null, null, null)) {
            // The array length is the row count and CurState is the index, so states must run
            // 0..n-1 without gaps; three rows need CurState 0, 1 and 2.
            int[] color = new int[cursor.getCount()];
            while (cursor.moveToNext()) {
                int curState = cursor.getInt(cursor.getColumnIndex("CurState"));
                String[] bcgColor = cursor.getString(cursor.getColumnIndex("BcgColor")).split("\\+");
                try {
                    // A parse failure leaves this state's slot at 0.
                    color[curState] = Color.rgb(Integer.parseInt(bcgColor[0]), Integer.parseInt(bcgColor[1]), Integer.parseInt(bcgColor[2]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Pattern 0 clears only the alpha byte and keeps the RGB. For example 0xFFFF0000
                // becomes 0x00FF0000, which draws as invisible while the red value stays readable.
                if (cursor.getInt(cursor.getColumnIndex("Pattern")) == 0) {
                    color[curState] = color[curState] & 0x00FFFFFF;
                }
            }
            return color;
        }
    }

    public static String[] getPictures(int controlId) {
        if (UserPresenter.db == null) {
            return null;
        }
        try (Cursor cursor = UserPresenter.db.query("Picture", new String[]{"CurState", "Path", "LibPath"}, "ControlId = ?", new String[]{String.valueOf(controlId)}, null, null, null)) {
            String[] urls = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                // LibPath is preferred. TextUtils.isEmpty is true for both null and "", and in
                // either case the plain Path column is used instead.
                String path = cursor.getString(cursor.getColumnIndex("LibPath"));
                if (TextUtils.isEmpty(path)) {
                    path = cursor.getString(cursor.getColumnIndex("Path"));
                }
                // The same indexing rule as getColors applies: CurState values must cover
                // 0..count-1.
                urls[cursor.getInt(cursor.getColumnIndex("CurState"))] = path;
            }
            return urls;
        }
    }

    /**
     * Immutable pairing of a state's picture path with the Twinkle value stored on the same
     * Picture row.
     */
    public static final class TwinklePicture {
        public final String path;
        public final int twinkle;

        public TwinklePicture(String path, int twinkle) {
            this.path = path;
            this.twinkle = twinkle;
        }
    }

    public static TwinklePicture[] getTwinklePictures(int controlId) {
        if (UserPresenter.db == null) {
            return null;
        }
        try (Cursor cursor = UserPresenter.db.query("Picture", new String[]{"CurState", "Path", "LibPath", "Twinkle"}, "ControlId = ?", new String[]{String.valueOf(controlId)}, null, null, null)) {
            TwinklePicture[] pictures = new TwinklePicture[cursor.getCount()];
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("LibPath"));
                if (TextUtils.isEmpty(path)) {
                    path = cursor.getString(cursor.getColumnIndex("Path"));
                }
                // The path is chosen the same way as in getPictures, and the Twinkle column
                // travels with it unchanged.
                pictures[cursor.getInt(cursor.getColumnIndex("CurState"))] = new TwinklePicture(path, cursor.getInt(cursor.getColumnIndex("Twinkle")));
            }
            return pictures;
        }
    }

    public static Text[] getTexts(int controlId) {
        if (UserPresenter.db == null) {
            return null;
        }
        try (Cursor cursor = UserPresenter.db.query("Text", new String[]{"Id", "CurState", "Bold", "Italic", "Underline", "Color", "Distance", "Twinkle", "Position"}, "ControlId = ?", new String[]{String.valueOf(controlId)}, null, null, null)) {
            // The array has one slot per Text row, indexed by CurState like the other per-state
            // lookups.
            Text[] texts = new Text[cursor.getCount()];
            while (cursor.moveToNext()) {
                int blink = cursor.getInt(cursor.getColumnIndex("Twinkle"));
                String[] color = cursor.getString(cursor.getColumnIndex("Color")).split("\\+");
                // The Color column uses the same "r+g+b" format, and here it is parsed outside any
                // try block.
                int textColor = Color.rgb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]));
                // For each state's text row, a nested query loads one string and one font size per
                // language from TextLang, matched on the row's Id.
                try (Cursor cursorLang = UserPresenter.db.query("TextLang", new String[]{"Text", "Language", "FontSize"}, "TextId = ?",
                        new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("Id")))}, null, null, null)) {
                    String[] textValues = new String[cursorLang.getCount()];
                    float[] fontSize = new float[textValues.length];
                    while (cursorLang.moveToNext()) {
                        int lang = cursorLang.getInt(cursorLang.getColumnIndex("Language"));
                        // Language numbers start at 1, so language n lands in slot n-1. Rows for
                        // languages 1 and 2 fill slots 0 and 1, and the values must run 1..count
                        // with no gaps.
                        textValues[lang - 1] = cursorLang.getString(cursorLang.getColumnIndex("Text"));
                        fontSize[lang - 1] = cursorLang.getFloat(cursorLang.getColumnIndex("FontSize"));
                    }
                    try {
                        // Bold, Italic and Underline count as true only when stored as 1; any
                        // other value is false. The per-language text and font-size arrays are
                        // passed as parallel arrays.
                        texts[cursor.getInt(cursor.getColumnIndex("CurState"))] = new Text(
                                cursor.getInt(cursor.getColumnIndex("Bold")) == 1,
                                cursor.getInt(cursor.getColumnIndex("Italic")) == 1,
                                cursor.getInt(cursor.getColumnIndex("Underline")) == 1,
                                textColor,
                                cursor.getInt(cursor.getColumnIndex("Distance")),
                                blink,
                                cursor.getInt(cursor.getColumnIndex("Position")),
                                textValues, fontSize);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            return texts;
        }
    }

    public static int getTypes(int id) {
        if (UserPresenter.db == null) {
            return -1;
        }
        // Returns the DataType of the Variant row with this Id. It gives -1 both when no database
        // is open and when no row matches, so a caller cannot tell these two cases apart.
        try (Cursor cursor = UserPresenter.db.query("Variant", new String[]{"DataType"}, "Id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("DataType"));
            } else {
                return -1;
            }
        }
    }

    /**
     * set when a request parameter was null; failure responses are then not reported
     */
    public boolean nullFlag;

    /**
     * posts the params to the variable-set interface on a worker thread
     */
    public final void modelCommonInterface(Map<String, String> params, final ICallback callback) {
        // Each call builds its own executor with at most one thread and zero keep-alive, so the
        // thread ends once the task finishes. Separate calls do not share a queue and can run at
        // the same time.
        new ThreadPoolExecutor(0, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory()).execute(
                ()->{
                    // Naming the worker thread makes it identifiable in thread dumps and logs.
                    Thread.currentThread().setName("responseData");
                    try {
                        // A new client is built per call with 30-second connect and read limits.
                        // Exceeding either raises SocketTimeoutException, which is handled below.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .build();
                        // buildRequestBody runs here on the worker thread, so nullFlag is set for
                        // this request before the response is checked.
                        Request request = new Request.Builder().url("https://cloud.vendor.example/app/" + "inter/varSet").post(buildRequestBody(params)).build();
                        // try-with-resources closes the body. When the body is null no callback is
                        // made at all.
                        try (ResponseBody responseBody = client.newCall(request).execute().body()) {
                            if (responseBody != null) {
                                String responseData = responseBody.string();
                                // Logs the endpoint, the response length and the full response
                                // text.
                                Log.d(TAG, "接口：" + "inter/varSet" + " 响应数据" + responseData.length() + " ：" + responseData);
                                JSONObject jsonObject = new JSONObject(responseData);
                                // Success means the "code" string ends with "10000", so "10000"
                                // succeeds and "10001" does not. optString returns "" for a
                                // missing code, and that goes to the failure branch.
                                if (jsonObject.optString("code").endsWith("10000")) {
                                    mHandler.post(() -> callback.onSuccess(responseData));
                                } else if (!nullFlag) {
                                    // This runs only when every parameter was non-null. If
                                    // nullFlag is set, a non-success response is dropped silently
                                    // and the callback is never called. Otherwise
                                    // JsonUtil.returnFailureCode works out the error text, which
                                    // is posted to onFailure on the main thread.
                                    JsonUtil.returnFailureCode(responseData, error -> mHandler.post(() -> callback.onFailure(error)));
                                }
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // SocketTimeoutException and ConnectException are subclasses of
                        // IOException, so they must be caught before the general IOException
                        // handler to get their own messages.
                        e.printStackTrace();
                        mHandler.post(() -> callback.onFailure(ApplicationUtils.getContext().getString(R.string.timeoutException)));
                    } catch (ConnectException e) {
                        e.printStackTrace();
                        mHandler.post(() -> callback.onFailure(ApplicationUtils.getContext().getString(R.string.connectException)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response body that is not valid JSON is reported to the callback with
                        // the server-error message.
                        mHandler.post(() -> callback.onFailure(ApplicationUtils.getContext().getString(R.string.serverException)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any other I/O failure uses the same connection message as
                        // ConnectException.
                        mHandler.post(() -> callback.onFailure(ApplicationUtils.getContext().getString(R.string.connectException)));
                    }
                });
    }

    /**
     * builds a form body from the params, skipping null values
     *
     * @return request body content
     */
    public final RequestBody buildRequestBody(Map<String, String> params) {
        // Form encoding is handled by OkHttp's FormBody builder. Keys are added in the map's
        // iteration order.
        FormBody.Builder formBody = new FormBody.Builder();
        // reset for each request
        nullFlag = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (value == null) {
                // A null value raises the flag and its key is left out of the form entirely, not
                // sent as an empty string.
                nullFlag = true;
            } else {
                String key = entry.getKey();
                formBody.add(key, value);
                // Logs each key and value that is actually sent.
                Log.d(TAG, "post params:" + key + "====" + value);
            }
        }
        return formBody.build();
    }


    public final void getSceneInfo(final int sceneId, final ICallback<? super ArrayList<BaseControlPresenter>> callback) {
        // Uses the same one-thread, zero-keep-alive executor pattern as modelCommonInterface, so
        // scene loading stays off the main thread.
        new ThreadPoolExecutor(0, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory()).execute(() -> {
            Thread.currentThread().setName("loadScene");
            // The list is delivered even when empty, for example when no database is open or the
            // scene has no controls.
            ArrayList<BaseControlPresenter> list = new ArrayList<>();
            if (UserPresenter.db != null) {
                // Selects every control row whose ScreenId matches. The query has no ORDER BY, and
                // each bean carries its own ZValue for stacking.
                try (Cursor cursor = UserPresenter.db.query("SceneControl", new String[]{"Id", "Type", "ZValue", "PosX", "PosY", "RectW", "RectH", "Property"}, "ScreenId = ?",
                        new String[]{String.valueOf(sceneId)}, null, null, null)) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("Id"));
                        double x = cursor.getDouble(cursor.getColumnIndex("PosX"));
                        double y = cursor.getDouble(cursor.getColumnIndex("PosY"));
                        // ZValue is read as a double and narrowed to float for the beans.
                        float zValue = (float) cursor.getDouble(cursor.getColumnIndex("ZValue"));
                        double w = cursor.getDouble(cursor.getColumnIndex("RectW"));
                        double h = cursor.getDouble(cursor.getColumnIndex("RectH"));
                        // Property is passed on to the bean as an int. The bean constructors below
                        // take different argument sets, and this value is not interpreted here.
                        int property = cursor.getInt(cursor.getColumnIndex("Property"));
                        // control type codes as stored in the SceneControl table; unknown types are skipped
                        switch (cursor.getInt(cursor.getColumnIndex("Type"))) {
                            case 26:
                                list.add(new PictureDisplayPresenter(new PictureDisplayBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 107:
                                list.add(new StaticTextPresenter(new StaticTextBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 100:
                                // StaticPictureBean is the only bean here built without the
                                // Property value.
                                list.add(new StaticPicturePresenter(new StaticPictureBean(id, x, y, zValue, w, h)));
                                break;
                            case 10:
                                list.add(new BitButtonPresenter(new BitButtonBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 11:
                                list.add(new WordButtonPresenter(new WordButtonBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 12:
                                list.add(new SceneButtonPresenter(new SceneButtonBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 13:
                                list.add(new FunctionButtonPresenter(new FunctionButtonBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 14:
                                list.add(new BitLampPresenter(new BitLampBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 15:
                                list.add(new MultiStateLampPresenter(new MultiStateLampBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 16:
                                list.add(new MultiStateButtonPresenter(new MultiStateButtonBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 17:
                                list.add(new NumberDisplayPresenter(new NumberDisplayBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 18:
                                list.add(new NumberInputPresenter(new NumberInputBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 19:
                                list.add(new ASCIIDisplayPresenter(new ASCIIDisplayBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 20:
                                list.add(new AsciiInputPresenter(new AsciiInputBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 21:
                                // Bar, and several shape and Gif beans below, are built without
                                // the control id. Only the geometry, ZValue and Property reach
                                // them.
                                list.add(new BarPresenter(new BarBean(x, y, zValue, w, h, property)));
                                break;
                            case 22:
                                list.add(new TimePresenter(new TimeBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 23:
                                list.add(new DatePresenter(new DateBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 24:
                                list.add(new WeekPresenter(new WeekBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 65551:
                                list.add(new RectanglePresenter(new RectangleBean(x, y, zValue, w, h, property)));
                                break;
                            case 65554:
                                list.add(new PolygonPresenter(new PolygonBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 65562:
                                list.add(new RoundRectanglePresenter(new RoundRectangleBean(x, y, zValue, w, h, property)));
                                break;
                            case 147:
                                list.add(new RegularPolygonPresenter(new RegularPolygonBean(x, y, zValue, w, h, property)));
                                break;
                            case 65552:
                                list.add(new EllipsePresenter(new EllipseBean(x, y, zValue, w, h, property)));
                                break;
                            case 65563:
                                list.add(new FanPresenter(new FanBean(x, y, zValue, w, h, property)));
                                break;
                            case 65553:
                                // Three type codes (65553, 65555, 65556) share LinePresenter, each
                                // with its own bean class. The plain line bean is the only one of
                                // the three without an id.
                                list.add(new LinePresenter(new LineBean(x, y, zValue, w, h, property)));
                                break;
                            case 65555:
                                list.add(new LinePresenter(new FoldLineBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 65556:
                                list.add(new LinePresenter(new FreeLineBean(id, x, y, zValue, w, h, property)));
                                break;
                            case 101:
                                list.add(new GifPresenter(new GifBean(x, y, zValue, w, h, property)));
                                break;
                            case 65561:
                                list.add(new CurvePresenter(new CurveBean(id, x, y, zValue, w, h, property)));
                                break;
                            default:
                                break;
                        }
                    }
                } catch (SQLException e) {
                    // A database error shows a long toast. Rows read before the error stay in the
                    // list, and that list is still delivered below.
                    ToastUtils.showLong(R.string.SQLError);
                }
            }
            // The callback always receives onSuccess with the list on the main thread. This method
            // never calls onFailure.
            mHandler.post(() -> callback.onSuccess(list));
        });
    }

}
