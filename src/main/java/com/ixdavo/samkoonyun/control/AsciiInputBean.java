/*
 * Loads an ASCII input control's settings from the ControlASCIIInput row whose ID equals
 * propertyId, then its background picture and colors by the element id. Nothing is read when
 * UserPresenter.db is null, and any field not read keeps its default of 0, false or null. Advanced
 * and scene-switch settings are handed to the base class through setAdvanceBean and setShowBean,
 * which query their own tables.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;

import com.ixdavo.samkoonyun.info.Text;
import com.ixdavo.samkoonyun.model.UserModel;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

/**
 * ascii输入
 */
public final class AsciiInputBean extends BaseAdvanceControlBean {
	// 字号大小
	public short fontSize;
	// 写数据地址
	public int writeAddress;
	// 读数据地址
	public int readAddress;
	// 写数据地址是否小端显示
	public boolean writeLittleEndian;
	// 读数据地址是否小端显示
	public boolean readLittleEndian;
	// 是否密码显示
	public boolean password;
	// 对齐方式
	public int position;
	// 输入位数
	public int length;
	// 背景色
	public int color;
	// 字体色
	public int fontColor;
	// 背景图
	public String picture;

	public AsciiInputBean(int id, double posX, double posY, float valueZ, double width, double height, int propertyId) {
		super(posX, posY, valueZ, width, height);
		if (UserPresenter.db != null) {
			try (Cursor cursor = UserPresenter.db.query("ControlASCIIInput", new String[]{"WriteAddrID", "IsMonitor", "MonitorAddrID", "FontSize", "TextAlginment", "Digits", "IsLittleEndianDisplay", "IsLittleEndianInput", "IsPassword", "AdvancedID", "ShowID"}, "ID = ?", new String[]{String.valueOf(propertyId)}, null, null, null)) {
				if (cursor.moveToFirst()) {
					int dataType;// 地址数据类型
					writeAddress = cursor.getInt(cursor.getColumnIndex("WriteAddrID"));
					// The read address is taken only when monitoring is on; otherwise readAddress
					// stays 0.
					if (cursor.getInt(cursor.getColumnIndex("IsMonitor")) == 1) {
						readAddress = cursor.getInt(cursor.getColumnIndex("MonitorAddrID"));
					}
					fontSize = cursor.getShort(cursor.getColumnIndex("FontSize"));
					position = Text.getGravity(cursor.getInt(cursor.getColumnIndex("TextAlginment")) + 3);
					length = cursor.getInt(cursor.getColumnIndex("Digits"));
					// Each byte-order flag is true only when UserModel.getTypes returns 7 for that
					// address and its own column is 1. With monitoring off, the type looked up
					// here is the one for address 0.
					dataType = UserModel.getTypes(readAddress);
					readLittleEndian = dataType == 7 && cursor.getInt(cursor.getColumnIndex("IsLittleEndianDisplay")) == 1;
					dataType = UserModel.getTypes(writeAddress);
					writeLittleEndian = dataType == 7 && cursor.getInt(cursor.getColumnIndex("IsLittleEndianInput")) == 1;
					password = cursor.getInt(cursor.getColumnIndex("IsPassword")) == 1;
					int advancedBeanId = cursor.getInt(cursor.getColumnIndex("AdvancedID"));
					// An id of 0 or less skips setAdvanceBean, so advanceBean and both
					// notification beans stay null and the base getters return -1, 0 or false.
					if (advancedBeanId > 0) {
						setAdvanceBean(advancedBeanId);
					}
					int showBeanId = cursor.getInt(cursor.getColumnIndex("ShowID"));
					if (showBeanId > 0) {
						setShowBean(showBeanId);
					}
				}
			}

			// 背景图
			String[] pictures = UserModel.getPictures(id);
			// Only the first picture is used. colors[0] is the background and colors[1] the font
			// color.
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
