/*
 * Holds line drawing settings that init loads from the Line table: type, width, cap style, ARGB
 * color, arrow style and arrow points. points starts empty here, and init never fills it;
 * subclasses such as BasePathBean add the vertices. Arrow coordinates are stored relative to the
 * control's posX and posY.
 */
package com.ixdavo.samkoonyun.control;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.presenter.UserPresenter;

import java.util.ArrayList;

/**
 * 线条property基本类
 */
public abstract class BaseLineBean extends BaseControlBean {
	// 线条的类型
	public int type;
	// 线条的宽度
	public byte lineWidth;
	// 箭头的样式
	public int arrowStyle;
	// 线段顶点的样式
	public Paint.Cap pointStyle;
	// 颜色
	public int color;
	// 扩展属性
	public ShowBean showBean;
	// 箭头
	public ArrayList<PointF> arrowPoints;
	// 顶点
	public final ArrayList<PointF> points;

	public BaseLineBean(double x, double y, float valueZ, double width, double height) {
		super(x, y, valueZ, width, height);
		points = new ArrayList<>();
	}

	/**
	 * id selects the Line row, which is not the control's own id. Nothing is set when db is null
	 * or no row matches.
	 */
	public final void init(int id) {
		// 解析属性
		if (UserPresenter.db != null) {
			try (Cursor cursor = UserPresenter.db.query("Line", new String[]{"Alpha", "Type", "Width", "Color", "ArrowStyle", "PointStyle", "ArrowPt1X", "ArrowPt1Y", "ArrowPt2X", "ArrowPt2Y", "ArrowPt3X", "ArrowPt3Y", "ArrowPt4X", "ArrowPt4Y"}, "Id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
				if (cursor.moveToFirst()) {
					type = cursor.getInt(cursor.getColumnIndex("Type"));
					lineWidth = (byte) cursor.getInt(cursor.getColumnIndex("Width"));
					// A stored width of 0 is raised to 1. The cast to byte wraps larger values, so
					// 200 becomes -56.
					if (lineWidth == 0) {
						lineWidth = 1;
					}
					arrowStyle = cursor.getInt(cursor.getColumnIndex("ArrowStyle"));
					// Unknown codes fall back to BUTT, the same as code 0.
					switch (cursor.getInt(cursor.getColumnIndex("PointStyle"))) {
						case 0:
							pointStyle = Paint.Cap.BUTT;
							break;
						case 1:
							pointStyle = Paint.Cap.SQUARE;
							break;
						case 2:
							pointStyle = Paint.Cap.ROUND;
							break;
						default:
							pointStyle = Paint.Cap.BUTT;
							break;
					}
					// Alpha is held in its own column. Alpha 128 with "255+0+0" gives
					// Color.argb(128, 255, 0, 0).
					String[] rgb = cursor.getString(cursor.getColumnIndex("Color")).split("\\+");

					try {
						color = Color.argb(cursor.getInt(cursor.getColumnIndex("Alpha")), Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Style 0 means no arrow, and arrowPoints stays null.
					if (arrowStyle != 0) {
						arrowPoints = new ArrayList<>();
						PointF pf;
						// A parse failure stops the switch, so the points added before it stay in
						// the list.
						try {
							// Styles 3 and 4 fall through into 1 and 2, so they get four points in
							// the order Pt4, Pt3, Pt2, Pt1, while styles 1 and 2 get three (Pt3,
							// Pt2, Pt1). Any other style except 5 leaves the list empty.
							switch (arrowStyle) {
								case 3:
								case 4:
									pf = new PointF(Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt4X"))) - (float) posX, Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt4Y"))) - (float) posY);
									arrowPoints.add(pf);
									// 继续添加后三个点
								case 1:
								case 2:
									pf = new PointF(Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt3X"))) - (float) posX, Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt3Y"))) - (float) posY);
									arrowPoints.add(pf);
									pf = new PointF(Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt2X"))) - (float) posX, Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt2Y"))) - (float) posY);
									arrowPoints.add(pf);
									pf = new PointF(Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt1X"))) - (float) posX, Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt1Y"))) - (float) posY);
									arrowPoints.add(pf);
									break;
								case 5:
									pf = new PointF(Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt1X"))) - (float) posX, Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt1Y"))) - (float) posY);
									arrowPoints.add(pf);
									// For style 5, the second point holds ArrowPt2X as stored, not
									// shifted by posX, with y set to 0.
									pf = new PointF(Float.parseFloat(cursor.getString(cursor.getColumnIndex("ArrowPt2X"))), 0);
									arrowPoints.add(pf);
									break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
