/*
 * Builds a screen-switch or screen-return button. The constructor reads the ControlScreenButton
 * row for propertyId to get the function flag, trigger mode, target screen, user-level switch, and
 * optional advanced and prompt ids. It then takes the first picture, colour and text that
 * UserModel holds for controlId. The static currentIndex and lastIndex are shared by all buttons
 * and are not changed by the constructor.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 画面切换按钮或者画面返回按钮Bean类
 *
 * <p>画面切换按钮后者画面返回按钮上的相关属性</p>
 **/
public final class SceneButtonBean extends BaseAdvanceControlBean {
    /**
     * 功能，Function值不为2时为true
     */
    public boolean function;

    /**
     * 触发模式，TriggerMode值为2时为true
     */
    public boolean trigger;

    /**
     * 画面索引，代表要切换到的画面
     */
    public int index;

    /**
     * 用户等级，切换到本画面将要设置的用户等级，-1表示不切换
     */
    public byte userIndex;

    /**
     * First picture for controlId, or null when UserModel returns none.
     */
    public String picture;

    /**
     * Only the first element is kept; a null result leaves picture unchanged.
     */
    private void setPicture(int controlId) {
        String[] pictures = UserModel.getPictures(controlId);
        if (pictures != null) {
            picture = pictures[0];
        }
    }

    public int color;

    /**
     * Same pattern as setPicture: a null array leaves color at 0.
     */
    private void setColor(int controlId) {
        int[] colors = UserModel.getColors(controlId);
        if (colors != null) {
            color = colors[0];
        }
    }

    public Text text;

    /**
     * Same pattern again: text stays null if no texts are returned.
     */
    private void setText(int controlId) {
        Text[] texts = UserModel.getTexts(controlId);
        if (texts != null) {
            text = texts[0];
        }
    }

    /**
     * 是否所有语言使用相同的样式
     */
    public boolean same;

    /**
     * The screen a scene button switched to last; lastIndex is the one before it. Static, so it
     * is shared by every scene button and starts at 1.
     */
    public static int currentIndex = 1;

    public static int lastIndex = 1;

    public SceneButtonBean(int controlId, double posX, double posY, float z, double w, double h, int propertyId) {
        super(posX, posY, z, w, h);

        /*
         * 首先查询画面按钮表，获取该按钮对应的功能和触摸模式，以及用户
         * 等级等数据
         */
        if (UserPresenter.db != null) {
            // Reused in turn for the level switch mode, the language flag, AdvancedID and ShowID.
            int value;
            try (Cursor cursor = UserPresenter.db.query("ControlScreenButton", new String[]{"Function", "TriggerMode", "ScreenIndexInProject",
                            "IsSwitchUserLevel", "UserLevelSwitchMode", "NewUserIndex", "IsAllLanguageSame", "AdvancedID", "ShowID"},
                    "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                // If no row matches, function and trigger stay false, index stays 0, and
                // userIndex stays 0 rather than -1.
                if (cursor.moveToFirst()) {
                    // The value is narrowed to a byte before the comparison, so Function 1 gives
                    // true and Function 2 gives false.
                    function = (byte) cursor.getInt(cursor.getColumnIndex("Function")) != 2;
                    // Any TriggerMode other than 2, including 0 and 1, gives false.
                    trigger = cursor.getInt(cursor.getColumnIndex("TriggerMode")) == 2;
                    // index is the target screen; setPicture, setColor and setText below use
                    // controlId.
                    index = cursor.getInt(cursor.getColumnIndex("ScreenIndexInProject"));

                    // 是否添加切换用户等级功能
                    if (cursor.getInt(cursor.getColumnIndex("IsSwitchUserLevel")) == 1) {
                        // 可以读取到是否需要切换到最高用户等级
                        value = cursor.getShort(cursor.getColumnIndex("UserLevelSwitchMode"));
                        // 可以找到具体的用户等级
                        userIndex = (byte) (value == 1 ? 0 : cursor.getInt(cursor.getColumnIndex("NewUserIndex")));
                    } else userIndex = -1;

                    // 是否全语言使用相同样式
                    value = cursor.getInt(cursor.getColumnIndex("IsAllLanguageSame"));
                    same = value == 1;

                    // 是否触发高级数值和弹出提示框
                    value = cursor.getInt(cursor.getColumnIndex("AdvancedID"));
                    // Zero or negative ids mean none, so advanced and prompt settings are attached
                    // only for positive ids.
                    if (value > 0) setAdvanceBean(value);

                    value = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (value > 0) setShowBean(value);
                }
            }

            // 查询图片、字库和颜色等
            setPicture(controlId);
            // Like setPicture just above, these run even when no row matched, since they need only
            // controlId.
            setColor(controlId);
            setText(controlId);
        }
    }
}
