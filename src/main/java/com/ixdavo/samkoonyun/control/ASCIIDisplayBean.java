package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * ASCII显示
 */
public final class ASCIIDisplayBean extends BaseControlBean{
    // 字号大小
    public short fontSize;
    // 是否小端显示
    public boolean littleEndian;
    // 密码显示
    public boolean password;
    // 对齐方式
    public int position;
    // 绑定地址
    public int address;
    // ASCII显示扩展属性
    public ShowBean showBean;
    // 背景色
    public int color;
    // 字体色
    public int fontColor;
    // 背景图
    public String picture;

    public ASCIIDisplayBean(int id, double x, double y, float valueZ, double width, double height, int propertyId) {
        super(x, y, valueZ, width, height);

        if (UserPresenter.db != null) {
            // Only the first row for propertyId is read. If there is no row, every field keeps its
            // default of 0, false or null.
            try (Cursor cursor = UserPresenter.db.query("ControlASCIIDisplay", new String[]{"MonitorAddrID", "FontSize", "TextAlginment", "IsLittleEndianDisplay", "IsPassword", "ShowID"}, "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    int dataType;// 地址数据类型
                    address = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));
                    fontSize = cursor.getShort(cursor.getColumnIndex("FontSize"));
                    // The stored alignment code is shifted by 3 before Text.getGravity maps it, so
                    // a stored 0 is looked up as 3.
                    position = Text.getGravity(cursor.getInt(cursor.getColumnIndex("TextAlginment")) + 3);
                    dataType = UserModel.getTypes(address);
                    // The address must be read before this line, because its data type decides the
                    // flag. Little-endian display applies only to type 7, and the stored flag is
                    // ignored for any other type.
                    littleEndian = dataType == 7 && cursor.getInt(cursor.getColumnIndex("IsLittleEndianDisplay")) == 1;
                    password = cursor.getInt(cursor.getColumnIndex("IsPassword")) == 1;
                    int showId = cursor.getInt(cursor.getColumnIndex("ShowID"));
                    if (showId > 0) {
                        showBean = new ShowBean(showId);
                    }
                }
            }

            // Picture and colors are keyed by the element id, not propertyId, and are read even
            // when no control row was found.
            String[] pictures = UserModel.getPictures(id);
            if (pictures != null) {
                picture = pictures[0];
            }
            // 状态背景色和状态字体色
            int[] colors = UserModel.getBackgroundAndFontColors(id);
            if (colors != null) {
                color = colors[0];
                fontColor = colors[1];
            }
        }
    }
}
