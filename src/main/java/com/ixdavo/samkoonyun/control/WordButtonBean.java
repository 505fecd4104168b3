/*
 * Builds a button that writes a value to an address. The constructor reads the ControlWordButton
 * row for propertyId. The Function value decides which of the constant, minimum, maximum and
 * decimal digits are read, and the rest stay null or 0. The first picture, colour and text for
 * controlId, plus optional advanced and prompt settings, complete the bean.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.math.BigDecimal;

/**
 * 字符写入按钮Bean类
 **/
public final class WordButtonBean extends BaseAdvanceControlBean {
    /**
     * 按钮对应的功能
     */
    public int function;
    // Type
    public int type;

    /**
     * 延迟时间
     */
    public int delayTime = -1;

    /**
     * 触发模式，TriggerMode值为1时为true
     */
    public boolean trigger;

    /**
     * 写入地址（目标地址）
     */
    public int address;

    /**
     * Set by setPicture; null when no pictures exist for controlId.
     */
    public String picture;

    /**
     * 需要写入的常数
     */
    public String constValue;

    /**
     * 需要写入的值的范围
     */
    public BigDecimal min, max;

    /**
     * 小数位数
     */
    public int digit;

    /**
     * Keeps only the first element; a null array leaves the field unchanged, as in setColor and
     * setText.
     */
    private void setPicture(int controlId) {
        String[] pictures = UserModel.getPictures(controlId);
        if (pictures != null) picture = pictures[0];
    }

    public int color;

    private void setColor(int controlId) {
        int[] colors = UserModel.getColors(controlId);
        if (colors != null) color = colors[0];
    }

    public Text text;

    private void setText(int controlId) {
        Text[] texts = UserModel.getTexts(controlId);
        if (texts != null) text = texts[0];
    }

    /**
     * 是否所有语言使用相同的样式
     */
    public boolean same;

    /**
     * The button row is matched by propertyId; picture, colour and text are looked up by controlId.
     */
    public WordButtonBean(int controlId, double posX, double posY, float z, double w, double h, int propertyId) {
        super(posX, posY, z, w, h);

        /*
         * 首先查询按钮表，获取该按钮对应的功能和触摸模式，以及写入目标地址、
         * 写入的常数或者范围等数据
         */
        if (UserPresenter.db != null) {
            // Holds a column index in the numeric branches and a column value further down.
            int value;
            try (Cursor cursor = UserPresenter.db.query("ControlWordButton",
                    new String[]{"Function", "DataTypeIndex", "TriggerMode", "WriteAddrID",
                            "InitValue", "Minimum", "Maximum", "DecimalDigits", "DelayTime", "IsAllLanguageSame", "AdvancedID", "ShowID"},
                    "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    // 读取功能
                    function = cursor.getInt(cursor.getColumnIndex("Function"));
                    // 读取数据类型
                    type = cursor.getInt(cursor.getColumnIndex("DataTypeIndex"));
                    // 读取交互模式
                    trigger = cursor.getInt(cursor.getColumnIndex("TriggerMode")) == 1;
                    address = cursor.getInt(cursor.getColumnIndex("WriteAddrID"));

                    // Function picks the fields: 1, 4, 5, 6 and 7 read the constant; 2, 3, 5 and 7
                    // the minimum; 2, 3, 4 and 6 the maximum; and only 2 the decimal digits. For
                    // example, function 5 gets constValue and min, and max stays null.
                    if (function == 1 || function == 4 || function == 5 || function == 6 || function == 7) {
                        try {
                            value = cursor.getColumnIndex("InitValue");
                            // toPlainString avoids exponent form, so a stored "1E+3" becomes
                            // "1000"; an unparsable value falls back to "0".
                            constValue = new BigDecimal(cursor.getString(value)).toPlainString();
                        } catch (NumberFormatException e) {
                            constValue = "0";
                            e.printStackTrace();
                        }
                    }

                    if (function == 2 || function == 3 || function == 5 || function == 7) {
                        try {
                            value = cursor.getColumnIndex("Minimum");
                            min = new BigDecimal(cursor.getString(value));
                        } catch (NumberFormatException e) {
                            // An unparsable minimum becomes 0 without a stack trace, and the
                            // maximum below behaves the same.
                            min = BigDecimal.ZERO;
                        }
                    }

                    if (function == 2 || function == 3 || function == 4 || function == 6) {
                        try {
                            value = cursor.getColumnIndex("Maximum");
                            max = new BigDecimal(cursor.getString(value));
                        } catch (NumberFormatException e) {
                            max = BigDecimal.ZERO;
                        }
                    }

                    // For any other function, digit stays 0.
                    if (function == 2) digit = cursor.getInt(cursor.getColumnIndex("DecimalDigits"));
                    // Scaled by 100, so DelayTime 3 gives 300; delayTime keeps -1 only when no row
                    // is read.
                    delayTime = cursor.getInt(cursor.getColumnIndex("DelayTime")) * 100;

                    // 是否全语言使用相同样式
                    value = cursor.getInt(cursor.getColumnIndex("IsAllLanguageSame"));
                    same = value == 1;

                    // 是否触发高级数据和弹出提示框
                    value = cursor.getInt(cursor.getColumnIndex("AdvancedID"));
                    // Only positive ids attach advanced and prompt settings.
                    if (value > 0) setAdvanceBean(value);

                    value = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (value > 0) setShowBean(value);
                }
            }

            // 查询图片、字库和颜色等
            setPicture(controlId);
            // These, with setPicture above, run even when no row matched, since they need only
            // controlId.
            setColor(controlId);
            setText(controlId);
        }
    }
}
