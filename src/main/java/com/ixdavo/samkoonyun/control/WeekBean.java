/*
 * Builds a weekday display control: ControlWeekDisplay supplies only the all-languages flag for
 * propertyId, while the colour and text sets come from UserModel for controlId.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * 星期Bean类
 **/
public final class WeekBean extends BaseControlBean {
    /**
     * 是否全语言使用相同样式
     */
    public boolean same;

    /**
     * 颜色集合
     */
    public final int[] colors;

    /**
     * 字库数组
     */
    public final Text[] texts;

    public WeekBean(int controlId, double posX, double posY, float z, double w, double h, int propertyId) {
        super(posX, posY, z, w, h);

        if (UserPresenter.db != null) {
            try (Cursor cursor = UserPresenter.db.query("ControlWeekDisplay", new String[]{"IsAllLanguageSame"}, "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                if (cursor.moveToFirst()) this.same = cursor.getInt(cursor.getColumnIndex("IsAllLanguageSame")) == 1;
            }
        }

        // Both final arrays are set outside the database check, so they are assigned even when
        // UserPresenter.db is null, and they stay null whenever UserModel returns null.
        colors = UserModel.getColors(controlId);
        texts = UserModel.getTexts(controlId);
    }
}
