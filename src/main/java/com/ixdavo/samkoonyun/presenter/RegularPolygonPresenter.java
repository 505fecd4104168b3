/*
 * Builds a regular polygon outline from the bean's edge count, stretches it to fill the bean's
 * width and height, and later paints it into a bitmap for the view. The constructor computes the
 * path once, and it is stored in a field. init fills that path with the bean colour and, when a
 * line type is set, strokes it on top before passing the bitmap to the view. refresh does nothing,
 * so the shape never changes after init.
 */
package com.ixdavo.samkoonyun.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.ixdavo.samkoonyun.cenum.LineStyle;
import com.ixdavo.samkoonyun.control.RegularPolygonBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;

/**
 * 正多边形
 */
public final class RegularPolygonPresenter extends BaseControlPresenter {
    public final RegularPolygonBean bean;

    /**
     * Closed outline in control-local pixels, built once in the constructor and reused by every
     * init.
     */
    public final Path path = new Path();

    public RegularPolygonPresenter(RegularPolygonBean regularPolygonBean) {
        controlBean = regularPolygonBean;
        this.bean = regularPolygonBean;

        int edges = bean.getEdge();

        // 处理点坐标，获取坐标范围
        PointF[] points = new PointF[edges];
        double height = bean.getHeight();
        double r = height / 2;
        double minX = r, maxX = r, minY = 0, maxY = 0;
        // Vertex 0 is the top centre of a circle of radius r. It also seeds minX, maxX, minY and
        // maxY.
        points[0] = new PointF((float) r, 0);
        double fullTurn = 2 * Math.PI;
        for (int i = 1; i < edges; i++) {
            // Vertex i sits at angle 2πi/edges, measured clockwise from the top. With 4 edges and
            // height 100 (r = 50), the vertices are (50,0), (0,50), (50,100) and (100,50).
            double angle = fullTurn * i, x = r * (1 - StrictMath.sin(angle / edges));
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }

            double y = r * (1 - StrictMath.cos(angle / edges));
            if (y < minY) {
                minY = y;
            }

            if (y > maxY) {
                maxY = y;
            }
            points[i] = new PointF((float) x, (float) y);
        }

        // Skips the degenerate case where every vertex shares one x or one y, which would divide
        // by zero below. The path is then left empty.
        if (maxX > minX && maxY > minY) {
            double lineWidth = bean.getLineWidth(), halfLineWidth = lineWidth / 2;
            // Maps the vertex spread onto the box shrunk by one line width. With width 100,
            // lineWidth 4 and a spread of 100, scaleX is 0.96.
            double scaleX = (float) ((bean.getWidth() - lineWidth) / (maxX - minX));
            double scaleY = (float) ((height - lineWidth) / (maxY - minY));

            // 创建图形
            float startX = (float) (scaleX * (points[0].x - minX) + halfLineWidth),
                    startY = (float) (scaleY * (points[0].y - minY) + halfLineWidth);
            path.moveTo(startX, startY);
            for (int i = 1; i < edges; i++) {
                float x = (float) (scaleX * (points[i].x - minX) + halfLineWidth),
                        y = (float) (scaleY * (points[i].y - minY) + halfLineWidth);
                path.lineTo(x, y);
            }

            // Returning to the start point draws the closing edge.
            path.lineTo(startX, startY);
        }
    }

    @Override
    public final void init() {
        super.init();
        CustomYunView customYunView = getView();
        if (null != customYunView) {
            Bitmap bitmap;
            try {
                // Sized to the bean box. Android throws for a zero or negative size, and then no
                // bitmap is set at all.
                bitmap = Bitmap.createBitmap((int) bean.width, (int) bean.height, Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(bean.color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);

            int lineType = bean.type;
            // Type 0 fills only. Any positive type adds a stroke, and types above 1 also get a
            // dash pattern from LineStyle.
            if (lineType > 0) {
                paint.setColor(bean.lineColor);
                paint.setStrokeWidth(bean.lineWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.SQUARE);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                if (lineType > 1) {
                    paint.setPathEffect(LineStyle.getPathEffect(bean.type, bean.lineWidth));
                }
                canvas.drawPath(path, paint);
            }

            customYunView.setBitmap(bitmap);
        }
    }

    @Override
    public final void refresh(int address, String value) {

    }
}
